package push

import app.util.TimeConstants

object PushSchedule {
    /** The millis of day at which the given hour starts, e.g. 10 -> 36,000,000. */
    fun timeFor(hour: Int): Long = hour * TimeConstants.hourMillis
}
