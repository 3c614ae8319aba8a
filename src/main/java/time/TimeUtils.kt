package time

object TimeUtils {
    fun isToday(millis: Long): Boolean = com.blankj.utilcode.util.TimeUtils.isToday(millis)

    /** "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    fun formatTime(millis: Long): String = com.blankj.utilcode.util.TimeUtils.millis2String(millis)
}
