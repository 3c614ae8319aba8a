package push

/**
 * The rank of each push kind: the lower, the earlier it is checked (1 morning amen, 2 night amen,
 * 3 quiz, 4 plan, 5 plan off, 6 read-bible, 7 morning wish, 8 night wish).
 */
object PushLimits {
    fun maxCountFor(rank: Int): Int = rank

    fun limitFor(rank: Int): Int = maxCountFor(rank)
}
