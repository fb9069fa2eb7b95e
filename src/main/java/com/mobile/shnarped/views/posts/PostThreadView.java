/*
 * Shows one post at the top of a thread: the constructor inflates view_post_thread, caches its
 * child views in a holder, makes the image square, and sets fonts and tap handlers. setPost then
 * fills those views from a Post and remembers the post and its publisher, which the handlers read
 * later. Tapping pound changes the count and icon on screen at once and then queues a
 * PoundRequest. The options menu depends on whether the current user published the post, received
 * it, or neither, and every menu choice queues a PostMoreOptionsRequest.
 */
package com.mobile.shnarped.views.posts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.login.ContinueActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.activities.users.PoundListActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.posts.PostMoreOptionsRequest;
import com.mobile.shnarped.network.requests.posts.PoundRequest;
import com.mobile.shnarped.utility.CustomTypefaceSpan;
import com.mobile.shnarped.utility.EntityHelper;
import com.mobile.shnarped.utility.LinkMovementMethodOverride;
import com.mobile.shnarped.utility.Utility;

public class PostThreadView extends LinearLayout {

  /**
   * Filled once in the constructor so that setPost and the handlers don't look up views again.
   */
  private final PostHolder mHolder;
  /**
   * Set only by setPost; the pound, pound-count and options handlers dereference it, so they
   * expect setPost to have run first.
   */
  private Post mPost;
  private User mPublisher;

