/*
 * Wraps the ad-consent flow. loadUmp gathers consent info through ConsentManager, checkUmp shows a
 * loaded consent form or ends early, and showPrivacyOptionsForm reopens the privacy choices. Each
 * outcome becomes an int status code through toLoadCode, toCheckCode or toPrivacyOptionsCode, is
 * reported to AdConsentTracker and is passed to an optional listener. After a form closes, the
 * stored TCF string is read from the default SharedPreferences, and its purpose and vendor
 * consents are combined into one ad-storage flag. Until consent info has been fetched, whether
 * consent applies is decided by matching a cached country code against a fixed country list.
 */
package consent2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptUmpCode;
import com.jalvator.ads.optAdApi.listener.OptUmpCheckListener;
import com.jalvator.ads.optAdApi.listener.OptUmpLoadListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ads.lifecycle.AdExecutor;
import tracking.AdConsentTracker;

import debug.DebugConfig;

import tcf.TcfConsentParser;

public class UmpHelper {
    /**
     * Cache for getCountryCode. It is only filled by a non-empty detection, so an empty result is
     * looked up again on the next call. Because it is public and static, any code can overwrite
     * it.
     */
    public static String countryCode = "";

    /**
     * Tries the sources in a fixed order and returns the first non-empty one in upper case: SIM
     * country, default Locale, first configured locale (API 24 and up only), then network country.
     * For example, a SIM country of "fr" gives "FR". If the telephony service lookup returns null,
     * none of these sources are tried and "" is returned.
     */
    public static String detectCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            String countryIso = telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(countryIso)) {
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "getCountryCode simCountryIso: " + countryIso);
                }
                return countryIso.toUpperCase(Locale.US);
            }

            countryIso = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(countryIso)) {
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "getCountryCode Locale: " + countryIso);
                }
                return countryIso.toUpperCase(Locale.US);
            }
            // LocaleList only exists from API 24, so on older devices this step is skipped and the
            // flow goes straight to the network country.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = context.getApplicationContext().getResources().getConfiguration().getLocales();
                if (localeList.size() > 0) {
                    countryIso = localeList.get(0).getCountry();
                    if (!TextUtils.isEmpty(countryIso)) {
                        if (DebugConfig.enabled) {
                            AdLog.d("UmpHelper", "getCountryCode locales first: " + countryIso);
                        }
                        return countryIso.toUpperCase(Locale.US);
                    }
                }
            }

            // The network country is the last resort, so it only decides when the SIM lookup and
            // both locale lookups came back empty.
            countryIso = telephonyManager.getNetworkCountryIso();

            if (!TextUtils.isEmpty(countryIso)) {
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "getCountryCode networkCountryIso: " + countryIso);
                }
                return countryIso.toUpperCase(Locale.US);
            }
        }

        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "getCountryCode no find");
        }
        return "";
    }

    /**
     * Lazy accessor over countryCode. It returns the cached value when one is set; otherwise it
     * runs detectCountryCode and stores whatever that returns, including "".
     */
    public static String getCountryCode(Context context) {
        if (!countryCode.isEmpty()) {
            return countryCode;
        } else {
            countryCode = detectCountryCode(context);
            return countryCode;
        }
    }

    /**
     * Maps a gather result to a load code, and status is checked before any error. Success gives
     * 100, and no success with no error gives 102. Error code -1 gives 101, while error codes 1 to
     * 4 give -101 to -104, shifted by four when consent is required. For example, error 2 gives
     * -106 when consentRequired is true and -102 when it is false. Any other error code gives
     * -100.
     */
    public static int toLoadCode(boolean status, @Nullable FormError formError, boolean consentRequired) {
        if (status) {
            return 100;
        } else if (formError != null) {
            if (formError.getErrorCode() == -1) {
                return 101;
            } else if (formError.getErrorCode() == 1) {
                return consentRequired ? -105 : -101;
            } else if (formError.getErrorCode() == 2) {
                return consentRequired ? -106 : -102;
            } else if (formError.getErrorCode() == 3) {
                return consentRequired ? -107 : -103;
            } else if (formError.getErrorCode() == 4) {
                return consentRequired ? -108 : -104;
            } else {
                return -100;
            }
        } else {
            return 102;
        }
    }

    /**
     * Maps a consent-form outcome to a check code, and an error always wins over canRequestAds.
     * Error -1 gives -205, errors 1 to 4 give -201 to -204, and any other error gives -200.
     * Without an error, it gives 200 when ads may be requested and -200 otherwise, so that case
     * shares its code with an unknown error.
     */
    public static int toCheckCode(boolean canRequestAds, @Nullable FormError formError) {
        if (formError != null) {
            if (formError.getErrorCode() == -1) {
                return -205;
            } else if (formError.getErrorCode() == 1) {
                return -201;
            } else if (formError.getErrorCode() == 2) {
                return -202;
            } else if (formError.getErrorCode() == 3) {
                return -203;
            } else if (formError.getErrorCode() == 4) {
                return -204;
            } else {
                return -200;
            }
        } else {
            if (canRequestAds) {
                return 200;
            } else {
                return -200;
            }
        }
    }

    /**
     * Maps the privacy-options form result. A null error gives 300, error codes 1 to 4 give -301
     * to -304, and anything else, -1 included, gives -300.
     */
    public static int toPrivacyOptionsCode(@Nullable FormError formError) {
        if (formError != null) {
            if (formError.getErrorCode() == 1) {
                return -301;
            } else if (formError.getErrorCode() == 2) {
                return -302;
            } else if (formError.getErrorCode() == 3) {
                return -303;
            } else if (formError.getErrorCode() == 4) {
                return -304;
            } else {
                return -300;
            }
        } else {
            return 300;
        }
    }

    /**
     * Once consent info has been updated, the SDK's privacy-options-required flag is the answer.
     * Before that, it falls back to the local country list, which may itself trigger country
     * detection.
     */
    public static boolean isConsentRequired(Context context) {
        ConsentManager consentManager = ConsentManager.getInstance(context);
        if (consentManager.isConsentInfoUpdated()) {
            boolean isCMPCountry = consentManager.isPrivacyOptionsRequired();
            if (DebugConfig.enabled) {
                AdLog.d("UmpHelper", "consentInfo is Updated, isCMPCountry = isPrivacyOptionsRequired : " + isCMPCountry);
            }
            return isCMPCountry;
        } else {
            boolean isCMPCountry = isCmpCountry(context);
            if (DebugConfig.enabled) {
                AdLog.d("UmpHelper", "consentInfo is Not Updated, isCMPCountry = isLocalCMPCountry : " + isCMPCountry);
            }
            return isCMPCountry;
        }
    }

    public static boolean isPrivacyOptionsRequired(Context context) {
        boolean required = ConsentManager.getInstance(context).isPrivacyOptionsRequired();
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "isPrivacyOptionsRequired : " + required);
        }
        return required;
    }

    /**
     * Compares the cached or detected country code, ignoring case, against 29 fixed codes. An
     * empty code from a failed detection matches none of them and yields false. The list is
     * rebuilt on each call.
     */
    public static boolean isCmpCountry(Context context) {
        List<String> cmpCountries = Arrays.asList(
                "AT", "BE", "BG", "CY", "CZ", "HR",
                "DK", "EE", "FI", "FR", "DE", "GR",
                "HU", "IE", "IT", "LV", "RO", "LT",
                "LU", "MT", "NL", "PL", "PT", "SK",
                "SI", "ES", "SE", "GB", "CH");

        String countryCode = getCountryCode(context);

        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "isCMPCountry countryCode: " + countryCode);
        }

        for (String cmpCountry : cmpCountries) {
            if (countryCode.equalsIgnoreCase(cmpCountry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the TCF string stored under key and derives one ad-storage flag that is true only when
     * purpose 1 and vendor 755 are both allowed. reportDirectly chooses between reportAdStorage
     * and setAdStorage, and the listener receives the same flag. It returns without reporting or
     * calling the listener on API 24 and below, when the string is empty, or when anything throws.
     */
    public static void applyTcfConsent(SharedPreferences sharedPrefs, String key, boolean reportDirectly, OptUmpCheckListener listener) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                return;
            }
            @Nullable String tcf = sharedPrefs.getString(key, "");
            if (DebugConfig.enabled) {
                AdLog.d("UmpHelper", "TCF String: " + tcf);
            }
            if (tcf.isEmpty()) {
                return;
            }

            // Purpose 1 consent and vendor 755 consent from the TCF string
            boolean adStorageAllow = TcfConsentParser.parse(tcf).purposeConsents().isAllowed(1);
            boolean googleConsent = TcfConsentParser.parse(tcf).vendorConsents().isAllowed(755);
            if (DebugConfig.enabled) {
                AdLog.d("UmpHelper", "onFirebaseReport adStorageAllowed: " + adStorageAllow + ", googleConsent: " + googleConsent);
            }

            // Only the combined flag is reported. For example, purpose 1 allowed but vendor 755
            // not allowed reports false.
            if (reportDirectly) {
                AdConsentTracker.reportAdStorage(adStorageAllow && googleConsent);
            } else {
                AdConsentTracker.setAdStorage(adStorageAllow && googleConsent);
            }
            if (listener != null) {
                listener.onFirebaseReport(adStorageAllow && googleConsent);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Runs applyTcfConsent synchronously on the calling thread. It reads the app's default
     * SharedPreferences under IABTCF_TCString, the key where the IAB TCF standard has consent
     * tools store the string.
     */
    public static void reportTcfConsent(Activity activity, boolean reportDirectly, OptUmpCheckListener listener) {
        {
            final SharedPreferences sharedPrefs;
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            Runnable fun = new Runnable() {
                @Override
                public void run() {
                    applyTcfConsent(sharedPrefs, "IABTCF_TCString", reportDirectly, listener);
                }
            };

            fun.run();
        }
    }

    /**
     * Handles the consent form closing. The TCF flag is reported immediately only when the form
     * returned no error and ads can now be requested. In every case, the outcome is converted by
     * toCheckCode and ended through finishCheck. For example, no error but still no permission
     * gives -200 with no TCF report.
     */
    public static void onConsentFormResult(ConsentManager consentManager, Activity activity, OptUmpCheckListener listener, FormError formError) {
        boolean canRequestAds = consentManager.canRequestAds2();

        if (formError == null && canRequestAds) {
            reportTcfConsent(activity, true, listener);
        }
        int code = toCheckCode(canRequestAds, formError);
        finishCheck(code, listener);
    }

    /**
     * Privacy-form completion always records the TCF flag through setAdStorage rather than an
     * immediate report. It then hands the toPrivacyOptionsCode result straight to the listener, so
     * AdConsentTracker.onCheckFinished is not called on this path.
     */
    public static void onPrivacyFormResult(Activity activity, OptUmpCheckListener listener, FormError formError) {
        reportTcfConsent(activity, false, listener);
        int code = toPrivacyOptionsCode(formError);
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "showPrivacyOptionsForm End, code: " + OptUmpCode.getName(code));
        }
        if (listener != null) {
            listener.onFinishCheck(code);
        }
    }

    /**
     * Common exit for the checkUmp paths. The tracker is told first, then the listener, which may
     * be null.
     */
    public static void finishCheck(int code, OptUmpCheckListener listener) {
        AdConsentTracker.onCheckFinished(code);

        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "checkUmp End, code: " + OptUmpCode.getName(code));
        }
        if (listener != null) {
            listener.onFinishCheck(code);
        }
    }

    /**
     * Starts consent gathering and reports back through two callbacks: onConsentInfoUpdate fires
     * when consent info refreshes, and onGatherResult delivers the toLoadCode result. The tracker
     * brackets the whole operation with onLoadStart and onLoadEnd, and the listener is optional.
     */
    public static void loadUmp(@NonNull Activity activity, @Nullable String debugDeviceId, @Nullable OptUmpLoadListener listener) {
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "loadUmp Start" + (debugDeviceId != null ? (", debugDeviceHashId: " + debugDeviceId) : ""));
        }

        AdConsentTracker.onLoadStart();

        final Context appContext = activity.getApplicationContext();
        ConsentManager consentManager = ConsentManager.getInstance(appContext);
        consentManager.gatherConsent(activity, debugDeviceId, new ConsentManager.GatherCallback() {
            @Override
            public void onGatherResult(boolean status, @Nullable FormError formError, boolean consentRequired) {
                int code = toLoadCode(status, formError, consentRequired);
                AdConsentTracker.onLoadEnd(code);
                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "loadUmp End, code: " + OptUmpCode.getName(code));
                }
                if (listener != null) {
                    listener.onAdLoadEnd(code);
                }
            }

            @Override
            public void onConsentInfoUpdate() {
                // The tracker learns whether privacy options apply as soon as consent info
                // refreshes, before the listener is told.
                boolean isLoadRequired = isPrivacyOptionsRequired(appContext);
                AdConsentTracker.onConsentInfoUpdated(isLoadRequired);

                if (DebugConfig.enabled) {
                    AdLog.d("UmpHelper", "loadUmp onConsentInfoUpdate");
                }
                if (listener != null) {
                    listener.onConsentInfoUpdate();
                }
            }
        });
    }

    /**
     * Decides in this order. If ads can already be requested, it ends with 201 without showing
     * anything. A finishing or destroyed activity ends with -207. A loaded form is shown.
     * Otherwise, a positive waitTime hands off to a ConsentWaitTask on AdExecutor. With zero or a
     * negative waitTime, it ends at once with -205 when consent info is updated but no form is
     * loaded, or -206 when consent info is not updated yet.
     */
    public static void checkUmp(@NonNull final Activity activity, long waitTime, @Nullable final OptUmpCheckListener listener) {
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "checkUmp Start");
        }

        AdConsentTracker.onCheckStart();
        ConsentManager consentManager = ConsentManager.getInstance(activity);
        if (consentManager.canRequestAds2()) {
            finishCheck(201, listener);
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            finishCheck(-207, listener);
            return;
        }

        // The activity-state check above runs first, so a form is never shown on a finishing or
        // destroyed activity.
        if (consentManager.isConsentFormLoaded()) {
            showConsentForm(consentManager, activity, listener);
        } else {
            if (waitTime > 0) {
                AdExecutor.execute(new ConsentWaitTask(waitTime, consentManager, listener, activity));
            } else {
                if (consentManager.isConsentInfoUpdated()) {
                    if (DebugConfig.enabled) {
                        AdLog.d("UmpHelper", "checkUmp immediately, Form is not Available");
                    }
                    finishCheck(-205, listener);
                } else {
                    if (DebugConfig.enabled) {
                        AdLog.d("UmpHelper", "checkUmp immediately, consent info is not updated");
                    }
                    finishCheck(-206, listener);
                }
            }
        }
    }

    /**
     * Notifies the tracker and the listener before asking the manager to show the form. Dismissal
     * of the form is routed to onConsentFormResult, which produces the final check code.
     */
    public static void showConsentForm(ConsentManager consentManager, Activity activity, OptUmpCheckListener listener) {
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "Form is Available, showConsentForm start");
        }

        AdConsentTracker.onFormShowStart();
        if (listener != null) {
            listener.onShowDialog();
        }
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "Form onShowDialog");
        }
        consentManager.showConsentForm(activity, formError -> onConsentFormResult(consentManager, activity, listener, formError));
    }

    /**
     * When privacy options are not required, it ends with -305 at once and skips both the tracker
     * and the dialog callback. Otherwise it follows the same show pattern as showConsentForm, with
     * results going to onPrivacyFormResult.
     */
    public static void showPrivacyOptionsForm(@NonNull final Activity activity, @Nullable final OptUmpCheckListener listener) {
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "showPrivacyOptionsForm Start");
        }

        boolean privacyOptionsRequired = isPrivacyOptionsRequired(activity);
        if (!privacyOptionsRequired) {
            if (DebugConfig.enabled) {
                AdLog.d("UmpHelper", "showPrivacyOptionsForm End, code: " + OptUmpCode.getName(-305));
            }
            if (listener != null) {
                listener.onFinishCheck(-305);
            }
            return;
        }

        AdConsentTracker.onPrivacyFormStart();
        if (listener != null) {
            listener.onShowDialog();
        }
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "showPrivacyOptionsForm onShowDialog");
        }
        ConsentManager consentManager = ConsentManager.getInstance(activity);
        consentManager.showPrivacyOptionsForm(activity, formError -> onPrivacyFormResult(activity, listener, formError));
    }

    /**
     * Clears the consent state held by the UMP SDK for this app, so the next gather starts over.
     * The cached countryCode is left as it is.
     */
    public static void resetConsent(Context context) {
        UserMessagingPlatform.getConsentInformation(context).reset();
    }
}
