/*
 * Daily media push that can show only between hours 12 and 16. It builds its text from a random
 * config string and a random Flutter image, and supplies the drawables and the single media item
 * that MediaMsg asks for.
 */
package com.valneren.verse.notification.msg

import com.valneren.verse.R
import com.valneren.verse.pigeon.PigeonNotification.PageType
import com.valneren.verse.pigeon.PigeonNotification.PushType
import push.PushHelper
import push.PushStateStore

/**
 * 在 12-16 时之间推送
 */
class DailyMediaMsg : MediaMsg(PageType.VERSE, PushType.MEDIA_DAILY) {

    /**
     * last and delta are ignored; only the time of day decides.
     */
    override suspend fun shouldNotify(last: Long, now: Long, delta: Long): Boolean {
        return isInTimeWindow(now, 12, 16)
    }

    override suspend fun createMsgData(now: Any?): MsgData {
        val remoteConfig = PushStateStore.dailyVerseConfig
        // Text before the first -- becomes content and text after it the author; with no separator
        // the author is empty, and for A--B--C the C is dropped.
        val content = getButtonLabel(remoteConfig.contentIds().random()).split("--")
        val contentStr = PushHelper.formatText(content.getOrElse(0) { "" })
        val authorStr = PushHelper.formatText(content.getOrElse(1) { "" })
        // The visible button text is fixed, while the bundle's KEY_BTN still comes from the
        // config.
        val buttonStr = getButtonLabel(R.string.kinj_media_btn_amen)
        val iconId = remoteConfig.iconId()
        val imagePath = requestRandomImagePath()

        val bundle = createBundle().apply {
            putString("KEY_BTN", getButtonLabel(remoteConfig.buttonTextId()))
            putString("KEY_AUTHOR", authorStr)
            putString("KEY_CONTENT", contentStr)
        }

        // Content is passed before the button text here, whereas KinjDailyMessage passes its title
        // first.
        val data = MsgData(
            this,
            contentStr,
            buttonStr,
            iconId,
            imagePath,
            bundle,
        )

        return data
    }

    override suspend fun getMaxCount(): Int {
        return 3
    }

    private val amenDrawables = listOf(
        R.drawable.push_amen_01, R.drawable.push_amen_02, R.drawable.push_amen_03,
        R.drawable.push_amen_04, R.drawable.push_amen_05, R.drawable.push_amen_06,
        R.drawable.push_amen_07, R.drawable.push_amen_08, R.drawable.push_amen_09,
        R.drawable.push_amen_10, R.drawable.push_amen_11, R.drawable.push_amen_12,
        R.drawable.push_amen_13, R.drawable.push_amen_14, R.drawable.push_amen_15,
        R.drawable.push_amen_16, R.drawable.push_amen_17, R.drawable.push_amen_18,
        R.drawable.push_amen_19, R.drawable.push_amen_20,
    )

    /**
     * Picks uniformly from the 20 drawables on each call.
     */
    override fun randomDrawable(): Int = amenDrawables.random()

    override fun mediaItems(data: AbsMessage, msg: MsgData, num: Int): List<MediaItem> {
        return listOf(
            MediaItem(
                R.drawable.push_details,
                pushText(data, msg, num),
            ),
        )
    }
}
