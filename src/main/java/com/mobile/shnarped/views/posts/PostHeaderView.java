/*
 * Draws the header of a post: publisher avatar and name, an optional recipient avatar and name, a
 * timestamp and an overflow menu. The constructor inflates the layout and caches the child views
 * in a holder. Outside the layout editor it also sets fonts and click handlers. setPost fills
 * mPost, mPublisher and mRecipient, which the handlers read later. Avatar and name taps open
 * ProfileActivity for that user, and the menu offers Delete, Report or Hide options after
 * comparing these users with the signed-in user. setPost also caps the name widths from the screen
 * width; the recipient's cap is finished in a layout listener once the publisher name has been
 * measured.
 */
package com.mobile.shnarped.views.posts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.posts.PostMoreOptionsRequest;
import com.mobile.shnarped.utility.CustomTypefaceSpan;
import com.mobile.shnarped.utility.NameTextView;
import com.mobile.shnarped.utility.Utility;

public class PostHeaderView extends LinearLayout {

    /**
     * Child views are looked up once in the constructor.
     */
    private final PostHeaderHolder mHolder;
    /**
     * Publisher of the current post, set by setPost. It may be null, in which case publisher taps
     * do nothing.
     */
    private User mPublisher;
    /**
     * Recipient shown in the header. It is null when the post's recipient ID equals its publisher
     * ID, and the recipient views are then hidden.
     */
    private User mRecipient;
    /**
     * Listener that the last setPost call added to the publisher name, kept so the next call can
     * remove it.
     */
    private OnLayoutChangeListener mNameLayoutListener;
    /**
     * Post the menu acts on; it stays null until setPost runs.
     */
    private Post mPost;

