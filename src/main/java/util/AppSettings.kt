package util

import push.PushStateStore

/**
 * The user's settings that the pushes show.
 */
class AppSettings private constructor() {
    /** The index of the user's portrait (stored, 0 by default). */
    fun portraitIndex(): Int = PushStateStore.lastPortraitIndex.toInt()

    companion object {
        val instance = AppSettings()
    }
}
