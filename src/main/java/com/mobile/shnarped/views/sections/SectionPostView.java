/*
 * Renders one post as a clickable row. The constructor inflates view_section_post into this
 * LinearLayout and caches its child views in a PostHolder. Outside the layout editor, it also sets
 * fonts and a click listener. setPost stores the post and fills in the thumbnail, a message whose
 * black prefix depends on the kind of post, and pluralised pound and comment counts. A click reads
 * the stored post to pick ProfilePostsListActivity or ThreadActivity and the id or endpoint to
 * pass, so setPost is meant to run before the row is clicked.
 */
package com.mobile.shnarped.views.sections;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ProfilePostsListActivity;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;

public class SectionPostView extends LinearLayout {

    /**
     * Child views are looked up once in the constructor, so each setPost call updates them without
     * another findViewById lookup.
     */
    private final PostHolder mHolder;
    /**
     * Holds the post last given to setPost. The click listener reads it at click time, so binding
     * a new post also changes where a click leads.
     */
    private Post mPost = null;

    private class PostHolder {

        public ImageView preview_image;
        public TextView message = null;
        public TextView pound_count = null;
        public TextView comment_count = null;

    }

    public SectionPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true adds the layout's views as children of this
        // LinearLayout, which the findViewById calls below then search.
        inflater.inflate(R.layout.view_section_post, this, true);

        mHolder = new PostHolder();
        mHolder.preview_image = (ImageView)findViewById(R.id.section_preview_image);
        mHolder.message = (TextView)findViewById(R.id.section_message);
        mHolder.pound_count = (TextView)findViewById(R.id.section_pound_count);
        mHolder.comment_count = (TextView)findViewById(R.id.section_comment_count);

        // Fonts and the click listener are only set up at runtime, not in the layout editor
        // preview.
        if (!isInEditMode()) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
            Typeface font_lato = Typeface.createFromAsset(context.getAssets(), "font/Lato-Reg.ttf");

