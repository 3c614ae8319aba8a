package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * With SupervisorJob, one failing child does not cancel its siblings.
 */
val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() +
        Dispatchers.Main)

val ioScope: CoroutineScope = CoroutineScope(SupervisorJob() +
        Dispatchers.IO)

// Calls block with the elapsed (or, if after is given, the remaining) time until it returns true
suspend fun CoroutineScope.pollIn(
    after: Long?, interval: Long,
    block: suspend (Long) -> Boolean
) {
    var checkIn = after ?: 0L
    while (isActive) {
        if (block(checkIn)) return
        delay(interval)
        // Example: after 1000 and interval 300 pass 1000, 700, 400, 100, -200. The countdown goes
        // negative rather than stopping at zero.
        checkIn = if (after == null) checkIn + interval else checkIn - interval
    }
}
