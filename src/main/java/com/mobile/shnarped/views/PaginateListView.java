/*
 * List view that can show a single loading footer at its end. A flag stops the footer from being
 * added twice or removed when absent.
 */
package com.mobile.shnarped.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mobile.shnarped.R;

public class PaginateListView extends ListView {
	private boolean mFooterAdded = false;

	public PaginateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView() {
		if (!mFooterAdded) {
			Context context = getContext();
			if (context != null) {
				// Inflated without a parent, so the layout params are set here explicitly;
				// ListView children need AbsListView.LayoutParams.
				View footer = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_paginate_footer, null, false);
				if (footer != null) {
					footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					addFooterView(footer);
					mFooterAdded = true;
				}
			}
		}
	}

	public void removeFooterView() {
		// The flag is reset before the lookup, so it clears even when no view with the footer id
		// is found.
		if (mFooterAdded) {
			mFooterAdded = false;
    	    View footer = findViewById(R.id.view_paginate_footer);
    	    if (footer != null) {
    	    	removeFooterView(footer);
    	    }
		}
	}
}
