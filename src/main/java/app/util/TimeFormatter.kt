package app.util

import android.util.Log
import push.PushSchedule
import java.util.TimeZone

object TimeFormatter {
    fun formatDuration(ms: Long): String {
        // Negative input is clamped, giving "00:00:00".
        val durationMs = ms.coerceAtLeast(0)

        val seconds = (durationMs / 1000) % 60
        val minutes = (durationMs / (1000 * 60)) % 60
        // Hours do not wrap at 24, e.g. 90,061,000 ms gives "25:01:01".
        val hour = (durationMs / (1000 * 60 * 60))

        return String.format("%02d:%02d:%02d", hour, minutes, seconds)
    }

    /**
     * @return local device time millis of day
     */
    fun getCurrentMillisOfDay(): Long {
        return getMillisOfDay(System.currentTimeMillis())
    }

    /**
     * @param timeMillis epoch time in millis
     * @return local device time, millis of day
     */
    fun getMillisOfDay(timeMillis: Long): Long {
        val oneDay = TimeConstants.hourMillis * 24
        Log.d("TAG", "getCurMillisFromTargetDay: " + PushSchedule.timeFor(10))
        // Uses the zone's offset at timeMillis, including any daylight-saving shift. For example, at
        // UTC+8 a timeMillis of 0 gives 28,800,000 (08:00).
        return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) % oneDay
    }
}
