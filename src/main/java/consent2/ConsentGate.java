/*
 * Runs the UMP consent step and reports through ConsentCallback. Each gather method starts a
 * consent info request through ConsentHelper and then checks canRequestAds straight away. If ads
 * are already allowed, it completes at once and sets the static debugEnabled to false, so the
 * asynchronous result is dropped later. Otherwise the result reaches onConsentLoaded or
 * onDebugConsentLoaded. These complete, or they show the privacy options form and complete once it
 * is dismissed. The debug variant differs only in its request parameters.
 */
package consent2;

import android.app.Activity;

import com.google.android.ump.FormError;

/**
 * Consent Gate
 * - 请求最新 ConsentInformation
 * - if (canRequestAds) -> onComplete
 * - else -> loadAndShowConsentForm()
 * - form dismissed -> onComplete
 */
public class ConsentGate {

    public interface ConsentCallback {
        void onComplete();
        void onFormShown();
    }

    /**
     * 为 false 时忽略之后的表单回调，避免 onComplete 重复触发
     */
    public static boolean debugEnabled = true;

    /**
     * 普通模式：不使用测试设备，正式走 UMP 逻辑
     * @return true=可请求广告（可以立即继续整体初始化）
     * @return false=可能需要弹窗，不能立即继续
     */
    public static boolean gatherConsent(Activity activity, ConsentCallback mainCallback) {
        // Reset on each call, because an earlier gather may have left it false, which would make
        // this request's callback return without doing anything.
        debugEnabled = true;

        ConsentHelper helper = new ConsentHelper(activity);
        helper.requestConsentInfo(mainCallback, error -> onConsentLoaded(mainCallback, helper, activity, error));

        // This runs before the asynchronous update reports back, so it reads the consent state the
        // device already holds, not the result of the request just started.
        if (helper.canRequestAds()) {
            debugEnabled = false;
            if (mainCallback != null) {
                mainCallback.onComplete();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 调试模式：强制 EEA + 测试设备
     * @param testDeviceHashedId 测试设备哈希ID
     * @return true=可请求广告（可以立即继续整体初始化）
     * @return false=可能需要弹窗，不能立即继续
     */
    public static boolean gatherConsentWithDebugId(Activity activity, String testDeviceHashedId, ConsentCallback mainCallback) {
        debugEnabled = true;

        ConsentHelper helper = new ConsentHelper(activity);
        helper.requestConsentInfoDebug(mainCallback, testDeviceHashedId, error -> onDebugConsentLoaded(mainCallback, helper, activity, error));

        if (helper.canRequestAds()) {
            debugEnabled = false;
            if (mainCallback != null) {
                mainCallback.onComplete();
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * The error may come from the info request, from loading the consent form, or from the form's
     * dismissal; any non-null error ends in onComplete.
     */
    public static void onConsentLoaded(ConsentCallback mainCallback, ConsentHelper helper, Activity activity, FormError error) {
        if (!debugEnabled) return;

        if (error != null) {
            // 请求失败：继续
            if (mainCallback != null) {
                mainCallback.onComplete();
            }
            return;
        }

        // 请求成功：若可请求广告 -> 放行
        if (helper.canRequestAds()) {
            if (mainCallback != null) {
                mainCallback.onComplete();
            }
            return;
        }

        // 需要隐私选项：展示隐私选项表单
        if (helper.isPrivacyOptionsRequired()) {
            if (mainCallback != null) {
                mainCallback.onFormShown();
            }
            helper.showPrivacyOptions(activity, (dismissError) -> onShowFormDismissed(mainCallback, dismissError));
            return;
        }

        // 否则：继续
        if (mainCallback != null) {
            mainCallback.onComplete();
        }
    }

    // 隐私选项表单关闭回调
    public static void onShowFormDismissed(ConsentCallback mainCallback, FormError dismissError) {
        // The dismissal error is ignored, so closing the privacy form always continues.
        if (mainCallback != null) {
            mainCallback.onComplete();
        }
    }

    // 调试模式请求结束后的回调
    public static void onDebugConsentLoaded(ConsentCallback mainCallback, ConsentHelper helper, Activity activity, FormError error) {
        if (!debugEnabled) return;

        if (error != null) {
            if (mainCallback != null) {
                mainCallback.onComplete();
            }
            return;
        }

        if (helper.canRequestAds()) {
            if (mainCallback != null) {
                mainCallback.onComplete();
            }
            return;
        }

        if (helper.isPrivacyOptionsRequired()) {
            if (mainCallback != null) {
                mainCallback.onFormShown();
            }
            helper.showPrivacyOptions(activity, (dismissError) -> onPrivacyFormDismissed(mainCallback, dismissError));
            return;
        }

        if (mainCallback != null) {
            mainCallback.onComplete();
        }
    }

    // 隐私选项表单关闭回调
    public static void onPrivacyFormDismissed(ConsentCallback mainCallback, FormError dismissError) {
        if (mainCallback != null) {
            mainCallback.onComplete();
        }
    }

}
