/*
 * Schedules local notifications as alarms that broadcast to NotificationReceiver, and keeps their
 * PendingIntents so they can be cancelled. Each request code is REQUEST_CODE_BASE plus the
 * intent's index in the list. The list size is saved through PersistentData, so a new instance
 * looks up earlier alarms again under the same codes. schedule builds the intent and hands it to
 * SetAlarm, which chooses exact or inexact timing.
 */
package com.calvemex.blastmaster.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calvemex.blastmaster.tools.PersistentData;

import java.util.ArrayList;
import java.util.List;

public class NotificationSender {
	private Context mContext;
	/**
	 * Index i holds the intent for request code REQUEST_CODE_BASE + i. The constructor may store
	 * null here for a code that has no live intent.
	 */
	private List<PendingIntent> mPendingIntents;

	private static final long MILLISECONDS_IN_SECOND = 1000;
	/**
	 * For example, the third intent scheduled gets request code 5120002.
	 */
	private static final int REQUEST_CODE_BASE = 5120000;
	
	public NotificationSender(Context context) {

		mContext = context;

		mPendingIntents = new ArrayList<PendingIntent>();

		// The count is the list size that an earlier schedule call saved.
		int previousRequestsCount = PersistentData.from(mContext)
				.getPendingNotifications();

		// The lookup intent carries no extras. Extras are ignored when PendingIntents are matched,
		// so it still finds the intent scheduled under each code.
		Intent intent = new Intent(mContext, NotificationReceiver.class);

		for (int i = 0; i < previousRequestsCount; i++)
		{
			// Looks up already scheduled intents only; yields null where none exists
			int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE;
			mPendingIntents.add(PendingIntent.getBroadcast(mContext, REQUEST_CODE_BASE + i, intent, flags));
		}
	}

	public void schedule(String message, int seconds) {
		schedule(message, seconds, "default", AlarmManager.RTC_WAKEUP);
	}

	public void schedule(String message, int seconds, String notificationName, int type) {
		// The code comes from the list size, null entries included, so with two entries the next
		// code is 5120002 and codes stay lined up with indexes.
		int requestCode = mPendingIntents.size() + REQUEST_CODE_BASE;

		Intent intent = new Intent(mContext, NotificationReceiver.class);
		intent.putExtra("message", message);
		intent.putExtra("notificationName", notificationName);
		// Passing the request code as notificationId lets the receiver reuse the same number for
		// its tap PendingIntent.
		intent.putExtra("notificationId", requestCode);

		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, flags);

		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		// Any type other than RTC_WAKEUP (0) or RTC (1) falls back to RTC_WAKEUP. Both are wall-clock
		// types, which fits the currentTimeMillis trigger.
		int finalType = AlarmManager.RTC_WAKEUP;
		if(type == AlarmManager.RTC_WAKEUP || type == AlarmManager.RTC) {
			finalType = type;
		}

		SetAlarm(alarmManager, seconds, pendingIntent, finalType);

		// The count is saved after adding, so a later instance can recover this intent.
		mPendingIntents.add(pendingIntent);
		PersistentData.from(mContext).setPendingNotificationCount(mPendingIntents.size());
	}

	public void cancelNotifications() {

		// Null entries from failed lookups are skipped. Each remaining entry cancels the alarm
		// that matches it.
		for (PendingIntent pe : mPendingIntents) {
			if (null != pe) {

				AlarmManager am = (AlarmManager) mContext
						.getSystemService(Context.ALARM_SERVICE);

				am.cancel(pe);
			}
		}

		mPendingIntents.clear();
	}

	/**
	 * Converts seconds into a wall-clock trigger time. For example, 90 seconds gives now + 90000
	 * ms.
	 */
	private void SetAlarm(AlarmManager am, long seconds, PendingIntent pi, int type) {
		long alarmTime = System.currentTimeMillis() + (seconds * MILLISECONDS_IN_SECOND);

		// Exact timing is used when allowed. On API 23 (M) and above, setExactAndAllowWhileIdle
		// also fires during idle. The fallback set is inexact, so the system may defer it.
		if (CheckExactAlarmsAccess(am)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				am.setExactAndAllowWhileIdle(type, alarmTime, pi);
			} else {
				am.setExact(type, alarmTime, pi);
			}
		} else {
			am.set(type, alarmTime, pi);
		}
	}

	/**
	 * Before API 31 (S) this always returns true. From S on it reports whether the app may
	 * schedule exact alarms.
	 */
	private boolean CheckExactAlarmsAccess(AlarmManager am) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (!am.canScheduleExactAlarms()) {
				return false;
			}
		}
		return true;
	}
}
