/*
 * Sends the night amen as a media push whenever the hour is between 16 and 24, with no other
 * check. Its content comes from amenData with the night amen config, and its max count is 2.
 */
package com.valneren.verse.notification.msg

import com.valneren.verse.pigeon.PigeonNotification.PageType
import com.valneren.verse.pigeon.PigeonNotification.PushType
import push.PushStateStore

/**
 * The night amen as a media push, between 16 and 24 h.
 */
class NightMediaMsg : MediaMsg(PageType.NIGHT, PushType.MEDIA_NIGHT) {
    override suspend fun shouldNotify(last: Long, now: Long, delta: Long): Boolean = isInTimeWindow(now, 16, 24)

    override suspend fun createMsgData(now: Any?): MsgData = amenData(PushStateStore.nightAmenConfig)

    override suspend fun getMaxCount(): Int = 2
}
