/*
 * Stores event strings in a local database and uploads them in batches through an EventUploader.
 * saveEvent inserts a row, queues an EventRecord in pendingEvents and calls uploadIfReady, which
 * moves up to batchSize records into uploadBatch and posts them. The uploading flag lets only one
 * batch go out at a time: onUploadSuccess deletes the batch's rows and frees the flag, while
 * onUploadError frees it and leaves the batch for the next attempt. Events containing "register"
 * skip the queue through uploadImmediately. init opens the database and reloads earlier rows;
 * until then nothing is stored and records carry id 0.
 */
package events.report;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.Logger;

public class EventReporter implements EventUploader.UploadCallback {

    public EventDatabase database;
    public EventUploader uploader;

    /**
     * This is true from the moment a batch is claimed until a callback or a failed post resets it.
     * compareAndSet on it keeps a second caller from starting an overlapping batch.
     */
    public final AtomicBoolean uploading = new AtomicBoolean(false);

    //分批上传的大小
    public int batchSize = 5;
    /**
     * This caps pendingEvents, and the cap is enforced only when reloadFromDb merges in stored
     * rows.
     */
    public int maxCachedEvents = 3000;

    /**
     * This holds the start time of the last batch attempt. At 0, the first uploadIfReady passes
     * the age test at once, because the current time minus 0 far exceeds 120000 ms.
     */
    public long lastUploadTime = 0;

    //待上传或上传中的埋点事件
    public final ConcurrentLinkedQueue<EventRecord> pendingEvents = new ConcurrentLinkedQueue<>();
    /**
     * Holds the records of the batch in flight. They leave pendingEvents once postEvents returns
     * true, and they stay here after an error so they are sent again with the next batch.
     */
    public final ConcurrentLinkedQueue<EventRecord> uploadBatch = new ConcurrentLinkedQueue<>();

