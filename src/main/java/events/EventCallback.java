/*
 * Callback receiving any Event, whatever its type parameter.
 */
package events;

public interface EventCallback {
    void onEvent(Event<?> event);
}
