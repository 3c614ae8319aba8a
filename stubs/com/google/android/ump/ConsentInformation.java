// Stand-in for Google's User Messaging Platform (not served here): the consent information. The
// consent status and the privacy-options requirement are kept in the app's SharedPreferences; an
// update takes them from the UserMessagingPlatform setting (or the debug geography of the request).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Keeps the consent status and the privacy-options requirement in a private preferences file and
 * the TC string in the default preferences, and an update sets them from
 * UserMessagingPlatform.consentRequired or from the request's forced EEA geography. Unlike the
 * SDK, where ConsentInformation is an interface answered from Google's server, this is a class
 * whose update ignores the activity and never calls the failure listener.
 */
public class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    static final int UNKNOWN = 0;
    static final int NOT_REQUIRED = 1;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    private static final String STATUS = "consent_status";
    private static final String PRIVACY_OPTIONS = "privacy_options";
    static final String TC_STRING = "IABTCF_TCString";

    private final SharedPreferences state;
    private final SharedPreferences tcf;

    ConsentInformation(Context context) {
        state = context.getSharedPreferences("user_messaging_platform", Context.MODE_PRIVATE);
        tcf = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean canRequestAds() {
        int status = state.getInt(STATUS, UNKNOWN);
        return status == NOT_REQUIRED || status == OBTAINED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        boolean required = UserMessagingPlatform.consentRequired || params.forcesEea();
        Log.i(UserMessagingPlatform.TAG, "requestConsentInfoUpdate, consent required " + required);
        UserMessagingPlatform.post(() -> {
            int status = state.getInt(STATUS, UNKNOWN);
            state.edit()
                    .putInt(STATUS, !required ? NOT_REQUIRED : status == OBTAINED ? OBTAINED : REQUIRED)
                    .putString(PRIVACY_OPTIONS, (required ? PrivacyOptionsRequirementStatus.REQUIRED
                            : PrivacyOptionsRequirementStatus.NOT_REQUIRED).name())
                    .apply();
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(state.getString(PRIVACY_OPTIONS, PrivacyOptionsRequirementStatus.UNKNOWN.name()));
    }

    public void reset() {
        Log.i(UserMessagingPlatform.TAG, "reset");
        state.edit().clear().apply();
        tcf.edit().remove(TC_STRING).apply();
    }

    /** The user answered a form: the TC string of the answer is stored and consent is obtained. */
    void answer(String tcString) {
        Log.i(UserMessagingPlatform.TAG, "form answered, TC string " + tcString);
        if (tcString != null) {
            tcf.edit().putString(TC_STRING, tcString).apply();
        }
        state.edit().putInt(STATUS, OBTAINED).apply();
    }
}
