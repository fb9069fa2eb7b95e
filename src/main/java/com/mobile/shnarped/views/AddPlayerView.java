/*
 * Compound view that inflates a fixed layout, sets a locale-dependent font on its tracking
 * message, and makes the whole view act as a button. A tap sends a user with no signed-in id to
 * the login package's continue screen and a signed-in user to search.
 */
package com.mobile.shnarped.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.SearchActivity;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.controller.ApplicationManager;

import java.util.Locale;

public class AddPlayerView extends LinearLayout {

	public AddPlayerView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_add_player, this, true);
		// Inflation runs before this check so layout-editor previews still show the layout. Asset
		// fonts and the click handler are skipped there.
		if (isInEditMode()) {
			return;
		}

		Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Franchise-Bold.ttf");
		String currentLanguage = Locale.getDefault().getLanguage();
            // Any language other than "en" swaps in the second asset font; for example, a French
            // locale gets it.
            if (!"en".equals(currentLanguage)) {
                font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-UltraComp.otf");
            }	
		TextView trackingMsg = (TextView) findViewById(R.id.tracking_msg);
		trackingMsg.setTypeface(font);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getContext() != null) {
					// An id below 1 counts as no signed-in user. MenuView uses the same boundary,
					// where an id above 0 means logged in.
					if (ApplicationManager.getInstance().getCurrentUserId() < 1) {
						Intent continueIntent = new Intent(getContext(), ContinueActivity.class);
						getContext().startActivity(continueIntent);
					} else {
						Intent searchIntent = new Intent(getContext(), SearchActivity.class);
						searchIntent.putExtra("LAST_ACTIVITY", false);
						getContext().startActivity(searchIntent);
					}
				}
			}
		});
	}
}
