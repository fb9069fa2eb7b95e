/*
 * Shows the posts of a thread, choosing one of four view classes for each post, and reuses a
 * recycled view only when it already has that class. Posts and the context come from the
 * ListAdapter base through getList and getContext. The screen id set with setScreenId is passed
 * only to share views and full post views.
 */
package com.mobile.shnarped.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.views.posts.PostShareView;
import com.mobile.shnarped.views.posts.PostShortView;
import com.mobile.shnarped.views.posts.PostThreadView;
import com.mobile.shnarped.views.posts.PostView;

import java.util.AbstractList;

public class ThreadAdapter extends ListAdapter<Post> {
	/**
	 * Stays 0 until setScreenId is called.
	 */
	private long mScreenId = 0;
	public ThreadAdapter(AbstractList<Post> list, Context ctx) {
		super(list, ctx);
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		LinearLayout view = null;
		Post post = getList().get(position);
		// The order of these checks matters: a comment always uses the thread view, even if it is
		// short, and a short post with a related post is shown as a share before the plain short
		// case is tried.
		if (post.isComment()) {
			PostThreadView postView = null;													
			if (convertView == null || !(convertView instanceof PostThreadView)) {
				postView = new PostThreadView(getContext(), null);
			} else {
				postView = (PostThreadView)convertView;
			}
			postView.setPost(post);
			view = postView;
		} else if (post.isShort() && post.getRelatedPost() != null) {
			PostShareView postView = null;													
			if (convertView == null || !(convertView instanceof PostShareView)) {
				postView = new PostShareView(getContext(), null);
			} else {
				postView = (PostShareView)convertView;
			}
			postView.setPost(post, mScreenId);
			view = postView;
		} else if (post.isShort()) {
			PostShortView postView = null;													
			if (convertView == null || !(convertView instanceof PostShortView)) {
				postView = new PostShortView(getContext(), null);
			} else {
				postView = (PostShortView)convertView;
			}
			postView.setPost(post);
			view = postView;
		}  
		else {
			PostView postView = null;													
			if (convertView == null || !(convertView instanceof PostView)) {
				postView = new PostView(getContext(), null);
			} else {
				postView = (PostView)convertView;
			}
			// Posts that match none of the earlier checks get the full view, bound with the screen
			// id and two fixed flags.
			postView.setPost(post, this.mScreenId, false, true);
			view = postView;
		}

		return view;
	}
	public void setScreenId(long id) {
		mScreenId = id;
	}
}
