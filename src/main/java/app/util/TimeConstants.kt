package app.util

import java.util.concurrent.TimeUnit

/**
 * Millisecond lengths of one second, minute and hour: 1000, 60000 and 3600000.
 */
object TimeConstants {
    val secondMillis = TimeUnit.SECONDS.toMillis(1)
    val minuteMillis = TimeUnit.MINUTES.toMillis(1)
    val hourMillis = TimeUnit.HOURS.toMillis(1)
}
