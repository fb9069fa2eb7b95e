/*
 * A custom profile header widget that inflates its own layout and fills it from a User. It offers
 * actions that depend on whether the viewer is logged in, is the profile owner, or follows the
 * profile. The constructor caches child views in a Holder, styles them and wires click handlers
 * that read the current mUser, so every handler does nothing until setUser has supplied a non-null
 * user. setUser fills text, images and visibility, then calls setActions, which the follow button
 * also calls after each local state change to redraw its look. Other clicks queue network requests
 * through ApplicationManager, start other activities, or hand photo choices to a registered
 * OnAvatarClickListener.
 */
package com.mobile.shnarped.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.WebViewActivity;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.activities.settings.AboutActivity;
import com.mobile.shnarped.activities.settings.ChangePasswordActivity;
import com.mobile.shnarped.activities.settings.EditDetailsActivity;
import com.mobile.shnarped.activities.users.FollowersListActivity;
import com.mobile.shnarped.activities.users.FollowingListActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Player;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.TeamsRequest;
import com.mobile.shnarped.network.requests.login.LogOutRequest;
import com.mobile.shnarped.network.requests.users.FollowRequest;
import com.mobile.shnarped.network.requests.users.UpdateUserRequest;
import com.mobile.shnarped.utility.CustomTypefaceSpan;
import com.mobile.shnarped.utility.SearchHelper;

/**
 * A LinearLayout that must be built from XML, since its only constructor takes an AttributeSet; it
 * then inflates view_profile_info into itself as its child content.
 */
public class ProfileInfoView extends LinearLayout {
    /**
     * Built once in the constructor and never replaced, so each handler and setUser work with the
     * same cached child views.
     */
    private final Holder mHolder;

    /**
     * Passed unchanged to ComposeActivity as the "screenId" extra when the compose button is used;
     * it stays 0 unless setScreenId is called first.
     */
    private long mScreenId;
    /**
     * The profile being shown; every click handler reads it at click time, so calling setUser with
     * a new user changes the behaviour of handlers already attached.
     */
    private User mUser = null;

    public void setScreenId(long screenId) {
        mScreenId = screenId;
    }

