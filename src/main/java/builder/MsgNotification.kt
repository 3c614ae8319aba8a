package builder

import box.Box
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/**
 * The views of the plan and quiz pushes: the detail line lists the quiz's answers or the user's
 * plans.
 */
open class MsgNotification(msg: AbsMessage, msgData: MsgData) : Box(msg, msgData) {
    override fun detail(): String? =
        (extras.getStringArrayList("key_quiz_answer_list") ?: extras.getStringArrayList("key_plan_str_list"))
            ?.joinToString(" / ")
}
