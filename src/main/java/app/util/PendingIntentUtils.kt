package app.util

import android.app.PendingIntent

object PendingIntentUtils {
    /** Adds FLAG_IMMUTABLE: from Android 12 every PendingIntent must say whether it is mutable. */
    fun flags(flags: Int): Int = flags or PendingIntent.FLAG_IMMUTABLE
}
