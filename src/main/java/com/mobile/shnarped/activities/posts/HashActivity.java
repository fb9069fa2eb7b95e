/*
 * Paged list of posts for one hashtag taken from the "hash" extra. onCreate titles the screen with
 * the tag and hides the compose button, and createRequest builds a HashRequest for whatever page
 * the base class asks for.
 */
package com.mobile.shnarped.activities.posts;

import android.os.Bundle;
import android.view.View;

import com.mobile.shnarped.R;
import com.mobile.shnarped.network.requests.posts.HashRequest;
import com.mobile.shnarped.network.requests.posts.PostListRequest;

/**
 * Posts carrying the hashtag given in the "hash" extra.
 */
public class HashActivity extends PostPaginateListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String hash = getHash();
        // The # is added only when missing: "sports" becomes "#sports", while "#sports" is kept as
        // is.
        setTitle(hash.startsWith("#") ? hash : "#" + hash);

        findViewById(R.id.activity_compose_button).setVisibility(View.GONE);
    }

    protected String getHash() {
        return getIntent().getExtras().getString("hash");
    }

    protected PostListRequest createRequest(int page) {
        // The request gets the raw extra, not the title with an added #.
        PostListRequest request = new HashRequest(getHash());
        request.page = page;
        return request;
    }
}
