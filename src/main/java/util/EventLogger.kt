package util

import android.os.Bundle
import android.util.Log

/**
 * The app's analytics events; each is written to the log.
 */
object EventLogger {
    fun logEvent(name: String, params: Bundle? = null) {
        Log.i("EventLogger", if (params == null) name else "$name $params")
    }
}
