/*
 * Shows one user row: name, a two-line subtitle chosen by account type, avatar, a verified mark,
 * and either a follow toggle or accept/decline buttons. The constructor inflates the layout and
 * caches the child views in a holder. Outside the layout editor, it also sets fonts and click
 * handlers. setUser stores the user and fills the row through setMainContent, which calls
 * setActions for the buttons. The click handlers read mUser when tapped, so a non-null user must
 * be set before any tap. Follow taps change the user's follow state locally, redraw the buttons
 * and queue a request through ApplicationManager.
 */
package com.mobile.shnarped.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Player;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.users.FollowPendingRequest;
import com.mobile.shnarped.network.requests.users.FollowRequest;

public class UserView extends RelativeLayout {
	
	/**
	 * Child views are looked up once in the constructor, so the fill methods never search the view
	 * hierarchy again.
	 */
	private final UserHolder		mHolder;
	private User					mUser;
	/**
	 * When true, setActions shows accept and decline instead of the follow toggle. It is read each
	 * time setActions runs, so set it before setUser.
	 */
	public boolean					mIsFollowRequest;

	public UserView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_user, this, true);

		mHolder = new UserHolder();
		mHolder.cell = findViewById(R.id.user_cell_content);
		mHolder.name = (TextView)findViewById(R.id.user_name);
		mHolder.middle = (TextView)findViewById(R.id.user_middle);
		mHolder.bottom = (TextView)findViewById(R.id.user_bottom);
		mHolder.avatar = (ImageView)findViewById(R.id.user_avatar);
		mHolder.track = (ImageButton)findViewById(R.id.user_track);
		mHolder.verified = (TextView)findViewById(R.id.user_verified);
		mHolder.accept = (TextView)findViewById(R.id.user_accept);
		mHolder.decline = (TextView)findViewById(R.id.user_decline);
	
		// Fonts and listeners are skipped in the layout editor preview, so there the row has only
		// the inflated layout.
		if (!this.isInEditMode()) {	
			Typeface typeHelv = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
			Typeface font_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bol.ttf");
			Typeface font_shnarped = Typeface.createFromAsset(context.getAssets(), "font/shnarped.ttf");
			Typeface font_awesome = Typeface.createFromAsset(context.getAssets(), "font/fontawesome.ttf");

			mHolder.name.setTypeface(font_bold);
			mHolder.middle.setTypeface(typeHelv);
			mHolder.bottom.setTypeface(typeHelv);
			mHolder.verified.setTypeface(font_shnarped);
			mHolder.accept.setTypeface(font_awesome);
			mHolder.decline.setTypeface(font_awesome);
			
			// Opens the profile for mUser's id as it is at tap time, so the row must already have
			// a user.
			mHolder.cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {		
					Intent viewIntent = new Intent(getContext(), ProfileActivity.class);
					viewIntent.putExtra("userId", mUser.getId());
					viewIntent.putExtra("LAST_ACTIVITY", false);
					getContext().startActivity(viewIntent);
				}
			});
			
			mHolder.track.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					// A current user id below 1 sends the tap to ContinueActivity and leaves the
					// follow state untouched.
					if(ApplicationManager.getInstance().getCurrentUserId() < 1){
						Intent continueIntent = new Intent(getContext(), ContinueActivity.class);
						getContext().startActivity(continueIntent);
						return;
					}
					
					final boolean followAction;

					// A followed or pending user is unfollowed and sent as false. Otherwise a
					// private account becomes requested and a public one becomes following, both
					// sent as true.
					if(mUser.isFollowedOrPendingByMe()) {
						Log.i("isFollowed", "HERE");
						followAction = false;
						mUser.setFollowedByMeState("none");
					}
					else if(mUser.isPrivate()) {
						Log.i("isPrivate", "HERE");
						followAction = true;
						mUser.setFollowedByMeState("requested");
					}
					else {
						Log.i("isElse", "HERE");
						followAction = true;
						mUser.setFollowedByMeState("following");
					}
					// The toggle is redrawn from the new local state before the request is queued.
					setActions();
					
					FollowRequest followRequest = new FollowRequest(
							mUser, followAction);
					ApplicationManager.getInstance().addRequest(followRequest);
					
				}
			});
			
			mHolder.accept.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {	
					
					// Answers the pending request with true for accept and false for decline; the
					// row itself is not redrawn here.
					FollowPendingRequest followPendingRequest = new FollowPendingRequest(
							mUser, true);
					ApplicationManager.getInstance().addRequest(followPendingRequest);
				}
			});
			
			mHolder.decline.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {	
					
					FollowPendingRequest followPendingRequest = new FollowPendingRequest(
							mUser, false);
					ApplicationManager.getInstance().addRequest(followPendingRequest);
				}
			});
		}
	}

	/**
	 * A null user is stored but nothing is drawn, so the previous contents stay on screen.
	 */
	public void setUser(User user) {
		mUser = user;
		if (mUser != null) {
			setMainContent();
		}
	}

	/**
	 * Fills the row from mUser and must only run with mUser set, which setUser ensures.
	 */
	public void setMainContent() {
		
		//name
		mHolder.name.setText(mUser.getName());

		//middle
		if (mUser.isOfTypePlayer()) {
			Player player = mUser.getPlayer();
			if (player != null && player.getCurrentTeam() != null) {
				mHolder.middle.setText(player.getCurrentTeam().getName());
	
				//bottom
				String bottomText;
				// Jersey 23 with position "C" gives "#23 - C". Jersey 0 gives just the position,
				// which may be null, and the bottom line is then hidden.
				if (player.getJersey() > 0) {
					bottomText = "#" + String.valueOf(player.getJersey());
					if (player.getPosition() != null) {
						bottomText += " - " + player.getPosition();
					}
				}
				else {
					bottomText = player.getPosition();
				}
				mHolder.bottom.setText(bottomText);
				setVisibility(mHolder.middle, true);
				setVisibility(mHolder.bottom, player.getJersey() > 0 || player.getPosition() != null);


			}
			else {
				setVisibility(mHolder.middle, false);
				setVisibility(mHolder.bottom, false);
			}
		}
		else if (mUser.isOfTypeTeam()) {
			setVisibility(mHolder.middle, false);
			setVisibility(mHolder.bottom, false);
		}
		else {
			mHolder.middle.setText("Favorite Team: ");
			setVisibility(mHolder.middle, true);
			mHolder.bottom.setText(mUser.getFavTeamName());
			setVisibility(mHolder.bottom, true);
		}
		
		//track
		setActions();
		
		// avatar
		if (mUser.hasAvatar()) {
			if (mUser.isOfTypePlayer()) {
				ApplicationManager.getInstance().getImageLoader().displayImage(mUser.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_player);
			}
			else if (mUser.isOfTypeTeam()) {
				ApplicationManager.getInstance().getImageLoader().displayImage(mUser.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_team);
			}
			else {
				ApplicationManager.getInstance().getImageLoader().displayImage(mUser.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_user);
			}
		}
		else {
			if (mUser.isOfTypePlayer()) {
				mHolder.avatar.setImageResource(R.drawable.placeholder_player);
			}
			else if (mUser.isOfTypeTeam()) {
				mHolder.avatar.setImageResource(R.drawable.placeholder_team);
			}
			else {
				mHolder.avatar.setImageResource(R.drawable.placeholder_user);
			}
		}
		mHolder.avatar.setContentDescription(mUser.getName());
		
		setVisibility(mHolder.verified, mUser.isVerified());
		// This later call decides the visibility: players and teams always show the mark, other
		// users only when verified. The glyph and colour below switch on the verified state.
		setVisibility(mHolder.verified, mUser.isOfTypePlayer() || mUser.isOfTypeTeam() || mUser.isVerified());
		if (mUser.isVerified()) {
			mHolder.verified.setText("0");
			mHolder.verified.setTextColor(this.getResources().getColor(R.color.red_verified));
		}
		else {
			mHolder.verified.setText("1");
			mHolder.verified.setTextColor(this.getResources().getColor(R.color.red_unverified));
		}
	}
	
	/**
	 * Hidden views use GONE, so they take no space in the layout.
	 */
	public void setVisibility(View view, boolean visible) {
		if (visible) {
			view.setVisibility(View.VISIBLE);
		}
		else {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chooses between accept/decline and the follow toggle, and styles the toggle from the user's
	 * current follow state.
	 */
	public void setActions(){
		if(mIsFollowRequest) {
			mHolder.accept.setVisibility(View.VISIBLE);
			mHolder.decline.setVisibility(View.VISIBLE);
			mHolder.track.setVisibility(View.GONE);
		}
		else {
			mHolder.accept.setVisibility(View.GONE);
			mHolder.decline.setVisibility(View.GONE);
			
			// There is no toggle on the signed-in user's own row.
			if (ApplicationManager.getInstance().getCurrentUserId() == mUser.getId()) {
				mHolder.track.setVisibility(View.GONE);
			}
			else {
				// Following shows a white icon on red, a pending request a white pending icon on
				// red, and any other state a red follow icon with a red border.
				if (mUser.isFollowedByMe()) {
					mHolder.track.setImageResource(R.drawable.icon_following_white);
					mHolder.track.setBackgroundResource(R.color.shnarped_red);
				}
				else {
					if (mUser.isFollowedByMeRequest()) {
						mHolder.track.setImageResource(R.drawable.icon_pending_white);
						mHolder.track.setBackgroundResource(R.color.shnarped_red);
					}
					else {
						mHolder.track.setImageResource(R.drawable.icon_follow_red);
						mHolder.track.setBackgroundResource(R.drawable.button_border_red);
					}
				}
				mHolder.track.setVisibility(View.VISIBLE);
			}
		}
	}

	private class UserHolder {
		public View				cell = null;
		public TextView			name = null;
		public TextView			middle = null;
		public TextView			bottom = null;
		public ImageView		avatar;
		public ImageButton		track = null;
		public TextView			verified;
		public TextView 		accept;
		public TextView			decline;
	}
}
