package app.ads

import collector.AdCollectInfo

/**
 * Reads a loaded ad object by reflection, with the member names the collection rules give
 * (ConfigConsts): a name is a public no-argument method of the object, else a field of its class
 * or a superclass. A blank name or a member not there reads nothing.
 */
internal object CreativeReader {

    fun value(obj: Any?, name: String): Any? {
        if (obj == null || name.isBlank()) return null
        runCatching { return obj.javaClass.getMethod(name).apply { isAccessible = true }.invoke(obj) }
        var cls: Class<*>? = obj.javaClass
        while (cls != null) {
            val owner: Class<*> = cls
            runCatching { return owner.getDeclaredField(name).apply { isAccessible = true }.get(obj) }
            cls = owner.superclass
        }
        return null
    }

    private fun text(obj: Any, name: String): String? = value(obj, name)?.toString()?.takeIf { it.isNotEmpty() }

    /**
     * The creative of [ad] under the member names of its network (title, description, image,
     * video, click URL, icon, package), with the response id read before; null when nothing is
     * read.
     */
    fun read(
        ad: Any, responseId: String?, title: String, desc: String, image: String, video: String,
        click: String, icon: String, pkg: String
    ): AdCollectInfo? {
        val fields = listOf(title, desc, image, video, click, icon, pkg).map { text(ad, it) }
        if (responseId == null && fields.all { it == null }) return null
        return AdCollectInfo(responseId, fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6])
    }

    /** Whether [ad] is a class of the network whose class names start with [prefix]. */
    fun isOf(ad: Any, prefix: String): Boolean = prefix.isNotBlank() && ad.javaClass.name.startsWith(prefix)
}
