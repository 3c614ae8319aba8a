/*
 * Holds a public, non-final static String default that any reader shares.
 */
package ads.request;

public class DefaultValues {
    public static String defaultString = "";
}
