package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.util.KeyValueStore
import common.LaunchInfo

/**
 * The app is in the foreground while one of its activities is started. Stores the time it comes to
 * the foreground (LaunchInfo) and the time it leaves it (KEY_EXIT_FOREGROUND_TIME).
 */
class AppForegroundTracker private constructor() : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0

    fun init(app: Application) {
        startedCount = 0
        app.registerActivityLifecycleCallbacks(this)
    }

    fun isForeground(): Boolean = startedCount > 0

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0) KeyValueStore.putLong(LaunchInfo.KEY_LAUNCH_TIME, System.currentTimeMillis())
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) KeyValueStore.putLong("KEY_EXIT_FOREGROUND_TIME", System.currentTimeMillis())
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private val instance = AppForegroundTracker()

        fun getInstance() = instance
    }
}
