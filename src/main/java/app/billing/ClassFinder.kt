package app.billing

/** A class by name, or null when it is not on the class path. */
object ClassFinder {
    fun findClass(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (e: ClassNotFoundException) {
        null
    }
}
