/*
 * Hands the stored URL to whichever app handles ACTION_VIEW for it when the span is tapped.
 */
package com.mobile.shnarped.utility.clickableEvents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

public class HttpClickableSpan extends ClickableSpan
{
	Context mContext;
	String mUrl;
	
	public HttpClickableSpan(Context context, String url) 
	{
		mContext = context;
		mUrl = url;
	}

	@Override
	public void onClick(View textView) 
	{
		// The URL is parsed unchanged, so its scheme decides which app can open it, and the
		// LAST_ACTIVITY extra goes to that app too.
		Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		internetIntent.putExtra("LAST_ACTIVITY", false);
		mContext.startActivity(internetIntent);
	}
}
