/*
 * Uses the same profile navigation as the user span, but draws the text without link styling so a
 * user name blends into the surrounding text.
 */
package com.mobile.shnarped.utility.clickableEvents;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mobile.shnarped.activities.posts.ProfileActivity;

public class UserNameClickableSpan extends ClickableSpan
{
	Context mContext;
	long mUserId;
	
	public UserNameClickableSpan(Context context, long userId)
	{
		mContext = context;
		mUserId = userId;
	}

	@Override
	public void onClick(View textView) 
	{
		Intent profileIntent = new Intent(mContext, ProfileActivity.class);
		profileIntent.putExtra("userId", mUserId);
		profileIntent.putExtra("LAST_ACTIVITY", false);
		mContext.startActivity(profileIntent);
	}
	
	/**
	 * Does not call super, so neither the underline nor ClickableSpan's default link colour is
	 * applied, and the name keeps the paint's current colour.
	 */
	@Override
	public void updateDrawState(TextPaint textPaint) 
	{
		textPaint.setUnderlineText(false);
	}
}
