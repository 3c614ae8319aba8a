package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valneren.verse.alarm.AlarmReceiver;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    public void startSetsTheAlarmAndTheReceiverSetsTheNext() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication(); // its onCreate ran AlarmHelper.rescheduleAlarm
        // The receiver also starts NotifyManager's push check, on another thread; with notifications
        // off it stops at the permission gate (and logs it) instead of posting.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ShadowAlarmManager alarms = shadowOf(AlarmHelper.INSTANCE.getAlarmManager());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("FROM_ALARM", false));

        TimeZone zone = TimeZone.getDefault();
        try {
            long now = System.currentTimeMillis();
            // At 03:00 local time the next alarm is at 05:00 ...
            TimeZone.setDefault(new SimpleTimeZone((int) (3 * HOUR - now % DAY), "03:00"));
            alarm = fire(alarms, alarm);
            assertNear(now + 2 * HOUR, alarm.getTriggerAtMs());
            // ... from 05:00 on it is an hour later.
            now = System.currentTimeMillis();
            TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % DAY), "12:00"));
            alarm = fire(alarms, alarm);
            assertNear(now + HOUR, alarm.getTriggerAtMs());
            // Both checks end here: left running, they would post in a later test (NotifyManager
            // and Robolectric's notifications outlive this one), at the real time of day.
            for (int i = 0; i < 500 && ShadowLog.getLogsForTag("checkNotification").size() < 2; i++) Thread.sleep(10);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static ScheduledAlarm fire(ShadowAlarmManager alarms, ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.peekNextScheduledAlarm();
    }

    private static void assertNear(long expected, long actual) {
        assertTrue(actual + " not within 3 min of " + expected, Math.abs(actual - expected) <= 3 * MINUTE + 1000);
    }
}
