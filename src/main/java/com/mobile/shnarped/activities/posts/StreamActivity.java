/*
 * Stream screen of posts: the parent's paginated list is filled first from the stored stream and
 * then from StreamRequest pages. makeRequest and onRefreshData share the stream date kept in
 * ApplicationManager, and each writes the current time to it.
 */
package com.mobile.shnarped.activities.posts;

import android.os.Bundle;
import android.view.View;

import com.mobile.shnarped.R;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.posts.PostListRequest;
import com.mobile.shnarped.network.requests.posts.StreamRequest;

import java.util.AbstractList;
import java.util.Date;

public class StreamActivity extends PostPaginateListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.menu_stream);
        // Compose screens opened from here are for stream posts.
        mComposeScreenType = ComposeActivity.ComposeScreenType.composeScreenTypeStream;
        findViewById(R.id.activity_compose_button).setVisibility(View.VISIBLE);
    }

    /**
     * The 10 most recent stream posts stored locally, shown until the network answers.
     */
    protected AbstractList<Post> getDefaultList() {
        return getDbManager().getStreamPostList(10);
    }

    /**
     * Same rule as FeaturedActivity, with the stream date: at most one automatic load per 10
     * minutes unless nothing is stored.
     */
    protected Boolean makeRequest(Boolean isEmptyList) {
        long now = new Date().getTime();
        ApplicationManager applicationManager = ApplicationManager.getInstance();

        // An empty list always loads. Otherwise a load runs only if the stored date is before the
        // current time in milliseconds, and the date is set to now before true is returned, so the
        // next check compares against this load.
        if (isEmptyList || applicationManager.getStreamDate() < now) {
            applicationManager.setStreamDate(now);
            return true;
        }
        return false;
    }

    protected void onRefreshData() {
        super.onRefreshData();
        // A manual refresh stamps the date as well, so makeRequest counts it like an automatic
        // load.
        ApplicationManager.getInstance().setStreamDate((new Date()).getTime());
    }

    protected PostListRequest createRequest(int page) {
        // Each call builds a new request object, and only its page differs.
        PostListRequest request = new StreamRequest();
        request.page = page;
        return request;
    }
}
