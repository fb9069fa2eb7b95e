/*
 * Inflates a layout holding a message text view, and setProgressMessage replaces that view's text.
 */
package com.mobile.shnarped.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;

public class ComposeProgressBarView extends LinearLayout {

	private final ComposeProgressBarHolder	mHolder;

	public ComposeProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_compose_progress_bar, this, true);

		mHolder = new ComposeProgressBarHolder();
		// The message view is looked up once here and setProgressMessage writes to it directly, so
		// the layout must contain cpb_message.
		mHolder.messageView = (TextView) findViewById(R.id.cpb_message);
	}

	public void setProgressMessage(String progressMessage) {
		mHolder.messageView.setText(progressMessage);
	}

	private class ComposeProgressBarHolder {
		public TextView	messageView	= null;
	}
}
