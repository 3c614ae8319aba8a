/*
 * Each call launches a fresh consent update in the activity's lifecycle scope and returns its Job.
 */
package com.valneren.verse.util

import android.content.SharedPreferences
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ConsentReadLauncher — Launches TC string consent check
 */
class ConsentReadLauncher(
    private val activity: ComponentActivity,
    private val prefs: SharedPreferences,
    private val key: String,
) : () -> Job {
    /**
     * Earlier jobs are not cancelled, so quick successive calls can run updates side by side.
     */
    override fun invoke(): Job =
        activity.lifecycleScope.launch {
            ConsentAnalyticsUpdater(activity, prefs, key).update()
        }
}
