package nativead;

/**
 * Base of the native-ad binders: holds the network's ad object.
 */
public class AdHolder<T> {

    public T ad;
}
