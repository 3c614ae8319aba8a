/*
 * Ongoing daily push whose max count is Int.MAX_VALUE. It shows once the stored last push time and
 * the passed time are at least an hour apart, and it renders through SimpleBox.
 */
package com.valneren.verse.notification.msg

import box.SimpleBox
import com.valneren.verse.pigeon.PigeonNotification.PageType
import com.valneren.verse.pigeon.PigeonNotification.PushType
import kotlin.math.abs
import ads.AdPlatform
import push.PushHelper
import push.PushStateStore
import app.util.TimeConstants

class KinjDailyMessage() : AbsMessage(AdPlatform.KEEP_LIVE, PageType.VERSE, PushType.DAILY) {

    override suspend fun shouldNotify(last: Long, now: Long, delta: Long): Boolean {
        // Uses the untyped last push time, not this pushType's; with stored 10:00 and last 11:30,
        // the 1.5 hours pass the check.
        val b = getElapsedSinceLast(last) >= TimeConstants.hourMillis

        if (b) {
            clearPending()
        }
        return b
    }

    /**
     * The narrower SimpleBox return type is a valid covariant override of Box.
     */
    override fun buildNotification(data: MsgData): SimpleBox {
        return SimpleBox(this, data)
    }

    public fun getElapsedSinceLast(deltaTime: Long): Long {
        return abs(PushStateStore.getLastPushTime() - deltaTime)
    }

    override fun isOngoing(): Boolean {
        return true
    }

    override suspend fun createMsgData(now: Any?): MsgData {
        val remoteConfig = PushStateStore.dailyVerseConfig
        val content = getButtonLabel(remoteConfig.contentIds().random()).split("--")
        val contentStr = PushHelper.formatText(content.getOrElse(0) { "" })
        val authorStr = PushHelper.formatText(content.getOrElse(1) { "" })
        // The title, held in buttonStr, is passed second to MsgData, where DailyMediaMsg passes
        // content; KEY_BTN still comes from buttonTextId.
        val buttonStr = getButtonLabel(remoteConfig.titleId())

        val iconId = remoteConfig.iconId()
        val imagePath = requestRandomImagePath()

        val bundle = createBundle().apply {
            putString("KEY_BTN", getButtonLabel(remoteConfig.buttonTextId()))
            putString("KEY_AUTHOR", authorStr)
            putString("KEY_CONTENT", contentStr)
        }

        val data = MsgData(
            this,
            buttonStr,
            contentStr,
            iconId,
            imagePath,
            bundle,
        )

        return data
    }

    /**
     * Returns the largest Int, where DailyMediaMsg returns 3.
     */
    override suspend fun getMaxCount(): Int {
        return Int.MAX_VALUE
    }
}
