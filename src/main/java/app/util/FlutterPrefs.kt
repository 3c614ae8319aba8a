/*
 * Reads values written by Flutter's shared_preferences plugin from native code. The preferences
 * file is opened lazily on first read, and each key gets the plugin's prefix. isFreshInstall
 * builds on the stored first-install time.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import time.TimeUtils

object FlutterPrefs {
    private val prefs: Lazy<SharedPreferences> =
        lazy { this.loadPrefs() }

    private fun loadPrefs(): SharedPreferences {
        // Flutter's shared_preferences plugin stores values in this file with keys prefixed
        // "flutter.".
        return Utils.getApp().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    }

    private fun prefixKey(key: String?): String {
        return "flutter.$key"
    }

    fun getLong(key: String, defValue: Long = 0L): Long {
        return getPrefs().getLong(prefixKey(key), defValue)
    }

    val firstInstallTime: Long
        get() = getLong("FirstAppInstallTimeKey")

    val isFreshInstall: Boolean
        get() {
            // A missing key reads as the default 0, so an unset install time counts as fresh.
            // Otherwise, only an install time falling on today does.
            if (firstInstallTime <= 0) {
                return true
            }
            return TimeUtils.isToday(firstInstallTime)
        }

    private fun getPrefs(): SharedPreferences {
        return prefs.value
    }
}
