package signing;

import events.report.EventReporter;

/**
 * The queue of event reports kept on the device.
 */
public class ReportCache {

    /**
     * Sends the queued events now, fewer than a batch too.
     */
    public static void flush() {
        EventReporter.getInstance().flushAsync();
    }
}
