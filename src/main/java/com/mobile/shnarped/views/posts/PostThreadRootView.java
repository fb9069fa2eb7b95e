/*
 * Header of a thread screen that shows the root post either as a compact PostShortView or as a
 * full PostView, chosen per post. A pound-list button opens PoundListActivity for the bound post.
 * A load-more button passes taps to a listener the host registers. setPost must run before the
 * pound-list button is tapped, because its handler reads the stored post.
 */
package com.mobile.shnarped.views.posts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.users.PoundListActivity;
import com.mobile.shnarped.jsonparser.Post;

public class PostThreadRootView extends LinearLayout {
	private final PostHolder mHolder;
	private OnLoadMoreClickListener mLoadMoreListener;
	private Post mPost;
	
	/**
	 * Although it extends OnClickListener, this view only ever calls onLoadClick on it, passing
	 * the load-more button.
	 */
	public interface OnLoadMoreClickListener extends OnClickListener {
	    void onLoadClick(View view);
	}
	
	public void setOnLoadMoreClickListener(OnLoadMoreClickListener listener) {
		mLoadMoreListener = listener;
	}
	
	public PostThreadRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_post_thread_root, this, true);
		
		mHolder = new PostHolder();
		mHolder.postShortView = (PostShortView) findViewById(R.id.pth_short_header_view);
		mHolder.postView = (PostView) findViewById(R.id.pth_post_view);
		mHolder.poundList = (Button) findViewById(R.id.pth_pound_list);
		mHolder.loadMore = (Button) findViewById(R.id.pth_load_cell);
		
		mHolder.poundList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PoundListActivity.class);
				intent.putExtra("postId", mPost.getId());
				intent.putExtra("LAST_ACTIVITY", false);
				getContext().startActivity(intent);
			}
		});
		
		mHolder.loadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadClick();
			}
		});
	}
	
	public void setPost(Post post, long screenId) {
		mPost = post;
		// Short posts show only the compact view and hide the pound-list button. The pound count
		// is shown only for full posts.
		if(mPost.isShort()) {
			mHolder.postShortView.setVisibility(View.VISIBLE);
			mHolder.postView.setVisibility(View.GONE);
			mHolder.poundList.setVisibility(View.GONE);
			mHolder.postShortView.setPost(mPost);
		} else {
			mHolder.postShortView.setVisibility(View.GONE);
			mHolder.postView.setVisibility(View.VISIBLE);
			// screenId is passed through to PostView together with two false flags.
			mHolder.postView.setPost(mPost, screenId, false, false);
			// With a count of 3 the button reads "3 people pounded this...". A count of 0 or less
			// hides it.
			if(mPost.getPoundCount() > 0) {
				mHolder.poundList.setVisibility(View.VISIBLE);
				mHolder.poundList.setText(mPost.getPoundCount()+" people pounded this...");
			} else {
				mHolder.poundList.setVisibility(View.GONE);
			}
		}
	}
	
	// thread load-more
	public void setLoadMoreVisible(boolean show) {
		if(show) {
			mHolder.loadMore.setVisibility(View.VISIBLE);
		} else {
			mHolder.loadMore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With no listener registered, load-more taps are ignored.
	 */
	protected void onLoadClick() {
		if(mLoadMoreListener != null) {
			mLoadMoreListener.onLoadClick(mHolder.loadMore);
		}
	}
	
	private class PostHolder {
		public PostShortView	postShortView	= null;
		public PostView			postView		= null;
		
		public Button			poundList		= null;
		public Button			loadMore		= null;
	}
}
