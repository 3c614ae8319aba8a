/*
 * Walks the cause chain, returning true at the first instance of errorType.
 */
package app.util

fun Throwable.isCausedBy(errorType: Class<out Throwable>): Boolean {
    var current: Throwable? = this
    do {
        if (errorType.isInstance(current)) return true
        current = current!!.cause
    } while (current != null)
    return false
}
