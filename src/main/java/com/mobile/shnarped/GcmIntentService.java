package com.mobile.shnarped;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.StartUpActivity;
import com.mobile.shnarped.activities.notifications.NotificationsActivity;
import com.mobile.shnarped.controller.ApplicationManager;

import java.util.List;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService
{

	public static final String TAG = "GCM Shnarped";
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;

	public GcmIntentService()
	{
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// isEmpty() unparcels the Bundle. A message with no extras skips every branch and only
		// releases the wake lock.
		if (!extras.isEmpty())
		{ // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
			{
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
			{
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
			{
				// If it's a regular GCM message, do some work.
				// This app's own process is looked up to see whether the app is in the foreground.
				int flag = 0;
				ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> appInfo = am.getRunningAppProcesses();
				// The list may hold only this app's processes, or be null, so the message counts as
				// arriving in the foreground only when this app's process has foreground importance.
				for (int i = 0; appInfo != null && i < appInfo.size(); i++)
				{
					if (appInfo.get(i).processName.toString().equalsIgnoreCase(getApplicationContext().getPackageName().toString())
							&& appInfo.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
						flag = 1;
				}
				// flag 0 means the app is not in front. A notification is posted only then, and
				// only while a user id above zero is set; each early return still releases the
				// wake lock.
				if (flag == 0)
				{
					if (ApplicationManager.getInstance().getCurrentUserId() <= 0)
					{
						GcmBroadcastReceiver.completeWakefulIntent(intent);
						return;
					}
				}
				else
				{
					GcmBroadcastReceiver.completeWakefulIntent(intent);
					return;
				}
				// Post notification of received message.
				sendNotification(extras);
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(Bundle msg)
	{
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent = null;
		String act = msg.getString("act");
		String tag = msg.getString("tag");

		// The "act" value picks the screen a tap opens, ignoring case: "inbox" and "user" go to
		// NotificationsActivity, and anything else, including a missing act, goes to
		// StartUpActivity.
		if (act != null && act.compareToIgnoreCase("inbox") == 0)
		{
			Intent notifyIntent = new Intent(this, NotificationsActivity.class);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notifyIntent.putExtra("LAST_ACTIVITY", false);
			notifyIntent.putExtra("Notification", true);
			// An empty or missing tag adds no id extra, so the opened screen gets no postId or
			// userId.
			if (tag != null && tag.length() > 0)
				notifyIntent.putExtra("postId", tag);
			// All three branches use request code 0 with FLAG_UPDATE_CURRENT, so they share one
			// PendingIntent and the newest message's extras replace the earlier ones.
			contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else if (act != null && act.compareToIgnoreCase("user") == 0)
		{
			Intent notifyIntent = new Intent(this, NotificationsActivity.class);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notifyIntent.putExtra("LAST_ACTIVITY", false);
			notifyIntent.putExtra("Notification", true);
			if (tag != null && tag.length() > 0)
				notifyIntent.putExtra("userId", tag);
			contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else
		{								 
			Intent notifyIntent = new Intent(this, StartUpActivity.class);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notifyIntent.putExtra("LAST_ACTIVITY", false);
			notifyIntent.putExtra("Notification", true);
			if (tag != null && tag.length() > 0)
				notifyIntent.putExtra("postId", tag);
			contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

		// The message is added to the shared list before the inbox lines are built, so the newest
		// message is always in it. The list is cleared only when an ApplicationSessionActivity
		// starts.
		ApplicationManager.getInstance().addToNotificationList(msg.getString("message"));
		inboxStyle.setBigContentTitle("Shnarped");
		
		// The loop walks from the last index down to 0, so the newest line shows first. For a list
		// of three, ac is 2 and lines come out as indexes 2, 1, 0.
		int ac = ApplicationManager.getInstance().getNotificationList().size()-1;
		for (int i = ac; i >= 0; i--){
			inboxStyle.addLine(ApplicationManager.getInstance().getNotificationList().get(i));
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setDefaults(Notification.DEFAULT_ALL).setColor(getResources().getColor(R.color.shnarped_red)).setSmallIcon(R.drawable.ic_logo)
				.setContentTitle("Shnarped").setStyle(inboxStyle).setContentText(msg.getString("message")).setTicker(msg.getString("message"));

		// The count picks singular or plural: 1 gives "1 new notification", 3 gives "3 new
		// notifications".
		if (ApplicationManager.getInstance().getNotificationList().size() == 1)
			mBuilder.setSubText(ApplicationManager.getInstance().getNotificationList().size() + " new notification");
		else
			mBuilder.setSubText(ApplicationManager.getInstance().getNotificationList().size() + " new notifications");

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setDeleteIntent(getDeleteIntent());
		// The fixed NOTIFICATION_ID means each message replaces the one shown notification instead
		// of stacking.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * When the user dismisses the notification, GcmBroadcastReceiver gets a broadcast with action
	 * "notification_cancelled". FLAG_CANCEL_CURRENT makes a fresh PendingIntent each time.
	 */
	protected PendingIntent getDeleteIntent() {
		  Intent intent = new Intent(getApplicationContext(), GcmBroadcastReceiver.class);
		  intent.setAction("notification_cancelled");
		  return PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
		                         PendingIntent.FLAG_CANCEL_CURRENT);
		}
}
