package common

import com.blankj.utilcode.util.ConvertUtils

object FileSizeFormatter {
    /** A byte count in the largest fitting unit, e.g. 1536 -> "1.500KB". */
    fun format(bytes: Long): String = ConvertUtils.byte2FitMemorySize(bytes)
}
