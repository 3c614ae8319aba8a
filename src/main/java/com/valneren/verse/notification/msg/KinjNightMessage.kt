/*
 * Decides whether to post the night amen notification and what it shows. shouldNotify passes only
 * inside the 16–24 window, after isExpired, and when Flutter does not report tonight's amen as
 * done. createMsgData then builds a random text and author, a title, an image and a button label,
 * and buildNotification hands them to KinjNightRenderer.
 */
package com.valneren.verse.notification.msg

import kotlinx.coroutines.suspendCancellableCoroutine as suspendCancellable
import ads.AdPlatform as MsgCategory
import com.valneren.verse.FlutterHolder
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonNotification
import kotlin.coroutines.resume
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellableContinuation
import push.PushLimits
import push.PushStateStore
import render.KinjNightRenderer
import util.EventLogger

class KinjNightMessage : AbsMessage(
    MsgCategory.IMPOTENT,
    pageType = PigeonNotification.PageType.NIGHT,
    pushType = PigeonNotification.PushType.NIGHT
) {
    /**
     * Daily-only status follows whatever canUseFullScreen returns at the time of the call.
     */
    override fun isDailyOnly() = canUseFullScreen()

    override suspend fun shouldNotify(
        lastPush: Long,
        elapsed: Long,
        interval: Long
    ): Boolean {
        // The cheap checks come first, so pending state is cleared and Flutter is queried only
        // after both the window and expiry gates pass.
        if (!isInTimeWindow(now = elapsed, s = 16, e = 24)) return false
        if (!isExpired()) return false
        clearPending()
        // Ask the Flutter side whether tonight's amen is already done; stays false without a Flutter engine.
        val flutterMain = FlutterHolder.flutterMain()
        var amenDone = false
        if (flutterMain != null) {
            // Suspends until Flutter replies; if the coroutine is cancelled first, it stops
            // waiting and throws a cancellation exception.
            amenDone = suspendCancellable { cancellableContinuation: CancellableContinuation<Boolean> ->
                flutterMain.isTodayNightAmen(PigeonMain.FlutterMain.Reply<Boolean> { value ->
                    if (value == null && !typeOf<Boolean>().isMarkedNullable) {
                        EventLogger.logEvent("kinj_Android_getfail_fromflutter")
                        cancellableContinuation.resume(false)
                    } else {
                        cancellableContinuation.resume(value)
                    }
                })
            }
        }
        // True means notify, which includes the no-engine case.
        return !amenDone
    }

    override fun isPersistent() = true

    override fun buildNotification(data: MsgData): KinjNightRenderer {
        return KinjNightRenderer(msg = this, msgData = data)
    }

    override suspend fun createMsgData(args: Any?): MsgData {
        val config = PushStateStore.nightAmenConfig
        // Each text holds the body and its author, separated by "--".
        val body = config.texts!!.random().split("--").let { parts ->
            parts.getOrElse(0) { "" } to parts.getOrElse(1) { "" }
        }
        val title = getButtonLabel(config.titleLabel)
        val priority = config.priority
        val bigImage = requestRandomImagePath()
        // The button label and the author go in the extras bundle rather than in their own MsgData
        // fields.
        val extras = createBundle().apply {
            putString("KEY_BTN", getButtonLabel(config.buttonKey))
            putString("KEY_AUTHOR", body.second)
        }
        return MsgData(
            msg = this,
            title = title,
            text = body.first,
            priority = priority,
            bigImagePath = bigImage,
            extras = extras
        )
    }


    override suspend fun getMaxCount(): Int {
        return PushLimits.limitFor(2)
    }
}
