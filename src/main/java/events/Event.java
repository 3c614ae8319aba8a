package events;

/**
 * One event as it goes over an EventBus: its payload.
 */
public final class Event<T> {
    private final T event;

    public Event(T event) {
        this.event = event;
    }

    public T getEvent() {
        return event;
    }
}
