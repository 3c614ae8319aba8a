package com.valneren.verse.notification.msg

import android.os.Bundle

/**
 * The content of one push: the title and text its notification shows, its short text, image and
 * extras (for its views, and for the app when the push is tapped).
 */
class MsgData(
    val msg: AbsMessage,
    private val title: String,
    private val text: String,
    val priority: Int,
    val bigImagePath: String,
    private val extras: Bundle?,
) {
    /**
     * Plan and quiz pushes: the app-name line is the title, their own title the text; extra tells a
     * start push ("0") from an ongoing one ("1").
     */
    constructor(
        msg: AbsMessage,
        appName: String,
        title: String,
        priority: Int,
        selImagePath: String,
        bundle: Bundle?,
        extra: String = "",
    ) : this(msg, appName, title, priority, selImagePath, bundle) {
        this.extra = extra
    }

    var extra: String = ""
        private set

    fun title(): String = title

    fun content(): String = text

    fun extras(): Bundle? = extras

    /** One id per push kind, so a new push replaces the last one of its kind. */
    fun notificationId(): Int = 1000 + msg.pushType.ordinal
}
