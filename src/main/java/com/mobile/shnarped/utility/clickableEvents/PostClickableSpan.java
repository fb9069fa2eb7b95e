/*
 * Opens the thread screen for one post when the span is tapped, passing the numeric post id under
 * "postId".
 */
package com.mobile.shnarped.utility.clickableEvents;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mobile.shnarped.activities.posts.ThreadActivity;

public class PostClickableSpan extends ClickableSpan
{
	Context mContext;
	long mPostId;
	
	public PostClickableSpan(Context context, long postId)
	{
		mContext = context;
		mPostId = postId;
	}

	@Override
	public void onClick(View textView) 
	{
    	Intent i = new Intent(mContext, ThreadActivity.class);
    	// Put as a long extra, so the receiver must read it with getLongExtra to get the value
    	// back.
    	i.putExtra("postId", mPostId);
    	i.putExtra("LAST_ACTIVITY", false);
    	mContext.startActivity(i);
	}
}
