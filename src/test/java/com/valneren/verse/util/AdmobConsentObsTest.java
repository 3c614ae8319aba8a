package com.valneren.verse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.iabtcf.encoder.TCStringEncoder;
import com.valneren.verse.KinjMainActivity;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The consent string, watched as the main activity sets it going: what the CMP writes to the default
 * SharedPreferences reaches Firebase Analytics and the Dart side (its stand-in keeps the answer in
 * FlutterSharedPreferences).
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobConsentObsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final SharedPreferences dart = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);

    @Test
    public void aStringWrittenWhileTheActivityRunsGrantsAllFourTypes() throws Exception {
        Robolectric.buildActivity(KinjMainActivity.class).setup();
        prefs.edit().putString("IABTCF_TCString", tcString(755)).apply();
        assertEquals(all(ConsentStatus.GRANTED), awaitDartAnswer(true));
    }

    @Test
    public void aStoredStringWithoutVendor755IsReadAtTheStartAndDenies() throws Exception {
        prefs.edit().putString("IABTCF_TCString", tcString(756)).apply();
        Robolectric.buildActivity(KinjMainActivity.class).setup();
        assertEquals(all(ConsentStatus.DENIED), awaitDartAnswer(false));
    }

    /** A TCF v2 string with purpose 1 and the given vendor consented. */
    private static String tcString(int vendor) {
        return TCStringEncoder.newBuilder().version(2).addPurposesConsent(1).addVendorConsent(vendor).encode();
    }

    private static Map<ConsentType, ConsentStatus> all(ConsentStatus status) {
        Map<ConsentType, ConsentStatus> map = new EnumMap<>(ConsentType.class);
        for (ConsentType type : ConsentType.values()) map.put(type, status);
        return map;
    }

    /** Runs the main looper until the Dart side is told (the string is read on the IO dispatcher). */
    private Map<ConsentType, ConsentStatus> awaitDartAnswer(boolean granted) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5_000;
        while (!dart.contains("flutter.onConsentStatus") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the Dart side was not told", dart.contains("flutter.onConsentStatus"));
        assertEquals(granted, dart.getBoolean("flutter.onConsentStatus", !granted));
        return FirebaseAnalytics.getInstance(app).getConsent();
    }
}
