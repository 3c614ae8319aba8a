/*
 * Registration contract: handlers subscribe per event class, optionally delivered on a given
 * executor.
 */
package events;

import java.util.concurrent.Executor;

public interface EventBus {
    <T> void subscribe(Class<T> event, Subscriber<? super T> subscriber);

    <T> void subscribeOn(Class<T> event, Executor executor,
                         Subscriber<? super T> subscriber);
}
