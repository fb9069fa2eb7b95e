/*
 * One row of the menu: an icon, a title and a numeric badge, with a highlighted background while
 * selected. The two setMenuItem overloads bind either a remote icon URL or a pair of drawable ids.
 * Both then redraw through the same selection routine, so the selected state survives rebinding.
 * setBadgeNumber is independent of both and changes only the badge.
 */
package com.mobile.shnarped.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.controller.ApplicationManager;

public class MenuItemView extends LinearLayout {
	private int mKey;
	private ImageView mIcon;
	private Typeface mFont;
	private TextView mTitle;
	private TextView mBadge;
	/**
	 * Kept apart from View's own selected state so that setMenuItem can reapply it after binding
	 * new content.
	 */
	private Boolean mSelected = false;
	private boolean mIconCustom = false;
	private String mIconUrl;
	private int mIconId;
	private int mIconSelectedId;

	public int getKey() {
		return mKey;
	}

	public MenuItemView(Context context) {
		this(context, null);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_menu_item, this, true);
		mIcon = (ImageView) findViewById(R.id.menu_item_icon);
		mFont = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
		mTitle = (TextView) findViewById(R.id.menu_item_text);
		mTitle.setTypeface(mFont);
		mTitle.setTextColor(Color.WHITE);
		mBadge = (TextView) findViewById(R.id.menu_item_badge);
		mBadge.setTypeface(mFont);
	}

	/**
	 * Remote-icon variant. The same id serves both states, so selection changes only the
	 * background. The id is handed to the image loader together with the URL.
	 */
	public void setMenuItem(int key, String title, String iconUrl, int iconId) {
		mKey = key;
		mTitle.setText(title);
		mIconCustom = true;
		mIconUrl = iconUrl;
		mIconId = iconId;
		mIconSelectedId = iconId;

		setSelectedInternal(mSelected);
	}

	/**
	 * Drawable-icon variant. The URL is cleared so a row previously bound to a remote icon stops
	 * using it.
	 */
	public void setMenuItem(int key, String title, int iconId, int iconSelectedId) {
		mKey = key;
		mTitle.setText(title);
		mIconCustom = false;
		mIconUrl = null;
		mIconId = iconId;
		mIconSelectedId = iconSelectedId;

		setSelectedInternal(mSelected);
	}

	public void setAsSelected(Boolean selected) {
		mSelected = selected;
		setSelectedInternal(selected);
	}

	private void setSelectedInternal(Boolean selected) {
		int iconId;
		if (selected) {
			setBackgroundColor(Color.rgb(105, 46, 47));
			iconId = mIconSelectedId;
		} else {
			setBackgroundColor(Color.TRANSPARENT);
			iconId = mIconId;
		}

		// Custom rows take this branch whatever the id value. Remote images are cropped, while
		// drawables are fitted and centred.
		if (mIconCustom) {
			ApplicationManager.getInstance().getImageLoader().displayImage(mIconUrl, mIcon, iconId);
			mIcon.setAlpha(1.0f);
			mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else if (iconId > 0) {
			mIcon.setImageResource(iconId);
			mIcon.setAlpha(1.0f);
			mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// An id of 0 or less means no drawable. The icon is made transparent rather than gone,
			// so the row keeps its layout.
			mIcon.setAlpha(0.0f);
		}
	}

	public void setBadgeNumber(int badgeNumber) {
		// Counts are capped for display: 11 shows "10+", 10 shows "10", and 0 or a negative count
		// hides the badge.
		if (badgeNumber > 10) {
			mBadge.setVisibility(VISIBLE);
			mBadge.setText("10+");
		} else if (badgeNumber > 0) {
			mBadge.setVisibility(VISIBLE);
			mBadge.setText(String.valueOf(badgeNumber));
		} else {
			mBadge.setVisibility(GONE);
			mBadge.setText("0");
		}
	}

}
