/*
 * Shows a push full screen as one large text view, with the title above the content. createIntent
 * packs the push type, title, content and the notification's open intent into extras. onCreate
 * reads them back, and a tap starts that open intent and finishes. A weak reference to the newest
 * instance lets close() finish it from elsewhere without keeping the activity alive.
 */
package com.valneren.verse.notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.util.KeyValueStore
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import com.valneren.verse.pigeon.PigeonNotification.PushType
import java.lang.ref.WeakReference

/**
 * The full-screen form of a push (shown over the lock screen): its title and text; a tap opens the
 * app as the notification does.
 */
class KinjNotificationShowActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each new instance replaces the reference, so close() reaches only the most recent one.
        shown = WeakReference(this)
        // Only quiz pushes record their show time, in epoch milliseconds under
        // KEY_LAST_SHOW_QUIZ_FSI_TIME.
        if (intent.getSerializableExtra("push_type") == PushType.QUIZ) {
            KeyValueStore.putLong("KEY_LAST_SHOW_QUIZ_FSI_TIME", System.currentTimeMillis())
        }
        setContentView(TextView(this).apply {
            // A missing title or content extra shows as the text "null", because Kotlin
            // concatenation prints a null String that way.
            text = intent.getStringExtra("push_title") + "\n\n" + intent.getStringExtra("push_content")
            textSize = 22f
            setPadding(48, 96, 48, 48)
            setOnClickListener {
                startActivity(intent.getParcelableExtra<Intent>("push_open"))
                finish()
            }
        })
    }

    companion object {
        private var shown: WeakReference<Activity>? = null

        /**
         * FLAG_ACTIVITY_NEW_TASK is added because the caller's context need not be an activity.
         */
        fun createIntent(context: Context, message: AbsMessage, msgData: MsgData): Intent =
            Intent(context, KinjNotificationShowActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("push_type", message.pushType)
                .putExtra("push_title", msgData.title())
                .putExtra("push_content", msgData.content())
                .putExtra("push_open", NotifyManager.createIntent(context, message, msgData))

        /** Closes the full-screen push that is open, if any. */
        fun close() {
            shown?.get()?.finish()
        }
    }
}
