/*
 * Opens a user's profile screen when the span is tapped, passing the id as a long "userId" extra
 * and "LAST_ACTIVITY" as false.
 */
package com.mobile.shnarped.utility.clickableEvents;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mobile.shnarped.activities.posts.ProfileActivity;

public class UserClickableSpan extends ClickableSpan
{
	Context mContext;
	long mUserId;
	
	/**
	 * The id is not checked and is forwarded exactly as given.
	 */
	public UserClickableSpan(Context context, long user_id)
	{
		mContext = context;
		mUserId = user_id;
	}

	@Override
	public void onClick(View textView) 
	{
		Intent profileIntent = new Intent(mContext, ProfileActivity.class);
		profileIntent.putExtra("userId", mUserId);
		profileIntent.putExtra("LAST_ACTIVITY", false);
		mContext.startActivity(profileIntent);
	}
}