            mHolder.message.setTypeface(font);
            mHolder.pound_count.setTypeface(font_lato);
            mHolder.comment_count.setTypeface(font_lato);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts whose display content type is "post", in any letter case, open either
                    // a post list at the display URL or the thread of the display content id. All
                    // other posts open a thread.
                    if (mPost.getDisplayContentType() != null && mPost.getDisplayContentType().equalsIgnoreCase("post")) {
                        // A non-empty display URL becomes the list endpoint, and the post type
                        // description becomes the screen title.
                        if (mPost.getDisplayUrl() != null && mPost.getDisplayUrl().length() > 0) {
                            Intent intent = new Intent(getContext(), ProfilePostsListActivity.class);
                            intent.putExtra("endpoint", mPost.getDisplayUrl());
                            intent.putExtra("title", mPost.getPostTypeDescription());
                            // Every one of the four branches passes LAST_ACTIVITY as false to the
                            // activity it starts.
                            intent.putExtra("LAST_ACTIVITY", false);
                            getContext().startActivity(intent);

                        } else {
                            Intent intent = new Intent(getContext(), ThreadActivity.class);
                            intent.putExtra("postId", mPost.getDisplayContentId());
                            intent.putExtra("LAST_ACTIVITY", false);
                            getContext().startActivity(intent);
                        }

                    } else {
                        // A related post takes priority, so the thread opened is the related one
                        // rather than this post's own.
                        if (mPost.getRelatedPost() != null) {
                            Intent intent = new Intent(getContext(), ThreadActivity.class);
                            intent.putExtra("postId", mPost.getRelatedPostId());
                            intent.putExtra("LAST_ACTIVITY", false);
                            getContext().startActivity(intent);

                        } else {
                            Intent intent = new Intent(getContext(), ThreadActivity.class);
                            intent.putExtra("postId", mPost.getId());
                            intent.putExtra("LAST_ACTIVITY", false);
                            getContext().startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    public void setPost(Post post) {
        mPost = post;

        // When there is no thumbnail URL, the image is hidden with GONE so the message takes its
        // space. Otherwise the image loader fills the view, given placeholder_notifications as its
        // drawable.
        if (mPost.getImageThumbUrl() != null && mPost.getImageThumbUrl().length() > 0) {
            mHolder.preview_image.setVisibility(View.VISIBLE);
            ApplicationManager.getInstance().getImageLoader().displayImage(mPost.getImageThumbUrl(), mHolder.preview_image, R.drawable.placeholder_notifications);
        } else {
            mHolder.preview_image.setVisibility(View.GONE);
        }

        // Title and body each get a leading space so they stay apart from the prefix when joined.
        // An absent or empty part stays an empty string and adds nothing.
        SpannableString title_string = new SpannableString("");
        if (mPost.getTitle() != null && mPost.getTitle().length() > 0) {
            title_string = new SpannableString(" " + mPost.getTitle());
        }

        SpannableString message_string = new SpannableString("");
        if (mPost.getBody() != null && mPost.getBody().length() > 0) {
            message_string = new SpannableString(" " + mPost.getBody());
        }

        // Exactly one branch builds the message, checked in this order: short posts, game scores,
        // news or video, stall, then all others. Only the prefix gets the black span; the rest
        // keeps the TextView's own colour.
        if (mPost.isShort()) {
            SpannableString publisher_string = new SpannableString(mPost.getPublisher().getName());
            publisher_string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, mPost.getPublisher().getName().length(), 0);

            mHolder.message.setText(TextUtils.concat(publisher_string, title_string, message_string));
        } else if (mPost.isGameScore()) {
            if (mPost.getBody() != null && mPost.getBody().length() > 0) {
                SpannableString game_score_string = new SpannableString(mPost.getPublisher().getName() + " @ " + mPost.getRecipient().getName() + "\n" + mPost.getBody());
                // The span end adds 3 for the " @ " separator so it covers both names. For Bulls
                // and Heat it is 5 + 4 + 3 = 12, the length of "Bulls @ Heat", which leaves the
                // body after the newline uncoloured.
                game_score_string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, mPost.getPublisher().getName().length() + mPost.getRecipient().getName().length() + 3, 0);
                mHolder.message.setText(game_score_string);

            } else {
                // Reached when the body is null or empty, so only the team names are shown.
                SpannableString game_score_string = new SpannableString(mPost.getPublisher().getName() + " @ " + mPost.getRecipient().getName());
                game_score_string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, mPost.getPublisher().getName().length() + mPost.getRecipient().getName().length() + 3, 0);
                mHolder.message.setText(game_score_string);
            }
        } else if (mPost.getPostType().equalsIgnoreCase("news") || mPost.getPostType().equalsIgnoreCase("video")) {
            SpannableString publisher_string = new SpannableString(mPost.getPostTypeDescription() + ":");
            // The +1 extends the span over the colon; for example, "News:" is coloured from 0 to
            // 5.
            publisher_string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, mPost.getPostTypeDescription().length() + 1, 0);
            mHolder.message.setText(TextUtils.concat(publisher_string, title_string, message_string));
        } else if (mPost.getPostType().equalsIgnoreCase("stall")) {
            // Stall posts have no prefix; the title is coloured and joined to the body by a single
            // space.
            SpannableString stall_string = new SpannableString(mPost.getTitle() + " " + mPost.getBody());
            if (mPost.getTitle() != null) {
                stall_string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, mPost.getTitle().length(), 0);
            }

            mHolder.message.setText(stall_string);
        } else {
            // Other posts are prefixed with the publisher name and a colon, coloured together and
            // followed by the title and body.
            SpannableString publisher_string = new SpannableString(mPost.getPublisher().getName() + ":");
            publisher_string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, mPost.getPublisher().getName().length() + 1, 0);

            mHolder.message.setText(TextUtils.concat(publisher_string, title_string, message_string));
        }

        // The singular is used only when the count is exactly 1, so 0 gives "0 Pounds" and 1 gives
        // "1 Pound".
        if (mPost.getPoundCount() == 1) {
            mHolder.pound_count.setText(mPost.getPoundCount() + " Pound");
        } else {
            mHolder.pound_count.setText(mPost.getPoundCount() + " Pounds");
        }

        // Comment counts follow the same rule, so 1 gives "1 Comment" and any other count gives
        // "Comments".
        if (mPost.getCommentCount() == 1) {
            mHolder.comment_count.setText(mPost.getCommentCount() + " Comment");
        } else {
            mHolder.comment_count.setText(mPost.getCommentCount() + " Comments");
        }
    }
}
