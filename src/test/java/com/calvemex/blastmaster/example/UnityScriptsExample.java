/*
 * Prints one line per result so a reader can see what each entry point returns on a Robolectric
 * device. The activity must be resumed, and its permissions, network names and disk figures must
 * be set, before the calls that read them. The push section starts with the game resumed and then
 * pauses it to show the other path. PersistentData is opened partway through and closed at the
 * end, before the activity is destroyed.
 */
package com.calvemex.blastmaster.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.bradevik.unity_lvl_library.UnityLvlMediator;
import com.calvemex.blastmaster.android.GameActivity;
import com.calvemex.blastmaster.haptics.HapticsHelper;
import com.calvemex.blastmaster.notifications.NotificationConstructor;
import com.calvemex.blastmaster.notifications.NotificationSender;
import com.calvemex.blastmaster.tools.DeviceInfo;
import com.calvemex.blastmaster.tools.HardwareHelper;
import com.calvemex.blastmaster.tools.PersistentData;
import com.calvemex.blastmaster.tools.StorageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The example: Android (Robolectric) starts GameActivity, then this plays the part of the game's
 * Unity scripts and calls each entry point once. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {
    @Test
    public void run() throws Exception {
        // setup() leaves the activity resumed, so GameActivity.isActive is true for the first push
        // below.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = game.get();
        // As Android's installer does, grant what the manifest asks for, and name the network types.
        shadowOf(activity.getApplication()).grantPermissions(activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            // Robolectric leaves these names unset; every type other than Wi-Fi is given MOBILE.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }

        System.out.println("== licence check");
        UnityLvlMediator.init(activity, "base64PublicKey");
        // The licensing stub always refuses, so this sends Unity a not-licensed reply carrying
        // nonce 1234, logged under the UnityPlayer tag.
        UnityLvlMediator.requestLicensingInfo(1234);
        // dispose releases the static instance, so a later init starts fresh instead of only
        // warning.
        UnityLvlMediator.dispose();

        System.out.println("== device and app info");
        System.out.println("app version: " + DeviceInfo.getAppVersionName(activity) + " (" + DeviceInfo.getAppVersionCode(activity) + ")");
        System.out.println("OS version: " + DeviceInfo.getOSVersion());
        System.out.println("device: " + DeviceInfo.getDeviceInfoJSON(activity));
        System.out.println("own package: " + DeviceInfo.getPackageDetailsJSON(activity, activity.getPackageName()));
        // A package that is not installed still yields JSON, with version code -1 and placeholder
        // fields.
        System.out.println("missing package: " + DeviceInfo.getPackageDetailsJSON(activity, "com.example.missing"));

        // StatFs reports what is registered with Robolectric: this machine's disk, in 4 KiB blocks.
        File disk = new File("/");
        for (File dir : new File[] {Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            // Dividing by 4096 turns bytes into block counts, and StorageInfo reports KiB, so 10
            // GiB free becomes 2,621,440 blocks and prints as 10,485,760 KiB. This has to run
            // before the StorageInfo calls below.
            ShadowStatFs.registerStats(dir, (int) (disk.getTotalSpace() / 4096), (int) (disk.getFreeSpace() / 4096),
                    (int) (disk.getUsableSpace() / 4096));
        }

        System.out.println("== network, vibration, storage");
        System.out.println("wifi connected: " + HardwareHelper.isWifiConnected(activity)
                + ", any network: " + HardwareHelper.hasNetworkConnection(activity));
        System.out.println("vibration on: " + HapticsHelper.isVibrationOn(activity));
        // availableSpace counts the usable blocks registered above, not the free ones.
        System.out.println("internal KiB: " + StorageInfo.availableSpace(false) + " free of " + StorageInfo.totalSpace(false));
        System.out.println("external KiB: " + StorageInfo.availableSpace(true) + " free of " + StorageInfo.totalSpace(true));

        System.out.println("== stored values");
        PersistentData data = PersistentData.from(activity);
        data.setDeviceID("device-1234");
        System.out.println("device ID read back: " + data.getDeviceID());

        System.out.println("== local notification");
        new NotificationSender(activity).schedule("Your energy is full", 3600);
        System.out.println("pending notifications: " + PersistentData.from(activity).getPendingNotifications());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The alarm is fired at once rather than waited for, and idling the main looper lets the
        // main thread handle it, so the notification is posted before it is printed.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        printNotifications(activity);

        System.out.println("== push message, game active");
        Bundle push = new Bundle();
        push.putString("mp_message", "A friend raided your base");
        // The game is resumed, so the message goes to Unity as OnPushNotificationReceived and no
        // notification is posted.
        NotificationConstructor.sendNotification(push, activity, new Intent().putExtras(push));
        System.out.println("== push message, game paused");
        game.pause();
        // With the game paused, the same push is posted as a notification titled Game instead.
        NotificationConstructor.sendNotification(push, activity, new Intent().putExtras(push));
        printNotifications(activity);

        // Closes PersistentData before destroying the activity it was opened from.
        data.close();
        game.stop().destroy();
    }

    /**
     * Lists the title and text of every posted notification, then cancels them all so the next
     * call shows only those posted since.
     */
    private static void printNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        manager.cancelAll();
    }
}
