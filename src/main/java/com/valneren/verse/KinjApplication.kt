package com.valneren.verse

import android.app.Application
import app.alarm.AlarmHelper
import app.util.CrashHandler
import app.util.KeyValueStore
import com.blankj.utilcode.util.Utils
import com.valneren.verse.dart.DartSide
import com.valneren.verse.notification.NotifyManager
import lifecycle.AppForegroundTracker

/**
 * The app's Application: sets going the parts that run from the app's start.
 */
class KinjApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
        KeyValueStore.init(this, true)
        AlarmHelper.rescheduleAlarm()
        AppForegroundTracker.getInstance().init(this)
        // The Dart side (a stand-in here) starts with the app and answers the pushes' questions.
        FlutterHolder.attach(DartSide(this))
        NotifyManager.start()
    }
}
