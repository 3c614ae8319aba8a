/*
 * Runs the app's local notification polling: a single-thread scheduler fires every 60 seconds and
 * launches a coroutine that checks, one at a time under a mutex, whether to show one of the
 * messages that start() put in pendingMessages. Each check passes several gates (Flutter ready,
 * app in background, exit-foreground delay, permission, a five-minute throttle), then ranks a copy
 * of the messages and shows only the first one whose shouldNotify returns true. showMessage sends
 * media messages to a MediaStyle notification, and the rest to a heads-up notification or a
 * floating dialog, recording the push time that later checks throttle on. A separate media check
 * uses its own mutex, job and last-time value. Channel ids created in createChannel must match the
 * ones used when notifications are built.
 */
package com.valneren.verse.notification

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle

import app.bridge.NativeMainImpl

import com.valneren.verse.FlutterHolder as FlutterBridge
import com.valneren.verse.KinjMainActivity
import com.valneren.verse.R
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.DailyMediaMsg
import com.valneren.verse.notification.msg.KinjDailyMessage
import com.valneren.verse.notification.msg.KinjMorningMessage
import com.valneren.verse.notification.msg.KinjMorningWishMessage
import com.valneren.verse.notification.msg.KinjNightMessage
import com.valneren.verse.notification.msg.KinjNightWishMessage
import com.valneren.verse.notification.msg.KinjPlanMessage
import com.valneren.verse.notification.msg.KinjPlanOffMessage
import com.valneren.verse.notification.msg.KinjQuizMessage
import com.valneren.verse.notification.msg.KinjReadBibleMessage
import com.valneren.verse.notification.msg.MediaMsg
import com.valneren.verse.notification.msg.MorningMediaMsg
import com.valneren.verse.notification.msg.MsgData
import com.valneren.verse.notification.msg.NightMediaMsg
import com.valneren.verse.pigeon.PigeonNotification
import com.blankj.utilcode.util.Utils

import common.AdReportHelper
import common.AdReportUtils
import app.util.KeyValueStore
import common.LaunchInfo
import app.util.TimeFormatter
import app.util.ioScope
import app.util.TimeConstants
import app.util.PendingIntentUtils
import app.util.NotificationChecker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import lifecycle.AppForegroundTracker

import app.permission.PermissionUtils

import push.PushStateStore
import push.RuntimeSwitch
import push.ScreenOnReceiver

import pushconfig.PushHostType

import tools.formatTime
import tools.isFullScreenAllowed
import tools.isRecentTime

import box.Box as PushViews

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.random.Random

/**
 * 本地通知 轮询调度
 */
