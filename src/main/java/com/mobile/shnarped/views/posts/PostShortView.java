/*
 * Renders one compact post row: a publisher avatar, a single message text that joins a styled
 * publisher name with the post title and body, a timestamp, and a more-options control. The
 * constructor inflates the layout and caches the child views in a holder. Outside the layout
 * editor it also sets fonts and wires three click handlers. setPost stores the post and its
 * publisher, which those handlers read later, so taps only behave once a post has been bound. A
 * tap on the whole row opens a profile, a user list, a thread or a post list, chosen from the
 * post's display fields. The options menu is picked by comparing the current user id with the
 * publisher and recipient ids, and each menu choice queues a PostMoreOptionsRequest.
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

public class PostShortView extends LinearLayout {
	private final PostShortHolder mHolder;
	/**
	 * Set from post.getPublisher() on each setPost call. It is null before the first bind and for
	 * posts without a publisher, and the avatar and options handlers check it for null.
	 */
	private User mPublisher;
	/**
	 * Null until setPost runs. The row click and both perform methods read it without a null
	 * check.
	 */
	private Post mPost;
	
	public PostShortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, which is why the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.view_post_short, this, true);
		
		mHolder = new PostShortHolder();
		mHolder.avatar = (ImageView) findViewById(R.id.ps_avatar);
		mHolder.message = (TextView) findViewById(R.id.ps_message);
		mHolder.timestamp = (TextView) findViewById(R.id.ps_timestamp);
		mHolder.moreOptions = (TextView) findViewById(R.id.ps_moreOptions);
		
		// Font loading from assets and all listeners are skipped in the layout preview. Only the
		// view lookups above run there.
		if(!isInEditMode()) {
			Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
			Typeface font_awesome = Typeface.createFromAsset(context.getAssets(), "font/fontawesome.ttf");
			Typeface font_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bol.ttf");
			
			mHolder.message.setTypeface(font);
			mHolder.timestamp.setTypeface(font_bold);
			mHolder.moreOptions.setTypeface(font_awesome);
			
			// Opens the publisher's profile; mPublisher is whatever the last setPost stored, and
			// without one the tap does nothing.
			mHolder.avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPublisher == null)
						return;
					Intent intent = new Intent(getContext(), ProfileActivity.class);
					intent.putExtra("userId", mPublisher.getId());
					intent.putExtra("LAST_ACTIVITY", false);
					getContext().startActivity(intent);
				}
			});
			
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The type match ignores case, and any type other than "user" or "post" makes
					// the tap do nothing. In both branches, a null or empty display URL opens a
					// single item by getDisplayContentId. A non-empty URL is passed as the
					// endpoint of a list screen titled with the post type description.
					if(mPost.getDisplayContentType().equalsIgnoreCase("user")) {
						if(mPost.getDisplayUrl() == null || mPost.getDisplayUrl().length() <= 0) {
							// show user profile
							Intent intent = new Intent(getContext(), ProfileActivity.class);
							intent.putExtra("userId", mPost.getDisplayContentId());
							intent.putExtra("LAST_ACTIVITY", false);
							getContext().startActivity(intent);
						} else {
							// show list of users
							Intent intent = new Intent(getContext(), ProfileUsersListActivity.class);
							intent.putExtra("endpoint", mPost.getDisplayUrl());
							intent.putExtra("title", mPost.getPostTypeDescription());
							intent.putExtra("LAST_ACTIVITY", false);
							getContext().startActivity(intent);
						}
					} else if(mPost.getDisplayContentType().equalsIgnoreCase("post")) {
						if(mPost.getDisplayUrl() == null || mPost.getDisplayUrl().length() <= 0) {
							// show thread
							Intent intent = new Intent(getContext(), ThreadActivity.class);
							intent.putExtra("postId", mPost.getDisplayContentId());
							intent.putExtra("LAST_ACTIVITY", false);
							getContext().startActivity(intent);
						} else {
							// show list of posts
							Intent intent = new Intent(getContext(), ProfilePostsListActivity.class);
							intent.putExtra("endpoint", mPost.getDisplayUrl());
							intent.putExtra("title", mPost.getPostTypeDescription());
							intent.putExtra("LAST_ACTIVITY", false);
							getContext().startActivity(intent);
						}
					}
				}
			});
			
			mHolder.moreOptions.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The publisher is tested first, so a user who is both publisher and recipient
					// of a post gets the owner menu with Delete only.
					long user_id = ApplicationManager.getInstance().getCurrentUserId();
					
					if(mPublisher != null && mPublisher.getId() == user_id) {
						// owner of post
						final CharSequence[] owner = {"Delete"};
						// The ContextThemeWrapper gives the builder the platform dialog theme
						// instead of the activity's theme.
						AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog));
						builder.setTitle("Options").setItems(owner, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {
						    	// which is the index of the tapped item in owner, which has a
						    	// single entry, so only case 0 can arrive.
						    	switch(which) {
						    	case 0: { // Delete
						    		performRemovePost();
						    		break;
						    	}
						    	}
						    }
						});
						builder.show();
					} else if(mPost.getRecipient() != null && mPost.getRecipient().getId() == user_id) {
						// recipient of post
						final CharSequence[] recipient = {"Delete", "Delete and Report"};
						AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog));
						builder.setTitle("Options").setItems(recipient, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {
						    	switch(which) {
						    	case 0: { // Delete
						    		performRemovePost();
						    		break;
						    	}
						    	case 1: { // Delete and Report
						    		performReportPost();
						    		break;
						    	}
						    	}
						    }
						});
						builder.show();
					} else {
						// not owner nor recipient
						final CharSequence[] other = {"Hide", "Hide and Report"};
						AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog));
						builder.setTitle("Options").setItems(other, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {
						    	switch(which) {
						    	// Hide sends the same non-reporting request as Delete, and Hide
						    	// and Report sends the same request as Delete and Report. The view
						    	// sends no separate hide flag.
						    	case 0: { // Hide
						    		performRemovePost();
						    		break;
						    	}
						    	case 1: { // Hide and Report
						    		performReportPost();
						    		break;
						    	}
						    	}
						    }
						});
						builder.show();
					}
				}
			});
		}
	}
	
	/**
	 * Expects a non-null post. When the post has no publisher, only the timestamp is updated, and
	 * the avatar and message keep what they showed before.
	 */
	public void setPost(Post post) {
		mPost = post;
		mPublisher = post.getPublisher();
		if(mPublisher != null) {
			// The placeholder is chosen by publisher type, checked in the order player, team,
			// default. When there is an avatar, the same placeholder is passed to the image loader
			// together with the thumbnail URL.
			if(mPublisher.hasAvatar()) {
				if(mPublisher.isOfTypePlayer()) {
					ApplicationManager.getInstance().getImageLoader().displayImage(mPublisher.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_player);
				} else if(mPublisher.isOfTypeTeam()) {
					ApplicationManager.getInstance().getImageLoader().displayImage(mPublisher.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_team);
				} else {
					ApplicationManager.getInstance().getImageLoader().displayImage(mPublisher.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_user);
				}
			} else {
				if(mPublisher.isOfTypePlayer()) {
					mHolder.avatar.setImageResource(R.drawable.placeholder_player);
				} else if(mPublisher.isOfTypeTeam()) {
					mHolder.avatar.setImageResource(R.drawable.placeholder_team);
				} else {
					mHolder.avatar.setImageResource(R.drawable.placeholder_user);
				}
			}
			mHolder.avatar.setContentDescription(mPublisher.getName());
			
			SpannableString name_string;
			// Player, team or verified publishers get a one-character suffix: "0" when verified,
			// "1" otherwise. For the verified name "Sam" the text is "Sam0". The name is clickable
			// and bold over 0 to 3. The suffix covers 3 to 4, is scaled to 0.8 and uses the
			// shnarped.ttf font. Red covers 0 to 4.
			if(mPublisher.isOfTypePlayer() || mPublisher.isOfTypeTeam() || mPublisher.isVerified()) {
				if(mPublisher.isVerified()) {
					name_string = new SpannableString(mPost.getPublisher().getName()+"0");
				} else {
					name_string = new SpannableString(mPost.getPublisher().getName()+"1");
				}
				name_string.setSpan(new UserNameClickableSpan(getContext(), mPublisher.getId()), 0, mPublisher.getName().length(), 0);
				name_string.setSpan(new RelativeSizeSpan(0.8f), mPublisher.getName().length(), mPublisher.getName().length()+1, 0);
				name_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shnarped_red)), 0, mPublisher.getName().length()+1, 0);
			
				// These typefaces are loaded from assets on every bind, separately from the ones
				// loaded in the constructor.
				Typeface font_bold = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Bol.ttf");
				Typeface font_shnarped = Typeface.createFromAsset(getContext().getAssets(), "font/shnarped.ttf");
				
				name_string.setSpan(new CustomTypefaceSpan("", font_bold), 0, mPublisher.getName().length(), 0);
				name_string.setSpan(new CustomTypefaceSpan("", font_shnarped), mPublisher.getName().length(), mPublisher.getName().length()+1, 0);
			} else {
				// Other publishers get no suffix, and the whole name is clickable, red and bold.
				name_string = new SpannableString(mPost.getPublisher().getName());
				name_string.setSpan(new UserNameClickableSpan(getContext(), mPublisher.getId()), 0, mPublisher.getName().length(), 0);
				name_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shnarped_red)), 0, mPublisher.getName().length(), 0);
			
				Typeface font_bold = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Bol.ttf");
				name_string.setSpan(new CustomTypefaceSpan("", font_bold), 0, mPublisher.getName().length(), 0);
			}
			
			SpannableString title_string;
			if(mPost.getTitle() != null) {
				// The leading space separates the title from the name, and the color span starts
				// at 1 so it skips the space. For the title "Hi" the text is " Hi" with color over
				// 1 to 3.
				title_string = new SpannableString(" "+mPost.getTitle());
				title_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_body)), 1, mPost.getTitle().length()+1, 0);
			} else{
				title_string = new SpannableString("");
			}
			
			SpannableString body_string;
			if(mPost.getBody() != null) {
				// The body also gets a leading space, and the final argument 1 passed to
				// addEntities equals the length of that space.
				body_string = new SpannableString(" "+mPost.getBody());
			
				// Entity Helper
				EntityHelper entityHelper = new EntityHelper();
				body_string = entityHelper.addEntities(getContext(), body_string, mPost.getEntities(), getResources().getColor(R.color.shnarped_red), 1);
			} else{
				body_string = new SpannableString("");
			}
			
			// concat keeps each part's spans. A null title or body adds nothing.
			mHolder.message.setText(TextUtils.concat(name_string, title_string, body_string));
			mHolder.message.setOnTouchListener(new LinkMovementMethodOverride());
		}
		// Runs whether or not there is a publisher: createdAt is parsed by getServerDate and then
		// reformatted to the short display form.
		String formattedDate = Utility.getShortFormatDate(Utility.getServerDate(post.getCreatedAt()));
		mHolder.timestamp.setText(formattedDate);
	}
	
	// remove (delete or hide) the post
	protected void performRemovePost() {
		// false marks a plain remove; performReportPost sends true. The request only goes onto the
		// ApplicationManager queue, and this view does not change its own display.
		PostMoreOptionsRequest request = new PostMoreOptionsRequest(mPost, false);
		ApplicationManager.getInstance().addRequest(request);
	}
	
	// remove the post and report it
	protected void performReportPost() {
		PostMoreOptionsRequest request = new PostMoreOptionsRequest(mPost, true);
		ApplicationManager.getInstance().addRequest(request);
	}
	
	/**
	 * Holds the child views looked up once in the constructor, so later binds do not search the
	 * view tree again.
	 */
	private class PostShortHolder {
		public ImageView	avatar			= null;
		public TextView		message			= null;
		public TextView		timestamp		= null;
		public TextView		moreOptions		= null;
	}
}
