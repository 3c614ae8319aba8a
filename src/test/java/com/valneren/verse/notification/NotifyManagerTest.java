/*
 * Drives the daily push checks the way the app triggers them: an alarm broadcast to AlarmReceiver
 * or a screen-on broadcast, with the local hour set by moving the default time zone and earlier
 * push and launch times seeded in KeyValueStore. Each test then waits on the main looper for
 * posted notifications and checks their channel, text and the Intent carried by the content
 * PendingIntent. The default zone is captured per instance and restored after every test, so one
 * test's hour never leaks into the next.
 */
package com.valneren.verse.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.util.KeyValueStore;
import com.valneren.verse.KinjMainActivity;
import com.valneren.verse.R;
import com.valneren.verse.alarm.AlarmReceiver;
import com.valneren.verse.pigeon.PigeonNotification.PageType;
import com.valneren.verse.pigeon.PigeonNotification.PushType;
import pushconfig.PushHostType;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The daily pushes, started as the app starts them: the Application sets NotifyManager going, the
 * hourly alarm and the screen turning on run the check. The time of day is set through the time
 * zone, the stored state through KeyValueStore.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyManagerTest {
    /**
     * Millisecond units, so DAY is 86,400,000; setHour relies on HOUR * 23 still fitting in an
     * int.
     */
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final String HIGH = "Bible_Channel_Id_Push", LOW = "bible_channel_id_push_low";
    /**
     * Read when JUnit builds the instance, which happens once per test, so restoreZone puts back
     * the zone that was in force before setHour changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every notify call, so size() and getAllNotifications() show exactly what
     * the app has posted so far.
     */
    private final ShadowNotificationManager posted =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void morningAmenOnTheHighChannelOpensTheMainScreenAndIsCancelled() throws Exception {
        setHour(8);
        // The explicit Intent goes straight to AlarmReceiver with FROM_ALARM set, in the same way
        // the hourly alarm delivers it.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("FROM_ALARM", true));
        Notification n = await(1, 100).get(0);
        assertEquals(HIGH, n.getChannelId());
        assertEquals(app.getString(R.string.kinj_pusht_txt_titleday), text(n));

        // Sending the content PendingIntent makes Robolectric record the activity start, which
        // getNextStartedActivity then returns.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(KinjMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PushType.DAY, opened.getSerializableExtra("push_nav_from"));
        assertEquals(PageType.DAY, opened.getSerializableExtra("push_nav_to"));
        assertEquals(PushHostType.SYS_COMMON, opened.getSerializableExtra("push_host_type"));
        assertNotNull(opened.getBundleExtra("push_other_params").getString("KEY_AUTHOR"));

        // Cancelling by the push_id read from the tap Intent and then finding no notifications
        // left shows that this id is the one the notification was posted under.
        NotifyManager.INSTANCE.cancelNotification(app, opened.getIntExtra("push_id", -1));
        assertEquals(0, posted.size());
    }

    @Test
    public void noPushWithinFiveMinutesOfTheLastThenTheNightAmenOnTheLowChannel() throws Exception {
        setHour(23);
        long now = System.currentTimeMillis();
        // A last push four minutes ago falls inside the five-minute gap, so the screen-on check
        // below should post nothing.
        KeyValueStore.INSTANCE.putLong("KEY_LAST_PUSH_TIME_LAST", now - 4 * MINUTE);
        screenOn();
        // Waiting 15 rounds (about 1.5 s) gives any post time to appear before the count of zero
        // is asserted.
        assertEquals(0, await(1, 15).size());

        // Moving the same last push back to six minutes ago lets the next screen-on check post.
        KeyValueStore.INSTANCE.putLong("KEY_LAST_PUSH_TIME_LAST", now - 6 * MINUTE);
        screenOn();
        Notification n = await(1, 100).get(0);
        assertEquals(LOW, n.getChannelId());
        assertEquals(app.getString(R.string.kinj_pusht_txt_titlenight), text(n));
    }

    @Test
    public void quizWithItsQuestionFromTheDataFile() throws Exception {
        setHour(11);
        // Today's morning amen was pushed an hour ago.
        KeyValueStore.INSTANCE.putLong("KEY_LAST_PUSH_TIME_DAY", System.currentTimeMillis() - HOUR);
        screenOn();
        Notification n = await(1, 100).get(0);
        assertEquals(app.getString(R.string.kinj_push_txt_quiz), text(n));
        // getSavedIntent returns the Intent wrapped in the PendingIntent without sending it.
        Bundle params = shadowOf(n.contentIntent).getSavedIntent().getBundleExtra("push_other_params");
        // The quiz text may come from either data file, so the titles of both are merged before
        // the contains check.
        List<String> questions = questions("kinj_quiz_attract.json");
        questions.addAll(questions("kinj_quiz_en_origin.json"));
        assertTrue(questions.contains(params.getString("key_quiz_content")));
    }

    @Test
    public void mediaStyleDailyVerseAtMidday() throws Exception {
        setHour(13);
        long now = System.currentTimeMillis();
        // The user opened the app and left it an hour ago.
        KeyValueStore.INSTANCE.putLong("KEY_LAUNCH_TIME", now - HOUR);
        KeyValueStore.INSTANCE.putLong("KEY_EXIT_FOREGROUND_TIME", now - HOUR);
        screenOn();
        Notification media = null;
        // At midday two notifications are expected; only the one whose EXTRA_TEMPLATE holds the
        // MediaStyle class name, which Notification.Builder stores for that style, is checked.
        for (Notification n : await(2, 100)) {
            if ("android.app.Notification$MediaStyle".equals(n.extras.getString(Notification.EXTRA_TEMPLATE))) media = n;
        }
        assertNotNull(media);
        assertEquals(HIGH, media.getChannelId());
        assertEquals(app.getString(R.string.kinj_media_btn_amen), text(media));
        assertEquals(1, media.actions.length);
        Intent tap = shadowOf(media.contentIntent).getSavedIntent();
        assertEquals(PushType.MEDIA_DAILY, tap.getSerializableExtra("push_nav_from"));
        assertEquals(PushHostType.MEDIA, tap.getSerializableExtra("push_host_type"));
    }

    /** Sets the local time of day (the zone moves, the clock stays). */
    private static void setHour(int hour) {
        // Local time equals UTC plus the offset, and now % DAY is the current UTC time of day, so
        // the local clock reads exactly hour:00. For example, at 15:30 UTC with hour 8 the offset
        // is 8h − 15.5h = −7.5h, and 15:30 − 7:30 = 08:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * HOUR - System.currentTimeMillis() % DAY), "test"));
    }

    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    }

    /** Runs the main looper and waits (at most rounds × 0.1 s) until count notifications are posted. */
    private List<Notification> await(int count, int rounds) throws InterruptedException {
        // The loop stops as soon as count notifications exist and otherwise gives up after rounds
        // passes, so the returned list can be shorter than count.
        for (int i = 0; i < rounds && posted.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor only moves the looper's simulated clock, so the real sleep gives background
            // threads time to post.
            Thread.sleep(100);
        }
        return posted.getAllNotifications();
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private List<String> questions(String file) throws Exception {
        try (InputStream in = app.getAssets().open("flutter_assets/assets/" + file)) {
            // The \A delimiter makes the whole stream a single token, so next() returns the entire
            // file for JSONArray to parse.
            JSONArray quizzes = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < quizzes.length(); i++) titles.add(quizzes.getJSONObject(i).getString("quizTitle"));
            return titles;
        }
    }
}
