/*
 * Handles an incoming push payload in one of two ways. If the game activity is running and active,
 * the message goes straight to Unity. Otherwise a tap intent is built carrying the push extras,
 * the shared channel is made sure of on API 26 and above, and the app label is used as the title.
 * showNotificationSDK11OrHigher then posts the notification. NOTIFICATION_CHANNEL is the one piece
 * of state shared with NotificationReceiver.
 */
package com.calvemex.blastmaster.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.calvemex.blastmaster.R;
import com.calvemex.blastmaster.android.GameActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class NotificationConstructor
{
    private static final String TAG = NotificationConstructor.class.getSimpleName();
    /**
     * Channel id used both here and by NotificationReceiver, for push and local notifications
     * alike.
     */
    public static final String NOTIFICATION_CHANNEL = "pet_master";

    public static void sendNotification(Bundle remoteData, Context context, Intent originalIntent)
    {
        // Payloads without mp_message are dropped before anything else runs. source and messageId
        // may still be missing, and they then come back as null.
        if (!remoteData.containsKey("mp_message"))
        {
            Log.w(TAG, "empty message body, notification aborted. Received: " + remoteData.toString());
            return;
        }

        String message = remoteData.getString("mp_message");
        String source = remoteData.getString("source");
        String id = remoteData.getString("messageId");
        PackageManager pm = context.getPackageManager();
        Log.w(TAG, "pack " + context.getPackageName());

        // The activity must exist and report itself active. In that case Unity gets the message on
        // its NotificationReceiver object and no system notification is shown.
        if (GameActivity.instance != null && GameActivity.instance.isActive)
        {
            Log.d(TAG, "Game Active");
            UnityPlayer.UnitySendMessage("NotificationReceiver", "OnPushNotificationReceived", message);
        }
        else
        {
            Log.d(TAG, "Game inactive");
            Intent intent;

            // With a link, tapping opens that URI in whatever app handles ACTION_VIEW. Without
            // one, the app's own launch intent opens and carries over every extra from the
            // incoming intent.
            if (remoteData.containsKey("link"))
            {
                String link = remoteData.getString("link");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));

            }
            else
            {
                intent = pm.getLaunchIntentForPackage(context.getPackageName());
                intent.putExtras(originalIntent);
            }

            // ma_action is only attached when the key is present and its value is non-null.
            if (remoteData.containsKey("ma_action"))
            {
                String maAction = remoteData.getString("ma_action");
                if (maAction != null)
                {
                    intent.putExtra("com.braveisland.apps.blastmaster.key.action.manager", maAction);
                }
            }

            // These extras go onto either kind of intent, link or launch. notificationBundle holds
            // the whole payload, including keys already copied out above.
            intent.putExtra("com.braveisland.apps.blastmaster.key.started.from.push", message);
            intent.putExtra("com.braveisland.apps.blastmaster.key.source.push", source);
            intent.putExtra("com.braveisland.apps.blastmaster.key.started.from.push.message.id", id);
            intent.putExtra("notificationBundle", remoteData);
            // FLAG_IMMUTABLE keeps whoever fires the PendingIntent from filling in or changing the
            // intent built here.
            int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            intentFlags |= PendingIntent.FLAG_IMMUTABLE;
            // Intents that differ only in extras match, so each push takes its own random request
            // code; with a shared one, FLAG_UPDATE_CURRENT would swap this push's extras into
            // every notification still using it.
            PendingIntent contentIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, intentFlags);

            // Stays empty when the package lookup below throws.
            CharSequence title = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String name = context.getString(R.string.app_name);
                // NotificationReceiver uses the same channel id at IMPORTANCE_HIGH. Creating an
                // existing channel does not raise its importance, so both calls ask for the same
                // level whichever runs first.
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, name, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            try
            {
                title = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            showNotificationSDK11OrHigher(context, contentIntent, title, message);
        }
    }

    /**
     * Builds and posts one notification from a prepared tap intent. The channel is set only on API
     * 26 and above, where the caller has already created it.
     */
    private static void showNotificationSDK11OrHigher(Context context, PendingIntent intent, CharSequence notificationTitle, CharSequence notificationBody)
    {
        // getIdentifier returns 0 when no drawable has that name.
        int notificationIconID = getNotificationIcon(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // DEFAULT_ALL turns on the default sound, vibration and lights. The body serves as ticker,
        // collapsed text and expanded BigTextStyle text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setDefaults(Notification.DEFAULT_ALL).setStyle(new NotificationCompat.BigTextStyle()
                .bigText(notificationBody)).setSmallIcon(notificationIconID).setTicker(notificationBody).setWhen(System.currentTimeMillis()).setContentTitle(notificationTitle)
                .setContentText(notificationBody).setContentIntent(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            builder.setChannelId(NOTIFICATION_CHANNEL);
        }

        Notification n = builder.build();

        // A new random id for each push makes every notification stand on its own, so none
        // replaces one that is already showing.
        int notificationID = new Random(System.currentTimeMillis()).nextInt();

        // The notification is dismissed when the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(notificationID, n);
    }

    /**
     * Looks the icon up by name at runtime: lollipop_app_icon on API 21 and above, app_icon below
     * that.
     */
    private static int getNotificationIcon(Context context)
    {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? context.getResources()
                .getIdentifier("lollipop_app_icon", "drawable", context.getPackageName()) : context
                .getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
    }
}
