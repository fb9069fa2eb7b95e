/*
 * Shows the paginated list of posts loaded from an endpoint given in the intent, titled from the
 * intent as well, with the compose button hidden. It starts from an empty list, so nothing shows
 * until a page arrives from the network. Each page request targets that endpoint, and rows are
 * drawn by a GameAdapter that is given the screen id.
 */
package com.mobile.shnarped.activities.posts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mobile.shnarped.R;
import com.mobile.shnarped.adapter.GameAdapter;
import com.mobile.shnarped.adapter.ListAdapter;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.posts.GeneralPostListRequest;
import com.mobile.shnarped.network.requests.posts.PostListRequest;
import com.mobile.shnarped.views.cells.ComposeButtonView;

import java.util.AbstractList;
import java.util.ArrayList;

public class GamePostsListActivity extends PostPaginateListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getViewTitle());

        ComposeButtonView compose = (ComposeButtonView) findViewById(R.id.activity_compose_button);
        compose.setVisibility(View.GONE);
    }

    /**
     * getExtras() is dereferenced directly, so the intent must carry a "title" extra bundle.
     */
    protected String getViewTitle(){
        return getIntent().getExtras().getString("title");
    }

    protected String getEndpoint(){
        return getIntent().getExtras().getString("endpoint");
    }

    /**
     * There is no local cache for these posts, so the list starts empty.
     */
    protected AbstractList<Post> getDefaultList(){
        return new ArrayList<Post>();
    }


    /**
     * Each page builds a new request for the same endpoint, with only the page number changed.
     */
    protected PostListRequest createRequest(int page) {
        PostListRequest request = new GeneralPostListRequest(getEndpoint());
        request.page = page;
        return request;
    }

    protected ListAdapter<Post> createListAdapter(AbstractList<Post> list, Context context){
        GameAdapter gameAdapter = new GameAdapter(list, context);
        // The screen id is passed on so the adapter can use it for actions started from a row.
        gameAdapter.setScreenId(mScreenId);

        return gameAdapter;
    }
}
