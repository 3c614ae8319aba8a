package analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.AppContext;

/**
 * The SDK's analytics tracker (Firebase Analytics), null before the SDK has a context.
 */
public class AnalyticsHolder {

    private static final AnalyticsHolder INSTANCE = new AnalyticsHolder();

    public static AnalyticsHolder getInstance() {
        return INSTANCE;
    }

    public FirebaseAnalytics getTracker() {
        Context context = AppContext.getInstance().getContext();
        return context == null ? null : FirebaseAnalytics.getInstance(context);
    }
}
