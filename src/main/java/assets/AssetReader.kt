package assets

import com.blankj.utilcode.util.Utils

object AssetReader {
    /** The text (UTF-8) of a file in the app's assets; throws if there is none. */
    fun readText(path: String): String = Utils.getApp().assets.open(path).bufferedReader().use { it.readText() }
}
