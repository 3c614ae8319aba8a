/*
 * Holds two keyword lists used to classify ad error messages by substring. Each find method scans
 * its list in insertion order and returns the first keyword contained in the message, or null when
 * none matches. The lists are filled once, in the static initializer, when the class is first
 * loaded.
 */
package ads.adapter;

import java.util.ArrayList;
import java.util.List;

public class ErrorKeywords {
    public static final List<String> timeoutMessages = new ArrayList<>();
    public static final List<String> networkErrors = new ArrayList<>();

    static {
        networkErrors.add("network error");
        networkErrors.add("no ads meet ecpm floor");
        networkErrors.add("no ad config");
        networkErrors.add("error while connecting to ad server");
        networkErrors.add("java.net.unknownhostexception");
        networkErrors.add("no fill");
        networkErrors.add("internal error");
        networkErrors.add("unable to obtain a javascriptengine");
        networkErrors.add("java.net.sockettimeoutexception");
        networkErrors.add("java.net.connectexception");
        networkErrors.add("error building request url");
        networkErrors.add("java.net.socketexception");
        networkErrors.add("received error http response code");
        networkErrors.add("no network connection");
        networkErrors.add("retrieve required value in native ad response failed");
        networkErrors.add("javax.net.ssl.sslexception");
        networkErrors.add("unable to parse serverresponse");
        networkErrors.add("error connecting to ad server");
        networkErrors.add("javax.net.ssl.sslhandshakeexception");
        networkErrors.add("javax.net.ssl.sslprotocolexception");
        networkErrors.add("admob no msg");
        networkErrors.add("ad unit doesn't match format");

        timeoutMessages.add("timeout");
        timeoutMessages.add("the ad can not be shown when app is not in foreground");
    }

    /**
     * List order decides which keyword is returned when several appear: for "internal error: no
     * fill" this returns "no fill", because that entry comes before "internal error".
     */
    public static String findNetworkError(String msg) {
        for (String keyword : ErrorKeywords.networkErrors) {
            if (msg.contains(keyword)) {
                return keyword;
            }
        }
        return null;
    }

    /**
     * Same scan over the timeout list: a message containing "timeout" anywhere, such as "request
     * timeout", returns "timeout".
     */
    public static String findTimeoutError(String msg) {
        for (String keyword : ErrorKeywords.timeoutMessages) {
            if (msg.contains(keyword)) {
                return keyword;
            }
        }
        return null;
    }

}
