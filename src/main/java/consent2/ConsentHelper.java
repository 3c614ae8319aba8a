/*
 * Wraps a UMP ConsentInformation for one Activity and turns each outcome of a consent request into
 * a FormDismissCallback.onFinished call. requestConsentInfo and its debug twin start the info
 * update. On success, onConsentInfoReady checks whether ads are still blocked. If they are, it
 * loads the consent form, signals onFormShown, shows the form and passes on the dismissal error;
 * if not, it finishes with null. Request and form-load failures finish with their own FormError.
 * ConsentGate supplies the dismiss callback and decides what happens next.
 */
package consent2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

public class ConsentHelper {

    /**
     * Receives null when no form was needed or the form closed without error; otherwise it
     * receives the FormError from the request, the form load or the dismissal.
     */
    public interface FormDismissCallback {
        void onFinished(FormError error);
    }

    public final Activity activity;
    public final ConsentInformation consentInformation;

    public ConsentHelper(@NonNull Activity activity) {
        this.activity = activity;
        // Looked up once; every query in this helper goes through this object.
        this.consentInformation = UserMessagingPlatform.getConsentInformation(activity);
    }

    /** 当 Consent 已表态或非关注欧盟场景下，canRequestAds() 为 true */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /** 普通模式：不使用测试设备，正式走 UMP 逻辑 */
    public void requestConsentInfo(
            ConsentGate.ConsentCallback callback,
            FormDismissCallback dismiss) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> onConsentInfoReady(callback, dismiss),
                error -> onRequestError(dismiss, error)
        );
    }

    /** 调试模式：强制地域为 EEA 并添加测试设备 */
    public void requestConsentInfoDebug(
            ConsentGate.ConsentCallback callback,
            String testDeviceHashedId,
            FormDismissCallback dismiss) {

        // Forcing EEA geography makes the consent flow apply to the registered test device
        // wherever it actually is.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(testDeviceHashedId)
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> onDebugConsentInfoReady(callback, dismiss),
                error -> onDebugRequestError(dismiss, error)
        );
    }

    /** 是否需要展示隐私选项 */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public final void onConsentInfoReady(ConsentGate.ConsentCallback mainCallback, FormDismissCallback dismiss) {
        if (shouldShowConsentForm2()) {
            loadAndShowConsentForm(activity, mainCallback, dismiss);
        } else {
            if(DebugConfig.enabled) AdLog.d("UmpHelper", "shouldShowConsentForm() is false, no need show, return");

            // Finishing with null tells ConsentGate there was no error, and ConsentGate then
            // chooses between completing and showing the privacy options form.
            dismiss.onFinished(null);
        }
    }

    public final void onDebugConsentInfoReady(ConsentGate.ConsentCallback mainCallback, FormDismissCallback dismiss) {
        if (shouldShowConsentForm2()) {
            if(DebugConfig.enabled) AdLog.d("UmpHelper", "loadConsentForm() start");
            loadAndShowConsentForm(activity, mainCallback, dismiss);
        } else {
            if(DebugConfig.enabled) AdLog.d("UmpHelper", "shouldShowConsentForm() is false, no need show, return");

            dismiss.onFinished(null);
        }
    }

    public static void onRequestError(FormDismissCallback dismiss, FormError error) {
        // dismiss is dereferenced without a null check, so callers must pass a non-null callback
        // on every path through this class.
        dismiss.onFinished(error);
    }

    public static void onDebugRequestError(FormDismissCallback dismiss, FormError error) {
        dismiss.onFinished(error);
    }

    /** 加载并展示同意表单；关闭后回调 FormError（可能为 null） */
    public final void loadAndShowConsentForm(Activity activity, ConsentGate.ConsentCallback callback, FormDismissCallback dismiss) {

        // The activity parameter, not the field, is used for loading and showing. callback may be
        // null but dismiss may not.
        UserMessagingPlatform.loadConsentForm(
                activity,
                consentForm -> {
                    if(DebugConfig.enabled) AdLog.d("UmpHelper", "onConsentFormLoadSuccess, showConsentForm start");
                    if (callback != null) {
                        // onFormShown fires before show is called, so it marks the moment just
                        // before the form appears.
                        callback.onFormShown();
                    }
                    ConsentHelper.this.showForm(activity, consentForm, dismiss);
                },
                error -> {
                    if(DebugConfig.enabled) AdLog.d("UmpHelper", "onConsentFormLoadFailure error:" + error.getMessage());
                    dismiss.onFinished(error);
                }
        );
    }

    public final void showForm(Activity activity, ConsentForm form, FormDismissCallback dismiss) {
        form.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                dismiss.onFinished(formError);
            }
        });
    }

    public final boolean shouldShowConsentForm2() {
        // Derived only from canRequestAds, so a form is loaded in exactly the cases where ads are
        // still blocked after the update.
        return !consentInformation.canRequestAds();
    }

    public void showPrivacyOptions(Activity activity, ConsentForm.OnConsentFormDismissedListener l) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, l);
    }
}
