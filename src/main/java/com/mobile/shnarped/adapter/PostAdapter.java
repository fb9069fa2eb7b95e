/*
 * Picks one of four post views per row, checked in this order: comment, short post with a related
 * post (shown as a share), plain short post, and otherwise a full PostView. Each branch reuses
 * convertView only when it is an instance of that view class, and builds a new view otherwise,
 * then binds the post. The share and full views also receive the screen id set through
 * setScreenId.
 */
package com.mobile.shnarped.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.views.posts.PostCommentView;
import com.mobile.shnarped.views.posts.PostShareView;
import com.mobile.shnarped.views.posts.PostShortView;
import com.mobile.shnarped.views.posts.PostView;

import java.util.AbstractList;

public class PostAdapter extends ListAdapter<Post> {

    /**
     * Stays 0 until setScreenId is called, so share and full views bound before then receive 0.
     */
    private long mScreenId = 0;

    public PostAdapter(AbstractList<Post> postList, Context context) {
        super(postList, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Post post = getList().get(position);
        LinearLayout layout = null;

        if (post.isComment()) {
            PostCommentView view;
            if (convertView != null && convertView instanceof PostCommentView)
                view = (PostCommentView)convertView;
            else
                view = new PostCommentView(getContext(), null);

            view.setPost(post);
            layout = view;
        }
        else if (post.isShort() && post.getRelatedPost() != null) {
            PostShareView view;
            if (convertView != null && convertView instanceof PostShareView)
                view = (PostShareView)convertView;
            else
                view = new PostShareView(getContext(), null);

            view.setPost(post, mScreenId);
            layout = view;
        }
        else if (post.isShort()) {
            PostShortView view;
            if (convertView != null && convertView instanceof PostShortView)
                view = (PostShortView)convertView;
            else
                view = new PostShortView(getContext(), null);

            view.setPost(post);
            layout = view;
        }
        else {
            PostView view;
            if (convertView != null && convertView instanceof PostView)
                view = (PostView)convertView;
            else
                view = new PostView(getContext(), null);

            view.setPost(post, mScreenId, false, true);
            layout = view;

        }
        return layout;
    }

    public void setScreenId(long screenId) {
        mScreenId = screenId;
    }
}
