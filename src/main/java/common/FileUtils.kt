package common

import java.io.File

object FileUtils {
    fun isFileExists(path: String?): Boolean = com.blankj.utilcode.util.FileUtils.isFileExists(path)

    /** The names of the files in a directory (empty when it can't be listed). */
    fun listFileNames(dir: String?): List<String> =
        com.blankj.utilcode.util.FileUtils.listFilesInDir(dir).map(File::getName)
}
