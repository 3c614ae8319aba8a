package box

import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import com.blankj.utilcode.util.Utils
import com.valneren.verse.R
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/**
 * The views of a push notification: collapsed (contentView) and expanded (bigContentView), and
 * the two used from Android 12 (modernView, modernBigView). They show the push's title and text,
 * a detail line and its buttons.
 */
open class Box(val msg: AbsMessage, val msgData: MsgData) {
    protected val extras: Bundle = msgData.extras() ?: Bundle()
    private val packageName: String = Utils.getApp().packageName

    open fun contentView(): RemoteViews = RemoteViews(packageName, R.layout.push_small).apply {
        setTextViewText(R.id.push_title, msgData.title())
        setTextViewText(R.id.push_content, msgData.content())
    }

    open fun bigContentView(): RemoteViews = RemoteViews(packageName, R.layout.push_big).apply {
        setTextViewText(R.id.push_title, msgData.title())
        setTextViewText(R.id.push_content, msgData.content())
        showText(R.id.push_detail, detail())
        showText(R.id.push_btn, extras.getString("KEY_BTN"))
        showText(R.id.push_btn2, extras.getString("KEY_BTN2"))
        val icon = extras.getInt("KEY_BTN_ICON")
        if (icon != 0) setImageViewResource(R.id.push_btn_icon, icon) else setViewVisibility(R.id.push_btn_icon, View.GONE)
    }

    open fun modernView(): RemoteViews? = contentView()

    open fun modernBigView(): RemoteViews? = bigContentView()

    /** The line under the text: the author of a verse. */
    open fun detail(): String? = extras.getString("KEY_AUTHOR")

    private fun RemoteViews.showText(id: Int, text: String?) {
        if (text.isNullOrEmpty()) setViewVisibility(id, View.GONE) else setTextViewText(id, text)
    }
}
