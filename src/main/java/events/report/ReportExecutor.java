/*
 * Runs report tasks on one static ScheduledThreadPoolExecutor with 20 core threads; execute
 * submits each task with no delay.
 */
package events.report;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

public final class ReportExecutor {

    /**
     * Tasks beyond the busy threads wait in the executor's unbounded queue.
     */
    public static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(20);
    static{
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        // A rejected task is only logged and never runs.
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler(){
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                Logger.debug("execute rejected");
            }
        });
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
