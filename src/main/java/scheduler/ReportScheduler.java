package scheduler;

import android.content.Context;

import app.log.Logger;
import events.report.EventReporter;
import events.report.EventUploader;

/**
 * Sets the event reports going: the reporter gets its uploader and batch size and opens its
 * store, which puts the events kept from earlier runs back in the queue.
 */
public class ReportScheduler {

    public interface Callback {
        void onSuccess();

        void onError();
    }

    /**
     * reupload is the caller's re-register mode; the kept events go out with the next batch.
     */
    public static void start(Context context, boolean reupload, int batchSize, Callback callback, EventUploader uploader) {
        EventReporter reporter = EventReporter.getInstance();
        reporter.uploader = uploader;
        reporter.setBatchSize(batchSize);
        try {
            reporter.init(context);
        } catch (Exception e) {
            Logger.debug("report store failed to open: " + e);
            callback.onError();
            return;
        }
        callback.onSuccess();
    }
}
