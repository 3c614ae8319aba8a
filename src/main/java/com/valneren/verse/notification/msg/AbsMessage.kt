/*
 * Base push message that ties a push type to its stored last-push time, the system notification
 * manager and a parcel form. Subclasses override the open hooks that decide when to show, build
 * the data and render it. Time checks read PushStateStore by pushType, and runAndMark writes that
 * value back after its push callback returns.
 */
package com.valneren.verse.notification.msg

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import box.Box
import com.valneren.verse.FlutterHolder
import com.valneren.verse.pigeon.PigeonNotification.PageType
import com.valneren.verse.pigeon.PigeonNotification.PushType
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.suspendCancellableCoroutine as awaitCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.reflect.typeOf
import ads.AdPlatform
import push.PushHelper
import push.PushStateStore
import time.TimeUtils
import util.EventLogger
import app.util.TimeConstants

/**
 * 一个消息对象和一条推送消息对应
 */
open class AbsMessage(
    private val category: AdPlatform,
    var pageType: PageType,
    val pushType: PushType,
) : Parcelable, NotificationMsg {

    /**
     * Stays Int.MAX_VALUE until setRank is called, the only way to change it.
     */
    var rank: Int = Int.MAX_VALUE
        private set

    private val managerLazy: Lazy<NotificationManager> = lazy {
        Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun getElapsedSince(now: Long): Long {
        // abs makes the order of the stored time and now irrelevant before
        // PushHelper.normalizeElapsed is applied.
        return PushHelper.normalizeElapsed(abs(PushStateStore.getLastPushTime(pushType) - now))
    }

    open fun isDailyOnly(): Boolean = false

    /**
     * 是否可显示
     */
    open suspend fun shouldNotify(last: Long, now: Long, delta: Long): Boolean {
        TODO()
    }

    fun isExpired(): Boolean {
        return !TimeUtils.isToday(PushStateStore.getLastPushTime(pushType))
    }

    fun clearPending() {}

    fun setRank(rank: Int) {
        this.rank = rank
    }

    fun isInTimeWindow(now: Long, s: Int, e: Int): Boolean {
        // An inverted range returns false, so a window that would wrap past midnight, such as 22
        // to 2, never matches.
        if (s > e) return false
        // now must be time since the day's start, in the same unit as TimeConstants.hourMillis. With
        // s=12 and e=16, now matches from 12h up to, but not including, 16h.
        val Ss = s * TimeConstants.hourMillis
        return (now < e * TimeConstants.hourMillis) && (Ss <= now)
    }

    open fun runAndMark(timestamp: Long, push: (MsgData?) -> Unit) {
        // The callback runs first, so if it throws, the last push time for this type is not
        // stored.
        push(null)
        PushStateStore.setLastPushTime(timestamp, pushType)

        // 记录上次推送时间戳 time 毫秒数
    }

    open fun isPersistent(): Boolean = false

    override fun describeContents(): Int = 0

    open fun isOngoing(): Boolean = false

    /**
     * 是否支持全屏
     */
    fun canUseFullScreen(): Boolean {
        // canUseFullScreenIntent only exists from API 34; below that the answer is always true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getManager().canUseFullScreenIntent()
        } else {
            true
        }
    }

    /**
     * 用于参数传递
     */
    fun createBundle(): Bundle {
        return Bundle(Utils.getApp().classLoader)
    }

    /**
     * 用Message 创建 DataMsg
     */
    open suspend fun createMsgData(now: Any?): MsgData {
        TODO()
    }

    open fun buildNotification(data: MsgData): Box {
        TODO()
    }

    fun getManager() = managerLazy.value

    /** NotifyManager's name for the push type. */
    fun pushType(): PushType = pushType

    /** The app's text of a string resource (labels, titles and contents of the pushes). */
    fun getButtonLabel(id: Int): String = Utils.getApp().getString(id)

    open suspend fun getMaxCount(): Int {
        TODO()
    }

    /**
     * The order of the three names must match what CreatorImpl reads, or valueOf gets the wrong
     * name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category.name)
        dest.writeString(pageType.name)
        dest.writeString(pushType.name)
    }

    // Flutter数据请求，失败时返回空字符串
    suspend fun requestRandomImagePath(): String {
        val main = FlutterHolder.flutterMain() ?: return ""
        return awaitCallback { cont: CancellableContinuation<String> ->
            main.getRandomPushImgPath { reply ->
                if (reply == null && !typeOf<String>().isMarkedNullable) {
                    EventLogger.logEvent("kinj_Android_getfail_fromflutter")
                    cont.resume("")
                } else {
                    cont.resume(reply)
                }
            }
        }
    }

    class CreatorImpl : Parcelable.Creator<AbsMessage> {
        /**
         * Rebuilds a plain AbsMessage, not a subclass; rank is not parcelled, and a null name
         * makes !! throw.
         */
        override fun createFromParcel(parcel: Parcel): AbsMessage = AbsMessage(AdPlatform.valueOf(parcel.readString()!!), PageType.valueOf(parcel.readString()!!), PushType.valueOf(parcel.readString()!!))

        override fun newArray(size: Int): Array<AbsMessage?> = Array(size) { null }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AbsMessage> = CreatorImpl()
    }
}
