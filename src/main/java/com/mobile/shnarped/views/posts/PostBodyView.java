/*
 * Renders one post as a card with an optional square link image, a title, a body with entity spans
 * and a link button, and opens the post's link when the image or the button is tapped. The
 * constructor inflates the layout and wires fonts and click listeners, but only outside the layout
 * editor. setPost stores the post in mPost and works out each child's visibility and top margin
 * from what the post carries. Both tap handlers go through launchLink, which reads mPost, so
 * setPost must run before any tap.
 */
package com.mobile.shnarped.views.posts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.WebViewActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.utility.EntityHelper;
import com.mobile.shnarped.utility.LinkMovementMethodOverride;

import java.util.HashMap;

public class PostBodyView extends LinearLayout {

	/**
	 * Starts null, is set by setPost and is read on every tap by launchLink.
	 */
	private Post mPost = null;

	public PostBodyView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_post_body, this, true);

		// In the layout editor, asset fonts and listeners are skipped so the inflated layout can
		// still be previewed.
		if (!this.isInEditMode()) {

			final Button linkButton = (Button) findViewById(R.id.post_link_button);
			final ImageView linkImageView = (ImageView) findViewById(R.id.post_link_image_view);

			final TextView title = (TextView) findViewById(R.id.post_title);
			final TextView body = (TextView) findViewById(R.id.post_body);

			final Typeface font = Typeface.createFromAsset(
					context.getAssets(), "font/Helvetica-Light.otf");
			final Typeface font_bold = Typeface.createFromAsset(
					context.getAssets(), "font/Lato-Bol.ttf");

			title.setTypeface(font_bold);
			body.setTypeface(font);
			linkButton.setTypeface(font);

			linkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The flag only tells the analytics event in launchLink which control was
					// tapped; the link opened is the same.
					launchLink(false);
				}
			});

			linkImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					launchLink(true);
				}
			});
		}
	}

	public void setPost(Post post) {
		mPost = post;

		final TextView title = (TextView) findViewById(R.id.post_title);
		final TextView body = (TextView) findViewById(R.id.post_body);
		final View linkImage = findViewById(R.id.post_link_image);
		final ImageView linkImageView = (ImageView) findViewById(R.id.post_link_image_view);
		final ImageView linkImagePlay = (ImageView) findViewById(R.id.post_link_image_play);
		final Button linkButton = (Button) findViewById(R.id.post_link_button);

		// Without a link, the image container, play icon and button are all hidden, and only the
		// title and body can show.
		if (mPost.hasLink()) {

			if (mPost.hasImage()) {
				linkImage.setVisibility(View.VISIBLE);
				linkImageView.setVisibility(View.VISIBLE);
				linkImagePlay.setVisibility(View.GONE);

				DisplayMetrics outMetrics = getResources().getDisplayMetrics();
				float density = getResources().getDisplayMetrics().density;
				// The screen width is converted to dp, 20 dp is taken off and the result is
				// converted back to pixels, so a 1080 px screen at density 3 gives (360 - 20) * 3
				// = 1020 px for a square image.
				int width = Math.round((outMetrics.widthPixels / density - 20) * density);

				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, width);
				linkImageView.setLayoutParams(relativeParams);

				if (mPost.getImageUrl() != null
						&& mPost.getImageUrl().length() > 0) {
					// The play overlay appears only when the link name is "video", in any case,
					// and only over a loaded image.
					if (mPost.getLinkName() != null && mPost.getLinkName().equalsIgnoreCase("video"))
						linkImagePlay.setVisibility(View.VISIBLE);
					else
						linkImagePlay.setVisibility(View.GONE);
					ApplicationManager.getInstance()
							.getImageLoader()
							.displayImage(mPost.getImageUrl(), linkImageView,
									R.drawable.common_default_image);
				} else {
					// A post flagged as having an image but with no image URL is laid out like a
					// post with no image.
					linkImage.setVisibility(View.GONE);
					linkImageView.setVisibility(View.GONE);
					linkImagePlay.setVisibility(View.GONE);
				}
			} else {
				linkImage.setVisibility(View.GONE);
				linkImageView.setVisibility(View.GONE);
				linkImagePlay.setVisibility(View.GONE);
			}

			if (mPost.getLinkName() != null
					&& mPost.getLinkName().length() > 0) {
				linkButton.setVisibility(View.VISIBLE);
				setSpannableText(linkButton, mPost.getLinkName());
			} else
				linkButton.setVisibility(View.GONE);
		} else {
			linkImage.setVisibility(View.GONE);
			linkButton.setVisibility(View.GONE);
			linkImagePlay.setVisibility(View.GONE);
		}

		if (mPost.getTitle() != null && mPost.getTitle().length() > 0) {
			title.setText(mPost.getTitle());
			title.setVisibility(View.VISIBLE);
			// Margins set on LayoutParams are in pixels, so this is 10 px and not 10 dp; the title
			// gets it only when the image sits above it.
			if (linkImage.getVisibility() == View.VISIBLE) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) title
						.getLayoutParams();
				params.topMargin = 10;
				title.setLayoutParams(params);
			}
		} else
			title.setVisibility(View.GONE);

		if (mPost.getBody() != null && mPost.getBody().length() > 0) {
			SpannableString bodyText;
			bodyText = new SpannableString(mPost.getBody());

			body.setVisibility(View.VISIBLE);
			// The body is pushed down only when the image or the title is visible above it.
			if (linkImage.getVisibility() == View.VISIBLE
					|| title.getVisibility() == View.VISIBLE) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) body
						.getLayoutParams();
				params.topMargin = 10;
				body.setLayoutParams(params);
			}

			EntityHelper entityHelper = new EntityHelper();
			// The last argument is 0 because the body text starts at index 0; PostCommentView
			// passes 1 after putting a space before its body.
			bodyText = entityHelper.addEntities(this.getContext(), bodyText,
					mPost.getEntities(), this.getResources().getColor(
							R.color.shnarped_red), 0);

			body.setText(bodyText);
			// With this touch listener, taps on the entity spans are handled by
			// LinkMovementMethodOverride.
			body.setOnTouchListener(new LinkMovementMethodOverride());

		} else
			body.setVisibility(View.GONE);

		// The button gets the same 10 px gap whenever anything above it is visible, even when the
		// button itself is hidden.
		if (linkImage.getVisibility() == View.VISIBLE
				|| title.getVisibility() == View.VISIBLE
				|| body.getVisibility() == View.VISIBLE) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linkButton
					.getLayoutParams();
			params.topMargin = 10;
			linkButton.setLayoutParams(params);
		}
	}

	/**
	 * The span only sets the drawing style, a dark red underline over the whole label. Its onClick
	 * is empty, so a tap opens the link through the button's own listener.
	 */
	private void setSpannableText(Button button, String text) {
		SpannableString content = new SpannableString(text);
		ClickableSpan span = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.rgb(140, 34, 27));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
			}
		};
		content.setSpan(span, 0, content.length(), 0);
		button.setText(content);
	}

	/**
	 * The link URL comes first; with no link URL, a non-empty image URL opens in WebViewActivity
	 * instead; with neither, the tap does nothing. Only the link branch logs an analytics event.
	 */
	private void launchLink(boolean imageClick) {

		if (mPost.getLinkUrl() != null && mPost.getLinkUrl().length() > 0) {

			HashMap<String, String> articleParams = new HashMap<String, String>();
			// Flurry parameters are strings, so the flags are logged as "true" or "false"; a post
			// with an image but no embed logs link_image "true" and link_embed "false".
			articleParams.put("link_type", mPost.getPostType());
			articleParams.put("link_name", mPost.getLinkName());
			articleParams
					.put("link_image",
							String.valueOf(mPost.getImageUrl() != null
									&& mPost.getImageUrl().length() > 0));
			articleParams
					.put("link_embed",
							String.valueOf(mPost.getEmbedUrl() != null
									&& mPost.getEmbedUrl().length() > 0));
			articleParams.put("image_click", String.valueOf(imageClick));
			FlurryAgent.logEvent("Post_Link", articleParams);

			// Any app that handles the URI is started; if none can, the tap does nothing.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(mPost.getLinkUrl()));
			try {
				this.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if (mPost.getImageUrl() != null
				&& mPost.getImageUrl().length() > 0) {
			// show image in webview
			Intent intent = new Intent(this.getContext(), WebViewActivity.class);
			// The screen title is the link name, which may be null here.
			intent.putExtra("WebViewTitle",
					mPost.getLinkName());
			intent.putExtra("WebViewUrl", mPost.getImageUrl());
			this.getContext().startActivity(intent);
		}
	}
}
