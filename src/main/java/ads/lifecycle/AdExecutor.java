/*
 * Shared static scheduler with twelve core threads for immediate and delayed work; a task the pool
 * rejects, for example after shutdown, is silently dropped.
 */
package ads.lifecycle;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdExecutor {

    public static final ScheduledThreadPoolExecutor scheduler;

    static {
        int coreSize = 12;
        scheduler = new ScheduledThreadPoolExecutor(coreSize);
        scheduler.setKeepAliveTime(60, TimeUnit.SECONDS);
        scheduler.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // do nothing
            }
        });
    }

    public static void execute(Runnable runnable) {
        scheduler.execute(runnable);
    }

    public static RunnableScheduledFuture<?> schedule(Runnable runnable, long delayTime,
                                                      TimeUnit timeUnit) {
        // The cast holds because ScheduledThreadPoolExecutor returns its own
        // RunnableScheduledFuture tasks.
        return (RunnableScheduledFuture<?>) scheduler.schedule(runnable, delayTime, timeUnit);
    }

    /**
     * A null future is ignored; otherwise the task is cancelled, interrupting it if running, and
     * taken off the queue so it no longer waits there.
     */
    public static void cancel(RunnableScheduledFuture<?> scheduledFuture) {
        if (scheduledFuture == null) {
            return;
        }

        scheduledFuture.cancel(true);
        scheduler.remove(scheduledFuture);
    }
}
