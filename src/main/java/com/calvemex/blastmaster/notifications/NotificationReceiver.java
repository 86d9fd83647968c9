/*
 * Receives the broadcasts that NotificationSender's alarms fire and turns each one into a posted
 * notification. It reads the message, name and id extras and builds a tap intent that opens
 * GameActivity with the message attached. It also takes the app label as title, registers the
 * shared channel on API 26 and above, and posts under an id derived from the notification name.
 */
package com.calvemex.blastmaster.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.calvemex.blastmaster.R;
import com.calvemex.blastmaster.android.GameActivity;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Expects the extras message, notificationName and notificationId, as
		// NotificationSender.schedule puts them.
		Bundle bundle = intent.getExtras();

		String message = bundle.getString("message");
		String notificationName = bundle.getString("notificationName");
		int notificationId = bundle.getInt("notificationId");

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, GameActivity.class);

		// GameActivity can tell from this extra that a local notification opened it, and it
		// receives the message text.
		notificationIntent.putExtra("com.braveisland.apps.blastmaster.key.started.from.local.notification", message);

		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
		// The request code is the sender's own request code, so notifications scheduled separately
		// keep separate PendingIntents. Reusing a code swaps in the newer extras, because of
		// FLAG_UPDATE_CURRENT.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, flags);

		CharSequence title = "";
		PackageManager pm = context.getPackageManager();
		try {
			// If the lookup fails the title stays empty, and toString below gives "".
			title = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			String name = context.getString(R.string.app_name);
			// NotificationConstructor creates the same channel id, also at IMPORTANCE_HIGH, since the
			// first creation fixes the importance.
			NotificationChannel channel = new NotificationChannel(NotificationConstructor.NOTIFICATION_CHANNEL, name, NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
		}
		
		// Auto-cancels on tap and sets the default notification sound explicitly alongside
		// DEFAULT_ALL.
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context)
						.setSmallIcon(getNotificationIcon(context))
						.setDefaults(Notification.DEFAULT_ALL)
						.setContentTitle(title.toString())
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(message))
						.setContentText(message)
						.setContentIntent(pendingIntent)
						.setAutoCancel(true)
						.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			builder.setChannelId(NotificationConstructor.NOTIFICATION_CHANNEL);
		}
		Notification notification = builder.build();

		// The id is the hash of the name, so a later notification with the same name replaces the
		// one showing. Every call through schedule(message, seconds) uses "default", so those
		// share a single slot.
		notificationManager.notify(notificationName.hashCode(), notification);
	}

	/**
	 * Same name-based icon lookup as NotificationConstructor, giving 0 if the drawable is not
	 * found.
	 */
	private int getNotificationIcon(Context context) {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? context.getResources()
				.getIdentifier("lollipop_app_icon", "drawable", context.getPackageName()) : context
				.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
	}

}
