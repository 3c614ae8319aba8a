package push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valneren.verse.notification.NotifyManager

/**
 * When the screen turns on or the user unlocks it, runs the push check and the media check.
 */
class ScreenOnReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotifyManager.resumeCheck()
        NotifyManager.startMediaCheck()
    }
}
