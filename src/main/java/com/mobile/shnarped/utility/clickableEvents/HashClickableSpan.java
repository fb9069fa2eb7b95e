/*
 * Opens the hashtag screen for the stored tag when the span is tapped, passing the tag under
 * "hash" and "LAST_ACTIVITY" as false.
 */
package com.mobile.shnarped.utility.clickableEvents;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mobile.shnarped.activities.posts.HashActivity;

public class HashClickableSpan extends ClickableSpan
{
	Context mContext;
	String mHash;
	
	public HashClickableSpan(Context context, String hash)
	{
		mContext = context;
		mHash = hash;
	}

	@Override
	public void onClick(View textView) 
	{
		// An explicit intent, so the screen is found inside this app without any intent filter.
		Intent i = new Intent(mContext, HashActivity.class);
		i.putExtra("hash", mHash);
		i.putExtra("LAST_ACTIVITY", false);
		mContext.startActivity(i);
	}
}
