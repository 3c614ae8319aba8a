/*
 * Wraps one MMKV key-value store in helpers that return a default value or false instead of
 * throwing. getMmkv creates the store on first use and first runs library initialization with an
 * application context taken from AdSdkBridge. Double-checked locking means the store is built only
 * once.
 */
package app.storage

import android.text.TextUtils
import app.ads.AdSdkBridge
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean

object MmkvStore {
    /**
     * Set before MMKV.initialize runs and reset to false if it throws, so a later call can try
     * again.
     */
    private val initialized = AtomicBoolean(false)
    @Volatile
    private var instance: MMKV? = null

    fun initialize() {
        // With no application context it returns without changing the flag, which leaves
        // initialization to a later call.
        val appContext = AdSdkBridge.getAppContext() ?: return

        // compareAndSet lets only one caller run MMKV.initialize, even when calls happen at the
        // same time.
        if (initialized.compareAndSet(false, true)) {
            try {
                MMKV.initialize(appContext)
            } catch (t: Throwable) {
                initialized.set(false)
            }
        }
    }

    fun ensureInitialized() {
        if (!initialized.get()) {
            initialize()
        }
    }

    fun getMmkv(): MMKV? {
        // The volatile read skips the lock once a store exists, and the second read inside the
        // lock stops two threads from each creating one.
        var localInstance = instance
        if (localInstance == null) {
            synchronized(MmkvStore::class.java) {
                localInstance = instance
                if (localInstance == null) {
                    ensureInitialized()
                    localInstance = MMKV.mmkvWithID("VeTDrs3Gyb8ViywGE7GG")
                    instance = localInstance
                }
            }
        }
        return localInstance
    }

    fun isReady(): Boolean {
        // getMmkv here may create the store as a side effect.
        return initialized.get() && getMmkv() != null
    }

    /**
     * A missing key reads as an empty string rather than null.
     */
    fun getString(key: String?): String? = getStringOrDefault(key, "")

    /**
     * A null or empty key returns defaultValue without touching storage, and any failure during
     * decoding also gives defaultValue through the catch.
     */
    fun getStringOrDefault(key: String?, defaultValue: String?): String? {
        if (TextUtils.isEmpty(key)) {
            return defaultValue
        }

        return try {
            getMmkv()!!.decodeString(key, defaultValue)
        } catch (e: Throwable) {
            defaultValue
        }
    }

    /**
     * Unlike the string helpers, this does not check for an empty key.
     */
    fun getLong(key: String?, defaultValue: Long): Long = try {
        getMmkv()!!.decodeLong(key, defaultValue)
    } catch (e: Exception) {
        defaultValue
    }

    /**
     * Returns false for an empty key or any failure, and otherwise returns the result of encode.
     */
    fun putString(key: String?, value: String?): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }

        return try {
            getMmkv()!!.encode(key, value)
        } catch (e: Throwable) {
            false
        }
    }

    fun putLong(key: String?, value: Long) {
        try {
            getMmkv()!!.encode(key, value)
        } catch (e: Exception) {
        }
    }
}
