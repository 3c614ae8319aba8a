/*
 * Sends the morning amen as a media push whenever the hour is between 6 and 12, with no other
 * check. Its content comes from amenData with the day amen config, and its max count is 1.
 */
package com.valneren.verse.notification.msg

import com.valneren.verse.pigeon.PigeonNotification.PageType
import com.valneren.verse.pigeon.PigeonNotification.PushType
import push.PushStateStore

/**
 * The morning amen as a media push, between 6 and 12 h.
 */
class MorningMediaMsg : MediaMsg(PageType.DAY, PushType.MEDIA_MORNING) {
    override suspend fun shouldNotify(last: Long, now: Long, delta: Long): Boolean = isInTimeWindow(now, 6, 12)

    override suspend fun createMsgData(now: Any?): MsgData = amenData(PushStateStore.dayAmenConfig)

    override suspend fun getMaxCount(): Int = 1
}
