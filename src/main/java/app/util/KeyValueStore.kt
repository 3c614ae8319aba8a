/*
 * Stores longs and strings in MMKV under the ID "BibleSpUtils" and repeats any call against the
 * SharedPreferences file of the same name when the MMKV call throws. init must run first, because
 * the accessors use the lateinit mmkv field. Until mmkv is assigned, that access throws, the
 * fallback helpers catch it, and the work goes to SharedPreferences. On the first successful init,
 * the old preferences are copied into MMKV once.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV

object KeyValueStore {
    private lateinit var mmkv: MMKV
    val instance: KeyValueStore get() = this
    /**
     * Opened lazily, so the preferences file is loaded only for migration or a fallback; it uses
     * the app from Utils.getApp rather than the context passed to init.
     */
    private val prefs: Lazy<SharedPreferences> = lazy { openPrefs() }

    private fun openPrefs(): SharedPreferences {
        return Utils.getApp().getSharedPreferences("BibleSpUtils", Context.MODE_PRIVATE)
    }

    fun init(context: Context, forceInit: Boolean) {
        try {
            // With forceInit false, MMKV initialization is left to an earlier call.
            if (forceInit) MMKV.initialize(context)
            mmkv = MMKV.mmkvWithID("BibleSpUtils")
            // One-time migration of the old SharedPreferences into MMKV
            if (!mmkv.decodeBool("KEY_IMPORT_TO_MMKV", false)) {
                mmkv.importFromSharedPreferences(prefs.value)
                // The flag is written only after the import returns, so a failed import is tried
                // again on the next init.
                mmkv.encode("KEY_IMPORT_TO_MMKV", true)
            }
        } catch (ignore: Throwable) {
            // A failure that isCausedBy matches to UnsatisfiedLinkError is logged and swallowed;
            // mmkv may then stay unassigned, so later accessors take their SharedPreferences
            // branch. Any other error propagates to the caller.
            if (ignore.isCausedBy(UnsatisfiedLinkError::class.java)) {
                CrashHandler.logNativeLibDir(ignore)
            } else {
                throw ignore
            }
        }
    }

    fun getLong(key: String, default: Long): Long {
        return tryOrFallback(
            { mmkv.decodeLong(key, default) },
            { prefs.value.getLong(key, default) }
        )
    }

    private fun mmkvPutLong(key: String, default: Long): Boolean {
        return mmkv.encode(key, default)
    }

    private fun prefsPutLong(key: String, default: Long) {
        prefs.value.edit().putLong(key, default).apply()
    }

    fun getString2(key: String): String? {
        return tryOrFallback(
            { mmkvGetString(key) },
            { prefsGetString(key) }
        )
    }

    private fun mmkvGetString(key: String): String? {
        return mmkv.decodeString(key, "")
    }

    private fun prefsGetString(key: String): String? {
        return prefs.value.getString(key, "")
    }

    fun putLong(key: String, default: Long) {
        runOrFallback(
            { mmkvPutLong(key, default) },
            { prefsPutLong(key, default) }
        )
    }

    private fun prefsPutString(key: String, default: String) {
        prefs.value.edit().putString(key, default).apply()
    }

    fun putString2(key: String, value: String) {
        runOrFallback(
            { mmkvPutString(key, value) },
            { prefsPutString(key, value) }
        )
    }

    private fun mmkvPutString(key: String, value: String) {
        mmkv.encode(key, value)
    }

    /**
     * The MMKV error is printed and the same operation is run against SharedPreferences; an error
     * from that branch propagates to the caller.
     */
    private fun <T> tryOrFallback(tryBlock: () -> T, catchBlock: () -> T): T {
        return try {
            tryBlock()
        } catch (t: Throwable) {
            t.printStackTrace()
            catchBlock()
        }
    }

    private fun runOrFallback(tryBlock: () -> Unit, catchBlock: () -> Unit) {
        try {
            tryBlock()
        } catch (t: Throwable) {
            t.printStackTrace()
            catchBlock()
        }
    }
}
