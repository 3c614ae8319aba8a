/*
 * Connects EventReporter to a transport: an availability check, building a request body for
 * records, and callbacks naming the records involved.
 */
package events.report;

import java.util.Collection;

public interface EventUploader {

    interface UploadCallback {

         void onUploadSuccess(Collection<EventRecord> uploadedList);

         void onUploadError(Collection<EventRecord> uploadedList, Exception error);

    }

    boolean isAvailable();

    String buildRequestBody(Collection<EventRecord> events, UploadCallback callback);

}
