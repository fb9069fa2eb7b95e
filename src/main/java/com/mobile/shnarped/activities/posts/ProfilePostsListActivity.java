/*
 * Paged list of posts read from an endpoint string passed in the intent. The title comes from the
 * "title" extra, the compose button is hidden, and createRequest wraps the endpoint in a
 * GeneralPostListRequest for each page the base class asks for.
 */
package com.mobile.shnarped.activities.posts;

import android.os.Bundle;
import android.view.View;

import com.mobile.shnarped.R;
import com.mobile.shnarped.network.requests.posts.GeneralPostListRequest;
import com.mobile.shnarped.network.requests.posts.PostListRequest;

/**
 * Posts from a server-supplied endpoint, titled and addressed by the "title" and "endpoint" extras.
 */
public class ProfilePostsListActivity extends PostPaginateListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getExtras().getString("title"));

        // Posting is not offered from this list.
        findViewById(R.id.activity_compose_button).setVisibility(View.GONE);
    }

    protected String getEndpoint() {
        return getIntent().getExtras().getString("endpoint");
    }

    protected PostListRequest createRequest(int page) {
        // Each page gets a new request, and the endpoint is read from the intent each time.
        PostListRequest request = new GeneralPostListRequest(getEndpoint());
        request.page = page;
        return request;
    }
}
