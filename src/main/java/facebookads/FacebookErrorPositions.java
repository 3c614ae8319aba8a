package facebookads;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The keyword ("position") a Meta load or show error message contains, as AdmobErrorMatcher does
 * for AdMob; null when it contains none.
 */
public class FacebookErrorPositions {

    public static final List<String> requestErrors = Arrays.asList("network error", "no fill",
            "server error", "internal error", "invalid placement id", "invalid bid payload");
    public static final List<String> showErrors = Arrays.asList("timeout", "not loaded", "already shown");

    public static String requestPosition(String err) {
        return match(requestErrors, err);
    }

    public static String showPosition(String err) {
        return match(showErrors, err);
    }

    private static String match(List<String> keywords, String err) {
        String message = err == null ? "" : err.toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (message.contains(keyword)) {
                return keyword;
            }
        }
        return null;
    }
}
