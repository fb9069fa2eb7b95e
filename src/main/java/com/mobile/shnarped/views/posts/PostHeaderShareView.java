/*
 * Renders the header line of a shared post and its overflow menu. The constructor inflates the
 * layout and caches three child views in a holder. Outside the layout editor it also sets fonts
 * and a click handler on the options label. setPost must run before the menu does anything: it
 * stores the post the menu acts on and builds one styled string from the publisher name, title and
 * body. Menu choices become a PostMoreOptionsRequest queued on the ApplicationManager singleton,
 * with the report flag set only for the report entries.
 */
package com.mobile.shnarped.views.posts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.posts.PostMoreOptionsRequest;
import com.mobile.shnarped.utility.EntityHelper;
import com.mobile.shnarped.utility.LinkMovementMethodOverride;

public class PostHeaderShareView extends LinearLayout {

    /**
     * Child views are looked up once in the constructor, so setPost does no view lookups.
     */
    private final PostHeaderShareHolder mHolder;
    private User mPublisher;
    private User mRecipient;
    /**
     * Post the menu acts on; it stays null until setPost runs.
     */
    private Post mPost;

    public PostHeaderShareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_post_header_share, this, true);

        mHolder = new PostHeaderShareHolder();

        this.mHolder.imagePlaceholder = (ImageView) this.findViewById(R.id.phs_image_placeholder);
        this.mHolder.shareText = (TextView) this.findViewById(R.id.phs_share_text);
        this.mHolder.moreOptions = (TextView) this.findViewById(R.id.phs_moreOptions);

        // isInEditMode is true in the layout preview, where asset fonts and click handling are
        // skipped, so the views keep their XML fonts and the options label does nothing.
        if(!isInEditMode()) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Helvetica-Light.otf");
            Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bol.ttf");
            Typeface font_awesome = Typeface.createFromAsset(context.getAssets(), "font/fontawesome.ttf");

            this.mHolder.shareText.setTypeface(font);

            this.mHolder.moreOptions.setTypeface(font_awesome);

            this.mHolder.moreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come before setPost are ignored.
                    if(mPost == null)
                        return;

                    // ID of the signed-in user, compared with the post's publisher and recipient
                    // IDs to choose which menu to show.
                    long UID = ApplicationManager.getInstance().getCurrentUserId();

                    // Since && binds tighter than ||, this reads as: the user published the post,
                    // or the post has no publisher and the user is its recipient. In both cases
                    // the user owns the post and gets only Delete.
                    if(mPost.getPublisher() != null && mPost.getPublisher().getId() == UID || mPost.getPublisher() == null && mPost.getRecipient() != null && mPost.getRecipient().getId() == UID) {
                        String[] options = {"Delete"};
                        new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Dialog))
                                .setTitle("Options")
                                .setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                if(position == 0) {
                                    // Delete sends the request with the report flag false.
                                    performRemovePost();
                                }
                                }
                                })
                                .show();
                    }
                    else if(mPost.getRecipient() != null && mPost.getRecipient().getId() == UID) {
                        // Reached when someone else published the post to this user; the recipient
                        // may delete it, or delete it and report it.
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
                                            // Reporting sends the same request with the report
                                            // flag true.
                                            performReportPost();
                                        }
                                    }
                                })
                                .show();
                    }
                    else {
                        // Any other viewer may only hide the post. Hide goes through
                        // performRemovePost, so it sends exactly the same request as Delete.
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
     * Needs a non-null post with a non-null publisher, because the publisher name is dereferenced
     * right away. The method may run again on a reused view; each call rebuilds all the text.
     */
    public void setPost(Post post) {
        this.mPost = post;

        SpannableString nameText = new SpannableString(post.getPublisher().getName());
        SpannableString titleText = null;
        SpannableString bodyText = null;

        // The placeholder image is shown only for share posts.
        if (post.isShare())
            this.mHolder.imagePlaceholder.setVisibility(View.VISIBLE);
        else
            this.mHolder.imagePlaceholder.setVisibility(View.GONE);

        if (post.getTitle() != null) {
            // A leading space separates the title from the name; a missing title adds nothing.
            titleText = new SpannableString(" " + post.getTitle());
        }
        else {
            titleText = new SpannableString("");
        }

        if (post.getBody() != null) {
            bodyText = new SpannableString(" " + post.getBody());
            // The black span runs from index 1 to body length + 1, so it colours only the body and
            // not the leading space. For body "hi", the text " hi" gets a span from 1 to 3.
            bodyText.setSpan(new ForegroundColorSpan(Color.BLACK), 1, post.getBody().length() + 1, 0);

            EntityHelper entityHelper = new EntityHelper();
            // EntityHelper receives the body string, the post's entities, the red accent colour
            // and 1, which is the index where the body starts inside bodyText. Its return value
            // replaces bodyText.
            bodyText = entityHelper.addEntities(getContext(), bodyText, this.mPost.getEntities(), getResources().getColor(R.color.shnarped_red), 1);
        }
        else {
            bodyText = new SpannableString("");
        }

        // The final text is name, title and body run together. For example, "Ann" + " Trade news"
        // + " hi" gives "Ann Trade news hi".
        this.mHolder.shareText.setText(TextUtils.concat(nameText, titleText, bodyText));
        // setOnTouchListener replaces any earlier listener, so repeated setPost calls leave only
        // one.
        this.mHolder.shareText.setOnTouchListener(new LinkMovementMethodOverride());
    }

    public void setVisibility(View view, boolean visible) {
        if(visible) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Queues removal of the current post. Only the menu calls it, and the menu returns early
     * unless mPost is set.
     */
    protected void performRemovePost()
    {
        PostMoreOptionsRequest request = new PostMoreOptionsRequest(this.mPost, false);
        ApplicationManager.getInstance().addRequest(request);
    }

    protected void performReportPost()
    {
        PostMoreOptionsRequest request = new PostMoreOptionsRequest(this.mPost, true);
        ApplicationManager.getInstance().addRequest(request);
    }

    private class PostHeaderShareHolder {
        public ImageView imagePlaceholder = null;
        public TextView shareText = null;
        public TextView moreOptions = null;
    }
}
