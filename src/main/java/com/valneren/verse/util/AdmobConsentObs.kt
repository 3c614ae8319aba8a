/*
 * Applies the stored IAB TCF consent string to analytics once right away, then again on each
 * change of that preference key. Each pass runs ConsentAnalyticsUpdater through
 * ConsentReadLauncher, and ConsentPrefObserver drops the change listener when the activity stops.
 */
package com.valneren.verse.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import androidx.activity.ComponentActivity

/**
 * AdmobConsentObs — Watches the IAB TCF consent string (IABTCF_TCString) for changes
 */
object AdmobConsentObs {
    fun monitorConsentString(activity: ComponentActivity) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val key = "IABTCF_TCString"
        // 1. Initial consent read via coroutine
        val listener = ConsentReadLauncher(activity, prefs, key)
        listener()
        // 2. React to updates via listener callback
        val prefListener =
            SharedPreferences.OnSharedPreferenceChangeListener { changedPrefs, changedKey ->
                onTcStringChanged(key, listener, changedPrefs, changedKey)
            }
        Log.d("AdmobConsentObs", "monitorConsentString: $prefListener")
        // SharedPreferences keeps its listeners only weakly, so this lambda stays alive because
        // ConsentPrefObserver holds a reference to it.
        prefs.registerOnSharedPreferenceChangeListener(prefListener)
        // 3. Unregister on activity stop
        activity.lifecycle.addObserver(ConsentPrefObserver(prefs, prefListener, key))
    }

    private fun onTcStringChanged(
        key: String,
        listener: ConsentReadLauncher,
        prefs: SharedPreferences?,
        changedKey: String?,
    ) {
        // The callback fires for every changed key in the file, so only the consent key relaunches
        // the update.
        if (changedKey == key) {
            Log.w("AdmobConsentObs", "IABTCF_TCString changed")
            listener()
        }
    }
}
