package com.valneren.verse

import android.app.Application
import app.alarm.AlarmHelper
import app.util.CrashHandler
import app.util.KeyValueStore
import com.blankj.utilcode.util.Utils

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
    }
}
