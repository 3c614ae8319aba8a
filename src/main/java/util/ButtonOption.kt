package util

import com.valneren.verse.R

/**
 * The button of a morning-wish push: how the user feels this morning.
 */
enum class ButtonOption(val iconRes: Int, val labelRes: Int) {
    HAPPY(R.drawable.push_mood_happy, R.string.kinj_pray_txt_happy),
    VIGOROUS(R.drawable.push_mood_vigorous, R.string.kinj_pray_txt_vigorous),
    CALM(R.drawable.push_mood_calm, R.string.kinj_pray_txt_calm),
    LIFE(R.drawable.push_mood_life, R.string.kinj_pray_txt_life),
}
