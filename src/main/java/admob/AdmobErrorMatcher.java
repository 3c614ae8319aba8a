/*
 * Classifies error messages by substring search against two fixed lowercase lists built in a
 * static initializer. Each matcher returns the first list entry that the message contains, or null
 * when none does, so list order decides which entry wins when several occur in one message.
 */
package admob;

import java.util.ArrayList;
import java.util.List;

public class AdmobErrorMatcher {

    /**
     * Both lists are filled only by the static block below; their order is the matching order.
     */
    public static final List<String> foregroundErrors = new ArrayList<>();
    public static final List<String> networkErrors = new ArrayList<>();

    static {
        // contains is case-sensitive and every entry is lowercase, so a message matches only if it
        // carries the entry in lowercase: "No Fill" does not match "no fill".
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

        // "timeout" is short and matches any message containing it, for example "connection
        // timeout".
        foregroundErrors.add("timeout");
        foregroundErrors.add("the ad can not be shown when app is not in foreground");
    }

    /**
     * @param errorMsg 错误请求里面记录的错误信息
     * @return 不为空存在
     */
    public static String matchNetworkError(String errorMsg) {
        // errorMsg must be non-null, or contains throws NullPointerException. A message holding
        // both "network error" and "no fill" returns "network error", since it comes first in the
        // list.
        for (String errorItem : networkErrors) {
            if (errorMsg.contains(errorItem)) {
                return errorItem;
            }
        }
        return null;
    }

    /**
     * @param errorMsg 错误show里面记录的错误信息
     * @return 不为空存在
     */
    public static String matchForegroundError(String errorMsg) {
        for (String errorItem : foregroundErrors) {
            if (errorMsg.contains(errorItem)) {
                return errorItem;
            }
        }
        return null;
    }
}
