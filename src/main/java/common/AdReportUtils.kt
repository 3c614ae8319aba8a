package common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object AdReportUtils {
    /** The picture of a drawable resource (the cover of a media push); null if it has none. */
    fun loadBitmap(context: Context, resId: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, resId)
}
