/*
 * Opens a compose screen when the span's text is tapped, sending the stored string to one specific
 * compose activity as the intent data.
 */
package com.mobile.shnarped.utility.clickableEvents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

public class EmailClickableSpan extends ClickableSpan
{
	Context mContext;
	String mEmail;
	
	public EmailClickableSpan(Context context, String email)
	{
		mContext = context;
		mEmail = email;
	}

	@Override
	public void onClick(View textView) 
	{
    	Intent emailIntent = new Intent(Intent.ACTION_VIEW);
    	emailIntent.setType("plain/text");
  	  
    	// The string is parsed as given, with nothing prepended, so its own scheme is what the
    	// target sees.
    	emailIntent.setData(Uri.parse(mEmail));
    	// The activity is named by explicit class, so startActivity throws
    	// ActivityNotFoundException when that app is not installed.
    	emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
    	mContext.startActivity(emailIntent);
	}
}
