/*
 * Decides when the Bible-reading reminder may go out and fills it from the study plan config. The
 * content is a fixed title, one text picked at random, the config's icon and a random image path.
 * The button label is passed along in the extras.
 */
package com.valneren.verse.notification.msg

import ads.AdPlatform
import box.SimpleBox
import com.valneren.verse.pigeon.PigeonNotification.PageType
import com.valneren.verse.pigeon.PigeonNotification.PushType
import push.PushLimits
import push.PushStateStore

/**
 * A reminder to read the Bible (the study texts), once a day between 14 and 20 h.
 */
class KinjReadBibleMessage : AbsMessage(AdPlatform.IMPOTENT, PageType.PLAN, PushType.READ_BIBLE) {
    /**
     * isExpired is only asked inside the 14 to 20 h window, since && stops at the first false.
     */
    override suspend fun shouldNotify(last: Long, now: Long, delta: Long): Boolean =
        isInTimeWindow(now, 14, 20) && isExpired()

    override suspend fun createMsgData(now: Any?): MsgData {
        // The config is read once, so the title, text, icon and button all come from the same
        // object; random() throws if contentIds() is empty.
        val config = PushStateStore.studyPlanConfig
        return MsgData(
            this,
            getButtonLabel(config.titleRes),
            getButtonLabel(config.contentIds().random()),
            config.iconId(),
            requestRandomImagePath(),
            createBundle().apply { putString("KEY_BTN", getButtonLabel(config.buttonRes)) }
        )
    }

    override fun buildNotification(data: MsgData): SimpleBox = SimpleBox(this, data)

    override suspend fun getMaxCount(): Int = PushLimits.maxCountFor(6)
}
