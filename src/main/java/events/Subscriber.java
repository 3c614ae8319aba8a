package events;

/**
 * Handles the events of one type that it was subscribed to on an EventBus.
 */
public interface Subscriber<T> {
    void onEvent(Event<T> event);
}
