/*
 * Treats notifications as enabled only when the app-level switch is on and, on Android O and
 * later, no channel has importance NONE. A single blocked channel makes the result false.
 */
package app.util

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotificationChecker {
    fun areNotificationsEnabled(context: Context): Boolean {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled().not()) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels = NotificationManagerCompat.from(context).notificationChannels
            for (channel in channels) {
                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    return false
                }
            }
        }
        return true
    }
}
