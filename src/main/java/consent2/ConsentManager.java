/*
 * Keeps app-wide UMP consent state in a lazily created singleton and separates loading the consent
 * form from showing it. gatherConsent refreshes consent info at most once per 24 hours and records
 * whether consent is required. When ads are blocked, it loads a form into consentForm. The
 * callback hears onConsentInfoUpdate after each info check and gets one onGatherResult per call.
 * The loading flag rejects overlapping gathers until a result is reported. showConsentForm later
 * takes the cached form out and shows it once.
 */
package consent2;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

public class ConsentManager {
    public interface GatherCallback {
        /**
         * needAutoShowForm is true only when a form is cached and ready for showConsentForm.
         * fromRequestConsentInfoUpdate is true only when the error came from the info update.
         */
        void onGatherResult(boolean needAutoShowForm, FormError error, boolean fromRequestConsentInfoUpdate);

        void onConsentInfoUpdate();
    }

    public static ConsentManager instance;
    public final ConsentInformation consentInformation;
    public final Context context;
    public volatile boolean loading = false;
    public volatile ConsentForm consentForm;
    public volatile boolean updated = false;
    /**
     * Time of the last successful info update in epoch milliseconds. Together with updated, it
     * lets gatherConsent skip the network request.
     */
    public long lastUpdateTime = 0L;
    public volatile boolean consentRequired = false; // canRequestAds->false=required

    public ConsentManager(Context context) {
        this.context = context.getApplicationContext();
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static ConsentManager getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance whatever
        // context they pass.
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    /** 是否可以请求广告 */
    public boolean canRequestAds2() {
        return consentInformation.canRequestAds();
    }

    /**
     * 加载与 show 解耦版本
     *
     * @param debugDeviceHashId 测试的设备hash，如果不填则走线上
     */
    public void gatherConsent(Activity activity, String debugDeviceHashId, GatherCallback callback) {
        // A call made while another is in flight gets an immediate failure carrying a FormError
        // with code -1, instead of starting a second request.
        if (loading) {
            if(DebugConfig.enabled) AdLog.d("UmpHelper", "gatherConsentOnlyLoad is already loading, return");
            callback.onGatherResult(false, new FormError(-1, ""), false);
            return;
        }

        // A form loaded earlier and not yet shown is reported as ready again without any UMP call.
        if (consentForm != null) {
            if(DebugConfig.enabled) AdLog.d("UmpHelper", "gatherConsentOnlyLoad consentForm is already loaded, return");
            callback.onGatherResult(true, null, false);
            return;
        }

        loading = true;

        if(DebugConfig.enabled) AdLog.d("UmpHelper", "gatherConsentOnlyLoad Start" + (debugDeviceHashId != null ? ", debugDeviceHashId: " + debugDeviceHashId : ""));

        // 24 hours is 86,400,000 ms. After an update at time T, a call at T+1h reuses the stored
        // info, while a call at T+25h (90,000,000 ms later) requests it again. Until the first
        // success, every call requests.
        if (!updated || System.currentTimeMillis() - lastUpdateTime > 1000 * 60 * 60 * 24) {
            if(DebugConfig.enabled) AdLog.d("UmpHelper", "requestConsentInfoUpdate start");

            ConsentRequestParameters params;
            if (debugDeviceHashId != null) {
                // debug 逻辑
                ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA) // 强制欧洲地区
                        .addTestDeviceHashedId(debugDeviceHashId) // 添加测试设备ID
                        .build();

                params = new ConsentRequestParameters.Builder()
                        .setConsentDebugSettings(debugSettings)
                        .build();
            } else {
                params = new ConsentRequestParameters.Builder()
                        .build();
            }

            consentInformation.requestConsentInfoUpdate(activity, params, () -> {
                // 成功获取同意状态回调
                onConsentInfoUpdated(callback);
            }, error -> {
                // 错误回调
                onConsentInfoUpdateError(callback, error);
            });
        } else {
            if(DebugConfig.enabled) AdLog.d("UmpHelper", "ConsentInfo Already Update");
            // Mirrors onConsentInfoUpdated but leaves updated and lastUpdateTime untouched, so the
            // 24-hour window still counts from the last real update.
            boolean canRequestAds2 = canRequestAds2();
            consentRequired = !canRequestAds2;
            callback.onConsentInfoUpdate();

            if (canRequestAds2) {
                if(DebugConfig.enabled) AdLog.d("UmpHelper", "canRequestAds() is true, no need loadAndShow, return");

                callback.onGatherResult(false, null, false);
                // loading is cleared only after onGatherResult returns, so a gather started inside
                // that callback is rejected as already loading. The same order holds in each
                // result handler below.
                loading = false;
            } else {
                loadConsentForm(callback);
            }
        }
    }

