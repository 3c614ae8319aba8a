package push

object PushHelper {
    /** A time since the last push is never below 0. */
    fun normalizeElapsed(elapsed: Long): Long = elapsed.coerceAtLeast(0)

    /** A push text without the blanks around it. */
    fun formatText(text: String): String = text.trim()
}
