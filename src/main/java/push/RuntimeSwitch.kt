package push

/**
 * The switch the push code consults: while it is not active and at level 1 the pushes run; the
 * other branches only record a value.
 */
object RuntimeSwitch {
    private var recorded: Any? = null

    fun isActive(): Boolean = false

    fun level(enabled: Boolean): Int = if (enabled) 1 else 2

    fun recordInt(value: Int) {
        recorded = value
    }

    fun recordLong(value: Long) {
        recorded = value
    }

    fun recordText(value: String) {
        recorded = value
    }
}