    /**
     * Callbacks for the photo actions; the Boolean is false for the avatar and true for the cover
     * photo, and the plain onClick inherited from OnClickListener is used for viewing the avatar.
     */
    public interface OnAvatarClickListener extends OnClickListener {
        void onTakeClick(View v, Boolean cover);
        void onChooseClick(View v, Boolean cover);
    }
    /**
     * Optional; each avatar or cover action checks it for null first, so with no listener those
     * menu choices do nothing.
     */
    private OnAvatarClickListener mListener;

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        mListener = listener;
    }

    /**
     * Child lookups happen right after inflation, so each id must exist in view_profile_info or
     * the later calls on that child fail with a NullPointerException.
     */
    public ProfileInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the parent with attachToRoot true makes the inflated layout a child of
        // this view rather than a separate view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_profile_info, this, true);

        // Caches every child once so setUser and the handlers avoid repeated findViewById
        // searches.
        mHolder = new Holder();
        mHolder.profileHeader = (RelativeLayout) findViewById(R.id.profile_header);
        mHolder.avatar = (ImageView) findViewById(R.id.profile_avatar);
        mHolder.avatarUpload = findViewById(R.id.profile_avatar_upload);
        mHolder.cover = (ImageView) findViewById(R.id.profile_cover);
        mHolder.name = (TextView) findViewById(R.id.profile_name);
        mHolder.jersey = (TextView) findViewById(R.id.profile_team_jersey);
        mHolder.teamName = (TextView) findViewById(R.id.profile_team_name);
        mHolder.extraInfo = (LinearLayout) findViewById(R.id.profile_extra_info);
        mHolder.favTeamName = (TextView) findViewById(R.id.profile_fav_team_name);
        mHolder.position = (TextView) findViewById(R.id.profile_team_position);
        mHolder.birthDate = (TextView) findViewById(R.id.profile_birthdate);
        mHolder.hometown = (TextView) findViewById(R.id.profile_hometown);
        mHolder.size = (TextView) findViewById(R.id.profile_size);
        mHolder.salary = (TextView) findViewById(R.id.profile_salary);
        mHolder.contract = (TextView) findViewById(R.id.profile_contract);
        mHolder.draft = (TextView) findViewById(R.id.profile_draft);
        mHolder.bio = (TextView) findViewById(R.id.profile_bio);
        mHolder.website = (TextView) findViewById(R.id.profile_website);
        mHolder.followers = (LinearLayout) findViewById(R.id.profile_followers);
        mHolder.followersCount = (TextView) findViewById(R.id.profile_followers_count);
        mHolder.following = (LinearLayout) findViewById(R.id.profile_following);
        mHolder.followingCount = (TextView) findViewById(R.id.profile_following_count);
        mHolder.pounds = (LinearLayout) findViewById(R.id.profile_pounds);
        mHolder.poundsCount = (TextView) findViewById(R.id.profile_pounds_count);
        mHolder.track = (Button) findViewById(R.id.profile_track);
        mHolder.edit = (Button) findViewById(R.id.profile_edit);
        mHolder.updatePost = (Button) findViewById(R.id.profile_update_post);

        // Loading fonts from assets and wiring handlers is skipped in the layout editor's preview,
        // but the header sizing after this block still runs there.
        if (!isInEditMode()) {
            // fonts
            Typeface font_helvetica_light = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
            Typeface font_lato_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bol.ttf");

            mHolder.name.setTypeface(font_lato_bold);
            mHolder.jersey.setTypeface(font_lato_bold);
            // OR-ing the underline flag into the existing paint flags keeps the flags already set
            // and marks team name, favourite team and website as links.
            mHolder.teamName.setPaintFlags(mHolder.teamName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mHolder.teamName.setTypeface(font_helvetica_light);
            mHolder.favTeamName.setTypeface(font_helvetica_light);
            mHolder.favTeamName.setPaintFlags(mHolder.favTeamName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mHolder.position.setTypeface(font_helvetica_light);
            mHolder.birthDate.setTypeface(font_helvetica_light);
            mHolder.hometown.setTypeface(font_helvetica_light);
            mHolder.size.setTypeface(font_helvetica_light);
            mHolder.salary.setTypeface(font_helvetica_light);
            mHolder.contract.setTypeface(font_helvetica_light);
            mHolder.draft.setTypeface(font_helvetica_light);
            mHolder.bio.setTypeface(font_helvetica_light);
            mHolder.website.setTypeface(font_helvetica_light);
            mHolder.website.setPaintFlags(mHolder.website.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mHolder.followersCount.setTypeface(font_lato_bold);
            mHolder.followingCount.setTypeface(font_lato_bold);
            mHolder.poundsCount.setTypeface(font_lato_bold);
            mHolder.updatePost.setTypeface(font_helvetica_light);

            // Shows a menu only when the logged-in user owns the profile; other viewers go
            // straight to viewing the photo, and only if the user has an avatar.
            mHolder.avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long userId = ApplicationManager.getInstance().getCurrentUserId();
                    if ( (mUser != null) && (mUser.getId() == userId) ) {
                        // The menu index is what matters below: 0 views, 1 takes a new photo, 2
                        // picks from the library, so reordering these labels changes which action
                        // runs.
                        final String[] items = {"View Photo", "Take and Upload", "Choose from Library"};

                        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                                .setTitle("Avatar Upload")
                                .setItems(items,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both upload paths pass false so the listener treats
                                            // the result as an avatar; index 0 and any other index
                                            // fall through to viewing the photo.
                                            if (which == 1)
                                                onAvatarTakeClick(false);
                                            else if (which == 2)
                                                onAvatarChooseClick(false);
                                            else
                                                onAvatarClick();
                                        }
                                    }
                                )
                                .show();
                    }
                    else if ( (mUser != null) && (mUser.hasAvatar()) ) {
                        // Viewers who are not the owner can only view, and when there is no avatar
                        // the tap does nothing.
                        onAvatarClick();
                    }
                }
            });

            // Opens the profile of the player's current team, which is addressed through the same
            // "userId" extra as any user profile.
            mHolder.teamName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        // The shown text is compared case-insensitively with "unspecified" as the
                        // guard, so the team id is read only when that literal is not the label.
                        if ( (mUser != null) && (!mHolder.teamName.getText().toString().equalsIgnoreCase("unspecified")) ) {
                            Intent intent = new Intent(getContext(), ProfileActivity.class);
                            intent.putExtra("userId", mUser.getPlayer().getCurrentTeam().getId());
                            intent.putExtra("LAST_ACTIVITY", false);
                            getContext().startActivity(intent);
                        }
                    }
                }
            });

            // Opens the in-app browser on whatever text the website field currently shows, so it
            // relies on setUser having put the social URL there.
            mHolder.website.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("WebViewTitle", "Link");
                    // getText returns a CharSequence, so the extra is stored as a CharSequence
                    // rather than a String and must be read back that way.
                    intent.putExtra("WebViewUrl", mHolder.website.getText());
                    getContext().startActivity(intent);
                }
            });

            // Same pattern as the team name link, but the target id comes from the fan's favourite
            // team user.
            mHolder.favTeamName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        if ( (mUser != null) && (!mHolder.favTeamName.getText().toString().equalsIgnoreCase("unspecified")) ) {
                            Intent intent = new Intent(getContext(), ProfileActivity.class);
                            intent.putExtra("userId", mUser.getFan().getFavTeamUser().getId());
                            intent.putExtra("LAST_ACTIVITY", false);
                            getContext().startActivity(intent);
                        }
                    }
                }
            });

            // Shows the followers list with three outcomes: logged-out viewers go to
            // ContinueActivity, a private profile the viewer neither owns nor follows is silently
            // ignored, and everyone else gets the list.
            mHolder.followers.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        if (mUser != null) {
                            // A current user id below 1 is how the code tests for a logged-out
                            // viewer, and it is checked before any privacy rule.
                            if (ApplicationManager.getInstance().getCurrentUserId() < 1L) {
                                Intent intent = new Intent(getContext(), ContinueActivity.class);
                                getContext().startActivity(intent);
                            }
                            else if ( (mUser.isPrivate()) &&
                                    (ApplicationManager.getInstance().getCurrentUserId() != mUser.getId()) &&
                                    (!mUser.isFollowedByMe())
                                    ) {
                            }
                            else {
                                // LAST_ACTIVITY is false on each screen this view opens.
                                Intent intent = new Intent(getContext(), FollowersListActivity.class);
                                intent.putExtra("userId", mUser.getId());
                                intent.putExtra("LAST_ACTIVITY", false);
                                getContext().startActivity(intent);
                            }
                        }
                    }
                }
            });

            // Same checks as the followers box, plus a last condition: the following list opens
            // only for person users, matching the "N/A" count setUser shows for others.
            mHolder.following.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        if (mUser != null) {
                            if (ApplicationManager.getInstance().getCurrentUserId() < 1L) {
                                Intent intent = new Intent(getContext(), ContinueActivity.class);
                                getContext().startActivity(intent);
                            }
                            else if ( (mUser.isPrivate()) &&
                                    (ApplicationManager.getInstance().getCurrentUserId() != mUser.getId()) &&
                                    (!mUser.isFollowedByMe())
                                    ) {
                            }
                            else if (mUser.isPerson()) {
                                // Without a matching branch, a non-person profile that passes the
                                // privacy check does nothing when tapped.
                                Intent intent = new Intent(getContext(), FollowingListActivity.class);
                                intent.putExtra("userId", mUser.getId());
                                intent.putExtra("LAST_ACTIVITY", false);
                                getContext().startActivity(intent);
                            }
                        }
                    }
                }
            });

            // Toggles follow state optimistically: the local state changes and the button is
            // redrawn before the request is queued, so the UI updates at once without waiting for
            // the server.
            mHolder.track.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        if (mUser != null) {
                            if (ApplicationManager.getInstance().getCurrentUserId() < 1L) {
                                Intent intent = new Intent(getContext(), ContinueActivity.class);
                                getContext().startActivity(intent);
                            }
                            else if (mUser.isFollowedOrPendingByMe()) {
                                // assume follow ok, reverse UI, then send request
                                mUser.setFollowedByMeState("none");
                                // setActions reads the state just set, so it must run after
                                // setFollowedByMeState or the button would show the old look.
                                setActions();

                                // Covers both an accepted follow and a pending request; the false
                                // flag asks the server to undo either.
                                FollowRequest request = new FollowRequest(mUser, false);
                                ApplicationManager.getInstance().addRequest(request);
                            }
                            else if (mUser.isPrivate()) {
                                // assume follow ok, reverse UI, then send request
                                mUser.setFollowedByMeState("requested");
                                setActions();

                                // A private profile gets the "requested" state, which setActions
                                // draws as pending, while the request sent is the same follow
                                // request a public profile gets.
                                FollowRequest request = new FollowRequest(mUser, true);
                                ApplicationManager.getInstance().addRequest(request);
                            }
                            else {
                                // assume follow ok, reverse UI, then send request
                                mUser.setFollowedByMeState("following");
                                setActions();

                                // A public profile is marked as followed at once; only the local
                                // state string differs from the private branch.
                                FollowRequest request = new FollowRequest(mUser, true);
                                ApplicationManager.getInstance().addRequest(request);
                            }
                        }
                    }
                }
            });

            // The settings menu opens only for the owner who also has fan data; for anyone else,
            // or when getFan() is null, the tap does nothing.
            mHolder.edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long userId = ApplicationManager.getInstance().getCurrentUserId();
                    if ( (mUser != null) && (mUser.getId() == userId) && (mUser.getFan() != null) ) {
                        String[] items;
                        // The label at index 5 names the opposite of the current privacy, e.g. a
                        // private user sees "Make Profile Public", while its position stays fixed
                        // so the index mapping below still holds.
                        if (mUser.isPrivate())
                            items = new String[]{"Log Out", "Edit Details", "Change Password", "Set Favorite Team", "Upload Cover Photo", "Make Profile Public", "About"};
                        else
                            items = new String[]{"Log Out", "Edit Details", "Change Password", "Set Favorite Team", "Upload Cover Photo", "Make Profile Private", "About"};

                        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                                .setTitle("Settings")
                                .setItems(items,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Log out asks for confirmation first; "No" just
                                                // closes the dialog, and only "Yes" calls
                                                // logOutClick.
                                                if (which == 0) {
                                                    new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                                                            .setTitle(getResources().getString(R.string.log_out))
                                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                                                            {
                                                                public void onClick(DialogInterface dialog, int which)
                                                                {
                                                                    logOutClick();
                                                                }
                                                            })
                                                            .setNegativeButton("No", new DialogInterface.OnClickListener()
                                                            {
                                                                public void onClick(DialogInterface dialog, int which)
                                                                {
                                                                }
                                                            })
                                                            .show();
                                                }
                                                else if (which == 1) {
                                                    editClick();
                                                }
                                                else if (which == 2) {
                                                    changePasswordClick();
                                                }
                                                else if (which == 3) {
                                                    // Code to set favorite team
                                                    startFavouriteTeam();
                                                }
                                                else if (which == 4) {
                                                    uploadCoverClick();
                                                }
                                                else if (which == 5) {
                                                    // privateClick reads mUser.isPrivate again itself,
                                                    // so the request sent matches the label chosen from.
                                                    privateClick();
                                                }
                                                else if (which == 6) {
                                                    aboutClick();
                                                }
                                            }
                                        }
                                )
                                .show();
                    }
                }
            });

            // The compose button follows the same login and privacy rules as the follower lists; a
            // private profile the viewer neither owns nor follows makes the tap do nothing.
            mHolder.updatePost.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        if (mUser != null) {
                            if (ApplicationManager.getInstance().getCurrentUserId() < 1L) {
                                Intent intent = new Intent(getContext(), ContinueActivity.class);
                                getContext().startActivity(intent);
                            }
                            else if ( (!mUser.isPrivate()) ||
                                    (ApplicationManager.getInstance().getCurrentUserId() == mUser.getId()) ||
                                    (mUser.isFollowedByMe())
                                    ) {
                                // The composer gets the screen id, the target user id, a compose
                                // type and a screen type so it knows where the post goes.
                                Intent intent = new Intent(getContext(), ComposeActivity.class);
                                intent.putExtra("screenId", mScreenId);
                                intent.putExtra("userId", mUser.getId());
                                // Owners compose an update on their own profile; anyone else
                                // composes a post aimed at this user.
                                if (ApplicationManager.getInstance().getCurrentUserId() == mUser.getId())
                                    intent.putExtra("composeType", ComposeActivity.ComposeType.composeTypePostUpdate);
                                else
                                    intent.putExtra("composeType", ComposeActivity.ComposeType.composeTypePost);
                                intent.putExtra("composeScreenType", ComposeActivity.ComposeScreenType.composeScreenTypeProfile);
                                getContext().startActivity(intent);
                            }
                        }
                    }
                }
            });
        }

        // Runs even in edit mode so the preview shows the header at its real proportions.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float density  = getResources().getDisplayMetrics().density;
        float dpWidth  = outMetrics.widthPixels / density;
        mHolder.profileHeader.getLayoutParams().width = outMetrics.widthPixels;
        // Sizes the header to full screen width at a 16:9 ratio, e.g. 1080 pixels wide gives 1080
        // * 9 / 16 = 607 pixels high.
        mHolder.profileHeader.getLayoutParams().height = Math.round((outMetrics.widthPixels * 9) / 16);
    }

    /**
     * Stores the user and refreshes every field; a null user is stored but leaves the current
     * display as it is, so handlers then ignore taps.
     */
    public void setUser(User user) {
        mUser = user;
        if (user != null) {
            long userId = ApplicationManager.getInstance().getCurrentUserId();

            // The upload badge over the avatar shows only when the logged-in user owns the
            // profile.
            setVisibility(mHolder.avatarUpload, (user.getId() == userId));

            // The placeholder picked by user type (player, team, else generic user) shows while
            // the thumbnail loads or when there is no avatar.
            if (user.hasAvatar()) {
                if (user.isOfTypePlayer())
                    ApplicationManager.getInstance().getImageLoader().displayImage(user.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_player);
                else if (user.isOfTypeTeam())
                    ApplicationManager.getInstance().getImageLoader().displayImage(user.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_team);
                else
                    ApplicationManager.getInstance().getImageLoader().displayImage(user.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_user);
            }
            else {
                if (user.isOfTypePlayer())
                    mHolder.avatar.setImageResource(R.drawable.placeholder_player);
                else if (user.isOfTypeTeam())
                    mHolder.avatar.setImageResource(R.drawable.placeholder_team);
                else
                    mHolder.avatar.setImageResource(R.drawable.placeholder_user);
            }
            // The name also becomes the avatar's content description for accessibility services.
            mHolder.avatar.setContentDescription(user.getName());

            // The stadium image is the cover placeholder for each user, whatever the type.
            ApplicationManager.getInstance().getImageLoader().displayImage(user.getCoverUrl(), mHolder.cover, R.drawable.stadium_cover);

            Typeface font_shnarped = Typeface.createFromAsset(getContext().getAssets(), "font/shnarped.ttf");
            SpannableString nameText;
            if (mUser.isVerified()) {
                // Verified users get one extra character after the name, and the span covers only
                // that character, e.g. a 3-letter name gets the span from 3 to 4, so it alone
                // renders in the bundled font.
                nameText = new SpannableString(mUser.getName() + "0");
                nameText.setSpan(new CustomTypefaceSpan("", font_shnarped), mUser.getName().length(), mUser.getName().length() + 1, 0);
            } else {
                nameText = new SpannableString(mUser.getName());
            }
            mHolder.name.setText(nameText);
            // Every optional field is first hidden so values from a previously shown user cannot
            // leak through; each is then shown only if this user has data for it, and extraInfo is
            // shown only if at least one of its rows ended up visible.
            setVisibility(mHolder.teamName, false);
            setVisibility(mHolder.jersey, false);
            setVisibility(mHolder.favTeamName, false);
            setVisibility(mHolder.position, false);
            setVisibility(mHolder.birthDate, false);
            setVisibility(mHolder.hometown, false);
            setVisibility(mHolder.size, false);
            setVisibility(mHolder.salary, false);
            setVisibility(mHolder.contract, false);
            setVisibility(mHolder.draft, false);
            setVisibility(mHolder.bio, false);
            setVisibility(mHolder.website, false);
            // Bio and website apply to each user type; an empty string counts as missing, like
            // null.
            if ( (user.getBio() != null) && (user.getBio().length() > 0) ) {
                mHolder.bio.setText(user.getBio());
                setVisibility(mHolder.bio, true);
            }
            if ( (user.getSocialUrl() != null) && (user.getSocialUrl().length() > 0) ) {
                mHolder.website.setText(user.getSocialUrl());
                setVisibility(mHolder.website, true);
            }

            // Setting Fields based on User Type
            if (user.isOfTypePlayer()) {
                // A player type with no Player object shows none of the player rows.
                if (user.getPlayer() != null) {
                    Player player = user.getPlayer();

                    // A jersey number of 0 or less counts as unset, e.g. jersey 0 hides both the
                    // jersey label and the number part of the position row.
                    if (player.getJersey() > 0) {
                        mHolder.jersey.setText("#" + String.valueOf(player.getJersey()));
                        setVisibility(mHolder.jersey, true);
                    }
                    // Builds the position row from what exists: jersey 23 and position "C" gives
                    // "#23 - C", jersey alone gives "#23", position alone gives "C".
                    if ( (player.getJersey() > 0) && (player.hasPosition()) )
                        mHolder.position.setText("#" + player.getJersey() + " - " + player.getPosition());
                    else if (player.getJersey() > 0)
                        mHolder.position.setText("#" + player.getJersey());
                    else if (player.hasPosition())
                        mHolder.position.setText(player.getPosition());
                    // Visibility uses the same test as the text branches, so the row is never
                    // shown with stale or empty text.
                    setVisibility(mHolder.position, (player.getJersey() > 0) || (player.hasPosition()));
                    if (user.getFan().getBirthdate() != null) {
                        mHolder.birthDate.setText(user.getFan().getBirthdate());
                        setVisibility(mHolder.birthDate, true);
                    }
                    if (player.hasHometown()) {
                        mHolder.hometown.setText(player.getHometown());
                        setVisibility(mHolder.hometown, true);
                    }
                    if (player.getCurrentTeam() != null) {
                        mHolder.teamName.setText(player.getCurrentTeam().getName());
                        setVisibility(mHolder.teamName, true);
                    }
                    // Joins height and weight with a slash when both exist, otherwise shows
                    // whichever one is present.
                    if ((player.hasHeight()) && (player.hasWeight())) {
                        mHolder.size.setText(player.getHeight() + "/" + player.getWeight());
                    } else if (player.hasHeight()) {
                        mHolder.size.setText(player.getHeight());
                    } else if (player.hasWeight()) {
                        mHolder.size.setText(player.getWeight());
                    }
                    // The size row is hidden when neither height nor weight is set, which is the
                    // only case where no branch above set its text.
                    setVisibility(mHolder.size, (player.hasHeight()) || (player.hasWeight()) );
                    if (player.hasCapHit()) {
                        mHolder.salary.setText(player.getCapHit());
                        setVisibility(mHolder.salary, true);
                    }
                    if (player.hasContractThru()) {
                        // The contract year gets a "Thru " prefix, e.g. a contract value of 2020
                        // shows "Thru 2020".
                        mHolder.contract.setText("Thru " + player.getContractThru());
                        setVisibility(mHolder.contract, true);
                    }
                    if (player.hasDraft()) {
                        mHolder.draft.setText(player.getDraft());
                        setVisibility(mHolder.draft, true);
                    }
                }
            } else if (user.isOfTypeFan()) {
                // Fans show only the favourite-team row, and only when both the fan data and its
                // team are present.
                if ( (user.getFan() != null) && (user.getFan().getFavTeamUser() != null) ) {
                    mHolder.favTeamName.setText("Favorite Team: " + user.getFan().getFavTeamUser().getName());
                    setVisibility(mHolder.favTeamName, true);
                }
            }
            // hide extraInfo (or toggle view)
            if ( (mHolder.favTeamName.getVisibility() == View.VISIBLE) ||
                    (mHolder.position.getVisibility() == View.VISIBLE) ||
                    (mHolder.birthDate.getVisibility() == View.VISIBLE) ||
                    (mHolder.hometown.getVisibility() == View.VISIBLE) ||
                    (mHolder.size.getVisibility() == View.VISIBLE) ||
                    (mHolder.salary.getVisibility() == View.VISIBLE) ||
                    (mHolder.contract.getVisibility() == View.VISIBLE) ||
                    (mHolder.draft.getVisibility() == View.VISIBLE) ||

                    (mHolder.bio.getVisibility() == View.VISIBLE) ||
                    (mHolder.website.getVisibility() == View.VISIBLE)
                )
                mHolder.extraInfo.setVisibility(View.VISIBLE);
            else
                mHolder.extraInfo.setVisibility(View.GONE);

            // Redraws the follow or settings button for this user; it must come after mUser is set
            // because setActions reads it directly.
            setActions();

            // Setting Last 3 boxes
            mHolder.followersCount.setText(Long.toString(mUser.getFollowersCount()));
            // Follower and pound counts show for every user type; the following count depends on
            // the type below.
            mHolder.poundsCount.setText(Long.toString(mUser.getPoundCount()));
            // Only persons have a following count; other users show "N/A" in the border colour,
            // and the following box click does nothing for them.
            if (user.isPerson()) {
                mHolder.followingCount.setText(Long.toString(mUser.getFollowingCount()));
                mHolder.followingCount.setTextColor(getResources().getColor(R.color.shnarped_red));
            }
            else {
                mHolder.followingCount.setText("N/A");
                mHolder.followingCount.setTextColor(getResources().getColor(R.color.border_color));
            }

            // The compose button has three labels: the owner's create label, a locked label for a
            // private profile the viewer does not follow, and a send label for everyone else.
            Typeface font_awesome = Typeface.createFromAsset(getContext().getAssets(), "font/fontawesome.ttf");
            // In the first two labels, the hex code is turned into one character, and the span
            // renders only that first character in the fontawesome typeface before the plain text.
            if ( ApplicationManager.getInstance().getCurrentUserId() == mUser.getId() ) {
                int hexVal = Integer.parseInt("f044", 16);
                SpannableString sendButtonText = new SpannableString(((char) hexVal) + " Create Update");
                sendButtonText.setSpan(new CustomTypefaceSpan("", font_awesome), 0, 1, 0);
                mHolder.updatePost.setText(sendButtonText);
            }
            else if (mUser.isPrivate() && !mUser.isFollowedByMe() ) {
                // Uses isFollowedByMe only, so a viewer whose request is still pending also sees
                // the private label.
                int hexVal = Integer.parseInt("f023", 16);
                SpannableString sendButtonText = new SpannableString(((char) hexVal) + " Profile is Private");
                sendButtonText.setSpan(new CustomTypefaceSpan("", font_awesome), 0, 1, 0);
                mHolder.updatePost.setText(sendButtonText);
            }
            else {
                // The leading character is drawn in the bundled font and red colour, with both
                // spans covering only index 0 to 1.
                SpannableString sendButtonText = new SpannableString("2 Send Pound");
                sendButtonText.setSpan(new CustomTypefaceSpan("", font_shnarped), 0, 1, 0);
                sendButtonText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shnarped_red)), 0, 1, 0);
                mHolder.updatePost.setText(sendButtonText);
            }
        }
    }

    /**
     * Shows the settings button to the owner and the follow button, styled by follow state, to
     * anyone else; mUser must be non-null, since it is read without a check.
     */
    public void setActions() {
        // The owner never sees the follow button, so the track handler's branches apply only to
        // other users' profiles.
        if (ApplicationManager.getInstance().getCurrentUserId() == mUser.getId()) {
            mHolder.track.setVisibility(View.GONE);
            mHolder.edit.setVisibility(View.VISIBLE);
        }
        else {
            // Following and pending share the red background with white text and differ only in
            // label and icon.
            if (mUser.isFollowedByMe()) {
                mHolder.track.setText(R.string.profile_tracking);
                mHolder.track.setTextColor(Color.WHITE);
                mHolder.track.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_following_white), null, null, null);
                mHolder.track.setBackgroundColor(getResources().getColor(R.color.shnarped_red));
            }
            else if (mUser.isFollowedByMeRequest()) {
                // The pending look is reached when the track handler stored the "requested" state
                // for a private profile.
                mHolder.track.setText(R.string.profile_pending);
                mHolder.track.setTextColor(Color.WHITE);
                mHolder.track.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pending_white), null, null, null);
                mHolder.track.setBackgroundColor(getResources().getColor(R.color.shnarped_red));
            }
            else {
                mHolder.track.setText(R.string.profile_track);
                mHolder.track.setTextColor(Color.BLACK);
                mHolder.track.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_follow_grey), null, null, null);
                // A transparent colour and then the border drawable are set so the unfollowed look
                // replaces the red background left by an earlier state.
                mHolder.track.setBackgroundColor(Color.TRANSPARENT);
                mHolder.track.setBackgroundResource(R.drawable.button_border);
            }
            // Visibility is set after styling, and the settings button is hidden in each non-owner
            // case.
            mHolder.track.setVisibility(View.VISIBLE);
            mHolder.edit.setVisibility(View.GONE);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE so hidden rows take no space in the layout.
     */
    public void setVisibility(View view, boolean visible) {
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * Sends the avatar view to the listener's plain onClick, which the avatar menu uses for
     * viewing the photo.
     */
    protected void onAvatarClick() {
        if (mListener != null) {
            mListener.onClick(mHolder.avatar);
        }
    }

    /**
     * The avatar view is passed even for cover uploads; only isCover tells the listener which
     * image is meant.
     */
    protected void onAvatarTakeClick(boolean isCover) {
        if (mListener != null) {
            mListener.onTakeClick(mHolder.avatar, isCover);
        }
    }

    /**
     * Same pattern as onAvatarTakeClick, but for picking an existing image from the library.
     */
    protected void onAvatarChooseClick(boolean isCover) {
        if (mListener != null) {
            mListener.onChooseClick(mHolder.avatar, isCover);
        }
    }

    /**
     * The dialog shows the league names from SearchHelper, and the tapped index is passed on to
     * startFavouriteTeamRequest.
     */
    private void startFavouriteTeam() {
        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                .setTitle("Select League.")
                .setItems(SearchHelper.getInstance().getLeagues(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position alone is forwarded; mapping it to a league code
                                // happens in startFavouriteTeamRequest.
                                startFavouriteTeamRequest(which);
                            }
                        }
                )
                .show();
    }

    /**
     * Queues the logout request and then shows a blocking progress dialog; the dialog is stored in
     * ProfileActivity's static field rather than held here.
     */
    private void logOutClick() {
        LogOutRequest request = new LogOutRequest();
        ApplicationManager.getInstance().addRequest(request);

        // setCancelable(false) stops the back key from closing the dialog, so it stays up until
        // code holding that static field dismisses it.
        ProfileActivity.mProgressDialog = new ProgressDialog(getContext());
        ProfileActivity.mProgressDialog.setCancelable(false);
        ProfileActivity.mProgressDialog.setMessage("Logging out...");
        ProfileActivity.mProgressDialog.show();
    }

    /**
     * Opens the screen for editing profile details.
     */
    private void editClick() {
        Intent intent = new Intent(getContext(), EditDetailsActivity.class);
        intent.putExtra("LAST_ACTIVITY", false);
        getContext().startActivity(intent);
    }

    /**
     * Opens the password change screen.
     */
    private void changePasswordClick() {
        Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
        intent.putExtra("LAST_ACTIVITY", false);
        getContext().startActivity(intent);
    }

    /**
     * Turns a league menu position into a league code, queues a teams search for it and shows a
     * blocking "Searching..." dialog through ProfileActivity's static field.
     */
    private void startFavouriteTeamRequest(int which) {
        // The index must line up with the order of getLeagues so the code matches the name the
        // user tapped.
        String league = SearchHelper.getInstance().getLeagueCode(which);

        TeamsRequest request = new TeamsRequest();
        request.league = league;
        ApplicationManager.getInstance().addRequest(request);

        // The same static dialog field is used by logout and privacy changes, so starting one flow
        // replaces any earlier dialog reference.
        ProfileActivity.mProgressDialog = new ProgressDialog(getContext());
        ProfileActivity.mProgressDialog.setCancelable(false);
        ProfileActivity.mProgressDialog.setMessage("Searching...");
        ProfileActivity.mProgressDialog.show();
    }

    /**
     * Both choices pass true, so the listener treats the image as the cover rather than the
     * avatar.
     */
    private void uploadCoverClick() {
        final String[] items = {"Take and Upload", "Choose from Library"};

        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                .setTitle("Cover Upload")
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 takes a photo and index 1 picks one; other indexes are
                                // not possible with this two-item list.
                                if (which == 0)
                                    onAvatarTakeClick(true);
                                else if (which == 1)
                                    onAvatarChooseClick(true);
                            }
                        }
                )
                .show();
    }

    private void privateClick() {
        // Sends the opposite of the current privacy as the strings "true" or "false"; mUser itself
        // is not changed here, so the display keeps the old state until setUser is called again.
        UpdateUserRequest request = new UpdateUserRequest(mUser.getId());
        if (mUser.isPrivate())
            request.isPrivate = "false";
        else
            request.isPrivate = "true";
        // The request is queued before the dialog is built, and both read the same unchanged
        // isPrivate value.
        ApplicationManager.getInstance().addRequest(request);

        ProfileActivity.mProgressDialog = new ProgressDialog(getContext());
        ProfileActivity.mProgressDialog.setCancelable(false);
        // The message names the target state, e.g. a currently private user sees "Making Profile
        // Public...".
        if (mUser.isPrivate())
            ProfileActivity.mProgressDialog.setMessage("Making Profile Public...");
        else
            ProfileActivity.mProgressDialog.setMessage("Making Profile Private...");
        ProfileActivity.mProgressDialog.show();
    }

    /**
     * Opens the About screen from the settings menu.
     */
    private void aboutClick() {
        Intent intent = new Intent(getContext(), AboutActivity.class);
        intent.putExtra("LAST_ACTIVITY", false);
        getContext().startActivity(intent);
    }

    /**
     * Holds direct references to the inflated child views so the rest of the class reaches them
     * without lookups.
     */
    private class Holder {
        public RelativeLayout profileHeader;
        public ImageView avatar;
        public View avatarUpload;
        public ImageView cover;
        public TextView name;
        public TextView jersey;
        public TextView teamName;
        public LinearLayout extraInfo;
        public TextView favTeamName;
        public TextView position;
        public TextView birthDate;
        public TextView hometown;
        public TextView size;
        public TextView salary;
        public TextView contract;
        public TextView draft;
        public TextView bio;
        public TextView website;
        public LinearLayout followers;
        public TextView followersCount;
        public LinearLayout following;
        public TextView followingCount;
        public LinearLayout pounds;
        public TextView poundsCount;
        public Button track;
        public Button edit;
        public Button updatePost;
    }
}
