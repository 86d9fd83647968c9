/*
 * Schedules local notifications through NotificationSender and inspects Robolectric's shadow
 * AlarmManager and NotificationManager. Each test gets a fresh resumed activity from the field
 * initialisers, and tearDown closes PersistentData for that activity.
 */
package com.calvemex.blastmaster.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvemex.blastmaster.android.GameActivity;
import com.calvemex.blastmaster.tools.PersistentData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationSenderTest {
    private final GameActivity activity = Robolectric.setupActivity(GameActivity.class);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

    @After
    public void tearDown() {
        PersistentData.from(activity).close();
    }

    @Test
    public void firedAlarmPostsTheLocalNotification() {
        new NotificationSender(activity).schedule("Your troops are ready", 60);

        // Fires the alarm at once and idles the main looper so that whatever it triggers runs
        // before the checks.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The two-argument schedule posts under the id "default".hashCode().
        Notification notification = shadowOf(manager).getNotification("default".hashCode());
        assertEquals("Game", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your troops are ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void laterSenderCancelsTheAlarmsOfAnEarlierOne() {
        NotificationSender first = new NotificationSender(activity);
        first.schedule("one", 60);
        first.schedule("two", 120, "second", 1);
        assertEquals(2, alarms.getScheduledAlarms().size());

        // A new sender with no alarms of its own still cancels both, so cancelling does not depend
        // on the sender object that scheduled them.
        new NotificationSender(activity).cancelNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void unknownAlarmTypeFallsBackToZero() {
        new NotificationSender(activity).schedule("odd", 60, "odd", 3);
        // Type 3 is not passed through: the alarm is set with type 0, which AlarmManager names
        // RTC_WAKEUP.
        assertEquals(0, alarms.peekNextScheduledAlarm().getType());
    }
}