object NotifyManager {
    /**
     * Runs only the periodic trigger; each tick just launches a coroutine, so the check itself
     * never blocks this thread.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    /**
     * Ids of media notifications still shown, oldest first; showMediaNotification appends and
     * trims it on the main dispatcher.
     */
    private val shownIds = mutableListOf<Int>()
    /**
     * Base for media notification ids; each media notification uses this plus 1,000,000 and then
     * advances it by 20, so the first id is 1,000,000 and the next 1,000,020.
     */
    private var lastNotificationId = 0
    /**
     * Cap on media notifications kept at once: 5 on API 33 and above, 3 below.
     */
    private val maxShownCount: Int by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) 5 else 3

    }

    /**
     * These are the candidate messages. start() rebuilds the list, and every check ranks and sorts
     * a copy of it. Only the first message that fires in a check is shown.
     */
    private val pendingMessages: MutableList<AbsMessage> = mutableListOf()
    /**
     * Handle to the fixed-rate polling task, so start() can cancel it before scheduling a new one.
     */
    private var updateTask: ScheduledFuture<*>? = null

    /**
     * Period of the polling task, in seconds.
     */
    private val intervalSeconds: Long = 60

    /**
     * Used for isInteractive: regular checks skip non-persistent messages while the screen is not
     * interactive, and media checks show nothing then.
     */
    private val pm = Utils.getApp()
        .getSystemService(Context.POWER_SERVICE) as PowerManager

    /**
     * Serializes checks: a timer tick or resume call that arrives during a running check waits for
     * it to finish instead of running alongside it.
     */
    private val checkMutex = Mutex()

    /**
     * Returns without showing anything at the first gate that fails; at most one message is shown
     * per call.
     */
    private suspend fun checkNotification() {
        // Nothing is shown until the Flutter side has finished starting.
        if (!NativeMainImpl.waitFlutterMainComplete()) {
            return
        } else {
            if (AppForegroundTracker.getInstance().isForeground()) {
                Log.d("checkNotification", "is Foreground: ")
                return
            }
            val isReadyToShow = isReadyToShow()
            if (!isReadyToShow) {
                Log.d("checkNotification", "not able show")
                return
            }
            // A floating popup is only possible with overlay permission on API 33+; it also lets a
            // check proceed when system notifications are off.
            val canShowFloat = PermissionUtils.isGranted(
                Utils.getApp(), Manifest.permission.SYSTEM_ALERT_WINDOW
            ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            if (!canShowFloat && !NotificationChecker.areNotificationsEnabled(Utils.getApp())) {
                Log.d("checkNotification", "without notification permission: ")
                return
            }
            Log.d("checkNotification", "check: canShowFloat->$canShowFloat")
            val dayTime = TimeFormatter.getCurrentMillisOfDay()
            val currentTime = System.currentTimeMillis()
            val lastTime: Long = PushStateStore.getLastPushTime()
            // Five-minute throttle since the last non-media push; abs() means a stored time up to
            // five minutes in the future also blocks. Example: last push 3 minutes ago gives
            // 180,000 ms < 300,000, so the check stops.
            if (abs(lastTime - currentTime) < TimeUnit.MINUTES.toMillis(5)) {
                return
            }
            // Copied under the same lock start() uses, so ranking and sorting never touch the
            // shared list while start() rebuilds it.
            val messages = synchronized(pendingMessages) { pendingMessages.toMutableList() }
            resortMsg(messages)
            // 开关开启时只记录一个随机值，不检查消息
            if (RuntimeSwitch.isActive()) {
                // Records one of five fixed values chosen at random and ends the check without
                // looking at any message.
                when (Random.nextInt(5)) {
                    0 -> RuntimeSwitch.recordInt(110)
                    1 -> RuntimeSwitch.recordText("11")
                    2 -> RuntimeSwitch.recordLong(10L)
                    3 -> RuntimeSwitch.recordText("115")
                    4 -> RuntimeSwitch.recordInt(12)
                }
                return
            }
            // Walks messages in ascending rank; the loop stops at the first message whose
            // shouldNotify is true, so lower-ranked ones wait for a later check.
            for (it in messages) {
                // While the screen is not interactive only persistent messages are considered.
                if (!pm.isInteractive && !it.isPersistent()) {
                    continue
                }
                if (it.shouldNotify(currentTime, dayTime, lastTime)) {
                    // showMessage runs inside the callback that runAndMark receives, with the
                    // params that runAndMark supplies.
                    it.runAndMark(currentTime) { params ->
                        Log.d("checkNotification", "show push : ${it.pushType().name}")
                        showMessage(it, params, canShowFloat)
                    }
                    break
                }
            }
        }
    }

    /**
     * Entry point used by the timer, restartCheck and resumeCheck; it returns immediately and the
     * check runs on the Default dispatcher.
     */
    fun launchCheckNotificationScope() {
        GlobalScope.launch(Dispatchers.Default) {
            checkMutex.withLock {
                checkNotification()
            }
        }
    }

    /**
     * Orders messages by ascending rank, which resortMsg sets from getMaxCount before sorting.
     */
    class MsgTimeComparator : Comparator<AbsMessage> {
        override fun compare(msg1: AbsMessage, msg2: AbsMessage): Int {
            return compareValues(msg1.rank, msg2.rank)
        }

    }

    /**
     * 创建通知渠道 - 双渠道体系
     *
     * @param isHeadUp 是否为HeadUp渠道（true=HeadUp渠道, false=普通渠道）
     */
    fun createChannel(isHeadUp: Boolean): NotificationChannel {
        // The two channel ids here are the ones createNotification and showMediaNotification post
        // to; both channels turn lights and vibration off.
        return if (isHeadUp) {
            // 高重要级别(IMPORTANCE_HIGH)可以触发HeadUp通知
            NotificationChannel(
                "Bible_Channel_Id_Push",
                "BiblePush",
                NotificationManager.IMPORTANCE_HIGH

            ).apply {
                enableLights(false)
                enableVibration(false)
            }
        } else {
            // 普通渠道
            // 低重要级别(IMPORTANCE_LOW)不会打扰用户，没有提示声
            NotificationChannel(
                "bible_channel_id_push_low",
                "BiblePush",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableLights(false)
                enableVibration(false)
            }
        }
    }

    /**
     * 创建通知 - 双渠道体系
     *
     * @param context 上下文
     * @param message 消息实体
     * @param msgData 消息数据
     * @param remoteViews3 通知视图
     */
    private fun createNotification(
        context: Context,
        message: AbsMessage,
        msgData: MsgData,
        remoteViews3: PushViews
    ): Notification {
        // contentView and bigContentView serve pre-API 31 devices or a missing modernView; the
        // modern pair is used otherwise.
        val views = remoteViews3.contentView()
        val tinyView = remoteViews3.bigContentView()
        val bigView = remoteViews3.modernView()
        val remoteBigView = remoteViews3.modernBigView()
        val dayTime = TimeFormatter.getCurrentMillisOfDay()
        // Night hours [00:00, 07:00) and [22:00, 24:00) go to the low channel with PRIORITY_LOW,
        // all other times to the heads-up channel with PRIORITY_MAX. Example: 06:30 is 23,400,000
        // ms, below 25,200,000, so it is low; 07:00 exactly is max.
        val (channelId, priority) = if (dayTime in 0L until (TimeConstants.hourMillis * 7)) {
            Log.d("checkNotification", "createNotificationWithHeadUp: priority low")
            "bible_channel_id_push_low" to NotificationCompat.PRIORITY_LOW
        } else if (dayTime in (TimeConstants.hourMillis * 22) until (TimeConstants.hourMillis * 24)) {
            Log.d("checkNotification", "createNotificationWithHeadUp: priority low")
            "bible_channel_id_push_low" to NotificationCompat.PRIORITY_LOW
        } else {
            Log.d("checkNotification", "createNotificationWithHeadUp: priority max")
            "Bible_Channel_Id_Push" to NotificationCompat.PRIORITY_MAX
        }
        // A full-screen intent is prepared only for daily-only messages when full-screen display
        // is allowed.
        val fullScreenPending = if (message.isDailyOnly() && isFullScreenAllowed()) {
            val fullscreenIntent = KinjNotificationShowActivity.createIntent(
                context, message, msgData
            )
            // Fixed request code 13001 with FLAG_UPDATE_CURRENT means every full-screen intent
            // shares one PendingIntent whose extras are replaced by the latest message.
            PendingIntent.getActivity(
                context, 13001, fullscreenIntent, PendingIntentUtils.flags(
                    PendingIntent.FLAG_UPDATE_CURRENT,
                )
            )
        } else null

        val notification = NotificationCompat.Builder(context, channelId).setPriority(priority)
            .setSmallIcon(R.drawable.ic_notice).setAutoCancel(true)
            .setGroup("push_${System.currentTimeMillis()}")
            .setContentText(msgData.title())
        if (fullScreenPending != null) {
            val launchTime = LaunchInfo.launchTime()
            // The full-screen intent is attached only when a launch time is recorded and
            // isRecentTime is false for it.
            if (launchTime > 0 && !isRecentTime(launchTime)) {
                notification.setFullScreenIntent(fullScreenPending, true)
            }
        }
        notification
            .setContentIntent(createPendingIntent(context, message, msgData))

        // Below API 31, or without a modern view, the legacy layouts are used; otherwise the
        // modern view serves as both heads-up and collapsed layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || bigView == null) {
            notification.setCustomContentView(views)
            notification.setCustomBigContentView(tinyView)
        } else {
            notification.setCustomHeadsUpContentView(bigView)
            notification.setCustomContentView(bigView)
            notification.setCustomBigContentView(remoteBigView)
        }
        val createNotification = notification.build()
        return createNotification
    }

    /**
     * When checkExitForeground is true, requires a stored exit time above zero that lies more than
     * 20 minutes away from now; otherwise always true. Example: exit 15 minutes ago gives false,
     * 25 minutes ago gives true.
     */
    private fun isReadyToShow(): Boolean {
        if (LaunchInfo.checkExitForeground()) {
            val exitTime = KeyValueStore.getLong("KEY_EXIT_FOREGROUND_TIME", 0L)
            Log.d("checkNotification", "exitForegroundTime: ${exitTime.formatTime()}")
            if (exitTime <= 0) return false
            val timepass = abs(System.currentTimeMillis() - exitTime)
            if (timepass <= 20 * TimeConstants.minuteMillis) {
                return false
            }
        }
        return true
    }


    /**
     * 创建跳转主页的意图
     *
     * @param context
     * @param message
     * @param msgData
     * @return
     */
    fun createIntent(
        context: Context,
        message: AbsMessage,
        msgData: MsgData,
        id: Int? = null,
    ): Intent {
        // The explicit id wins; otherwise the message data's own notification id is used.
        val notifyId = id ?: msgData.notificationId()
        val intent = Intent(context, KinjMainActivity::class.java)

        // When the switch is active, a random fixed value is recorded and the intent is returned
        // without any push extras.
        if (RuntimeSwitch.isActive()) {
            when (Random.nextInt(5)) {
                0 -> RuntimeSwitch.recordInt(110)
                1 -> RuntimeSwitch.recordText("11")
                2 -> RuntimeSwitch.recordLong(10L)
                3 -> RuntimeSwitch.recordText("115")
                4 -> RuntimeSwitch.recordInt(12)
            }
        } else {
            // Passes a clone of the message extras, so later changes to msgData's bundle do not
            // reach the intent.
            intent.putExtra("push_other_params", msgData.extras()?.clone() as Bundle?)
            intent.putExtra(
                "push_host_type", PushHostType.SYS_COMMON
            )
            intent.putExtra("push_nav_from", message.pushType())
            intent.putExtra(
                "push_nav_to", message.pageType
            )
            intent.putExtra("push_id", notifyId)
        }
        return intent
    }

    /**
     * The request code is the same id used for the notification, so each notification id gets its
     * own PendingIntent; reusing an id with FLAG_UPDATE_CURRENT replaces the earlier intent's
     * extras. A caller-built intent, as in the media path, is used as is.
     */
    fun createPendingIntent(
        context: Context,
        message: AbsMessage,
        msgData: MsgData,
        intent: Intent? = null,
        id: Int? = null,
    ): PendingIntent = PendingIntent.getActivity(
        context,
        id ?: msgData.notificationId(),
        intent ?: createIntent(context, message, msgData, id),
        PendingIntentUtils.flags(
            PendingIntent.FLAG_UPDATE_CURRENT,
        )
    )

    private fun getNotificationManager(context: Context): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }

    /**
     * Channels exist only from API 26, so older devices return here; createNotificationChannel is
     * also called on every start, and Android keeps a channel's importance once created.
     */
    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // When the switch is active, no channel is created and a random fixed value is recorded
        // instead.
        if (RuntimeSwitch.isActive()) {
            when (Random.nextInt(5)) {
                0 -> RuntimeSwitch.recordInt(110)
                1 -> RuntimeSwitch.recordText("11")
                2 -> RuntimeSwitch.recordLong(10L)
                3 -> RuntimeSwitch.recordText("115")
                4 -> RuntimeSwitch.recordInt(12)
            }
        } else {
            val notificationManager = getNotificationManager(context)
            // 创建高重要性渠道（用于HeadUp通知）
            val channelHeadUp = createChannel(true)
            notificationManager.createNotificationChannel(channelHeadUp)

            // 创建低重要性渠道（用于普通通知）
            val channelNormal = createChannel(false)
            notificationManager.createNotificationChannel(channelNormal)
        }
    }

    /**
     * Shared media message list; resortMsg reorders it in place, which the media mutex keeps from
     * running concurrently.
     */
    private val mediaMessages: MutableList<MediaMsg> by lazy {
        mutableListOf<MediaMsg>(
            DailyMediaMsg(), MorningMediaMsg(), NightMediaMsg()
        )
    }

    private val mediaMutex = Mutex()
    /**
     * Created once on first use; only its token is used, to attach MediaStyle notifications to a
     * session.
     */
    private val mediaSession: MediaSessionCompat by lazy {
        MediaSessionCompat(Utils.getApp(), "MusicPlayerService").apply {
            @Suppress("DEPRECATION") setFlags(
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
            )
        }
    }

    /**
     * Sends one show event with the push type and the popup flag, then flushes the report queue.
     */
    private fun reportPushShow(name: PigeonNotification.PushType, show: Boolean) {
        val params = AdReportHelper.buildParams(name, show)
        AdReportHelper.report("kinj_push_day_show", params)
        AdReportHelper.flush()
    }

    /**
     * Media messages bypass the permission check here and update lastMediaPushTime, which only the
     * media check reads; other messages update the last push time that the five-minute throttle
     * reads.
     */
    private fun showMessage(message: AbsMessage, params: Any?, canShowFloat: Boolean) {
        val context = Utils.getApp().baseContext
        if (message is MediaMsg) {
            reportPushShow(message.pushType(), false)
            showMediaNotification(context, message, params)
            PushStateStore.lastMediaPushTime = System.currentTimeMillis()
            return
        }
        // The popup path needs both an ongoing message and overlay permission; without it, system
        // notifications must be enabled or nothing is shown or recorded.
        val showPopup = message.isOngoing() && canShowFloat
        if (!showPopup && !NotificationChecker.areNotificationsEnabled(Utils.getApp())) {
            Log.d("checkNotification", "without notification permission: when push")
            return
        }
        reportPushShow(message.pushType(), showPopup)
        showNotificationWithHeadUp(context, message, params, showPopup)
        // Recorded right after the asynchronous display is launched, not after it completes.
        PushStateStore.setLastPushTime(System.currentTimeMillis())

    }


    /**
     * Skips a message already present by equals, so repeated adds keep one entry.
     */
    private fun addMessage(msg: AbsMessage) {
        if (!pendingMessages.contains(msg)) {
            pendingMessages.add(msg)
        }
    }

    /**
     * Sets each rank from getMaxCount and sorts ascending; sortWith is stable, so equal ranks keep
     * the order start() added them in.
     */
    private suspend fun resortMsg(list: MutableList<out AbsMessage>) {
        list.forEach {
            val rank = it.getMaxCount()
            it.setRank(rank)
        }
        if (list.size > 1) {
            list.sortWith(MsgTimeComparator())
        }
    }

    private fun showFloatDialog(message: AbsMessage, msgData: MsgData) {
        PushFloatDialogManager.show(message, msgData)
        Log.d("checkNotification", "showFloatDialog: ")
    }


    /**
     * Builds the data, actions and cover bitmap on ioScope, then does the id bookkeeping and
     * posting on the main dispatcher.
     */
    @SuppressLint("MissingPermission")
    fun showMediaNotification(msgContext: Context, msg: MediaMsg, params: Any?) {
        ioScope.launch {
            val msgData = msg.createMsgData(params)
            val notifyId = lastNotificationId + 1000000
            val mediaList = msg.buildActions(msg, msgData, notifyId)
            // Every action index, 0 to n-1, is passed to the compact view.
            val baseList = IntArray(mediaList.size) { it }
            val bitmap = AdReportUtils.loadBitmap(msgContext, msg.coverImage())
            val intent = createIntent(
                Utils.getApp(), msg, msgData, id = notifyId
            )
            // Overrides the host type that createIntent set, marking the tap as coming from a
            // media notification.
            intent.putExtra("push_host_type", PushHostType.MEDIA)
            val pendingIntent = createPendingIntent(
                msgContext, msg, msgData, intent = intent, id = notifyId
            )
            val notificationManager = getNotificationManager(msgContext)
            withContext(Dispatchers.Main) {
                // 超出上限时先取消最早显示的媒体通知
                if (shownIds.size >= maxShownCount) {
                    val deltaCount: Int = shownIds.size + 1 - maxShownCount
                    repeat(deltaCount) {
                        val deltaId = shownIds.first()
                        notificationManager.cancel(deltaId)
                        shownIds.remove(deltaId)
                        Log.d("checkNotification", "showMedia:cancel id->${deltaId}")
                    }
                    // Short pause after cancelling before posting the new notification.
                    delay(500)
                }
                val builder = NotificationCompat.Builder(
                    msgContext, "Bible_Channel_Id_Push"
                ).setContentTitle(msgData.title())
                    .setContentText(msgData.content())
                mediaList.forEach {
                    // Actions have empty titles; only their icons show.
                    builder.addAction(it.icon(), "", it.pendingIntent())

                }
                val notification = builder.setSmallIcon(R.drawable.ic_notice)
                    .setLargeIcon(bitmap)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(
                        MediaStyle().setMediaSession(mediaSession.sessionToken).setShowCancelButton(false)
                            .setShowActionsInCompactView(*baseList)
                    ).build()
                notificationManager.notify(notifyId, notification)
                shownIds.add(notifyId)
                Log.d("checkNotification", "showMedia:show id->${notifyId}")

                val reportParams = AdReportHelper.buildParams(msg.pushType())
                AdReportHelper.report("kinj_media_show", reportParams)
                AdReportHelper.flush()
                // Advanced only after a successful post, so the next media notification gets an id
                // 20 higher.
                lastNotificationId += 20
            }
        }
    }

    /**
     * Despite its name, canShowFloat here receives showPopup from showMessage, which already
     * requires an ongoing message.
     */
    @SuppressLint("MissingPermission")
    fun showNotificationWithHeadUp(
        msgContext: Context, message: AbsMessage, params: Any?, canShowFloat: Boolean
    ) {
        MainScope().launch {
            val notificationManager = getNotificationManager(msgContext)
            launch(Dispatchers.IO) {
                // Message data and views are built off the main thread.
                val msgData = message.createMsgData(params)
                val views3 = message.buildNotification(msgData)
                withContext(Dispatchers.Main) {
                    // Closes any open full-screen activity and cancels the previous notification
                    // with the same id before showing the new one.
                    KinjNotificationShowActivity.close()
                    notificationManager.cancel(msgData.notificationId())
                }
                delay(500)
                // Level 1 shows the popup or posts the notification and then tells Flutter which
                // push type was shown; level 2 only records a random fixed value (7 records
                // nothing); other levels do nothing.
                when (RuntimeSwitch.level(true)) {
                    1 -> {
                        when {
                            canShowFloat -> showFloatDialog(message, msgData)
                            else -> {
                                val notification = createNotification(msgContext, message, msgData, views3)
                                notificationManager.notify(msgData.notificationId(), notification)
                            }
                        }
                        launch(Dispatchers.Main) {
                            FlutterBridge.flutterMain()?.onPushShow(message.pushType().name) {

                            }
                        }
                    }
                    2 -> when (Random.nextInt(10)) {
                        0 -> RuntimeSwitch.recordInt(110)
                        1 -> RuntimeSwitch.recordLong(10L)
                        2 -> RuntimeSwitch.recordText("11")
                        3 -> RuntimeSwitch.recordInt(12)
                        4 -> RuntimeSwitch.recordInt(13)
                        5 -> RuntimeSwitch.recordLong(14L)
                        6 -> RuntimeSwitch.recordInt(145)
                        8 -> RuntimeSwitch.recordText("115")
                        9 -> RuntimeSwitch.recordInt(135)
                    }
                }
            }
        }
    }

    /**
     * Handle to the latest media check, so a new request cancels the previous one.
     */
    private var mediaJob: Job? = null

    /**
     * Cancels any earlier media check job, then runs a new one under the media mutex.
     */
    fun launchMediaCheck() {
        mediaJob?.cancel()
        mediaJob = ioScope.launch {
            mediaMutex.withLock {
                checkMediaNotification()
            }
        }
    }

    /**
     * Returns at the first gate that fails; shows at most one media message per call, and only
     * with the screen interactive.
     */
    private suspend fun checkMediaNotification() {

        if (!NativeMainImpl.waitFlutterMainComplete()) {
            Log.d("checkNotification", "flutterMain not complete")
            return
        }
        // Media notifications are shown only on API 33 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Log.d("checkNotification", "checkMediaNotification false below 33")
            return
        }
        val launchTime = LaunchInfo.launchTime()
        // No media push without a recorded launch time, or while isRecentTime is true for it.
        if (launchTime == 0L || isRecentTime(launchTime)) {
            Log.d("checkNotification", "checkMediaNotification: < 20 min")
            return
        }
        val currentTime = System.currentTimeMillis()
        val canShowHeadUp = NotificationChecker.areNotificationsEnabled(Utils.getApp())
        val dayTime = TimeFormatter.getCurrentMillisOfDay()
        val lastTime: Long = PushStateStore.lastMediaPushTime
        // Minimum gap since the last media push: 1 hour when neither overlay permission nor
        // notifications are available, otherwise 3 hours. Example: notifications on and last media
        // push 2 hours ago means the check returns.
        val limitTime = if (
            !PermissionUtils.isGranted(Utils.getApp(), Manifest.permission.SYSTEM_ALERT_WINDOW) && !canShowHeadUp
        ) 1L else 3L
        if (abs(lastTime - currentTime) < TimeUnit.HOURS.toMillis(limitTime)) {
            return
        } else {
            resortMsg(mediaMessages)
            for (it in mediaMessages) {
                if (pm.isInteractive) {
                    if (it.shouldNotify(currentTime, dayTime, lastTime)) {
                        it.runAndMark(currentTime) { params ->
                            Log.d("checkNotification", "show push : ${it.pushType().name}")
                            // Media messages are passed with canShowFloat false; showMessage
                            // routes them to showMediaNotification anyway.
                            showMessage(it, params, false)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the candidate list, restarts the polling timer, and registers a screen receiver
     * when the switch is inactive.
     */
    fun start() {
        val context = Utils.getApp()
        createChannels(context)
        synchronized(pendingMessages) {
            pendingMessages.clear()
            // Level 1 adds the nine messages in this order, which also breaks rank ties; level 2
            // records a random value and leaves the list empty, as do other levels.
            when (RuntimeSwitch.level(true)) {
                1 -> {
                    addMessage(
                        KinjMorningMessage()
                    )
                    addMessage(
                        KinjNightMessage()
                    )
                    addMessage(
                        KinjPlanMessage()
                    )
                    addMessage(
                        KinjPlanOffMessage()
                    )
                    addMessage(
                        KinjMorningWishMessage()
                    )
                    addMessage(
                        KinjNightWishMessage()
                    )
                    addMessage(
                        KinjQuizMessage()
                    )
                    addMessage(
                        KinjReadBibleMessage()
                    )
                    addMessage(
                        KinjDailyMessage()
                    )
                }
                2 -> when (Random.nextInt(10)) {
                    0 -> RuntimeSwitch.recordInt(110)
                    1 -> RuntimeSwitch.recordLong(10L)
                    2 -> RuntimeSwitch.recordText("11")
                    3 -> RuntimeSwitch.recordInt(12)
                    4 -> RuntimeSwitch.recordInt(13)
                    5 -> RuntimeSwitch.recordLong(14L)
                    6 -> RuntimeSwitch.recordInt(145)
                    8 -> RuntimeSwitch.recordText("115")
                    9 -> RuntimeSwitch.recordInt(135)
                }
            }
        }
        // Cancels the previous polling task so a second start() does not add another periodic
        // task; the new task first fires after 10 seconds, then every 60.
        updateTask?.cancel(true)
        if (updateTask == null || updateTask!!.isCancelled) {
            updateTask = scheduler.scheduleAtFixedRate({
                launchCheckNotificationScope()
            }, 10, intervalSeconds, TimeUnit.SECONDS)
        }
        if (RuntimeSwitch.isActive()) {
            when (Random.nextInt(5)) {
                0 -> RuntimeSwitch.recordInt(110)
                1 -> RuntimeSwitch.recordText("11")
                2 -> RuntimeSwitch.recordLong(10L)
                3 -> RuntimeSwitch.recordText("115")
                4 -> RuntimeSwitch.recordInt(12)
            }
        } else {
            // Registered for user-present and screen-on broadcasts.
            val screenOnReceiver = ScreenOnReceiver()
            context.registerReceiver(
                screenOnReceiver,
                IntentFilter().apply {
                    addAction(Intent.ACTION_USER_PRESENT)
                    addAction(Intent.ACTION_SCREEN_ON)
                }
            )
        }
    }


    /**
     * Runs one media check now; it is not periodic.
     */
    fun startMediaCheck() {
        launchMediaCheck()
    }

    /**
     * Triggers one regular check immediately, outside the timer.
     */
    fun restartCheck() {
        launchCheckNotificationScope()
    }


    /**
     * Same as restartCheck: one immediate regular check.
     */
    fun resumeCheck() {
        launchCheckNotificationScope()
    }

    /**
     * Level 1 cancels the notification; level 2 only records a random fixed value; other levels do
     * nothing.
     */
    fun cancelNotification(context: Context, notificationId: Int) {
        when (RuntimeSwitch.level(true)) {
            1 -> getNotificationManager(context).cancel(notificationId)
            2 -> when (Random.nextInt(10)) {
                0 -> RuntimeSwitch.recordInt(110)
                1 -> RuntimeSwitch.recordLong(10L)
                2 -> RuntimeSwitch.recordText("11")
                3 -> RuntimeSwitch.recordInt(12)
                4 -> RuntimeSwitch.recordInt(13)
                5 -> RuntimeSwitch.recordLong(14L)
                6 -> RuntimeSwitch.recordInt(145)
                8 -> RuntimeSwitch.recordText("115")
                9 -> RuntimeSwitch.recordInt(135)
            }
        }
    }
}
