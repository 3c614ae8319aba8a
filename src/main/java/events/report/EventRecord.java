package events.report;

public class EventRecord {

    /**
     * The row id: EventReporter stores the database insert result here, or 0.
     */
    public long id;

    public String data;

    public EventRecord(long id, String data) {
        this.id = id;
        this.data = data;
    }
}
