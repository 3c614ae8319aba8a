package com.valneren.verse

import android.app.Application
import app.ads.AdSdkBridge
import app.alarm.AlarmHelper
import app.billing.PurchaseReporter
import app.util.CrashHandler
import app.util.KeyValueStore
import com.blankj.utilcode.util.Utils
import com.valneren.verse.dart.DartSide
import com.valneren.verse.notification.NotifyManager
import lifecycle.AppForegroundTracker
import com.jalvator.ads.optAdApi.OptAdSdk
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig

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
        PurchaseReporter.initPurchaseReporting(this)
        val adConfig = OptAdSdkConfig().apply {
            appId = getString(R.string.ad_app_id)
            appKey = getString(R.string.ad_app_key)
            logoResId = R.drawable.ic_notice
            appName = getString(R.string.kinj_app_name)
        }
        OptAdSdk.initialize(this, adConfig)
        OptAdSdk.loadConfig(adConfig.appId, getString(R.string.ad_channel), null, getString(R.string.ad_controls),
            getString(R.string.ad_config_asset), false, adConfig, null)
        AdSdkBridge.init(this)
    }
}
