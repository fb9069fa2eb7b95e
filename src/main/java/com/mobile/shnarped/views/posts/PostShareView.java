/*
 * Shows a shared post: a PostHeaderShareView for the sharing post above a PostView for the post it
 * shares. setPost must run before any tap, because the click handler reads mPost.
 */
package com.mobile.shnarped.views.posts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.jsonparser.Post;

public class PostShareView extends LinearLayout {

    private final PostShareHolder mHolder;

    private Post mPost;

    public PostShareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_post_share, this, true);

        this.mHolder = new PostShareHolder();

        this.mHolder.postShareHeader = (PostHeaderShareView) this.findViewById(R.id.post_header_share_view);
        this.mHolder.postView = (PostView) this.findViewById(R.id.post_view);

        // Tapping anywhere opens ThreadActivity for the related post, with isShared set to true.
        // mPost and its related post must both be non-null, or the handler throws a
        // NullPointerException.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ThreadActivity.class);
                intent.putExtra("postId", PostShareView.this.mPost.getRelatedPost().getId());
                intent.putExtra("LAST_ACTIVITY", false);
                intent.putExtra("isShared", true);
                getContext().startActivity(intent);
            }
        });
    }

    public void setPost(final Post post, long screenId) {
        this.mPost = post;

        // The header gets the sharing post, while the body view gets the related post together
        // with screenId and two true flags.
        this.mHolder.postShareHeader.setPost(post);
        this.mHolder.postView.setPost(post.getRelatedPost(), screenId, true, true);
    }

    private class PostShareHolder {
        public PostHeaderShareView postShareHeader = null;
        public PostView postView = null;
    }
}
