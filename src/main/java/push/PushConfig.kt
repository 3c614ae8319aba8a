package push

/**
 * The content of one push kind: the ids of its texts (or the texts themselves), the ids of its
 * short text, title and button, and its image. The messages read the same parts under the names
 * below.
 */
class PushConfig(
    private val ids: List<Int>,
    val priority: Int,
    val titleRes: Int,
    val buttonRes: Int,
    val imagePath: String,
    val contentTexts: List<String>? = null,
) {
    fun contentIds() = ids
    val buttonIconIds get() = ids
    val labelIds get() = ids
    val options get() = ids

    val contents get() = contentTexts
    val texts get() = contentTexts

    val titleLabel get() = titleRes
    fun titleId() = titleRes

    val buttonKey get() = buttonRes
    fun buttonTextId() = buttonRes

    fun iconId() = priority
    val pushTypeId get() = priority
}
