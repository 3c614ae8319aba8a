package com.valneren.verse.notification.msg

/**
 * A push message as NotifyManager checks and shows it; AbsMessage holds its members.
 */
interface NotificationMsg
