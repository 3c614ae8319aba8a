/*
 * Keeps the app alive through a known set of failures posted on the main thread, and turns some
 * fatal errors into a report plus an app relaunch. The constructor does two setups. First, it
 * patches the main-thread message handler so each message runs inside a try block, and any failure
 * is offered to matchesIgnored. Second, it captures the default uncaught-exception handler that
 * exists at that moment. Later, uncaughtException tries handleFatal first and passes the error to
 * that captured handler only when handleFatal declines it.
 */
package app.util

import android.os.Build
import android.os.DeadSystemException
import android.os.Handler
import android.os.Message
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import common.FileSizeFormatter
import common.FileUtils
import java.lang.reflect.Field
import java.lang.reflect.Method
import reporting.ErrorReporter

class CrashHandler : Thread.UncaughtExceptionHandler {
    private val previousHandler: Thread.UncaughtExceptionHandler?

    inner class HandlerHook {
        // Reaches the ActivityThread's handler object through reflection and sets its mCallback,
        // so Handler.dispatchMessage offers every message to InterceptingCallback first. A
        // reflective failure, such as a missing hidden field, is printed and logged to
        // ErrorReporter, and the hook is not installed.
        fun installHook(intercept: (Throwable) -> Boolean) {
            try {
                val threadClass = Class.forName("android.app.ActivityThread")
                val hClass = Class.forName("android.app.ActivityThread\$H")
                val hField: Field = threadClass.getDeclaredField("mH")
                hField.setAccessible(true)
                val method: Method = threadClass.getDeclaredMethod("currentActivityThread")
                val activityThread = method.invoke(null)
                val hObj: Any = hField.get(activityThread)
                val f: Field = Handler::class.java.getDeclaredField("mCallback")
                val m: Method = hClass.getMethod("handleMessage", Message::class.java)
                f.setAccessible(true)
                f.set(hObj, InterceptingCallback(hObj, m, intercept))
            } catch (e: Throwable) {
                e.printStackTrace()
                ErrorReporter.getInstance()
                    .log("hookHandleMessage exp -> " + e.stackTraceToString())
            }
        }


        inner class InterceptingCallback(
            private val hObj: Any,
            private val method: Method,
            private val intercept: (Throwable) -> Boolean
        ) : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                try {
                    // Reflective invoke wraps an exception thrown by handleMessage in
                    // InvocationTargetException, so intercept receives the wrapper, and
                    // matchesIgnored reaches the real exception by following cause.
                    method.invoke(hObj, msg)
                } catch (e: Throwable) {
                    if (!intercept(e)) {
                        throw e
                    }
                }
                // Returning true tells Handler.dispatchMessage the message is handled, which stops
                // it from calling H.handleMessage a second time after the invoke above.
                return true
            }
        }
    }

    init {
        val ignoreTypeNames = setOf(
            "BadForegroundServiceNotificationException",
            "CannotPostForegroundServiceNotificationException",
            "ForegroundServiceDidNotStartInTimeException"
        )
        val ignoreMessages = setOf(
            "Bad notification(tag=",
            "Context.startForegroundService() did not then call Service.startForeground()",
            "can't deliver broadcast",
            "com.inmobi.media."
        )
        // Returning true swallows the exception and the main loop keeps going; returning false
        // makes the callback rethrow it.
        HandlerHook().installHook { e ->
            if (matchesIgnored(e, ignoreTypeNames, ignoreMessages)) {
                Log.e(TAG, "hookHandleMessage: " + e.stackTraceToString())
                ErrorReporter.getInstance().report(e)
                true
            } else {
                false
            }
        }
        // Read after the hook is installed, so it holds whatever default handler was set before
        // this object was created.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    /**
     * Checks the exception, then each cause in turn. A match is either an exact simple class name
     * or an ignored fragment found anywhere in the message. For example, an
     * InvocationTargetException with no message, whose cause says "can't deliver broadcast ...",
     * matches on the second level.
     */
    private fun matchesIgnored(
        e: Throwable?,
        ignoreTypeNames: Set<String?>,
        ignoreMessages: Set<String>
    ): Boolean {
        if (e == null) {
            return false
        }
        if (ignoreTypeNames.contains(e.javaClass.simpleName)) {
            return true
        }
        val message = e.message
        for (ignoredMessage in ignoreMessages) {
            if (message != null && message.contains(ignoredMessage)) {
                return true
            }
        }
        val cause = e.cause
        return cause != null && matchesIgnored(cause, ignoreTypeNames, ignoreMessages)
    }

    /**
     * Returns true after reporting the error and relaunching the app itself; false leaves the
     * error to the previous handler.
     */
    private fun handleFatal(t: Thread?, e: Throwable): Boolean {
        Log.w(TAG, e.stackTraceToString())
        // DeadSystemException exists only from API 24, so the class reference is kept behind this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (e.isCausedBy(DeadSystemException::class.java)) {
                recordThrowable(e)
                AppUtils.relaunchApp(true)
                return true
            }
        }
        if (e.isCausedBy(OutOfMemoryError::class.java)) {
            val runtime = Runtime.getRuntime()
            val max = runtime.maxMemory()
            // The memory figure is maxMemory minus freeMemory, shown next to maxMemory, followed
            // by the number of live threads from getAllStackTraces.
            val msg = ("cur_memory: "
                    + FileSizeFormatter.format(max - runtime.freeMemory()) + "/"
                    + FileSizeFormatter.format(max) + "  " + ",curStack: "
                    + Thread.getAllStackTraces().size)
            Log.d(TAG, msg)
            ErrorReporter.getInstance().log(msg)
            recordThrowable(e)
            AppUtils.relaunchApp(true)
            return true
        }
        return false
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            if (!handleFatal(t, e)) {
                previousHandler?.uncaughtException(t, e)
            }
        } catch (ee: Exception) {
            ee.printStackTrace()
        }
    }

    companion object {
        val TAG: String = "UncaughtException"

        private fun recordThrowable(e: Throwable) {
            ErrorReporter.getInstance().report(e)
        }

        /**
         * Logs the file names in the app's native library directory, or notes that the directory
         * is missing, then reports the given throwable. Any failure along the way is only printed.
         */
        fun logNativeLibDir(ex: Throwable) {
            try {
                val nativeLibraryDir = Utils.getApp().applicationInfo.nativeLibraryDir
                val msg: String
                if (FileUtils.isFileExists(nativeLibraryDir)) {
                    msg = "so_lib_files: " + FileUtils.listFileNames(nativeLibraryDir)
                } else {
                    msg = "so_lib_files:" + nativeLibraryDir + " not exist"
                }
                Log.d(TAG, msg)
                ErrorReporter.getInstance().log(msg)
                recordThrowable(ex)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
