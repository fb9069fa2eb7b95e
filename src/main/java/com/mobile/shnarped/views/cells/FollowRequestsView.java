/*
 * Shows a tappable banner with the number of pending follow requests and an avatar, and opens
 * FollowRequestsListActivity when tapped. The constructor inflates the layout. Outside the layout
 * editor, it sets the message font and a click handler on the whole view. setRequestsCount fills
 * the avatar and the message text.
 */
package com.mobile.shnarped.views.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.users.FollowRequestsListActivity;
import com.mobile.shnarped.controller.ApplicationManager;

public class FollowRequestsView extends LinearLayout {

	private long	mRequestsCount;

	public FollowRequestsView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_follow_requests, this, true);

		if (!this.isInEditMode()) {
			Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bol.ttf");
			TextView notificationMessage = (TextView)findViewById(R.id.fr_message);
			notificationMessage.setTypeface(font);
			
			this.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent followRequestsIntent = new Intent(getContext(), FollowRequestsListActivity.class);
					followRequestsIntent.putExtra("LAST_ACTIVITY", false);
					getContext().startActivity(followRequestsIntent);
				}
			});
		}
	}

	/**
	 * Looks the child views up on every call, and loads the avatar URL through the shared image
	 * loader with a notifications placeholder.
	 */
	public void setRequestsCount(long requestsCount, String avatarUrl) {
		mRequestsCount = requestsCount;

		TextView notificationMessage = (TextView)findViewById(R.id.fr_message);
		ImageView notificationImage = (ImageView)findViewById(R.id.fr_avatar);
		
		ApplicationManager.getInstance().getImageLoader().displayImage(avatarUrl, notificationImage, R.drawable.placeholder_notifications);
		
		SpannableString styledText; 
		// "You have " is 9 characters, so the count starts at index 9. A count of 12 gives "You
		// have 12 follow requests." with indices 9 to 11 in red. A count of 1 uses the singular
		// text with only index 9 coloured.
		if(mRequestsCount == 1)	{
			styledText = new SpannableString("You have 1 follow request.");
			styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shnarped_red)), 9 , 10, 0);
		}else {
			styledText = new SpannableString("You have " + mRequestsCount + " follow requests.");
			styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shnarped_red)), 9 , 9 + String.valueOf(mRequestsCount).length(), 0);
		}
		
		notificationMessage.setText(styledText);
	}
}
