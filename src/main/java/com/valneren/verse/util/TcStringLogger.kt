/*
 * Reads the TC string on the IO dispatcher and logs it at debug level, changing nothing.
 */
package com.valneren.verse.util

import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * TcStringLogger — Fetches and logs TC string
 */
class TcStringLogger(
    private val prefs: SharedPreferences,
    private val key: String,
) {
    suspend fun log() {
        val tcString =
            withContext(Dispatchers.IO) {
                // A missing key yields the "" default, which is logged as an empty value.
                TcStringFetcher(prefs, key).fetch()
            }
        Log.d("AdmobConsentObs", "TCF String: $tcString")
    }
}
