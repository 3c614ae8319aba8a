package com.valneren.verse

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.jalvator.ads.optAdApi.OptAdSdk
import com.valneren.verse.util.AdmobConsentObs

/**
 * The main screen. Notifications open it; it hands itself to the parts that need an activity.
 */
class KinjMainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        OptAdSdk.setBaseActivity(this)
        AdmobConsentObs.monitorConsentString(this)
    }
}
