/*
 * Shows a post as a compact row: the publisher's avatar, one message line built from the
 * publisher's name, the title and the body, a timestamp, and an options control. The constructor
 * inflates the layout and caches its children in a holder. Outside the layout editor it also sets
 * fonts and three tap handlers: the avatar opens the publisher's profile, the row opens the post's
 * display target, and options shows a dialog whose choices depend on whether the current user
 * published or received the post. setPost fills the holder and stores mPost and mPublisher, which
 * the handlers read, so it must run before any tap.
 */
package com.mobile.shnarped.views.posts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.activities.posts.ProfilePostsListActivity;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.activities.users.ProfileUsersListActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.posts.PostMoreOptionsRequest;
import com.mobile.shnarped.utility.CustomTypefaceSpan;
import com.mobile.shnarped.utility.EntityHelper;
import com.mobile.shnarped.utility.LinkMovementMethodOverride;
import com.mobile.shnarped.utility.Utility;
import com.mobile.shnarped.utility.clickableEvents.UserNameClickableSpan;

public class PostCommentView extends LinearLayout {

	/**
	 * mPost and mPublisher are replaced on each setPost call; the publisher may be null.
	 */
	private Post mPost;
	private User mPublisher;
	/**
	 * The holder is created once in the constructor, so setPost updates the same views without
	 * looking them up again.
	 */
	private final PostShortHolder mHolder;

	/**
	 * Holds the four child views found right after inflating.
	 */
	private class PostShortHolder {
		/** Post short view components. */
		public ImageView avatar = null;
		public TextView message = null;
		public TextView timestamp = null;
		public TextView moreOptions = null;
	}

