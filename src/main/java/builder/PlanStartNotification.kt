package builder

import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/** The views of a plan push that asks to start a plan. */
class PlanStartNotification(msg: AbsMessage, msgData: MsgData) : MsgNotification(msg, msgData)
