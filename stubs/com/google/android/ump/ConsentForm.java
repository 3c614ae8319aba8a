// Stand-in for Google's User Messaging Platform (not served here): a consent or privacy-options
// form. Shown, it is answered by the user at once with the UserMessagingPlatform setting.
package com.google.android.ump;

import android.app.Activity;

import androidx.annotation.Nullable;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }

    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        String answer = UserMessagingPlatform.userTcString;
        UserMessagingPlatform.post(() -> {
            information.answer(answer);
            listener.onConsentFormDismissed(null);
        });
    }
}
