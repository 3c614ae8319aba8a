/*
 * Pairs event text with a long; EventReporter stores the database row id, or 0, there.
 */
package events.report;

public class EventRecord {

    public long timestamp;

    public String data;

    public EventRecord(long timestamp, String data) {
        this.timestamp = timestamp;
        this.data = data;
    }
}
