/*
 * Runs the whole app once under Robolectric against a local ad server. main starts the server,
 * puts its address and Robolectric settings into system properties, and then runs only the launch
 * method through JUnitCore. launch builds the launcher activity, advances the main looper's clock
 * and prints every posted notification, whether AdConfig2 finished initialising and the app
 * version ConfigStore last stored a config for. The process exits with 0 only when that single
 * test passes.
 */
package com.valneren.verse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config2.AdConfig2;
import network.ConnectedNetworkShadow;
import server.AdServer;
import store.ConfigStore;

/**
 * Starts the program under Robolectric as Android would (the Application from the manifest, then
 * the launcher activity) on a device that is online, runs the main looper for a while and prints
 * what happened. README: "Run".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectedNetworkShadow.class)
public class LaunchApp {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class, intent).setup().get();
        System.out.println("== Activity: " + activity.getClass().getName() + " resumed");
        // idleFor advances the paused main looper's clock and runs every task that falls due in
        // that window, so run.seconds (30 when unset) is simulated time rather than wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("run.seconds", 30)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("== Notification: channel=" + n.getChannelId() + " " + n.extras);
        }
        System.out.println("== " + shadowOf(nm).getAllNotifications().size() + " notification(s) posted");
        System.out.println("== Ad SDK initialized: " + AdConfig2.getInstance().isInitialized()
                + ", ad config stored for app version: " + ConfigStore.getLastVersion());
    }

    public static void main(String[] args) throws IOException {
        // The server is started before the test run so that its URL is known and can be handed on
        // below.
        AdServer server = new AdServer(0, new File("stubs/server/data")).start();
        // Set before JUnitCore starts so that code running inside the test can read the server
        // address as verse.serverUrl.
        System.setProperty("verse.serverUrl", server.getUrl());
        // These Robolectric settings have to be in place before the runner is created by the run
        // call below.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stdout");
        Result r = new JUnitCore().run(Request.method(LaunchApp.class, "launch"));
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The passed count is runs minus failures: one run with no failure prints "1 passed, 0
        // failed" and then exits with 0.
        System.out.println(r.getRunCount() - r.getFailureCount() + " passed, " + r.getFailureCount() + " failed");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
