package core;

/**
 * Defaults of the view ads' show calls.
 */
public class DefaultConfig {

    /** The banner size code of a show that names none. */
    public static int defaultWidth = 0;
}
