package render

import box.Box
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData

/** The views of the morning and night wish pushes: the prayer and a mood button with its icon. */
class KinjNightWishRenderer(msg: AbsMessage, msgData: MsgData) : Box(msg, msgData)