    public static EventReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static final EventReporter INSTANCE = new EventReporter();
        public static EventReporter getInstance() {
            return INSTANCE;
        }
    }

    public EventReporter() { }

    @Override
    public synchronized void onUploadSuccess(Collection<EventRecord> uploadedList) {
        // A lone record in a collection other than uploadBatch, such as the one uploadImmediately
        // posts, is checked for "register". A normal one-event batch is uploadBatch itself and
        // takes the batch path below.
        if (uploadedList != null && uploadedList.size() == 1 && !uploadedList.equals(uploadBatch)) {
           for (EventRecord eventRecord : uploadedList) {
               if (eventRecord != null && eventRecord.data.contains("register")) {
                   // Only that register row is deleted. uploading and uploadBatch are left alone,
                   // because a batch may still be in flight.
                   deleteEvents(uploadedList);
                   uploadIfReady();
                   return;
               }

               break;
           }
        }

        // The rows are deleted before the batch is cleared and the flag is freed, and then the
        // next batch is tried at once.
        deleteEvents(uploadBatch);
        uploadBatch.clear();
        uploading.set(false);
        uploadIfReady();
    }

    @Override
    public synchronized void onUploadError(Collection<EventRecord> uploadedList, Exception error) {
        if (uploadedList != null && uploadedList.size() == 1 && !uploadedList.equals(uploadBatch)) {
            for (EventRecord eventRecord : uploadedList) {
                if (eventRecord != null && eventRecord.data.contains("register")) {
                    // A failed register event joins pendingEvents, so a later batch retries it.
                    pendingEvents.addAll(uploadedList);
                    return;
                }

                break;
            }
        }

        // The batch is not cleared: the next attempt keeps these records and only tops the batch
        // up to batchSize.
        uploading.set(false);
        Logger.debug("uploadEvent error: " + error);
    }

    /**
     * Delete uploaded events from the database.
     *
     * @param eventsToDelete Uploaded events to delete.
     */
    public final void deleteEvents(Collection<EventRecord> eventsToDelete) {

        if ((eventsToDelete == null) || eventsToDelete.isEmpty()) {
            return;
        }

        // Any failure from the database is swallowed, so the rows stay and come back on a later
        // reloadFromDb.
        try {
            //清理数据库中的数据
            if (database != null) {
                database.delete(eventsToDelete);
            }
        } catch (Throwable ignore) {
        }
    }

    public void init(Context context) {
        if (database == null) {
            // The database is opened only once; later calls reuse it and only reload.
            EventDatabase db = EventDatabase.open(context, "eventsReport.db", 1);
            db.init();
            database = db;
        }

        // Run before any event of this start is saved, so the rows reloaded are only earlier runs'.
        new FlushTask().run();
    }

    public final boolean postEvents(Collection<EventRecord> events) throws Exception {

        Logger.debug("internalUpload # post...");

        // The reporter passes itself as the callback. true here only means the uploader built a
        // non-null body, and with no uploader the result is false.
        String body = uploader != null ? uploader.buildRequestBody(events, this) : null;
        if (body != null) {
            Logger.debug("body is:" + body);
            return true;
        } else {
            Logger.debug("build events request data error");
            return false;
        }
    }

    public final boolean isNetworkAvailable() {
        return uploader != null && uploader.isAvailable();
    }

    public final synchronized void reloadFromDb() {
        // This assumes the database is open; FlushTask checks that before calling.
        List<EventRecord> queryEvents = database.queryAll();

        //查询到的列表和修缮队逐层合并

        ConcurrentLinkedQueue<EventRecord> cache = new ConcurrentLinkedQueue<>(pendingEvents);
        pendingEvents.clear();
        // Stored rows go ahead of the records already in memory, so the oldest are first in line
        // both to upload and to be trimmed.
        pendingEvents.addAll(queryEvents);
        pendingEvents.addAll(cache);

        //判断是合数量是否超限

        if (pendingEvents.size() > maxCachedEvents) {
            int removeCount = pendingEvents.size() - maxCachedEvents;
            ConcurrentLinkedQueue<EventRecord> removeEvents = new ConcurrentLinkedQueue<>();
            ConcurrentLinkedQueue<EventRecord> keptEvents = new ConcurrentLinkedQueue<>();

            int index = 0;

            // Removes removeCount non-register records from the head and keeps any register
            // records met on the way. Example: 3002 records with the cap at 3000 give removeCount
            // 2; if the first record is a register event, it is kept and the second and third are
            // removed.
            while (!pendingEvents.isEmpty() && (index < removeCount)) {
                EventRecord tempEvent = pendingEvents.poll();

                if (tempEvent == null || !tempEvent.data.contains("register")) {
                    removeEvents.add(tempEvent);
                    index += 1;
                } else {
                    keptEvents.add(tempEvent);
                }
            }

            // Kept register records go back in front of the untouched tail, and the rows that were
            // dropped are deleted from the database as well.
            keptEvents.addAll(pendingEvents);
            pendingEvents.clear();
            pendingEvents.addAll(keptEvents);
            deleteEvents(removeEvents);
            removeEvents.clear();
        }

    }

    public final synchronized void saveEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            Logger.debug("event == null or '' ");
            return;
        }

        Logger.debug("reportEvent #save event: " + event);

        // A missing database yields -1, which the record turns into id 0.
        long index = database != null ? database.insert(event) : -1;

        pendingEvents.add(new EventRecord(index == -1 ? 0 : index, event));
        // Each save can start an upload, subject to the size, age and network checks in
        // uploadIfReady.
        uploadIfReady();
    }

    /**
     * Uses the same batching as uploadIfReady but without the size and age threshold, so it sends
     * whatever is pending whenever the network is available.
     */
    public synchronized void flushEvents() {
        int sizePending = pendingEvents.size();
        final int MAX_SEND_SIZE = batchSize;

        final boolean networkAvailable = isNetworkAvailable();

        if (!networkAvailable) {
            Logger.debug("no Network, Return");
            return;
        }

        try {
            // Returns if there is nothing to send or if another batch already holds the uploading
            // flag.
            if ((pendingEvents.isEmpty() || !uploading.compareAndSet(false, true))) {
                Logger.debug("uploadEvents #### In Process");
                return;
            }

            Logger.debug("uploadEvents #### Reached MAX count, to upload");

            // Example: batchSize 5 with 2 records left in uploadBatch after an error gives
            // leftSize 3, so the next 3 pending records not already in the batch are added.
            int leftSize = MAX_SEND_SIZE - uploadBatch.size();
            if (leftSize > 0) {
                int count = 0;
                for (EventRecord reportEvent : pendingEvents) {
                    if (uploadBatch.contains(reportEvent)) {
                        continue;
                    }
                    if (count++ < leftSize) {
                        uploadBatch.add(reportEvent);
                    } else {
                        break;
                    }
                }
            }

            // This is set before posting, so a failed attempt also restarts the 120000 ms wait in
            // uploadIfReady.
            lastUploadTime = System.currentTimeMillis();

            boolean sent = !uploadBatch.isEmpty() && postEvents(uploadBatch);

            if (sent) {
                // Sent records leave pendingEvents, but uploading stays set until a callback frees
                // it.
                pendingEvents.removeAll(uploadBatch);
                Logger.info("uploadEvents #### remove reportEvents, left events: " + pendingEvents.size());
            } else {
                // An empty batch or an unbuilt body frees the flag; the batch contents stay for
                // the next try.
                uploading.set(false);
                Logger.debug("uploadEvents #### Empty, return");
            }
        } catch (Exception e) {
            uploading.set(false);
            Logger.debug("update events exception : " + e.getMessage());
        }
    }

    public synchronized void saveRegisterEvent(String event) {
        // Anything without "register" is dropped and not saved by this method.
        if (TextUtils.isEmpty(event) || !event.contains("register")) {
            // 只有注册事件才直接上传
            return;
        }
        // The row is stored first, so a failed send leaves it in place. The record keeps the row id,
        // so a sent register row is deleted.
        long index;

        if (database != null) {
            index = database.insert(event);
        } else {
            index = -1;
        }

        uploadImmediately(new EventRecord(index == -1 ? 0 : index, event));
    }

    /**
     * A size of 0 or less adds nothing new to a batch, so only records already held in uploadBatch
     * can be sent.
     */
    public synchronized void setBatchSize(int size) {
        this.batchSize = size;
    }

    public void reportEvent(final String event) {
        // saveEvent runs through ReportExecutor; because saveEvent is synchronized, it still
        // excludes the other synchronized methods.
        ReportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveEvent(event);
            }
        });
    }

    public void flushAsync() {
        ReportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                flushEvents();
            }
        });
    }
    
    public void reportRegisterEvent(final String event) {
        ReportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveRegisterEvent(event);
            }
        });
    }

    public final void uploadIfReady() {
        int sizePending = pendingEvents.size();
        final int MAX_SEND_SIZE = batchSize;
        final int MAX_DELAY_MS = 120000;

        // Uploads only when the network is up and either batchSize records are pending or 120000
        // ms have passed since the last attempt. Example: 3 pending with batchSize 5 waits if the
        // last attempt was 60 s ago, but sends all 3 at 130 s.
        if ( ((sizePending < MAX_SEND_SIZE) && ((System.currentTimeMillis() - lastUploadTime) < MAX_DELAY_MS)) || !isNetworkAvailable()) {
            Logger.debug("uploadEvents #### no Enough = " + sizePending + " || no Network, Return");
            return;
        }

        try {
            if ((pendingEvents.isEmpty() || !uploading.compareAndSet(false, true))) {
                Logger.debug("uploadEvents #### In Process");
                return;
            }

            Logger.debug("uploadEvents #### Reached MAX count, to upload");

            int leftSize = MAX_SEND_SIZE - uploadBatch.size();
            if (leftSize > 0) {
                int count = 0;
                for (EventRecord reportEvent : pendingEvents) {
                    if (uploadBatch.contains(reportEvent)) {
                        continue;
                    }
                    if (count++ < leftSize) {
                        uploadBatch.add(reportEvent);
                    } else {
                        break;
                    }
                }
            }

            lastUploadTime = System.currentTimeMillis();

            boolean sent = !uploadBatch.isEmpty() && postEvents(uploadBatch);

            if (sent) {
                pendingEvents.removeAll(uploadBatch);
                Logger.info("uploadEvents #### remove reportEvents, left events: " + pendingEvents.size());
            } else {
                uploading.set(false);
                Logger.debug("uploadEvents #### Empty, return");
            }
        } catch (Exception e) {
            uploading.set(false);
            Logger.debug("update events exception : " + e.getMessage());
        }
    }

    /**
     * Posts one record on its own, outside uploadBatch and the uploading flag. With no network it
     * returns, and the stored row waits for the next reloadFromDb.
     */
    public final void uploadImmediately(EventRecord event) {

        final boolean networkAvailable = isNetworkAvailable();

        if (!networkAvailable) {
            return;
        }

        try {
            // A fresh one-element collection is what lets the callbacks tell this send apart from
            // a batch.
            ConcurrentLinkedQueue<EventRecord> eventRecords = new ConcurrentLinkedQueue<>();
            eventRecords.add(event);
            postEvents(eventRecords);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public class FlushTask implements Runnable {
        @Override
        public void run() {
            // This is skipped when no database has been opened, because reloadFromDb reads it
            // without checking.
            if (database != null) {
                reloadFromDb();
            }
        }
    }
}
