package app.guard

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

/**
 * Keeps a failing part from failing again: handle() logs a throwable and blocks the object it came
 * from (a class or an instance); isBlocked() then tells that part to do nothing.
 */
object CrashGuard {
    private val blocked: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    @JvmStatic
    fun isBlocked(owner: Any): Boolean = owner in blocked

    @JvmStatic
    fun handle(t: Throwable, owner: Any) {
        blocked.add(owner)
        Log.w("CrashGuard", "blocked after a failure: $owner", t)
    }
}
