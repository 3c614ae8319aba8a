/*
 * Builds the daytime AMEN push. shouldNotify allows it only inside the 6–16 hour window once
 * isExpired holds, and only when Flutter does not report that today's morning AMEN is already
 * done. createMsgData then picks a random configured line and a random image, and
 * KinjNightRenderer draws the result. Window checks, pending clearing, labels, images and the
 * bundle all come from AbsMessage helpers.
 */
package com.valneren.verse.notification.msg

import ads.AdPlatform
import kotlinx.coroutines.suspendCancellableCoroutine as wrapSuspend
import com.valneren.verse.FlutterHolder
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonNotification
import kotlinx.coroutines.CancellableContinuation
import push.PushLimits
import push.PushStateStore
import render.KinjNightRenderer
import util.EventLogger as AppLogger
import kotlin.coroutines.resume

/**
 * AMEN 早间提醒推送
 * - 触发时段：6AM–4PM
 * - 分组：DAY
 */
class KinjMorningMessage : AbsMessage(AdPlatform.IMPOTENT, PigeonNotification.PageType.DAY, PigeonNotification.PushType.DAY) {

    override fun isDailyOnly(): Boolean = canUseFullScreen()

    override suspend fun shouldNotify(firstMillis: Long, nowMillis: Long, lastMillis: Long): Boolean {
        val inWindow = isInTimeWindow(nowMillis, 6, 16) && isExpired()
        if (inWindow) {
            // Pending state is cleared before Flutter is asked. So it is cleared even when the
            // answer below suppresses the push.
            clearPending()
        }
        if (!inWindow) {
            return false
        }
        // 从原生获取 Flutter 中今天是否已完成早间 AMEN
        val notificationClient = FlutterHolder.flutterMain()
        // This stays false when no Flutter engine is available, so the push is then allowed.
        var amenDone = false
        if (notificationClient != null) {
            // The coroutine suspends until the Flutter reply callback resumes it, and each branch
            // below resumes it exactly once.
            amenDone = wrapSuspend { continuation: CancellableContinuation<Boolean> ->
                notificationClient.isTodayMorningAmen(PigeonMain.FlutterMain.Reply<Boolean> { result ->
                    // Flutter 未返回结果时记录失败，按未完成处理
                    if (result == null) {
                        AppLogger.logEvent("kinj_Android_getfail_fromflutter")
                        continuation.resume(false)
                    } else {
                        continuation.resume(result)
                    }
                })
            }
        }
        return !amenDone
    }

    override fun isPersistent() = true

    override fun buildNotification(data: MsgData): KinjNightRenderer = KinjNightRenderer(this, data)

    override suspend fun createMsgData(baseMillis: Any?): MsgData {
        val amenTitle = PushStateStore.dayAmenConfig
        // 随机取一条内容，按 "--" 拆成正文和作者
        val parts = amenTitle.contents!!.random().split("--")
        // contents must be non-null and non-empty, or the random pick throws. For example, "Be
        // still--Psalm 46" gives content "Be still" and author "Psalm 46". A line without "--"
        // leaves author empty. "a--b--c" keeps only "a" and "b".
        val content = parts.getOrElse(0) { "" }
        val author = parts.getOrElse(1) { "" }
        val title = getButtonLabel(amenTitle.titleRes)
        val pushTypeId = amenTitle.pushTypeId
        val imagePath = requestRandomImagePath()
        return MsgData(
            this,
            title,
            content,
            pushTypeId,
            imagePath,
            createBundle().apply {
                // The button label and the author travel in the bundle, not as MsgData fields.
                putString("KEY_BTN", getButtonLabel(amenTitle.buttonRes))
                putString("KEY_AUTHOR", author)
            }
        )
    }

    override suspend fun getMaxCount(): Int = PushLimits.maxCountFor(1)
}
