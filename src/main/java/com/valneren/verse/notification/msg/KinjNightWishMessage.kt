/*
 * Decides whether to post the night wish notification and what it shows. shouldNotify passes only
 * inside the 20–24 window, after isExpired, and when Flutter does not report today's wish as
 * entered. createMsgData pairs a random WishButton with a random configured label, and
 * buildNotification passes the result to KinjNightWishRenderer.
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
import render.KinjNightWishRenderer
import util.EventLogger
import util.WishButton

class KinjNightWishMessage : AbsMessage(
    MsgCategory.IMPOTENT,
    pageType = PigeonNotification.PageType.WISH,
    pushType = PigeonNotification.PushType.NIGHT_WISH
) {

    override suspend fun shouldNotify(
        lastPush: Long,
        elapsed: Long,
        interval: Long
    ): Boolean {
        // The window bounds are passed by position as start 20 and end 24, a narrower window than
        // the night amen message's 16–24.
        if (!isInTimeWindow(now = elapsed, 20, 24)) return false
        if (!isExpired()) return false
        // Pending state is cleared only after both gates pass, before the Flutter round trip.
        clearPending()
        // Ask the Flutter side whether the night wish was entered today; stays false without a Flutter engine.
        val flutterMain = FlutterHolder.flutterMain()
        var wishEntered = false
        if (flutterMain != null) {
            wishEntered = suspendCancellable { cancellableContinuation: CancellableContinuation<Boolean> ->
                flutterMain.isTodayEnterNightWish(PigeonMain.FlutterMain.Reply<Boolean> { value ->
                    if (value == null && !typeOf<Boolean>().isMarkedNullable) {
                        EventLogger.logEvent("kinj_Android_getfail_fromflutter")
                        cancellableContinuation.resume(false)
                    } else {
                        cancellableContinuation.resume(value)
                    }
                })
            }
        }
        // True means notify, so a missing engine or a failed reply both lead to a notification.
        return !wishEntered
    }

    override fun buildNotification(data: MsgData): KinjNightWishRenderer {
        return KinjNightWishRenderer(msg = this, msgData = data)
    }

    override suspend fun createMsgData(args: Any?): MsgData {
        val config = PushStateStore.nightPrayConfig
        // The icon and the label both come from the one randomly chosen WishButton, so they always
        // match. random() throws if WishButton has no entries.
        val button = WishButton.values().random()
        val icon = button.iconRes
        val buttonText = getButtonLabel(button.labelRes)
        val title = getButtonLabel(config.titleLabel)
        // The body is a random entry of labelIds resolved through getButtonLabel; an empty list
        // makes random() throw.
        val text = getButtonLabel(config.labelIds.random())
        val priority = config.priority
        val bigImagePath = requestRandomImagePath()
        val extras = createBundle().apply {
            putString("KEY_BTN", buttonText)
            putInt("KEY_BTN_ICON", icon)
        }
        return MsgData(msg = this, title, text, priority, bigImagePath, extras)
    }


    override suspend fun getMaxCount(): Int {
        // The limit is looked up with a different key than the night amen message's.
        return PushLimits.limitFor(8)
    }
}
