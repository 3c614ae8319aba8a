/*
 * Reads the TC string off the main thread and decodes it. It turns the result into one
 * granted-or-denied status, sets that status on all four Firebase consent types, then passes the
 * same answer to the Flutter side.
 */
package com.valneren.verse.util

import android.content.SharedPreferences
import android.util.Log
import androidx.activity.ComponentActivity
import com.valneren.verse.FlutterHolder as MainAppHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.iabtcf.decoder.TCString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ConsentAnalyticsUpdater — Sets Firebase consent and notifies Flutter
 */
class ConsentAnalyticsUpdater(
    private val activity: ComponentActivity,
    private val prefs: SharedPreferences,
    private val key: String,
) {
    suspend fun update() {
        val tcString =
            withContext(Dispatchers.IO) {
                TcStringLoader(prefs, key).load()
            }.also {
                Log.d("AdmobConsentObs", "TCF String: $it")
            }
        // With no stored string, the "" default ends the update before decoding, which leaves
        // Firebase consent and Flutter unchanged.
        if (tcString == "") return
        val decodedTC = TCString.decode(tcString)
        val hasPurposeConsent = decodedTC.purposesConsent.contains(1)
        val hasVendorConsent = decodedTC.vendorConsent.contains(755)
        decodedTC.vendorLegitimateInterest.contains(755)
        // Granted needs both purpose 1 consent and vendor 755 consent. For example, purpose 1 with
        // no vendor 755 entry gives DENIED.
        val hasLawfulBasis = hasPurposeConsent && hasVendorConsent
        val status =
            if (hasLawfulBasis) {
                FirebaseAnalytics.ConsentStatus.GRANTED
            } else {
                FirebaseAnalytics.ConsentStatus.DENIED
            }
        FirebaseAnalytics.getInstance(activity).setConsent(
            mapOf(
                FirebaseAnalytics.ConsentType.AD_STORAGE to status,
                FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to status,
                FirebaseAnalytics.ConsentType.AD_USER_DATA to status,
                FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to status,
            ),
        )
        // If flutterMain() returns null, Flutter is not told. The ack callback ignores its reply.
        MainAppHolder
            .flutterMain()
            ?.onConsentStatus(
                status == FirebaseAnalytics.ConsentStatus.GRANTED,
            ) { onConsentStatusAck(it) }
    }

    companion object {
        // The Flutter side sends no reply payload; nothing to handle.
        fun onConsentStatusAck(unused: Void?) {
        }
    }
}