  public PostThreadView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_post_thread, this, true);

    mHolder = new PostHolder();
    mHolder.avatar = (ImageView) this.findViewById(R.id.pt_avatar);
    mHolder.name = (TextView) this.findViewById(R.id.pt_name);
    mHolder.timestamp = (TextView) this.findViewById(R.id.pt_timestamp);
    mHolder.poundButton = (ImageButton) this.findViewById(R.id.pt_poundButton);
    mHolder.poundCount = (TextView) this.findViewById(R.id.pt_poundCount);
    mHolder.moreOptions = (TextView) this.findViewById(R.id.pt_moreOptions);
    mHolder.imageView = (ImageView) this.findViewById(R.id.pt_image_view);
    mHolder.message = (TextView) this.findViewById(R.id.pt_message);

    DisplayMetrics outMetrics = this.getResources().getDisplayMetrics();
    float density  = getResources().getDisplayMetrics().density;
    // Screen width converted to dp, less a 20dp margin, then back to pixels. For example, 1080px
    // at density 3 gives 360dp, minus 20 is 340dp, which gives 1020px, used for both width and
    // height so the image is square.
    int displayWidth = Math.round((outMetrics.widthPixels / density - 20) * density);
    mHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, displayWidth));

    // In the layout editor, fonts and listeners are skipped and only the inflated layout and image
    // size apply.
    if (!this.isInEditMode()) {

      Typeface font_bold = Typeface.createFromAsset(getContext().getAssets(), "font/Lato-Bol.ttf");
      Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
      Typeface font_awesome = Typeface.createFromAsset(context.getAssets(), "font/fontawesome.ttf");

      mHolder.name.setTypeface(font_bold);
      mHolder.timestamp.setTypeface(font);
      mHolder.poundCount.setTypeface(font_bold);
      mHolder.moreOptions.setTypeface(font_awesome);
      mHolder.message.setTypeface(font);

      // on click listeners
      mHolder.avatar.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // mPublisher is set only by setPost. A tap before setPost, or on a post with no
          // publisher, does nothing.
          if (mPublisher == null)
            return;
          Intent intent = new Intent(getContext(), ProfileActivity.class);
          intent.putExtra("userId", mPublisher.getId());
          intent.putExtra("LAST_ACTIVITY", false);
          getContext().startActivity(intent);
        }
      });

      mHolder.name.setOnClickListener(new OnClickListener() {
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

      mHolder.poundButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // A current user id below 1 opens ContinueActivity instead of pounding; the pound-count
          // handler uses the same check.
          if (ApplicationManager.getInstance().getCurrentUserId() < 1) {

            Intent intent = new Intent(getContext(), ContinueActivity.class);
            getContext().startActivity(intent);

          } else {

            if (getContext() != null) {

              // Toggles the post's current state and adjusts the count before the request is sent,
              // so the screen updates without waiting. For example, a count of 4 with didPound
              // false becomes true and 5.
              Boolean didPound = !mPost.getDidPound();
              if (didPound) {
                mPost.setPoundCount(mPost.getPoundCount() + 1);
              } else {
                mPost.setPoundCount(mPost.getPoundCount() - 1);
              }

              // Must follow the count change, because setPound displays the count and also stores
              // the new flag back into mPost.
              setPound(didPound);

              // The request gets the already-updated post and the new state.
              PoundRequest request = new PoundRequest(mPost, didPound);
              ApplicationManager.getInstance().addRequest(request);
            }
          }
        }
      });

      mHolder.poundCount.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (ApplicationManager.getInstance().getCurrentUserId() < 1) {

            Intent intent = new Intent(getContext(), ContinueActivity.class);
            getContext().startActivity(intent);

          } else {
            Intent intent = new Intent(getContext(), PoundListActivity.class);
            // Opens the list of users who pounded this post, keyed by post id.
            intent.putExtra("postId", mPost.getId());
            intent.putExtra("LAST_ACTIVITY", false);
            getContext().startActivity(intent);
          }
        }
      });

      mHolder.moreOptions.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {

          // Compared against the publisher first and the recipient second, so the current user's
          // own post always gets the publisher menu.
          long myId = ApplicationManager.getInstance().getCurrentUserId();

          if (mPublisher != null && mPublisher.getId() == myId) {
            // Publisher's menu: the single item at index 0 deletes the post.
            final CharSequence[] items = { "Delete" };
            new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                .setTitle("Options")
                .setItems(items, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int item) {
                    // The item index is the position in the items array shown in this dialog.
                    if (item == 0) {
                      performRemovePost();
                    }
                  }
                }).show();
          }
          else if (mPost.getRecipient() != null && mPost.getRecipient().getId() == myId) {
            // Recipient's menu: Delete removes the post; Delete and Report sends the report
            // request.
            final CharSequence[] items = { "Delete", "Delete and Report" };
            new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                .setTitle("Options")
                .setItems(items, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                      performRemovePost();
                    } else if (item == 1) {
                      performReportPost();
                    }
                  }
                }).show();
          }

          else {
            // Everyone else: Hide queues the same removal request as Delete, and Hide and Report
            // queues the report request.
            final CharSequence[] items = { "Hide", "Hide and Report" };
            new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                .setTitle("Options")
                .setItems(items, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                      performRemovePost();
                    } else if (item == 1) {
                      performReportPost();
                    }
                  }
                }).show();
          }
        }
      });
    }
  }

  /**
   * Binds a post to the views; every branch sets or clears its view, so calling it again with
   * another post leaves nothing from the previous one. The post must not be null.
   */
  public void setPost(Post post) {
    mPost = post;
    mPublisher = post.getPublisher();

    // When the post has no publisher, the avatar shows the user placeholder and the name is cleared.
    if (mPublisher != null) {
      // With an avatar, the thumbnail URL is loaded together with the placeholder that matches the
      // publisher type (player, team, or otherwise user); without one, that placeholder is shown
      // directly.
      if (mPublisher.hasAvatar()) {
        if (mPublisher.isOfTypePlayer()) {

          ApplicationManager.getInstance().getImageLoader().displayImage(mPublisher.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_player);
        } else if (mPublisher.isOfTypeTeam()) {

          ApplicationManager.getInstance().getImageLoader().displayImage(mPublisher.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_team);
        } else {

          ApplicationManager.getInstance().getImageLoader().displayImage(mPublisher.getAvatarThumbUrl(), mHolder.avatar, R.drawable.placeholder_user);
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

      mHolder.avatar.setContentDescription(mPublisher.getName());

      // The font is loaded from assets on every setPost call with a publisher.
      Typeface font_shnarped = Typeface.createFromAsset(getContext().getAssets(), "font/shnarped.ttf");
      SpannableString nameText;

      // Players, teams and verified publishers get one extra character appended to the name, drawn
      // in the shnarped font at 0.8 size. Verified takes precedence and gets "0", others get "1".
      if (mPublisher.isOfTypePlayer() || mPublisher.isOfTypeTeam() || mPublisher.isVerified()) {

        if (mPublisher.isVerified()) {
          nameText = new SpannableString(mPost.getPublisher().getName() + "0");
        } else {
          nameText = new SpannableString(mPost.getPublisher().getName() + "1");
        }

        // The span covers exactly the appended character. For the name "Ann" (length 3), it runs
        // from index 3 to 4.
        nameText.setSpan(new RelativeSizeSpan(0.8f), mPublisher.getName().length(), mPublisher.getName().length() + 1, 0);
        nameText.setSpan(new CustomTypefaceSpan("", font_shnarped), mPublisher.getName().length(), mPublisher.getName().length() + 1, 0);
      } else {
        nameText = new SpannableString(mPost.getPublisher().getName());
      }

      mHolder.name.setText(nameText);
    } else {
      mHolder.avatar.setImageResource(R.drawable.placeholder_user);
      mHolder.name.setText("");
    }

    // The server creation timestamp is parsed and reformatted in the device's date format.
    String strDate = Utility.getDeviceFormatDate(Utility.getServerDate(post.getCreatedAt()));
    mHolder.timestamp.setText(strDate);

    // The image view is shown only for a non-empty image URL; otherwise it is GONE and takes no
    // space.
    if (mPost.getImageUrl() != null && mPost.getImageUrl().length() > 0) {
      mHolder.imageView.setVisibility(VISIBLE);
      ApplicationManager.getInstance().getImageLoader().displayImage(mPost.getImageUrl(), mHolder.imageView, R.drawable.common_default_image);
    } else {
      mHolder.imageView.setVisibility(GONE);
    }

    if (mPost.getBody() != null && mPost.getBody().length() > 0) {
      SpannableString bodyText = new SpannableString(mPost.getBody());
      EntityHelper entityHelper = new EntityHelper();
      // Adds spans for the post's entities to the body, colored shnarped_red, and returns the
      // styled text used below.
      bodyText = entityHelper.addEntities(getContext(), bodyText, mPost.getEntities(), this.getResources().getColor(R.color.shnarped_red), 0);
      // The touch listener is attached only when there is a body to show.
      mHolder.message.setOnTouchListener(new LinkMovementMethodOverride());
      mHolder.message.setText(bodyText);
      mHolder.message.setVisibility(VISIBLE);
    } else {
      mHolder.message.setText("");
      mHolder.message.setVisibility(GONE);
    }

    DisplayMetrics outMetrics = this.getResources().getDisplayMetrics();
    float density  = getResources().getDisplayMetrics().density;
    // The name is capped at the screen width minus 105dp. For example, 1080px at density 3 gives
    // 360dp, minus 105 is 255dp, which is 765px.
    int nameViewWidth = Math.round((outMetrics.widthPixels / density - 105) * density);
    mHolder.name.setMaxWidth(nameViewWidth);
    int widthSpec = MeasureSpec.makeMeasureSpec(nameViewWidth, MeasureSpec.AT_MOST);
    // The height limit comes from the avatar's current height.
    int heightSpec = MeasureSpec.makeMeasureSpec(mHolder.avatar.getHeight(), MeasureSpec.AT_MOST);
    mHolder.name.measure(widthSpec, heightSpec);
    // The name is measured against the cap and then fixed to its measured width plus 1dp. For
    // example, a measured 300px at density 3 becomes 303px, so the view wraps the text instead of
    // filling the cap.
    nameViewWidth = Math.round(mHolder.name.getMeasuredWidth() + (1f * density));
    mHolder.name.setWidth(nameViewWidth);

    // Syncs the count and icon with the bound post's stored pound state.
    setPound(mPost.getDidPound());

  }

  /**
   * Shows the post's current count, picks the pounded or unpounded icon, and writes the flag back
   * into mPost; mPost must already be set.
   */
  private void setPound(Boolean didPound) {

    mHolder.poundCount.setText(Long.valueOf(mPost.getPoundCount()).toString());
    if(didPound) {
      mHolder.poundButton.setImageDrawable(getResources().getDrawable(R.drawable.int_pounded));
    } else {
      mHolder.poundButton.setImageDrawable(getResources().getDrawable(R.drawable.int_pound));
    }

    mPost.setDidPound(didPound);
  }

  protected void performRemovePost() {
    // The false flag marks a removal; it is used for both Delete and Hide.
    PostMoreOptionsRequest request = new PostMoreOptionsRequest(mPost, false);
    ApplicationManager.getInstance().addRequest(request);
  }

  protected void performReportPost() {
    // The true flag marks a report; the same request class is used as for removal.
    PostMoreOptionsRequest request = new PostMoreOptionsRequest(mPost, true);
    ApplicationManager.getInstance().addRequest(request);
  }

  /**
   * Holds the child views found in the constructor; the fields stay null until then.
   */
  private class PostHolder {
    public ImageView avatar = null;
    public TextView name = null;
    public TextView timestamp = null;
    public ImageButton poundButton = null;
    public TextView poundCount = null;
    public TextView moreOptions = null;
    public ImageView imageView = null;
    public TextView message = null;
  }
}
