package util

import com.valneren.verse.R

/**
 * The button of a night-wish push: how the user feels tonight.
 */
enum class WishButton(val iconRes: Int, val labelRes: Int) {
    FAITH(R.drawable.push_mood_faith, R.string.kinj_pray_txt_faith),
    TIRED(R.drawable.push_mood_tired, R.string.kinj_pray_txt_tired),
    SAD(R.drawable.push_mood_sad, R.string.kinj_pray_txt_sad),
    NERVOUS(R.drawable.push_mood_nervous, R.string.kinj_pray_txt_nervious),
}
