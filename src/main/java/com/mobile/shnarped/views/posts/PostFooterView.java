/*
 * Renders the action row under a post: a pound toggle with its count, a comment button labelled
 * with the reply or comment count, and a share button. setPost must run before the buttons can act
 * on a post, because it stores the post and screen id that the click listeners read; until then,
 * clicks from a signed-in user do nothing. Each listener first checks the current user id and
 * sends users with an id below 1 to ContinueActivity. A pound click updates the post in place,
 * redraws the button through setPound and queues a PoundRequest with ApplicationManager.
 */
package com.mobile.shnarped.views.posts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.activities.posts.FeaturedActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.posts.PoundRequest;

public class PostFooterView extends LinearLayout {
    /**
     * Screen id given to setPost; the comment and share clicks forward it to ComposeActivity as
     * the "screenId" extra.
     */
    private long mScreenId;
    /**
     * Post bound by setPost, or null until then; the click listeners check it before acting, and
     * pound clicks change its count and state in place.
     */
    private Post  mPost  = null;
	private final Button mSendPound;
	private final Button mSendComment;
    private final ImageButton mSendShare;

    public PostFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_post_footer, this, true);
		
		mSendPound = (Button)this.findViewById(R.id.pf_send_pound_button);
		mSendComment = (Button)this.findViewById(R.id.pf_send_comment_button);
        mSendShare = (ImageButton)this.findViewById(R.id.pf_send_share_button);
		
		// In the layout editor preview, asset fonts are not loaded and no listeners are attached;
		// both happen only at runtime.
		if(!isInEditMode()) {
            final Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
            mSendPound.setTypeface(font);
			mSendComment.setTypeface(font);

            mSendPound.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A current user id below 1 routes the tap to ContinueActivity instead of
                    // acting on the post.
                    if (ApplicationManager.getInstance().getCurrentUserId() < 1) {
                        Intent intent = new Intent(getContext(), ContinueActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        if (getContext() != null && mPost != null) {
                            // The new state is the inverse of the stored one, and the count
                            // changes before setPound reads it. For example, with 4 pounds and
                            // didPound false, a tap gives true and 5, so the button reads "5
                            // Pounds" in red.
                            Boolean didPound = !mPost.getDidPound();
                            if (didPound) {
                                mPost.setPoundCount(mPost.getPoundCount() + 1);
                            } else {
                                mPost.setPoundCount(mPost.getPoundCount() - 1);
                            }
                            setPound(didPound);
                            // The request is queued after the local update, so the button changes
                            // at once; the request carries the new pound state.
                            PoundRequest request = new PoundRequest(mPost, didPound);
                            ApplicationManager.getInstance().addRequest(request);
                        }
                    }
                }
            });
            mSendComment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (ApplicationManager.getInstance().getCurrentUserId() < 1) {
                        Intent intent = new Intent(getContext(), ContinueActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        if (getContext() != null && mPost != null) {
                            Intent intent = new Intent(getContext(), ComposeActivity.class);
                            intent.putExtra("screenId", mScreenId);
                            intent.putExtra("postId", mPost.getId());
                            intent.putExtra("composeType", ComposeActivity.ComposeType.composeTypeComment);
                            // The hosting activity's type picks composeScreenType; if the context
                            // is none of these four activities, the extra is left off.
                            if (getContext() instanceof StreamActivity) {
                                intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeStream);
                            } else if (getContext() instanceof FeaturedActivity) {
                                intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeFeatured);
                            } else if (getContext() instanceof ProfileActivity) {
                                intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeProfile);
                            } else if (getContext() instanceof ThreadActivity) {
                                intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeThread);
                            }
                            getContext().startActivity(intent);
                        }
                    }
                }
            });

            // Share follows the same flow as comment but opens ComposeActivity with
            // composeTypeShare.
            mSendShare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (ApplicationManager.getInstance().getCurrentUserId() < 1) {
                        Intent intent = new Intent(getContext(), ContinueActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        if (getContext() != null && mPost != null) {
                            Intent intent = new Intent(getContext(), ComposeActivity.class);
                            intent.putExtra("screenId", mScreenId);
                            intent.putExtra("postId", mPost.getId());
                            intent.putExtra("composeType", ComposeActivity.ComposeType.composeTypeShare);
                            if (getContext() instanceof StreamActivity) {
                                intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeStream);
                            } else if (getContext() instanceof FeaturedActivity) {
                                intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeFeatured);
                            } else if (getContext() instanceof ProfileActivity) {
                                intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeProfile);
                            } else if (getContext() instanceof ThreadActivity) {
                                intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeThread);
                            }
                            getContext().startActivity(intent);
                        }
                    }
                }
            });
		}
	}
	
	/**
	 * The post must be non-null, because it is dereferenced right away. A private recipient hides
	 * share with INVISIBLE, which keeps its space in the row; any other case shows it again, which
	 * matters when the view is rebound.
	 */
	public void setPost(Post post, long screenId) {
        mScreenId = screenId;
        mPost = post;

        if (mPost.getRecipient() != null && mPost.getRecipient().isPrivate()) {
            mSendShare.setVisibility(INVISIBLE);
        } else {
            mSendShare.setVisibility(VISIBLE);
        }

        // Acknowledge posts use Reply/Replies and others use Comment/Comments. The singular form
        // is used only for exactly 1, so 0 gives "0 Comments".
        long commentCount = mPost.getCommentCount();
        if (mPost.isAcknowledge()) {
            if (commentCount == 1) {
                mSendComment.setText(commentCount + " Reply");
            } else {
                mSendComment.setText(commentCount + " Replies");
            }
        } else {
            if (commentCount == 1) {
                mSendComment.setText(commentCount + " Comment");
            } else {
                mSendComment.setText(commentCount + " Comments");
            }
        }
        setPound(mPost.getDidPound());
	}

    /**
     * Sets the label from the post's current count, using the singular only when the count is 1.
     * It swaps the icon and colour by state, then stores the state on the post.
     */
    private void setPound(Boolean didPound) {
        long poundCount = mPost.getPoundCount();
        if (poundCount == 1) {
            mSendPound.setText(poundCount + " Pound");
        } else {
            mSendPound.setText(poundCount + " Pounds");
        }
        if (didPound) {
            mSendPound.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.int_pounded), null, null, null);
            mSendPound.setTextColor(getResources().getColor(R.color.shnarped_red));
        } else {
            mSendPound.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.int_pound), null, null, null);
            mSendPound.setTextColor(getResources().getColor(R.color.font_title));
        }
        // Writing the state back is what lets the next pound click invert it correctly.
        mPost.setDidPound(didPound);
    }
}
