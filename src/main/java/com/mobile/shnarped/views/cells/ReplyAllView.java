/*
 * Shows how many fans gave the user a pound, with a reply button that opens ComposeActivity to
 * answer all of them. The constructor inflates the layout. Outside the layout editor, it sets the
 * message font and the button handler. setNotifications stores the count and updates the message.
 * The handler reads the count and mScreenId at tap time, so both should be set before the button
 * is used.
 */
package com.mobile.shnarped.views.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.controller.ApplicationManager;

public class ReplyAllView extends LinearLayout {
	
	/**
	 * Public and set directly by callers; passed to the composer as screenId, and 0 if never set.
	 */
	public long 	mScreenId;
	private long	mNotificationsCount;

	public ReplyAllView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_reply_all, this, true);

		if (!this.isInEditMode()) {
			Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bol.ttf");
			TextView replyAll = (TextView)findViewById(R.id.rp_reply_message);
			TextView replyButton = (TextView)findViewById(R.id.rp_reply_button);
			replyAll.setTypeface(font);
			
			replyButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {		
					// A current user id below 1 opens ContinueActivity. Otherwise the composer
					// title names the count: 1 gives "To: 1 fan", while 0 or 5 give "To: 0 fans"
					// or "To: 5 fans".
					if(ApplicationManager.getInstance().getCurrentUserId() < 1){
						Intent continueIntent = new Intent(getContext(), ContinueActivity.class);
						getContext().startActivity(continueIntent);
					} else if (getContext() != null) {
						Intent composeIntent = new Intent(getContext(), ComposeActivity.class);
						composeIntent.putExtra("composeType", ComposeActivity.ComposeType.composeTypePoundBack);
						if (mNotificationsCount == 1) {
							composeIntent.putExtra("titleText", "To: " + mNotificationsCount + " fan");
						}
						else {
							composeIntent.putExtra("titleText", "To: " + mNotificationsCount + " fans");
						}
						composeIntent.putExtra("screenId", mScreenId);
						composeIntent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeNotification);
						getContext().startActivity(composeIntent);
					}
				}
			});
		}
	}

	public void setNotifications(long notificationsCount) {
		mNotificationsCount = notificationsCount;
		TextView replyAll = (TextView)findViewById(R.id.rp_reply_message);
		if (mNotificationsCount == 1) {
			replyAll.setText("1 fan gave you a pound!");
		}
		else {
			replyAll.setText(mNotificationsCount + " fans gave you a pound!");
		}
	}
}
