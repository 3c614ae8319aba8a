package common

import android.os.Bundle
import com.valneren.verse.pigeon.PigeonNotification.PushType
import util.EventLogger

/**
 * Analytics of the pushes shown: report() queues an event with its parameters, flush() hands the
 * queued events to EventLogger.
 */
object AdReportHelper {
    private val pending = mutableListOf<Pair<String, Bundle>>()

    /** The push's type, and whether it was shown as a popup rather than a notification. */
    fun buildParams(pushType: PushType, popup: Boolean = false): Bundle = Bundle().apply {
        putString("push_type", pushType.name)
        putBoolean("popup", popup)
    }

    @Synchronized
    fun report(event: String, params: Bundle) {
        pending += event to params
    }

    @Synchronized
    fun flush() {
        pending.forEach { (event, params) -> EventLogger.logEvent(event, params) }
        pending.clear()
    }
}