	public PostCommentView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_post_short, this, true);

		mHolder = new PostShortHolder();
		mHolder.avatar = (ImageView) findViewById(R.id.ps_avatar);
		mHolder.message = (TextView) findViewById(R.id.ps_message);
		mHolder.timestamp = (TextView) findViewById(R.id.ps_timestamp);
		mHolder.moreOptions = (TextView) findViewById(R.id.ps_moreOptions);

		if (!this.isInEditMode()) {
			final Typeface font = Typeface.createFromAsset(
					context.getAssets(), "font/Helvetica-Light.otf");
			final Typeface font_awesome = Typeface.createFromAsset(
					context.getAssets(), "font/fontawesome.ttf");
			final Typeface font_bold = Typeface.createFromAsset(
					context.getAssets(), "font/Lato-Bol.ttf");
			
			mHolder.message.setTypeface(font);
			mHolder.timestamp.setTypeface(font_bold);
			mHolder.moreOptions.setTypeface(font_awesome);
			
			mHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap with no publisher set does nothing.
					if (mPublisher == null)
						return;
					Intent intent = new Intent(getContext(),
							ProfileActivity.class);
					intent.putExtra("userId", mPublisher.getId());
					intent.putExtra("LAST_ACTIVITY", false);
					getContext().startActivity(intent);
				}
			});
			
			// The tap is routed by the display content type, compared without regard to case. For
			// "user", a non-empty display URL opens a users list built from that endpoint, and
			// otherwise a single profile opens. For "post", it opens a posts list or the thread.
			// Any other type does nothing.
			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPost.getDisplayContentType().equalsIgnoreCase("user")) {
						if (mPost.getDisplayUrl() != null
								&& mPost.getDisplayUrl().length() > 0) {
							Intent intent = new Intent(getContext(),
									ProfileUsersListActivity.class);
							intent.putExtra("endpoint",
									mPost.getDisplayUrl());
							intent.putExtra("title", mPost.getPostTypeDescription());
							intent.putExtra("LAST_ACTIVITY", false);
							getContext().startActivity(intent);
						} else {
							Intent intent = new Intent(getContext(),
									ProfileActivity.class);
							intent.putExtra("userId", mPost.getDisplayContentId());
							intent.putExtra("LAST_ACTIVITY", false);
							getContext().startActivity(intent);
						}
					} else if (mPost.getDisplayContentType().equalsIgnoreCase("post")) {
						if (mPost.getDisplayUrl() != null
								&& mPost.getDisplayUrl().length() > 0) {
							Intent intent = new Intent(getContext(),
									ProfilePostsListActivity.class);
							intent.putExtra("endpoint",
									mPost.getDisplayUrl());
							intent.putExtra("title", mPost.getPostTypeDescription());
							intent.putExtra("LAST_ACTIVITY", false);
							getContext().startActivity(intent);
						} else {
							Intent intent = new Intent(getContext(),
									ThreadActivity.class);
							intent.putExtra("postId", mPost.getDisplayContentId());
							intent.putExtra("LAST_ACTIVITY", false);
							getContext().startActivity(intent);
						}	
					}
				}
			});
			
			
			mHolder.moreOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cases are checked in order. If the publisher is the current user, only
					// Delete is offered. If the recipient is, Delete and Delete and Report are
					// offered. Anyone else gets Hide and Hide and Report. A user posting to their
					// own wall matches the first case, so they see Delete only.
					long currentUserId = ApplicationManager.getInstance().getCurrentUserId();
					if (mPublisher != null && mPublisher.getId() == currentUserId){
						final String[] choices = {"Delete"};
						AlertDialog.Builder builder = 
								new AlertDialog.Builder(
										new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog)).setTitle("Options").setItems(choices, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {	
												// The index matches the position in choices; "Hide"
												// and "Delete" both send the same remove request.
												if (which == 0)
													performRemovePost();
											}
										});
						builder.show();
					} else if (mPost.getRecipient() != null && mPost.getRecipient().getId() == currentUserId){
						final String[] choices = {"Delete", "Delete and Report"};
						AlertDialog.Builder builder = 
								new AlertDialog.Builder(
										new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog)).setTitle("Options").setItems(choices, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {	
												if (which == 0)
													performRemovePost();
												else if (which == 1)
													performReportPost();
											}
										});
						builder.show();
					} else {
						final String[] choices = {"Hide", "Hide and Report"};
						AlertDialog.Builder builder = 
								new AlertDialog.Builder(
										new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog)).setTitle("Options").setItems(choices, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {	
												if (which == 0)
													performRemovePost();
												else if (which == 1)
													performReportPost();
											}
										});
						builder.show();
					}
				}
			});
		}
	}

	/**
	 * When the publisher is null, the avatar shows the user placeholder and the message is
	 * cleared, so nothing a previous post left in them stays.
	 */
	public void setPost(Post post) {
		this.mPost = post;
		mPublisher = post.getPublisher();

		/** Publisher. */
		if (mPublisher != null) {
			// The placeholder follows the publisher type, checked as player, then team, then user.
			// It is the loading default when there is an avatar URL and is set directly when there
			// is not.
			if (mPublisher.hasAvatar()) {

				if (mPublisher.isOfTypePlayer()) {
					ApplicationManager
					.getInstance()
					.getImageLoader()
					.displayImage(mPublisher.getAvatarThumbUrl(),
							mHolder.avatar,
							R.drawable.placeholder_player);
				} else if (mPublisher.isOfTypeTeam()) {
					ApplicationManager
					.getInstance()
					.getImageLoader()
					.displayImage(mPublisher.getAvatarThumbUrl(),
							mHolder.avatar,
							R.drawable.placeholder_team);
				} else {
					ApplicationManager
					.getInstance()
					.getImageLoader()
					.displayImage(mPublisher.getAvatarThumbUrl(),
							mHolder.avatar, R.drawable.placeholder_user);
				}
			} else {
				if (mPublisher.isOfTypePlayer()) {
					mHolder.avatar.setImageResource(R.drawable.placeholder_player);			
				} else if (mPublisher.isOfTypeTeam()) {
					mHolder.avatar.setImageResource(R.drawable.placeholder_team);			
				} else {
					mHolder.avatar.setImageResource(R.drawable.placeholder_user);
				}
			}
		

			// The avatar has no text of its own, so the publisher's name is given as its
			// accessibility description.
			mHolder.avatar.setContentDescription(mPublisher.getName());

			final Typeface font_bold = Typeface.createFromAsset(
					getContext().getAssets(), "font/Lato-Bol.ttf");
			final Typeface font_shnarped = Typeface.createFromAsset(
					getContext().getAssets(), "font/shnarped.ttf");
			
			SpannableString nameText;
			// Players, teams and verified users get one extra character after their name, drawn in
			// font/shnarped.ttf at 0.8 size: "0" if verified, otherwise "1", so verified wins over
			// type. For "Sam", verified, the text is "Sam0": characters 0 to 3 are clickable and
			// bold, 0 to 4 are red, and the font and size spans cover 3 to 4.
			if (mPublisher.isOfTypePlayer() || mPublisher.isOfTypeTeam()
					|| mPublisher.isVerified()) {
				if (mPublisher.isVerified())
					nameText = new SpannableString(mPost.getPublisher().getName() + "0");
				else
					nameText = new SpannableString(mPost.getPublisher().getName() + "1");

				nameText.setSpan(new UserNameClickableSpan(getContext(), mPublisher.getId()), 0,
						mPublisher.getName().length(), 0);
				
				nameText.setSpan(new RelativeSizeSpan(0.8f), mPublisher
					.getName().length(), mPublisher.getName().length() + 1,
					0);
				
				nameText.setSpan(new ForegroundColorSpan(getResources()
					.getColor(R.color.shnarped_red)), 0,
					mPublisher.getName().length() + 1, 0);
				
				nameText.setSpan(new CustomTypefaceSpan("", font_bold), 0,
					mPublisher.getName().length(), 0);
				nameText.setSpan(
					new CustomTypefaceSpan("", font_shnarped), mPublisher.getName().length(),
					mPublisher.getName().length() + 1, 0);
				
			} else {
				// A plain user's name has no suffix; the whole name is clickable, bold and red.
				nameText = new SpannableString(mPost.getPublisher().getName());
				nameText.setSpan(new UserNameClickableSpan(getContext(), mPublisher.getId()), 0,
						mPublisher.getName().length(), 0);
				nameText.setSpan(
						new CustomTypefaceSpan("", font_bold), 0,
						mPublisher.getName().length(), 0);
				nameText.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.shnarped_red)), 0,
						mPublisher.getName().length(), 0);
			}

			/** Title. */
			SpannableString titleText;
			if (mPost.getTitle() != null) {
				// A space is put before the title so it stands apart from the name after concat.
				// The colour span starts at 1 to skip that space: for "Hi", the text is " Hi" and
				// the span covers 1 to 3.
				titleText = new SpannableString(" "
						+ mPost.getTitle());
				titleText.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.font_body)), 1, mPost.getTitle()
								.length() + 1, 0);
			} else {
				// An empty string keeps the concat below working when there is no title; the same
				// holds for the body.
				titleText = new SpannableString("");
			}

			/** Body. */
			SpannableString bodyText;
			if (mPost.getBody() != null) {
				bodyText = new SpannableString(" "
						+ mPost.getBody());

				EntityHelper entityHelper = new EntityHelper();
				// The body also starts after a one-character space, and 1 is passed here where
				// PostBodyView passes 0.
				bodyText = entityHelper.addEntities(this.getContext(),
						bodyText, mPost.getEntities(),
						this.getResources().getColor(R.color.shnarped_red), 1);
			} else {
				bodyText = new SpannableString("");
			}

			mHolder.message.setText(TextUtils.concat(nameText, titleText,
					bodyText));
			// Without this listener, the name's clickable span and the entity spans in the message
			// would not respond to taps.
			mHolder.message.setOnTouchListener(new LinkMovementMethodOverride());
		} else {
			mHolder.avatar.setImageResource(R.drawable.placeholder_user);
			mHolder.message.setText("");
		}

		/** Timestamp. */
		String strDate = Utility.getShortFormatDate(Utility.getServerDate(post
				.getCreatedAt()));
		// The timestamp is set even when there is no publisher; the server's created-at value is
		// parsed and short-formatted by Utility.
		mHolder.timestamp.setText(strDate);
	}

	/**
	 * The false flag marks a plain remove, used for both Delete and Hide. The request is only
	 * queued, and this view does not change itself.
	 */
	protected void performRemovePost() {
			PostMoreOptionsRequest request = new PostMoreOptionsRequest(mPost, false);
			ApplicationManager.getInstance().addRequest(request);
		
	}

	/**
	 * The true flag marks a report, used for Delete and Report as well as Hide and Report.
	 */
	protected void performReportPost() {
		PostMoreOptionsRequest request = new PostMoreOptionsRequest(mPost, true);
		ApplicationManager.getInstance().addRequest(request);
	}

}