    public PostHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_post_header, this, true);

        this.mHolder = new PostHeaderHolder();

        this.mHolder.publisherAvatar = (ImageView) this.findViewById(R.id.ph_publisher_avatar);
        this.mHolder.publisherName = (NameTextView) this.findViewById(R.id.ph_publisher_name);
        this.mHolder.to = (TextView) this.findViewById(R.id.ph_to);
        this.mHolder.recipientAvatar = (ImageView) this.findViewById(R.id.ph_recipient_avatar);
        this.mHolder.recipientName = (NameTextView) this.findViewById(R.id.ph_recipient_name);
        this.mHolder.timestamp = (TextView) this.findViewById(R.id.ph_post_timestamp);
        this.mHolder.moreOptions = (TextView) this.findViewById(R.id.ph_more_options);

        // In the layout preview isInEditMode is true, so asset fonts and all listeners are
        // skipped.
        if(!isInEditMode()) {
            Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bol.ttf");
            Typeface fontAwesome = Typeface.createFromAsset(context.getAssets(), "font/fontawesome.ttf");
            Typeface shnarpedFont = Typeface.createFromAsset(context.getAssets(), "font/shnarped.ttf");

            // Both names use this custom font. The bold font is later applied only to the name
            // part through a span, so the suffix character stays in this font.
            this.mHolder.publisherName.setTypeface(shnarpedFont);
            this.mHolder.to.setTypeface(fontAwesome);
            this.mHolder.recipientName.setTypeface(shnarpedFont);
            this.mHolder.timestamp.setTypeface(fontBold);
            this.mHolder.moreOptions.setTypeface(fontAwesome);

            // click listeners

            this.mHolder.publisherAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check covers taps before setPost and posts without a publisher.
                    if (mPublisher != null) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        // ProfileActivity receives the user ID under "userId" and LAST_ACTIVITY
                        // set to false; all four profile handlers pass the same extras.
                        intent.putExtra("userId", mPublisher.getId());
                        intent.putExtra("LAST_ACTIVITY", false);
                        getContext().startActivity(intent);
                    }
                }
            });

            this.mHolder.publisherName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPublisher != null) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        intent.putExtra("userId", mPublisher.getId());
                        intent.putExtra("LAST_ACTIVITY", false);
                        getContext().startActivity(intent);
                    }
                }
            });

            this.mHolder.recipientAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recipient taps do nothing while mRecipient is null, which includes posts
                    // whose recipient is their own publisher.
                    if(mRecipient != null) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        intent.putExtra("userId", mRecipient.getId());
                        intent.putExtra("LAST_ACTIVITY", false);
                        getContext().startActivity(intent);
                    }
                }
            });

            this.mHolder.recipientName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mRecipient != null) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        intent.putExtra("userId", mRecipient.getId());
                        intent.putExtra("LAST_ACTIVITY", false);
                        getContext().startActivity(intent);
                    }
                }
            });

            this.mHolder.moreOptions.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come before setPost are ignored.
                    if (mPost == null)
                        return;

                    long UID = ApplicationManager.getInstance().getCurrentUserId();

                    // The user owns the post if they published it, or if there is no publisher and
                    // they are the recipient. Owners get only Delete.
                    if((mPublisher != null && mPublisher.getId() == UID) || (mPublisher == null && mRecipient != null && mRecipient.getId() == UID)) {
                        String[] options = {"Delete"};
                        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                                .setTitle("Options")
                                .setItems(options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int position) {
                                        if(position == 0) {
                                            performRemovePost();
                                        }
                                    }
                                })
                                .show();
                    }
                    else if(mRecipient != null && mRecipient.getId() == UID) {
                        // The user is the recipient of someone else's post and may delete it, or
                        // delete it and report it.
                        String[] options = {"Delete", "Delete and Report"};
                        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                                .setTitle("Options")
                                .setItems(options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int position) {
                                        if(position == 0) {
                                            performRemovePost();
                                        }
                                        else if(position == 1) {
                                            performReportPost();
                                        }
                                    }
                                })
                                .show();
                    }
                    else {
                        // All other viewers may hide the post, or hide it and report it. Hide
                        // calls performRemovePost, so it sends the same request as Delete.
                        String[] options = {"Hide", "Hide and Report"};
                        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                                .setTitle("Options")
                                .setItems(options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int position) {
                                        if(position == 0) {
                                            performRemovePost();
                                        }
                                        else if(position == 1) {
                                            performReportPost();
                                        }
                                    }
                                })
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Fills the header from the post. When isShare is true the options label is hidden. The method
     * may be called again on a reused view.
     */
    public void setPost(final Post post, boolean isShare) {
        // The bold font is loaded from assets on every call and applied to names through
        // CustomTypefaceSpan.
        Typeface fontBold = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Bol.ttf");

        // save post
        this.mPost = post;

        // The recipient is assigned just below, and only when the recipient ID differs from the
        // publisher ID, so a post to oneself shows one name.
        this.mPublisher = post.getPublisher();

        // The creation time is converted by the Utility helpers into a short date string for the
        // timestamp label.
        String strDate = Utility.getShortFormatDate(Utility.getServerDate(post.getCreatedAt()));
        this.mHolder.timestamp.setText(strDate);

        if(isShare)
            this.mHolder.moreOptions.setVisibility(View.GONE);
        else
            this.mHolder.moreOptions.setVisibility(View.VISIBLE);

        // check if there is a recipient
        if(post.getRecipientId() != post.getPublisherId())
            this.mRecipient = post.getRecipient();
        else
            this.mRecipient = null;

        // initialize publisher portion of view
        if(mPublisher != null) {

            // show avatar icon
            if (this.mPublisher.isOfTypePlayer()) {
                // The placeholder drawable depends on the user type: player, team, otherwise user.
                // The image loader shows it for the thumbnail URL.
                ApplicationManager.getInstance().getImageLoader().displayImage(this.mPublisher.getAvatarThumbUrl(), this.mHolder.publisherAvatar, R.drawable.placeholder_player);
            }
            else if (this.mPublisher.isOfTypeTeam()) {
                ApplicationManager.getInstance().getImageLoader().displayImage(this.mPublisher.getAvatarThumbUrl(), this.mHolder.publisherAvatar, R.drawable.placeholder_team);
            }
            else {
                ApplicationManager.getInstance().getImageLoader().displayImage(this.mPublisher.getAvatarThumbUrl(), this.mHolder.publisherAvatar, R.drawable.placeholder_user);
            }

            // The content description lets accessibility services read the publisher name for the
            // avatar image.
            this.mHolder.publisherAvatar.setContentDescription(this.mPublisher.getName());

            // set name
            SpannableString name = null;

            // Players, teams and verified users get a one-character suffix after the name; other
            // users get the name alone.
            if (this.mPublisher.isOfTypePlayer() || this.mPublisher.isOfTypeTeam() || this.mPublisher.isVerified()) {

                if(this.mPublisher.isVerified()) {
                    // Verified users get the suffix "0" in the accent red. The span runs from the
                    // name length to length + 1, which is exactly the suffix; for "Ann" it covers
                    // index 3.
                    name = new SpannableString(this.mPost.getPublisher().getName() + "0");
                    name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shnarped_red)), this.mPublisher.getName().length(), this.mPublisher.getName().length() + 1, 0);
                }
                else {
                    // Unverified players and teams get the suffix "1" in the unverified red.
                    name = new SpannableString(this.mPost.getPublisher().getName() + "1");
                    name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_unverified)), this.mPublisher.getName().length(), this.mPublisher.getName().length() + 1, 0);
                }

            } else {
                name = new SpannableString(this.mPost.getPublisher().getName());
            }

            // The bold typeface covers indexes 0 to name length, which is the name only, and
            // leaves the suffix in the view's own font.
            name.setSpan(new CustomTypefaceSpan("", fontBold), 0, this.mPublisher.getName().length(), 0);
            this.mHolder.publisherName.setText(name);
        }

        // calculation of width
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Screen width in dp is widthPixels divided by density; for example, 720 px at density 2
        // is 360 dp.
        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;

        // Width shared by both names: the screen minus 158 dp, converted back to px. At 360 dp and
        // density 2 this is (360 - 158) × 2 = 404 px.
        int maxWidth = Math.round((dpWidth - 158) * density);
        // Width when only one name shows: the screen minus 105 dp, which is (360 - 105) × 2 = 510
        // px in the same example.
        int maxWidthOneName = Math.round((dpWidth - 105) * density);

        // With two distinct names, the publisher gets half the shared width, for example 404 / 2 =
        // 202 px. A recipient without a publisher counts as one name.
        if(this.mRecipient != null && this.mPublisher != null && this.mRecipient.getId() != this.mPublisher.getId())
            maxWidthOneName = Math.round(maxWidth / 2);

        // The publisher cap is 510 px when one name shows, or half the shared width otherwise.
        // Integer division rounds an odd width down, so 405 gives 202.
        this.mHolder.publisherName.setMaxWidth(maxWidthOneName);

        // The "to" label, the recipient avatar and the recipient name are shown or hidden
        // together.
        if(this.mRecipient != null) {
            this.mHolder.to.setVisibility(View.VISIBLE);
            this.mHolder.recipientAvatar.setVisibility(View.VISIBLE);
            this.mHolder.recipientName.setVisibility(View.VISIBLE);

            // show avatar icon
            if (this.mRecipient.isOfTypePlayer()) {
                ApplicationManager.getInstance().getImageLoader().displayImage(this.mRecipient.getAvatarThumbUrl(), this.mHolder.recipientAvatar, R.drawable.placeholder_player);
            }
            else if (this.mRecipient.isOfTypeTeam()) {
                ApplicationManager.getInstance().getImageLoader().displayImage(this.mRecipient.getAvatarThumbUrl(), this.mHolder.recipientAvatar, R.drawable.placeholder_team);
            }
            else {
                ApplicationManager.getInstance().getImageLoader().displayImage(this.mRecipient.getAvatarThumbUrl(), this.mHolder.recipientAvatar, R.drawable.placeholder_user);
            }

            // As with the publisher, the avatar's content description is the recipient's name.
            this.mHolder.recipientAvatar.setContentDescription(this.mRecipient.getName());

            SpannableString name = null;

            // The recipient name follows the same suffix and colour rules as the publisher name.
            if (this.mRecipient.isOfTypePlayer() || this.mRecipient.isOfTypeTeam() || this.mRecipient.isVerified()) {
                if(this.mRecipient.isVerified()) {
                    name = new SpannableString(this.mPost.getRecipient().getName() + "0");
                    name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shnarped_red)), this.mRecipient.getName().length(), this.mRecipient.getName().length() + 1, 0);
                }
                else {
                    name = new SpannableString(this.mPost.getRecipient().getName() + "1");
                    name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_unverified)), this.mRecipient.getName().length(), this.mRecipient.getName().length() + 1, 0);
                }

            } else {
                name = new SpannableString(this.mPost.getRecipient().getName());
            }

            // No width cap is set here. It comes from the layout listener below, and only when two
            // different users are shown.
            name.setSpan(new CustomTypefaceSpan("", fontBold), 0, this.mRecipient.getName().length(), 0);
            this.mHolder.recipientName.setText(name);
        }
        else {
            this.mHolder.to.setVisibility(View.GONE);
            this.mHolder.recipientAvatar.setVisibility(View.GONE);
            this.mHolder.recipientName.setVisibility(View.GONE);
        }

        // only two names
        // The previous post's listener is removed, so a recycled view keeps at most one.
        this.mHolder.publisherName.removeOnLayoutChangeListener(this.mNameLayoutListener);
        // The listener is added only when the header shows two different users; in every other
        // case the removal above leaves the publisher name with no listener.
        if(this.mRecipient != null && this.mPublisher != null && this.mRecipient.getId() != this.mPublisher.getId()) {
            // After the publisher name is laid out, the recipient gets whatever is left of the
            // shared width. For example, 404 - 150 = 254 px when the publisher name measures 150
            // px.
            this.mHolder.publisherName.addOnLayoutChangeListener(this.mNameLayoutListener = new OnLayoutChangeListener() { @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The width is recomputed from the current display metrics on every layout of
                    // the publisher name, using the same formula as maxWidth in setPost.
                    DisplayMetrics outMetrics = getResources().getDisplayMetrics();
                    float density = getResources().getDisplayMetrics().density;
                    float dpWidth = outMetrics.widthPixels / density;

                    int maxWidth = Math.round((dpWidth - 158) * density);
                    // getMeasuredWidth reflects the publisher name after its cap was applied, so
                    // the recipient gets what remains of the shared width.
                    int availableWidth = maxWidth - PostHeaderView.this.mHolder.publisherName.getMeasuredWidth();
                    PostHeaderView.this.mHolder.recipientName.setMaxWidth(availableWidth);
                }
            });
        }
    }

    /**
     * Switches a view between VISIBLE and GONE; GONE also removes the view's space from the
     * layout.
     */
    public void setVisibility(View view, boolean visible) {
        if(visible) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Queues a PostMoreOptionsRequest for mPost with the report flag false. Both Delete and Hide
     * use it.
     */
    protected void performRemovePost()
    {
        PostMoreOptionsRequest request = new PostMoreOptionsRequest(this.mPost, false);
        ApplicationManager.getInstance().addRequest(request);
    }

    /**
     * Sends the same request with the report flag true; both report entries use it.
     */
    protected void performReportPost()
    {
        PostMoreOptionsRequest request = new PostMoreOptionsRequest(this.mPost, true);
        ApplicationManager.getInstance().addRequest(request);
    }

    private class PostHeaderHolder {
        public ImageView publisherAvatar = null;
        public NameTextView publisherName = null;
        public TextView to = null;
        public ImageView recipientAvatar = null;
        public NameTextView recipientName = null;
        public TextView timestamp = null;
        public TextView moreOptions = null;
    }
}
