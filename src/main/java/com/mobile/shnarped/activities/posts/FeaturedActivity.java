/*
 * Shows the paginated list of featured posts, with the compose button hidden. It first shows
 * featured posts from the local database. A network fetch is decided by makeRequest, which
 * compares a timestamp kept in ApplicationManager with the current time and stores the new time
 * whenever it allows a fetch. A manual refresh also stores the current time.
 */
package com.mobile.shnarped.activities.posts;

import android.os.Bundle;
import android.view.View;

import com.mobile.shnarped.R;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.posts.FeaturedRequest;
import com.mobile.shnarped.network.requests.posts.PostListRequest;
import com.mobile.shnarped.views.cells.ComposeButtonView;

import java.util.AbstractList;
import java.util.Date;

public class FeaturedActivity extends PostPaginateListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.menu_featured);

        ComposeButtonView compose = (ComposeButtonView) findViewById(R.id.activity_compose_button);
        compose.setVisibility(View.GONE);
    }

    /**
     * Passes 10 to the database manager's featured query to fill the list before any network
     * reply.
     */
    protected AbstractList<Post> getDefaultList(){
        return getDbManager().getFeaturedPostList(10);
    }

    /**
     * An empty list always fetches. Otherwise it fetches only when the stored time is before now.
     * Either way it stores the current time when it returns true, so that becomes the time checked
     * on the next call.
     */
    protected Boolean makeRequest(Boolean isEmptyList) {
        Date currentTime = new Date();

        ApplicationManager applicationManager = ApplicationManager.getInstance();
        Boolean shouldRequest;

        if(isEmptyList){
            applicationManager.setFeaturedDate(currentTime.getTime());
            shouldRequest = true;
        }
        else if(applicationManager.getFeaturedDate() < currentTime.getTime()){
            applicationManager.setFeaturedDate(currentTime.getTime());
            shouldRequest = true;
        }
        else{
            shouldRequest = false;
        }

        return shouldRequest;
    }

    /**
     * Stores the refresh time so the next makeRequest check compares against it.
     */
    protected void onRefreshData(){
        super.onRefreshData();
        ApplicationManager applicationManager = ApplicationManager.getInstance();
        applicationManager.setFeaturedDate((new Date()).getTime());
    }

    protected PostListRequest createRequest(int page) {
        PostListRequest request = new FeaturedRequest();
        request.page = page;
        return request;
    }
}
