/*
 * Builds the morning prayer WISH push. shouldNotify allows it only inside the 7–12 hour window
 * once isExpired holds, and only if Flutter does not report that the morning wish was already
 * entered today. createMsgData pairs the morningPrayConfig title with a random text resource, a
 * random ButtonOption label and icon, and a random image, and KinjNightWishRenderer renders them.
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
import render.KinjNightWishRenderer
import util.EventLogger as AppLogger
import util.ButtonOption
import kotlin.coroutines.resume

/**
 * 早上祈祷推送
 * - 触发时段：7AM–12PM
 * - 分组：WISH (Morning WISH)
 */
class KinjMorningWishMessage : AbsMessage(
    AdPlatform.IMPOTENT,
    PigeonNotification.PageType.WISH,
    PigeonNotification.PushType.MORNING_WISH
) {

    override suspend fun shouldNotify(firstMillis: Long, nowMillis: Long, lastMillis: Long): Boolean {
        val inWindow = isInTimeWindow(nowMillis, 7, 12) && isExpired()
        if (inWindow) {
            // As in the AMEN message, pending state is cleared before Flutter is consulted,
            // whatever the answer turns out to be.
            clearPending()
        }
        if (!inWindow) {
            return false
        }
        // 获取早起祈祷状态
        val notificationClient = FlutterHolder.flutterMain()
        // Without a Flutter engine this stays false, so the push goes out.
        var wishEntered = false
        if (notificationClient != null) {
            wishEntered = wrapSuspend { continuation: CancellableContinuation<Boolean> ->
                notificationClient.isTodayEnterMorningWish(PigeonMain.FlutterMain.Reply<Boolean> { result ->
                    // Flutter 未返回结果时记录失败，按未进入处理
                    if (result == null) {
                        // A null reply is logged under the same event name as the AMEN query. It
                        // is treated as not entered, which allows the push.
                        AppLogger.logEvent("kinj_Android_getfail_fromflutter")
                        continuation.resume(false)
                    } else {
                        continuation.resume(result)
                    }
                })
            }
        }
        return !wishEntered
    }

    override fun buildNotification(data: MsgData): KinjNightWishRenderer = KinjNightWishRenderer(this, data)

    override suspend fun createMsgData(baseMillis: Any?): MsgData {
        val morningWishClient = PushStateStore.morningPrayConfig
        // 从 ButtonOption 枚举随机获取按钮配置
        val buttonOption = ButtonOption.values().random()
        // The label and the icon come from the same randomly chosen ButtonOption, so they always
        // belong together.
        val buttonIcon = buttonOption.iconRes
        val buttonLabel = getButtonLabel(buttonOption.labelRes)
        // The body text is a random buttonIconIds entry resolved through getButtonLabel. That list
        // must be non-empty, or random() throws.
        return MsgData(
            this,
            getButtonLabel(morningWishClient.titleRes),
            getButtonLabel(morningWishClient.buttonIconIds.random()),
            morningWishClient.pushTypeId,
            requestRandomImagePath(),
            createBundle().apply {
                putString("KEY_BTN", buttonLabel)
                putInt("KEY_BTN_ICON", buttonIcon)
            }
        )
    }

    override suspend fun getMaxCount(): Int = PushLimits.maxCountFor(7)
}
