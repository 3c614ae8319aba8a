package com.valneren.verse.util

import android.content.SharedPreferences

/**
 * TcStringLoader — Loads TC string from prefs
 */
class TcStringLoader(
    private val prefs: SharedPreferences,
    private val key: String,
) {
    /**
     * Returns "" when the key is absent; the caller treats "" as nothing stored.
     */
    fun load(): String? = prefs.getString(key, "")
}
