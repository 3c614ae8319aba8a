package common

import app.util.KeyValueStore

/**
 * When the user last brought the app to the foreground (AppForegroundTracker stores it).
 */
object LaunchInfo {
    const val KEY_LAUNCH_TIME = "KEY_LAUNCH_TIME"

    /** 0 while the app has never been opened. */
    fun launchTime(): Long = KeyValueStore.getLong(KEY_LAUNCH_TIME, 0L)

    /** Once the app has been opened, pushes wait until it has been left for a while. */
    fun checkExitForeground(): Boolean = launchTime() > 0
}
