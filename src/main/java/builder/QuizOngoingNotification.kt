package builder

import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/** The views of the quiz push of a further quiz. */
class QuizOngoingNotification(msg: AbsMessage, msgData: MsgData) : MsgNotification(msg, msgData)
