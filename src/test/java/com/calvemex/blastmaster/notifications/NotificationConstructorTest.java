/*
 * Exercises NotificationConstructor.sendNotification with push extras and checks where each push
 * ends up. Messages sent to Unity appear under the UnityPlayer log tag, posted notifications
 * appear in the shadow NotificationManager, and the tap target sits inside each notification's
 * PendingIntent. Which path runs depends on whether a GameActivity is resumed, so tests that build
 * one keep it in a field for tearDown to destroy.
 */
package com.calvemex.blastmaster.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvemex.blastmaster.android.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationConstructorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never start the game, which then run with no resumed activity.
     */
    private ActivityController<GameActivity> game;

    @After
    public void tearDown() {
        if (game != null) {
            // Destroying the activity clears GameActivity.instance, so no later test sees this one
            // as running.
            game.pause().stop().destroy();
        }
    }

    private static Bundle push(String message) {
        Bundle extras = new Bundle();
        // mp_message holds the text that is sent to Unity or shown in the notification.
        extras.putString("mp_message", message);
        extras.putString("source", "test");
        return extras;
    }

    private static Intent pushIntent(Bundle extras) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> posted() {
        return shadowOf(notifications()).getAllNotifications();
    }

    private Intent tapIntent(Notification notification) {
        // Returns the intent wrapped in the notification's PendingIntent, that is, what a tap
        // would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushGoesToUnityWhileTheGameIsActiveElseToTheShade() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        Bundle extras = push("Come back!");
        NotificationConstructor.sendNotification(extras, game.get(), pushIntent(extras));
        assertEquals("UnitySendMessage(NotificationReceiver, OnPushNotificationReceived, Come back!)",
                ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
        assertTrue(posted().isEmpty());

        game.pause();
        // Once paused, the flag is false; the log count stays at 1, so this push reached only the
        // shade.
        NotificationConstructor.sendNotification(extras, context, pushIntent(extras));
        assertEquals(1, ShadowLog.getLogsForTag("UnityPlayer").size());
        Notification notification = posted().get(0);
        // The title is Game and the body is the message text.
        assertEquals("pet_master", notification.getChannelId());
        assertEquals("Game", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushWithoutMessagePostsNothing() {
        Bundle extras = new Bundle();
        extras.putString("link", "https://example.com/");
        // Without mp_message nothing is posted or sent, even though another extra such as link is
        // present.
        NotificationConstructor.sendNotification(extras, context, pushIntent(extras));
        assertTrue(posted().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
    }

    @Test
    public void tapOpensTheLinkWhenGivenElseLaunchesTheGameWithThePushExtras() {
        Bundle withLink = push("Sale");
        withLink.putString("link", "https://example.com/sale");
        NotificationConstructor.sendNotification(withLink, context, pushIntent(withLink));
        Intent link = tapIntent(posted().get(0));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.com/sale"), link.getData());
        // A link makes the tap a plain VIEW intent with no component, so the system picks the app
        // that handles the URL.
        assertNull(link.getComponent());
        // Cleared so that get(0) below is the second notification.
        notifications().cancelAll();

        Bundle plain = push("Raid");
        plain.putString("ma_action", "open_shop");
        // campaign is put only on the intent, not in the bundle, so finding it on the launch
        // intent shows that the tap intent copies the incoming intent's extras.
        Intent original = pushIntent(plain).putExtra("campaign", "winter");
        NotificationConstructor.sendNotification(plain, context, original);
        Intent launch = tapIntent(posted().get(0));
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("winter", launch.getStringExtra("campaign"));
        // ma_action and the message are added under the game's own extra keys.
        assertEquals("open_shop", launch.getStringExtra("com.braveisland.apps.blastmaster.key.action.manager"));
        assertEquals("Raid", launch.getStringExtra("com.braveisland.apps.blastmaster.key.started.from.push"));
    }
}
