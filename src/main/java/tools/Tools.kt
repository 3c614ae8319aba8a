package tools

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.util.TimeConstants
import com.blankj.utilcode.util.Utils
import time.TimeUtils
import kotlin.math.abs

/** "yyyy-MM-dd HH:mm:ss" of a time in millis. */
fun Long.formatTime(): String = TimeUtils.formatTime(this)

/** Whether a time lies less than 20 minutes from now. */
fun isRecentTime(time: Long): Boolean = abs(System.currentTimeMillis() - time) < 20 * TimeConstants.minuteMillis

/** Whether the app may show full-screen pushes: from Android 14 the user grants it. */
fun isFullScreenAllowed(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
    (Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).canUseFullScreenIntent()
