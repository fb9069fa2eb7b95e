/*
 * A feed row that combines header, body, game-score, stats and footer views from view_post.
 * setPost picks which sections are visible based on the kind of post, always binds the footer, and
 * stores whether the row is clickable. A tap on the whole row opens ThreadActivity for the post,
 * but only after setPost has enabled it.
 */
package com.mobile.shnarped.views.posts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.jsonparser.Post;

public class PostView extends LinearLayout {

  private final PostHolder mHolder;
  private Post mPost;
  /**
   * False until setPost sets it, so taps on an unbound row do nothing.
   */
  private boolean isEnabled;

  public PostView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_post, this, true);

    mHolder = new PostHolder();
    mHolder.postHeader = (PostHeaderView) this.findViewById(R.id.post_header_view);
    mHolder.postBody = (PostBodyView) this.findViewById(R.id.post_body_view);
    mHolder.postGameScore = (PostGameScoreView) this.findViewById(R.id.post_game_score);
    mHolder.postStats = (PostStatsView) this.findViewById(R.id.post_stats);
    mHolder.postFooter = (PostFooterView) this.findViewById(R.id.post_footer_view);

    this.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When enabled, opens the thread screen for the stored post's id.
        if (isEnabled) {
          Intent intent = new Intent(getContext(), ThreadActivity.class);
          intent.putExtra("postId", mPost.getId());
          intent.putExtra("LAST_ACTIVITY", false);
          getContext().startActivity(intent);
        }
      }
    });
  }

  public void setPost(Post post, long screenId, boolean isShare, boolean isEnabled) {
    mPost = post;
    // Three layouts: a game-score post shows only the game-score section; a post whose stats game
    // is forward or goalie shows header and stats; any other post shows header and body. Hidden
    // sections are not rebound and keep whatever they last showed.
    if (mPost.isGameScore()) {
      mHolder.postGameScore.setPost(post);
      mHolder.postHeader.setVisibility(View.GONE);
      mHolder.postBody.setVisibility(View.GONE);
      mHolder.postGameScore.setVisibility(View.VISIBLE);
      mHolder.postStats.setVisibility(View.GONE);
    } else if (mPost.getStatsGame() != null && (mPost.getStatsGame().isForward() || mPost.getStatsGame().isGoalie())) {
      mHolder.postHeader.setPost(post, isShare);
      mHolder.postStats.setPost(post);
      mHolder.postHeader.setVisibility(View.VISIBLE);
      mHolder.postBody.setVisibility(View.GONE);
      mHolder.postGameScore.setVisibility(View.GONE);
      mHolder.postStats.setVisibility(View.VISIBLE);
    } else {
      mHolder.postHeader.setPost(post, isShare);
      mHolder.postBody.setPost(post);
      mHolder.postHeader.setVisibility(View.VISIBLE);
      mHolder.postBody.setVisibility(View.VISIBLE);
      mHolder.postGameScore.setVisibility(View.GONE);
      mHolder.postStats.setVisibility(View.GONE);
    }
    // The footer is bound in every case, with the screen id passed through.
    mHolder.postFooter.setPost(post, screenId);
    // Set after binding, so the click handler sees the value from the most recent setPost call.
    this.isEnabled = isEnabled;
  }

  private class PostHolder {
    public PostHeaderView postHeader = null;
    public PostBodyView postBody = null;
    public PostGameScoreView postGameScore = null;
    public PostStatsView postStats = null;
    public PostFooterView postFooter = null;
  }
}
