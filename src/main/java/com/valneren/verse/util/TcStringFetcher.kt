package com.valneren.verse.util

import android.content.SharedPreferences

/**
 * TcStringFetcher — Reads TC string from prefs
 */
class TcStringFetcher(
    private val prefs: SharedPreferences,
    private val key: String,
) {
    /**
     * Same read as TcStringLoader: an absent key yields "", not null.
     */
    fun fetch(): String? = prefs.getString(key, "")
}
