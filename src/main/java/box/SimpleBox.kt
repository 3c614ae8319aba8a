package box

import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/** The views of the daily verse and read-bible pushes. */
class SimpleBox(msg: AbsMessage, msgData: MsgData) : Box(msg, msgData)
