package render

import box.Box
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/** The views of the morning and night amen pushes: the text, its author and the amen button. */
class KinjNightRenderer(msg: AbsMessage, msgData: MsgData) : Box(msg, msgData)
