package app.util

import android.os.Bundle
import util.EventLogger

/** Reports an analytics event of a category with its label (the app's EventLogger). */
object Platform {
    @JvmStatic
    fun reportEvent(category: String, label: String) {
        EventLogger.logEvent(category, Bundle().apply { putString("label", label) })
    }
}
