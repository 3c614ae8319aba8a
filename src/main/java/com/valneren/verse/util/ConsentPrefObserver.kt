/*
 * Ties the preference listener to the activity lifecycle. On create it logs the current TC string,
 * and on stop it unregisters the listener.
 */
package com.valneren.verse.util

import android.content.SharedPreferences
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * ConsentPrefObserver — Unregisters prefs listener on stop
 */
class ConsentPrefObserver(
    private val prefs: SharedPreferences,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener,
    private val key: String,
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        // If the observer is added after creation, the lifecycle replays this event. The coroutine
        // is cancelled along with the lifecycle scope.
        owner.lifecycleScope.launch { TcStringLogger(prefs, key).log() }
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        // Nothing here registers the listener again on a later start, so changes made after stop
        // are not observed.
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
