package com.valneren.verse.notification.msg

import android.app.PendingIntent
import ads.AdPlatform
import com.blankj.utilcode.util.Utils
import com.valneren.verse.R
import com.valneren.verse.notification.NotifyManager
import com.valneren.verse.pigeon.PigeonNotification.PageType
import com.valneren.verse.pigeon.PigeonNotification.PushType
import push.PushConfig
import push.PushHelper

/**
 * A media-style push (Android 13+): a text as the "track", a cover picture and icon-only actions.
 */
open class MediaMsg(pageType: PageType, pushType: PushType) : AbsMessage(AdPlatform.KEEP_LIVE, pageType, pushType) {
    /** The cover picture. */
    open fun randomDrawable(): Int = R.drawable.push_details

    fun coverImage(): Int = randomDrawable()

    open fun mediaItems(data: AbsMessage, msg: MsgData, num: Int): List<MediaItem> =
        listOf(MediaItem(R.drawable.push_details, pushText(data, msg, num)))

    /** What an action does: open the app on the push's page, as a tap on the notification does. */
    fun pushText(data: AbsMessage, msg: MsgData, num: Int): PendingIntent =
        NotifyManager.createPendingIntent(Utils.getApp(), data, msg, id = num)

    fun buildActions(msg: AbsMessage, msgData: MsgData, notifyId: Int): List<MediaItem> =
        mediaItems(msg, msgData, notifyId)

    /** An amen push: a random text of the config ("text--author") above the amen button. */
    protected suspend fun amenData(config: PushConfig): MsgData {
        val parts = config.contents!!.random().split("--")
        return MsgData(
            this,
            PushHelper.formatText(parts[0]),
            getButtonLabel(R.string.kinj_media_btn_amen),
            config.iconId(),
            requestRandomImagePath(),
            createBundle().apply { putString("KEY_AUTHOR", PushHelper.formatText(parts.getOrElse(1) { "" })) }
        )
    }
}

/** One action of a media push: its icon and what it opens. */
class MediaItem(private val icon: Int, private val pendingIntent: PendingIntent) {
    fun icon(): Int = icon

    fun pendingIntent(): PendingIntent = pendingIntent
}
