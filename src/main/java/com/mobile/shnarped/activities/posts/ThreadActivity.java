/*
 * Shows one post as a header above its paginated replies. It loads the post's id from the intent
 * and shows any copy cached in the local database, then sends a PostRequest for a fresh copy.
 * Reply pages come from ThreadRequest objects built in createRequest. handleRequest sorts each
 * response by type. Pound results replace the root post or a matching reply, post results refresh
 * the header or append replies composed here, and more-options results close the screen or drop a
 * reply. The ApplicationManager stream date is reset on refresh and read by makeRequest to decide
 * whether to fetch again.
 */
package com.mobile.shnarped.activities.posts;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.ThreadListActivity;
import com.mobile.shnarped.adapter.ListAdapter;
import com.mobile.shnarped.adapter.ThreadAdapter;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.posts.PostListRequest;
import com.mobile.shnarped.network.requests.posts.PostMoreOptionsRequest;
import com.mobile.shnarped.network.requests.posts.PostRequest;
import com.mobile.shnarped.network.requests.posts.PoundRequest;
import com.mobile.shnarped.network.requests.posts.ThreadRequest;
import com.mobile.shnarped.utility.AlertDialogManager;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ThreadActivity extends ThreadListActivity<Post> {
    private static final String TAG = "ThreadActivity";
    /**
     * Id of the thread's root post, read once from the intent extras; handleRequest compares
     * returned post ids against it to tell the root post from replies.
     */
    private long mPostId;
    private AlertDialogManager mAlert = new AlertDialogManager();
    /**
     * Latest known copy of the root post: it starts as the database copy, which may be null, and
     * is replaced by server and pound results; the header view and trackingParams both read it.
     */
    private Post mPost;

	@Override
    public void onCreate(Bundle bundle) {
        setTitle(R.string.app_name);
        super.onCreate(bundle);

        mPostId = getPostId();
        // Shows stored data at once; when the post is not cached, the header stays empty until the
        // PostRequest below returns.
        mPost = getDbManager().getPost(mPostId);
        mComposeScreenType = ComposeActivity.ComposeScreenType.composeScreenTypeThread;
        mPostThreadRootView.setOnLoadMoreClickListener(this);

        if(mPost != null) {
            mPostThreadRootView.setPost(mPost, mScreenId);
        }

        // The composeScreenTypeNone type keeps this response out of the append branch in
        // handleRequest, which only accepts composeScreenTypeThread requests taken from
        // mComposedRequests.
        PostRequest postRequest = new PostRequest(mPostId, ComposeActivity.ComposeScreenType.composeScreenTypeNone, false);
        addRequest(postRequest);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thread_list;
    }

    protected long getPostId() {
        // Returns 0 when the extras lack a "postId" entry, and trackingParams then adds nothing
        // because it needs an id above 0.
        return getIntent().getExtras().getLong("postId", 0);
    }

    @Override
    protected AbstractList<Post> getDefaultList() {
        return new ArrayList<Post>();
    }

    @Override
    protected View createHeader() {
        // The root post's view is used as the list header, so the post stays above its replies.
        return mPostThreadRootView;
    }

    @Override
    protected PostListRequest createRequest(int page) {
        // Each page of replies is a separate ThreadRequest for the same root id, with the page
        // number set on the request.
        ThreadRequest request = new ThreadRequest(getPostId());
        request.page = page;
        return request;
    }

    @Override
    protected ListAdapter<Post> createListAdapter(AbstractList<Post> list, Context context) {
        ThreadAdapter adapter = new ThreadAdapter(list, context);
        adapter.setScreenId(mScreenId);
        return adapter;
    }

    /**
     * Returns whether to request now. With isEmptyList set the stream date is always reset to now
     * and a request is made; otherwise one is made only if the stored date is earlier than the
     * current time, and the date then moves to now.
     */
    @Override
    protected Boolean makeRequest(Boolean isEmptyList) {
        // Example: with a stored date of 1000 ms and a current time of 2000 ms on a non-empty
        // list, 1000 < 2000, so the date becomes 2000 and a request is made; a stored date equal
        // to or ahead of the clock gives no request.
        Date date = new Date();
        Boolean request = false;
        ApplicationManager manager = ApplicationManager.getInstance();

        if (isEmptyList) {
            manager.setStreamDate(date.getTime());
            request = true;
        } else {
            if (manager.getStreamDate() < date.getTime()) {
                manager.setStreamDate(date.getTime());
                request = true;
            }
        }
        return request;
    }

    @Override
    protected void onRefreshData() {
        // The root post is fetched again alongside the list refresh so the header matches the new
        // replies.
        PostRequest postRequest = new PostRequest(mPostId, ComposeActivity.ComposeScreenType.composeScreenTypeNone, false);
        addRequest(postRequest);
        super.onRefreshData();
        // Set after the base refresh, so a later makeRequest on a non-empty list waits until the
        // clock passes this moment.
        ApplicationManager.getInstance().setStreamDate(new Date().getTime());
    }

    @Override
    protected void handleRequest(NetworkRequest networkRequest) {
        // The base class handles the request first; the type checks below then add this screen's
        // own reactions.
        super.handleRequest(networkRequest);

        if (networkRequest instanceof PoundRequest)
        {
            PoundRequest request = (PoundRequest) networkRequest;
            // The error is shown, but the returned post is still matched against the root id and
            // the list below.
            if (request.error != null)
            {
                String title = "Error!";
                if (request.error.hasTitle())
                    title = request.error.getTitle();
                mAlert.showAlertDialog(this, title, request.error.getMessage());
            }
            if (request.mPost.getId() == mPostId) {
                // The pounded post carries the new pound state, so it becomes the cached mPost.
                mPost = request.mPost;
                mPostThreadRootView.setPost(mPost, mScreenId);
                // After the header is updated, the return skips the PostRequest and more-options
                // checks.
                return;
            }
            else if (getList().indexOf(request.mPost) >= 0) {
                getList().set(getList().indexOf(request.mPost), request.mPost);
            }
        }

        if (networkRequest instanceof PostRequest) {
            PostRequest request = (PostRequest) networkRequest;
            if (request.error != null) {
                String title = "Error!";
                if (request.error.hasTitle())
                    title = request.error.getTitle();
                mAlert.showAlertDialog(this, title, request.error.getMessage());
                // Returning here skips the more-options check for this response.
                return;
            } else {
                // Only non-share posts composed for this thread are appended: the PostRequests this
                // screen sent for its own finished compose jobs; other threads' replies are skipped.
                if (mComposedRequests.remove(request) && request.mComposeScreenType == ComposeActivity.ComposeScreenType.composeScreenTypeThread && !request.results.isShare()) {
                    addToList(request.results);
                }
                // Only the root post's response refreshes mPost, logs the Flurry "Thread" event
                // with its id, and rebuilds the header.
                if (mPostId == request.results.getId()) {
                    mPost = request.results;
                    if(mPost != null)
                    {
                        //Tracking
                        Log.i("FlurryAgent","Tracking Thread Activity: " + mPost.getId());
                        HashMap<String,String> articleParams = new HashMap<String,String>();
                        articleParams.put("post_id", String.valueOf(mPost.getId()));
                        FlurryAgent.logEvent("Thread", articleParams);

                        mPostThreadRootView.setPost(mPost, mScreenId);
                    }
                }
            }
        }

        if (networkRequest instanceof PostMoreOptionsRequest) {
            PostMoreOptionsRequest request = (PostMoreOptionsRequest) networkRequest;
            if (request.error != null) {
                String title = "Error!";
                if (request.error.hasTitle())
                    title = request.error.getTitle();
                mAlert.showAlertDialog(this, title, request.error.getMessage());
            } else {
                // A successful options action on the root post closes the screen, since its thread
                // is then gone; on a reply it removes that row when the reply is in the list.
                if(request.mPost.getId() == mPostId) finish();
                else if(getList().indexOf(request.mPost) >= 0) removeFromList(getList().indexOf(request.mPost));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Load-more clicks from the header view, registered in onCreate, go to the base load
        // handler.
        super.onLoadClick(view);
    }

    @Override
    protected Map<String, String> trackingParams() {
        // The map stays empty until the root post is loaded and the id is positive; "content"
        // takes the title, falling back to the body only when the title is empty.
        HashMap<String,String> params = new HashMap<String,String>();
        if(mPost != null && mPostId > 0)
        {
            // This mPostId is coming in from the bundle
            params.put("post_id",String.valueOf(mPostId));
            params.put("post_type",String.valueOf(mPost.getPostType()));
            if(mPost.getLinkName() !=null && mPost.getLinkName().length() > 0)
                params.put("link_name",String.valueOf(mPost.getLinkName()));
            if(mPost.getTitle() != null && mPost.getTitle().length() > 0)
                params.put("content",String.valueOf(mPost.getTitle()));
            else if(mPost.getBody() != null && mPost.getBody().length() > 0)
                params.put("content",String.valueOf(mPost.getBody()));

            if(mPost.getPublisher() != null)
            {
                params.put("publisher_name", String.valueOf(mPost.getPublisher().getName()));
                params.put("publisher_id", String.valueOf(mPost.getPublisher().getId()));
            }
            if(mPost.getRecipient() != null)
            {
                params.put("recipient_name", String.valueOf(mPost.getRecipient().getName()));
                params.put("recipient_id", String.valueOf(mPost.getRecipient().getId()));
            }
            boolean is_shared = false;
            if(getIntent().getExtras() != null)
                is_shared = getIntent().getExtras().getBoolean("isShared",false);
            params.put("is_from_share",String.valueOf(is_shared));
        }

        return params;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Both orientations set the post again so the header is rebuilt for the new configuration;
        // other orientation values leave the header as it is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mPostThreadRootView.setPost(mPost, mScreenId);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mPostThreadRootView.setPost(mPost, mScreenId);
        }

        super.onConfigurationChanged(configuration);
    }
}
