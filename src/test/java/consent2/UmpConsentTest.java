/*
 * Exercises the UMP consent flows of OptAdSdk and ConsentGate on a started KinjMainActivity. start
 * fixes whether consent is required and which TC string the user's answer produces. Heard records
 * each listener callback in order, so every test compares one ordered list of events. The
 * singletons and the cached country code are reset after every test, so each test starts from a
 * fresh state.
 */
package consent2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.android.ump.UserMessagingPlatform;
import com.iabtcf.encoder.TCStringEncoder;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.listener.OptUmpCheckListener;
import com.jalvator.ads.optAdApi.listener.OptUmpLoadListener;
import com.valneren.verse.KinjMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config2.AdConfig2;
import app.config2.PlatformRegistry;
import app.config2.RemoteConfigManager;

/**
 * The UMP consent flows through OptAdSdk, with the main activity started: the stand-in UMP answers
 * for a region that needs consent or not, and with the TC string the user's answer gives.
 */
@RunWith(RobolectricTestRunner.class)
public class UmpConsentTest {

    /** Each test starts a new app: the SDK's singletons of the one before go. */
    @After
    public void dropSingletons() {
        // These singletons live in static fields that outlive a test run, so without the reset the
        // next test would inherit the previous one's configuration and consent state.
        AdConfig2.instance = null;
        RemoteConfigManager.instance = null;
        PlatformRegistry.instance = null;
        ConsentManager.instance = null;
        UmpHelper.countryCode = "";
    }

    /** What the load and check listeners hear, in order. */
    static class Heard implements OptUmpLoadListener, OptUmpCheckListener {
        /**
         * Load and check callbacks share this one list, so a single instance records the full
         * order of events.
         */
        final List<String> events = new ArrayList<>();

        public void onConsentInfoUpdate() { events.add("info"); }
        public void onAdLoadEnd(int code) { events.add("load " + code); }
        public void onShowDialog() { events.add("dialog"); }
        public void onFirebaseReport(boolean adStorageAllowed) { events.add("analytics " + adStorageAllowed); }
        public void onFinishCheck(int code) { events.add("check " + code); }

        /** Runs the main looper until n events came. */
        List<String> await(int n) throws InterruptedException {
            // At most 500 rounds of about 10 ms each (around 5 s); the list is returned even when
            // short, so a missing event shows up in the assertion rather than as a hang.
            for (int i = 0; i < 500 && events.size() < n; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return events;
        }
    }

    private static Activity start(boolean consentRequired, int vendor) {
        // Both values are read when consent is requested, so they must be set before the activity
        // starts.
        UserMessagingPlatform.consentRequired = consentRequired;
        UserMessagingPlatform.userTcString = tcString(vendor);
        return Robolectric.buildActivity(KinjMainActivity.class).setup().get();
    }

    /** A TCF v2 string with purpose 1 and the given vendor consented. */
    private static String tcString(int vendor) {
        return TCStringEncoder.newBuilder().version(2).addPurposesConsent(1).addVendorConsent(vendor).encode();
    }

    @Test
    public void consentRequiredLoadsFormThenCheckShowsItAndPrivacyOptionsAndResetFollow() throws Exception {
        Activity activity = start(true, 755);
        Heard load = new Heard();
        OptAdSdk.loadUmp(activity, load);
        assertEquals(List.of("info", "load 100"), load.await(2));
        assertTrue(OptAdSdk.isCmpCountry(activity));

        Heard check = new Heard();
        OptAdSdk.checkUmp(activity, 0, check);
        assertEquals(List.of("dialog", "analytics true", "check 200"), check.await(3));

        // Switching the answer to vendor 756 makes the privacy options flow report analytics false
        // this time.
        UserMessagingPlatform.userTcString = tcString(756);
        Heard privacy = new Heard();
        assertTrue(OptAdSdk.isUmpPrivacyOptionsRequired(activity));
        OptAdSdk.showUmpPrivacyOptions(activity, privacy);
        assertEquals(List.of("dialog", "analytics false", "check 300"), privacy.await(3));

        // After the reset, privacy options are no longer required and the stored TC string is
        // gone.
        OptAdSdk.resetUmp(activity);
        assertFalse(OptAdSdk.isUmpPrivacyOptionsRequired(activity));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("IABTCF_TCString"));
    }

    @Test
    public void noConsentRequiredNeedsNoFormNorPrivacyOptions() throws Exception {
        Activity activity = start(false, 755);
        Heard load = new Heard();
        OptAdSdk.loadUmp(activity, load);
        assertEquals(List.of("info", "load 102"), load.await(2));

        Heard privacy = new Heard();
        OptAdSdk.showUmpPrivacyOptions(activity, privacy);
        // No looper run happens here: the events are read directly, because without required
        // consent both of these calls answer synchronously.
        assertEquals(List.of("check -305"), privacy.events);
        Heard check = new Heard();
        OptAdSdk.checkUmp(activity, 0, check);
        // The check reports at once without showing a dialog.
        assertEquals(List.of("check 201"), check.events);
    }

    @Test
    public void checkWaitsForTheDebugLoadStartedBeforeIt() throws Exception {
        Activity activity = start(false, 755);
        Heard load = new Heard();
        Heard check = new Heard();
        // With start(false, ...), the plain loadUmp in the previous test reported 102, whereas
        // this debug load reports 100 and leads the check to the dialog.
        OptAdSdk.loadUmpDebug(activity, "TEST-DEVICE-HASH", load);
        // The check is called before the looper has run at all, yet its events arrive only after
        // the load's own events.
        OptAdSdk.checkUmp(activity, 3000, check);
        assertEquals(List.of("info", "load 100"), load.await(2));
        assertEquals(List.of("dialog", "analytics true", "check 200"), check.await(3));
    }

    @Test
    public void checkOnAFinishingActivityGivesMinus207() {
        Activity activity = start(true, 755);
        // The activity is finished before the check, which then reports synchronously without
        // showing anything.
        activity.finish();
        Heard check = new Heard();
        OptAdSdk.checkUmp(activity, 3000, check);
        assertEquals(List.of("check -207"), check.events);
    }

    @Test
    public void beforeAnUpdateTheCmpCountryComesFromSimThenLocale() {
        Activity activity = start(false, 755);
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // Before any consent update, the region comes from the SIM country.
        shadowOf(telephony).setSimCountryIso("de");
        assertTrue(OptAdSdk.isCmpCountry(activity));

        // The cached code is cleared so that the next call looks the country up again.
        UmpHelper.countryCode = "";
        shadowOf(telephony).setSimCountryIso("");
        // With no SIM country, the lookup falls back to the locale, which is en_US under
        // Robolectric by default, so the cached code becomes US.
        assertFalse(OptAdSdk.isCmpCountry(activity));
        assertEquals("US", UmpHelper.countryCode);
    }

    @Test
    public void consentGateCompletesOnceAfterTheFormAndAtOnceWhenAdsAreAllowed() throws Exception {
        Activity activity = start(true, 755);
        List<String> heard = new ArrayList<>();
        ConsentGate.ConsentCallback callback = new ConsentGate.ConsentCallback() {
            public void onComplete() { heard.add("complete"); }
            public void onFormShown() { heard.add("form"); }
        };
        // The call returns false while a form is still to be shown, and the callbacks arrive only
        // when the looper runs.
        assertFalse(ConsentGate.gatherConsent(activity, callback));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("form", "complete"), heard);

        // Once consent is granted the call returns true and completes without showing the form
        // again, so each call adds exactly one "complete".
        assertTrue(ConsentGate.gatherConsent(activity, callback));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("form", "complete", "complete"), heard);
    }
}
