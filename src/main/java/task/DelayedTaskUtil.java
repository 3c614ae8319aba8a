package task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task after a delay on the main looper; the loaders use it to spread background loads
 * under hourly control over some minutes.
 */
public class DelayedTaskUtil {

    private static Handler handler;

    /**
     * Whether delayed tasks can be posted, i.e. the process has a main looper to run them.
     */
    public static boolean isAvailable() {
        return Looper.getMainLooper() != null;
    }

    public static boolean isHourlyAllowed() { return isAvailable(); }

    public static synchronized void postDelayed(Runnable task, long delayMillis) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(task, delayMillis);
    }
}
