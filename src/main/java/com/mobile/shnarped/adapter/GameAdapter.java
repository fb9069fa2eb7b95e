/*
 * Shows each Post of a list as a game score view with its date hidden, reusing the passed view
 * when it passes the type check.
 */
package com.mobile.shnarped.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.views.posts.PostGameScoreView;
import com.mobile.shnarped.views.sections.SectionGameScoreView;

import java.util.AbstractList;

public class GameAdapter extends ListAdapter<Post> {
	private long mScreenId = 0;

	public GameAdapter(AbstractList<Post> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Post post = getList().get(position);
		SectionGameScoreView gameScoreView;

		if (convertView != null && convertView instanceof PostGameScoreView) {
			gameScoreView = (SectionGameScoreView) convertView;
		} else {
			gameScoreView = new SectionGameScoreView(getContext(), null);
		}

		// Set before setPost on new and reused views alike, so a row never keeps a date shown by
		// earlier use.
		gameScoreView.mShowDate = false;

		gameScoreView.setPost(post);
		
		return gameScoreView;
	}

	/**
	 * Stores the screen id in the adapter's field.
	 */
	public void setScreenId(long screenId) {
		mScreenId = screenId;
	}
}
