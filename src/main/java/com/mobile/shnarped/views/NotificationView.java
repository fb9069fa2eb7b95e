/*
 * Row view for one notification. It shows a thumbnail, the message and the formatted creation
 * time, and opens either a user profile or a post thread when tapped. Child views are looked up
 * once and kept in a holder. setNotification fills them and stores the notification the click
 * handler reads, so it must be called before the view can be tapped.
 */
package com.mobile.shnarped.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Notification;
import com.mobile.shnarped.utility.Utility;

public class NotificationView extends LinearLayout {
	/**
	 * Caches the child views found in the constructor so each binding does no lookups.
	 */
	private class NotificationHolder {
		public ImageView image = null;
		public TextView message = null;
		public TextView timestamp = null;
	}

	private final NotificationHolder mHolder;
	private Notification mNotification;

	public NotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_notification, this, true);

		mHolder = new NotificationHolder();
		mHolder.image = (ImageView) findViewById(R.id.not_image);
		mHolder.message = (TextView) findViewById(R.id.not_message);
		mHolder.timestamp = (TextView) findViewById(R.id.not_timestamp);

		// Asset fonts and the click handler are skipped in layout-editor previews.
		if (!isInEditMode()) {
			Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
			mHolder.message.setTypeface(font);
			mHolder.timestamp.setTypeface(font);

			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only a content type of "user", in any letter case, opens a profile. Every
					// other type is treated as a post, and the same content id is sent as the post
					// id.
					if (mNotification.getContentType().equalsIgnoreCase("user")) {
						Intent profileIntent = new Intent(getContext(), ProfileActivity.class);
						profileIntent.putExtra("userId", mNotification.getContentId());
						profileIntent.putExtra("LAST_ACTIVITY", false);
						getContext().startActivity(profileIntent);
					} else {
						Intent threadIntent = new Intent(getContext(), ThreadActivity.class);
						threadIntent.putExtra("postId", mNotification.getContentId());
						threadIntent.putExtra("LAST_ACTIVITY", false);
						getContext().startActivity(threadIntent);
					}
				}
			});
		}
	}

	/**
	 * Renders first and stores second, so if rendering throws, the previous notification stays the
	 * click target.
	 */
	public void setNotification(Notification notification) {
		setMainContent(mHolder, notification);
		mNotification = notification;
	}

	private void setMainContent(NotificationHolder holder, Notification notification) {
		// A null or empty thumbnail URL shows the placeholder directly. Otherwise the placeholder
		// is handed to the loader together with the URL.
		if (notification.getImageThumbUrl() != null && notification.getImageThumbUrl().length() > 0) {
			ApplicationManager.getInstance().getImageLoader().displayImage(notification.getImageThumbUrl(), holder.image, R.drawable.placeholder_notifications);
		} else {
			holder.image.setImageResource(R.drawable.placeholder_notifications);
		}
		holder.message.setText(notification.getMessage());
		// The server's creation string is first parsed into a date and then formatted for the
		// device.
		String strDate = Utility.getDeviceFormatDate(Utility.getServerDate(notification.getCreatedAt()));
		holder.timestamp.setText(strDate);
	}
}
