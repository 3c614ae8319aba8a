/*
 * Checks KeyValueStore, which keeps its values in a file under files/mmkv and, when that file does
 * not exist, imports the old SharedPreferences once on init. Also checks FlutterPrefs, which reads
 * the first install time from the FlutterSharedPreferences file and counts the install as fresh
 * while none is recorded.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Field;

import kotlin.Lazy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Test
    public void valuesPersistAndOldPreferencesAreImportedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // its onCreate ran KeyValueStore.init
        KeyValueStore store = KeyValueStore.INSTANCE;
        store.putLong("KEY_LAST_PUSH_TIME_LAST", 1234567890123L);
        store.putString2("KEY_NAME", "amen");
        store.init(app, false); // opens the store again, from its file
        assertEquals(1234567890123L, store.getLong("KEY_LAST_PUSH_TIME_LAST", 0));
        assertEquals("amen", store.getString2("KEY_NAME"));

        // The old SharedPreferences, as the store opened them (the object outlives one test's app).
        Field f = KeyValueStore.class.getDeclaredField("prefs");
        f.setAccessible(true);
        // prefs is a Kotlin Lazy read by reflection; getValue gives the preferences instance
        // itself.
        SharedPreferences old = ((Lazy<SharedPreferences>) f.get(null)).getValue();
        // Values written through the store go only to its own file, not to the old preferences.
        assertFalse(old.contains("KEY_NAME"));

        // An update from a version that kept only SharedPreferences: no store file yet.
        assertTrue(new File(app.getFilesDir(), "mmkv/BibleSpUtils").delete());
        // commit writes at once, so the next init sees both keys.
        old.edit().putLong("KEY_LAST_QUIZ_TYPE", 3).putString("KEY_NAME", "old").commit();
        store.init(app, false);
        // Without the store file, init copied the old values, KEY_NAME included.
        assertEquals(3, store.getLong("KEY_LAST_QUIZ_TYPE", 0));
        assertEquals("old", store.getString2("KEY_NAME"));
        // A later change to the old value must not be copied, since the store file now exists.
        old.edit().putLong("KEY_LAST_QUIZ_TYPE", 4).commit();
        store.init(app, false);
        assertEquals(3, store.getLong("KEY_LAST_QUIZ_TYPE", 0)); // imported once only
    }

    @Test
    public void installTimeIsReadFromFlutterPreferences() {
        SharedPreferences flutter = RuntimeEnvironment.getApplication()
                .getSharedPreferences("FlutterSharedPreferences", 0);
        assertTrue(FlutterPrefs.INSTANCE.isFreshInstall()); // no install time recorded
        // Two days is 2 × 86,400,000 ms before now.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86_400_000L;
        flutter.edit().putLong("flutter.FirstAppInstallTimeKey", twoDaysAgo).commit();
        // Once the key is set, the time reads back and the install no longer counts as fresh.
        assertEquals(twoDaysAgo, FlutterPrefs.INSTANCE.getFirstInstallTime());
        assertFalse(FlutterPrefs.INSTANCE.isFreshInstall());
    }
}
