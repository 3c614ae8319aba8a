/*
 * Shows a push as a white text popup with its title and content at the top of the screen, in an
 * application overlay window. All window work is posted to the main looper, so show can be called
 * from any thread. A tap removes the view first. It then starts the intent the notification would
 * open, with FLAG_ACTIVITY_NEW_TASK because the application context starts it.
 */
package com.valneren.verse.notification

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/**
 * Shows a push as a popup over other apps (needs the overlay permission): its title and text; a tap
 * opens the app as the notification does and closes the popup.
 */
object PushFloatDialogManager {
    fun show(message: AbsMessage, msgData: MsgData) {
        val context = Utils.getApp()
        Handler(Looper.getMainLooper()).post {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val view = TextView(context).apply {
                text = msgData.title() + "\n" + msgData.content()
                setTextColor(Color.BLACK)
                setBackgroundColor(Color.WHITE)
                setPadding(32, 32, 32, 32)
            }
            view.setOnClickListener {
                // Removal uses the same WindowManager that added the view, before the app is
                // opened.
                windowManager.removeView(view)
                context.startActivity(
                    NotifyManager.createIntent(context, message, msgData).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            // FLAG_NOT_FOCUSABLE lets key input reach whatever is below. MATCH_PARENT width and
            // WRAP_CONTENT height make a full-width strip, pinned to the top by gravity.
            windowManager.addView(view, WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.TOP })
        }
    }
}