    /** consent form是否已经下载好 */
    public boolean isConsentFormLoaded() {
        return consentForm != null;
    }

    public boolean isConsentInfoUpdated() {
        return updated;
    }

    /** 是否需要展示隐私选项 */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public final void onConsentInfoUpdated(GatherCallback callback) {
        if(DebugConfig.enabled) AdLog.d("UmpHelper", "requestConsentInfoUpdate suc");
        boolean canRequestAds2 = canRequestAds2();
        consentRequired = !canRequestAds2;
        updated = true;
        lastUpdateTime = System.currentTimeMillis();
        callback.onConsentInfoUpdate();

        if (canRequestAds2) {
            if(DebugConfig.enabled) AdLog.d("UmpHelper", "canRequestAds() is true, no need loadAndShow, return");

            callback.onGatherResult(false, null, false);
            loading = false;
        } else {
            loadConsentForm(callback);
        }
    }

    /**
     * updated stays unset on failure, so the next gatherConsent retries the request instead of
     * using the cache.
     */
    public final void onConsentInfoUpdateError(GatherCallback callback, FormError error) {
        if(DebugConfig.enabled) AdLog.d("UmpHelper", "requestConsentInfoUpdate error: " + error.getMessage());
        callback.onGatherResult(false, error, true);
        loading = false;
    }

    public final void onConsentFormLoaded(GatherCallback callback, ConsentForm form) {
        if(DebugConfig.enabled) AdLog.d("UmpHelper", "loadConsentForm success");

        // Stored before the callback, so a caller may call showConsentForm from inside
        // onGatherResult.
        consentForm = form;
        callback.onGatherResult(true, null, false);

        loading = false;
    }

    public final void onConsentFormLoadError(GatherCallback callback, FormError error) {
        if(DebugConfig.enabled) AdLog.d("UmpHelper", "loadConsentForm errorCode: " + error.getErrorCode() + ", errorMessage: " + error.getMessage());

        callback.onGatherResult(false, error, false);

        loading = false;
    }

    public final void loadConsentForm(GatherCallback callback) {
        if(DebugConfig.enabled) AdLog.d("UmpHelper", "loadConsentForm start");
        UserMessagingPlatform.loadConsentForm(context, form -> {
            onConsentFormLoaded(callback, form);
        }, error -> {
            onConsentFormLoadError(callback, error);
        });
    }

    /** 是否需要弹出 consent form */
    public boolean isConsentRequired() {
        return consentRequired;
    }

    /**
     * show form
     */
    public void showConsentForm(Activity activity, ConsentForm.OnConsentFormDismissedListener l) {
        ConsentForm currentForm = consentForm;
        if (currentForm == null) {
            if(DebugConfig.enabled) AdLog.d("UmpHelper", "showConsentForm consentForm is null, return");
            // With no form loaded, the listener is called synchronously with a -1 FormError, so
            // callers handle a missing form through the same dismissal path.
            l.onConsentFormDismissed(new FormError(-1, ""));
            return;
        }

        // Clearing the field before show means each loaded form can be shown once; the next
        // gatherConsent has to load a new one.
        consentForm = null;

        if(DebugConfig.enabled) AdLog.d("UmpHelper", "showConsentForm start");

        currentForm.show(activity, l);
    }

    /**
     * 用户可以进入设置页面修改隐私设置
     */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }
}
