/*
 * Renders a game-score post: a league and date header, the away side built from the post's
 * publisher and the home side from its recipient, a score or start-time line, an optional link
 * image and an entity-styled body. The constructor inflates the layout, caches the child views in
 * PostHolder and, outside edit mode, applies fonts and click listeners. Those listeners read
 * mPost, so setPost must run before any click. Avatars and team names open ProfileActivity for
 * their user, and the info line opens WebViewActivity on the link URL. The link image goes through
 * launchLink, which logs a Flurry event and opens the link, or otherwise shows the image in
 * WebViewActivity.
 */
package com.mobile.shnarped.views.posts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.WebViewActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.utility.CustomTypefaceSpan;
import com.mobile.shnarped.utility.EntityHelper;
import com.mobile.shnarped.utility.LinkMovementMethodOverride;
import com.mobile.shnarped.utility.Utility;

import java.util.HashMap;

public class PostGameScoreView extends LinearLayout {
    /**
     * Post bound by setPost; every listener reads it without a null check.
     */
    private Post mPost = null;

    /**
     * Child views are found once here, so setPost can update them without repeated lookups.
     */
    private final PostHolder mHolder;

	public PostGameScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_post_game_score, this, true);
		
		mHolder = new PostHolder();
        mHolder.league = (TextView)findViewById(R.id.post_league);
        mHolder.date = (TextView)findViewById(R.id.post_date);
        mHolder.away_avatar = (ImageView)findViewById(R.id.post_away_avatar);
        mHolder.home_avatar = (ImageView)findViewById(R.id.post_home_avatar);
        mHolder.info = (TextView)findViewById(R.id.post_info);
        mHolder.away_name = (TextView)findViewById(R.id.post_away_team_name);
        mHolder.home_name = (TextView)findViewById(R.id.post_home_team_name);
        mHolder.linkImage = this.findViewById(R.id.post_link_image);
        mHolder.linkImageView = (ImageView)findViewById(R.id.post_link_image_view);
        mHolder.linkImagePlay = (ImageView)findViewById(R.id.post_link_image_play);
        mHolder.body = (TextView)findViewById(R.id.post_body);
		
		if(!isInEditMode()) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
			Typeface font_lato_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bol.ttf");
            Typeface font_lato = Typeface.createFromAsset(context.getAssets(), "font/Lato-Reg.ttf");
            Typeface font_shnarped = Typeface.createFromAsset(context.getAssets(), "font/shnarped.ttf");
            mHolder.league.setTypeface(font_lato);
			mHolder.date.setTypeface(font_lato);
			mHolder.info.setTypeface(font_lato_bold);
            mHolder.away_name.setTypeface(font_shnarped);
            mHolder.home_name.setTypeface(font_shnarped);
			mHolder.body.setTypeface(font);

            // The away avatar and name lead to the publisher's profile, with LAST_ACTIVITY set to
            // false.
            mHolder.away_avatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mPost.getPublisher() != null) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        intent.putExtra("userId", mPost.getPublisher().getId());
                        intent.putExtra("LAST_ACTIVITY", false);
                        getContext().startActivity(intent);
                    }
                }
            });

            mHolder.away_name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mPost.getPublisher() != null) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        intent.putExtra("userId", mPost.getPublisher().getId());
                        intent.putExtra("LAST_ACTIVITY", false);
                        getContext().startActivity(intent);
                    }
                }
            });

            // The home avatar and name lead to the recipient's profile.
            mHolder.home_avatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mPost.getRecipient() != null) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        intent.putExtra("userId", mPost.getRecipient().getId());
                        intent.putExtra("LAST_ACTIVITY", false);
                        getContext().startActivity(intent);
                    }
                }
            });

            mHolder.home_name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mPost.getRecipient() != null) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        intent.putExtra("userId", mPost.getRecipient().getId());
                        intent.putExtra("LAST_ACTIVITY", false);
                        getContext().startActivity(intent);
                    }
                }
            });

            // Acts only when the link URL is non-empty, which is the same test setPost uses to
            // style the score line red and underlined.
            mHolder.info.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPost.getLinkUrl() != null && mPost.getLinkUrl().length() > 0) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("WebViewTitle", mPost.getLinkName());
                        intent.putExtra("WebViewUrl", mPost.getLinkUrl());
                        getContext().startActivity(intent);
                    }
                }
            });

            // Passes true so the analytics event records that the image, not text, was tapped.
            mHolder.linkImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    launchLink(true);
                }
            });
		}
	}
	
	/**
	 * Bold Lato is loaded on each call for the team-name spans. Everything after this depends on a
	 * stats game; when it is null, no view is touched and the previous post's content stays shown.
	 */
	public void setPost(Post post) {
        Typeface font_lato_bold = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Bol.ttf");

        mPost = post;

		if(mPost.getStatsGame() != null) {
            // League and date are shown only when longer than one character; otherwise the view is
            // hidden.
            if (mPost.getStatsGame().getLeague() != null && mPost.getStatsGame().getLeague().length() > 1) {
                mHolder.league.setText(mPost.getStatsGame().getLeague());
                mHolder.league.setVisibility(VISIBLE);
            } else {
                mHolder.league.setVisibility(GONE);
            }

            if (mPost.getStatsGame().getDate() != null && mPost.getStatsGame().getDate().length() > 1) {
                mHolder.date.setText(Utility.getDayFormatDate(mPost.getStatsGame().getDate()));
                mHolder.date.setVisibility(VISIBLE);
            } else {
                mHolder.date.setVisibility(GONE);
            }

            ApplicationManager.getInstance().getImageLoader().displayImage(mPost.getPublisher().getAvatarThumbUrl(), mHolder.away_avatar, R.drawable.placeholder_team);
            mHolder.away_avatar.setContentDescription(mPost.getPublisher().getName());
            // Converts the screen width to dp, subtracts 20 dp and converts back to pixels. For
            // example, 1080 px at density 3 gives 360 dp, then 340 dp, then 1020 px, so each team
            // name is capped at 510 px.
            DisplayMetrics outMetrics = getResources().getDisplayMetrics ();
            float density = getResources().getDisplayMetrics().density;
            float dpWidth  = outMetrics.widthPixels  / density;
            int totalWidth = Math.round((dpWidth - 20) * density);
            mHolder.away_name.setMaxWidth((totalWidth/2));
            mHolder.home_name.setMaxWidth((totalWidth/2));
            SpannableString awayTeamText;
            // One character is appended after the name and coloured shnarped_red when the user is
            // verified, or red_unverified when not. The colour span covers only [length,
            // length+1), the appended character.
            if (mPost.getPublisher().isVerified()) {
                awayTeamText = new SpannableString(mPost.getPublisher().getName() + "0");
                awayTeamText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shnarped_red)), mPost.getPublisher().getName().length(), (mPost.getPublisher().getName().length()+1), 0);
            } else {
                awayTeamText = new SpannableString(mPost.getPublisher().getName() + "1");
                awayTeamText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_unverified)), mPost.getPublisher().getName().length(), (mPost.getPublisher().getName().length()+1), 0);
            }
            // The bold Lato span covers only the name, so the appended character keeps the view's
            // own shnarped font.
            awayTeamText.setSpan(new CustomTypefaceSpan("", font_lato_bold), 0, mPost.getPublisher().getName().length(),0);
            mHolder.away_name.setText(awayTeamText);

            ApplicationManager.getInstance().getImageLoader().displayImage(mPost.getRecipient().getAvatarThumbUrl(), mHolder.home_avatar, R.drawable.placeholder_team);
            mHolder.home_avatar.setContentDescription(mPost.getRecipient().getName());
            SpannableString homeTeamText;
            if (mPost.getRecipient().isVerified()) {
                homeTeamText = new SpannableString(mPost.getRecipient().getName() + "0");
                homeTeamText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shnarped_red)), mPost.getRecipient().getName().length(), (mPost.getRecipient().getName().length()+1), 0);
            } else {
                homeTeamText = new SpannableString(mPost.getRecipient().getName() + "1");
                homeTeamText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_unverified)), mPost.getRecipient().getName().length(), (mPost.getRecipient().getName().length()+1), 0);
            }
            homeTeamText.setSpan(new CustomTypefaceSpan("", font_lato_bold), 0, mPost.getRecipient().getName().length(),0);
            mHolder.home_name.setText(homeTeamText);

            // A status longer than one character shows "away - home status"; otherwise the line
            // shows the time formatted from the game date.
            if (mPost.getStatsGame().getStatus() != null && mPost.getStatsGame().getStatus().length() > 1) {
                mHolder.info.setText(mPost.getStatsGame().getScoreAway() + " - " + mPost.getStatsGame().getScoreHome() + " " + mPost.getStatsGame().getStatus());

                // The score line is red and underlined exactly when the info listener would open
                // the link.
                if (mPost.getLinkUrl() != null && mPost.getLinkUrl().length() > 0) {
                    mHolder.info.setTextColor(getResources().getColor(R.color.shnarped_red));
                    mHolder.info.setPaintFlags(mHolder.info.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    mHolder.info.setTextColor(Color.BLACK);
                    // The underline flag is cleared explicitly because an earlier setPost on the
                    // same view may have set it.
                    mHolder.info.setPaintFlags(mHolder.info.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }
            } else {
                mHolder.info.setText(Utility.getTimeFormatDate(mPost.getStatsGame().getDate()));
                mHolder.info.setTextColor(Color.BLACK);
                mHolder.info.setPaintFlags(mHolder.info.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }

			// The link image is shown only when the post has a link, has an image and has a
			// non-empty image URL. It is a square as wide as the team-name width, and the play
			// overlay appears only for a link name of "video" (case-insensitive).
			if(mPost.hasLink()) {
				if(mPost.hasImage()) {
					mHolder.linkImage.setVisibility(View.VISIBLE);

                    mHolder.linkImageView.setVisibility(View.VISIBLE);
                    mHolder.linkImagePlay.setVisibility(View.GONE);

                    int width = Math.round((dpWidth - 20) * density);

                    mHolder.linkImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
					if(mPost.getImageUrl() != null && mPost.getImageUrl().length() > 0) {
						if(mPost.getLinkName() != null && mPost.getLinkName().equalsIgnoreCase("video")) {
							mHolder.linkImagePlay.setVisibility(View.VISIBLE);
						} else {
							mHolder.linkImagePlay.setVisibility(View.GONE);
						}
						ApplicationManager.getInstance().getImageLoader().displayImage(mPost.getImageUrl(), mHolder.linkImageView, R.drawable.common_default_image);

					} else {
						mHolder.linkImage.setVisibility(View.GONE);
                        mHolder.linkImageView.setVisibility(View.GONE);
                        mHolder.linkImagePlay.setVisibility(View.GONE);
					}
				} else {
					mHolder.linkImage.setVisibility(View.GONE);
                    mHolder.linkImageView.setVisibility(View.GONE);
                    mHolder.linkImagePlay.setVisibility(View.GONE);
				}
			} else {
				// With no link, the image container and play overlay are hidden.
				mHolder.linkImage.setVisibility(View.GONE);
                mHolder.linkImagePlay.setVisibility(View.GONE);
			}

			// A non-empty body has its entities coloured shnarped_red by EntityHelper.
			// LinkMovementMethodOverride handles touches, so taps on those spans work inside the
			// TextView.
			if(mPost.getBody() != null && mPost.getBody().length() > 0) {
				SpannableString bodyText = new SpannableString(mPost.getBody());
				mHolder.body.setVisibility(View.VISIBLE);
				
				EntityHelper entityHelper = new EntityHelper();
				
				bodyText = entityHelper.addEntities(getContext(), bodyText, mPost.getEntities(), getResources().getColor(R.color.shnarped_red), 0);
				
				mHolder.body.setText(bodyText);
				
				mHolder.body.setOnTouchListener(new LinkMovementMethodOverride());
			} else {
				mHolder.body.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Holds the views looked up in the constructor; the null initialisers are replaced there.
     */
    private class PostHolder {
        public TextView  league = null;
        public TextView  date = null;
        public ImageView away_avatar;
        public ImageView home_avatar;
        public TextView  info = null;
        public TextView  away_name = null;
        public TextView  home_name = null;
        public View      linkImage = null;
        public ImageView linkImageView = null;
        public ImageView linkImagePlay = null;
        public TextView  body = null;
    }

    /**
     * Wraps the whole string in one ClickableSpan that draws it in rgb(140, 34, 27) with an
     * underline; the span's onClick does nothing.
     */
    private void setSpannableText(Button button, String string) {
		SpannableString content = new SpannableString(string);
		content.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.rgb(140, 34, 27));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
            }
		}, 0, content.length(), 0);
		button.setText(content);
	}

    /***************************************************************************//**
     @brief opens a link or image
     */
    private void launchLink(boolean imageClick) {
        // A non-empty link URL takes precedence: its Flurry "Post_Link" parameters record presence
        // flags as the strings "true" or "false". Failing that, a non-empty image URL opens in
        // WebViewActivity; with neither, nothing happens.
        if(mPost.getLinkUrl() != null && mPost.getLinkUrl().length() > 0) {
            HashMap<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("link_type", mPost.getPostType());
            articleParams.put("link_name", mPost.getLinkName());
            articleParams.put("link_image", String.valueOf((mPost.getImageUrl() != null && mPost.getImageUrl().length() > 0)));
            articleParams.put("link_embed", String.valueOf((mPost.getEmbedUrl() != null && mPost.getEmbedUrl().length() > 0)));
            articleParams.put("image_click", String.valueOf(imageClick));
            FlurryAgent.logEvent("Post_Link", articleParams);

            // ACTION_VIEW hands the URL to whatever app handles it, unlike the info tap, which
            // stays in WebViewActivity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mPost.getLinkUrl()));
            getContext().startActivity(intent);
        } else if(mPost.getImageUrl() != null && mPost.getImageUrl().length() > 0) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("WebViewTitle", mPost.getLinkName());
            intent.putExtra("WebViewUrl", mPost.getImageUrl());
            getContext().startActivity(intent);
        }
    }
}
