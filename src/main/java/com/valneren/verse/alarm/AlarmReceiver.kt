package com.valneren.verse.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.alarm.AlarmHelper
import com.valneren.verse.notification.NotifyManager

/**
 * Receives the hourly alarm that AlarmHelper sets (extra FROM_ALARM): runs the push check and sets
 * the next one.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!intent.getBooleanExtra("FROM_ALARM", false)) return
        Log.d("AlarmReceiver", "onReceive: FROM_ALARM")
        NotifyManager.restartCheck()
        AlarmHelper.rescheduleAlarm()
    }
}
