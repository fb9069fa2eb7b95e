package com.mobile.shnarped;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.mobile.shnarped.controller.ApplicationManager;

/**
 * Receives GCM messages and hands them to GcmIntentService under a wake lock. The notification's
 * delete intent ("notification_cancelled") only clears the pending notification lines.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The notification's delete intent arrives here as well. It carries no message, so it must
		// never start the service.
		if ("notification_cancelled".equals(intent.getAction()))
		{
			ApplicationManager.getInstance().clearNotificationList();
			return;
		}
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// The wake lock keeps the device awake until GcmIntentService releases it, so the message
		// is handled even if the screen is off.
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(Activity.RESULT_OK);
	}
}
