/*
 * Schedules a wake-up broadcast to AlarmReceiver through AlarmManager, using the fixed request
 * code 999. rescheduleAlarm cancels any pending alarm with that code and works out a delay from
 * the time of day. It then hands the absolute time to setAlarm, which jitters it and sets an exact
 * or inexact idle-capable alarm, depending on whether SCHEDULE_EXACT_ALARM is granted.
 */
package app.alarm

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.AlarmManagerCompat
import app.permission.PermissionUtils
import time.TimeUtils
import app.util.PendingIntentUtils
import app.util.TimeConstants
import app.util.TimeFormatter
import com.valneren.verse.alarm.AlarmReceiver
import com.blankj.utilcode.util.Utils

object AlarmHelper {

    /**
     * Created on first use, so Utils.getApp() must already return the application when an alarm
     * method first runs.
     */
    private val alarmManager: Lazy<AlarmManager> = lazy { createAlarmManager() }

    private fun createAlarmManager(): AlarmManager =
        Utils.getApp().getSystemService(Context.ALARM_SERVICE) as AlarmManager

    fun getAlarmManager(): AlarmManager = alarmManager.value

    fun rescheduleAlarm() {
        // 固定的闹钟请求码
        cancelAlarm(999)

        val currentMillisOfDay = TimeFormatter.getCurrentMillisOfDay()
        val triggerTime = when {
            // From 05:00 through midnight the alarm is set one hour ahead. Before 05:00 it waits
            // until 05:00; for example, at 02:00 the delay is 5h − 2h = 3h.
            currentMillisOfDay in 5 * TimeConstants.hourMillis..24 * TimeConstants.hourMillis -> TimeConstants.hourMillis
            else -> 5 * TimeConstants.hourMillis - currentMillisOfDay
        }

        setAlarm(999, System.currentTimeMillis() + triggerTime)
    }

    fun setAlarm(requestCode: Int, time: Long) {
        // 在目标时间前后加入随机偏移
        val alarmTime = time + (-3 * TimeConstants.minuteMillis..3 * TimeConstants.minuteMillis).random()
        Utils.getApp().run {
            val pendingIntent = PendingIntent.getBroadcast(
                this,
                requestCode,
                Intent(this, AlarmReceiver::class.java).apply {
                    putExtra("FROM_ALARM", true) // 添加标识
                },
                PendingIntentUtils.flags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            val isExactSupported =
                PermissionUtils.isGranted(this, Manifest.permission.SCHEDULE_EXACT_ALARM)

            if (isExactSupported) {
                AlarmManagerCompat.setExactAndAllowWhileIdle(
                    getAlarmManager(),
                    AlarmManager.RTC_WAKEUP,
                    alarmTime,
                    pendingIntent
                )
            } else {
                AlarmManagerCompat.setAndAllowWhileIdle(
                    getAlarmManager(),
                    AlarmManager.RTC_WAKEUP,
                    alarmTime,
                    pendingIntent
                )
            }
            Log.d("AlarmHelper", "setAlarm: reqCode=$requestCode, targetTime=${TimeUtils.formatTime(alarmTime)}" + " ,isExact=$isExactSupported")
        }
    }

    fun cancelAlarm(requestCode: Int) {
        Utils.getApp().run {
            PendingIntent.getBroadcast(this, requestCode, Intent(this, AlarmReceiver::class.java),
                PendingIntentUtils.flags(PendingIntent.FLAG_NO_CREATE)
            )?.also {
                getAlarmManager().cancel(it)
                // Cancelling the PendingIntent itself as well makes later FLAG_NO_CREATE lookups
                // return null.
                it.cancel()
                Log.d("AlarmHelper", "cancelAlarm: reqCode=$requestCode")
            }
        }
    }
}
