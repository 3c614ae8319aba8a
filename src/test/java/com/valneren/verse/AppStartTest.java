/*
 * Checks under Robolectric that the manifest's application is KinjApplication and that the
 * package's launch intent targets KinjMainActivity, which reaches RESUMED when built from that
 * intent.
 */
package com.valneren.verse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndMainActivityStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KinjApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(KinjMainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives create, start, postCreate, resume and visible in turn, so the assertion
        // below fails if any step threw or the lifecycle stopped short of RESUMED.
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class, launch).setup().get();
        assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
    }
}
