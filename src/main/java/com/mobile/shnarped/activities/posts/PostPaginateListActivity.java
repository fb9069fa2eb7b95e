/*
 * Abstract paged post list; subclasses supply only createRequest. Along with the paging of
 * PaginateListActivity, handleRequest follows a compose chain: a successful ComposeRequest stamped
 * with this screen's id starts polling its job with JobCheckRequests, a completed job sends a
 * PostRequest remembered in mComposedRequests, and that post's answer is inserted at the top.
 * PoundRequest and PostMoreOptionsRequest answers from any screen replace or remove the row
 * holding the same post id. The screen id given to the compose button and the adapter is what ties
 * compose, job and post answers back to this screen instance.
 */
package com.mobile.shnarped.activities.posts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.PaginateListActivity;
import com.mobile.shnarped.adapter.ListAdapter;
import com.mobile.shnarped.adapter.PostAdapter;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.JobCheckRequest;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.posts.ComposeRequest;
import com.mobile.shnarped.network.requests.posts.PostListRequest;
import com.mobile.shnarped.network.requests.posts.PostMoreOptionsRequest;
import com.mobile.shnarped.network.requests.posts.PostRequest;
import com.mobile.shnarped.network.requests.posts.PoundRequest;
import com.mobile.shnarped.views.cells.ComposeButtonView;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Paged post list. Follows this screen's compose jobs until the new post exists, then puts it on
 * top; pounds and removals made anywhere are applied to the rows showing that post.
 */
public abstract class PostPaginateListActivity extends PaginateListActivity<Post> {

    /**
     * PostRequests sent by this screen for finished compose jobs.
     */
    private final ArrayList<PostRequest> mComposedRequests = new ArrayList<PostRequest>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first, as it builds the layout that findViewById reads below.
        super.onCreate(savedInstanceState);

        // ComposeActivity refuses to send without a screen id.
        ((ComposeButtonView) findViewById(R.id.activity_compose_button)).setScreenId(mScreenId);
    }

    @Override
    protected ListAdapter<Post> createListAdapter(AbstractList<Post> list, Context context) {
        PostAdapter postAdapter = new PostAdapter(list, context);
        // The adapter receives the same screen id as the compose button.
        postAdapter.setScreenId(mScreenId);

        return postAdapter;
    }

    /**
     * Re-declared to narrow the return type: each subclass must build a PostListRequest for the
     * given page.
     */
    @Override
    protected abstract PostListRequest createRequest(int page);

    @Override
    protected void handleRequest(NetworkRequest networkRequest) {
        // The base class handles the paging answers before the post-specific cases below.
        super.handleRequest(networkRequest);

        if (networkRequest instanceof ComposeRequest) {
            ComposeRequest request = (ComposeRequest) networkRequest;
            // A failed send is reported by ComposeActivity itself.
            if (request.mScreenId == mScreenId && request.error == null) {
                mComposeProgressBarView.setVisibility(View.VISIBLE);
                mComposeProgressBarView.setProgressMessage(request.getComposeType());
                // The first status check is posted with no delay.
                checkJob(request.mJobId, 0);
            }
        }

        if (networkRequest instanceof JobCheckRequest) {
            JobCheckRequest request = (JobCheckRequest) networkRequest;
            // A job started by another screen ends the handler here.
            if (request.mScreenId != mScreenId)
                return;

            // Polling schedule: queued or working checks again after 2000 ms, a 408 timeout after
            // 5000 ms, and anything else, including other errors and unknown statuses, hides the
            // progress and alerts. For example queued, working, then completed gives checks at
            // about 0, 2000 and 4000 ms before the PostRequest.
            if (request.error == null && "completed".equalsIgnoreCase(request.mJobStatus)) {
                mComposeProgressBarView.setVisibility(View.GONE);
                PostRequest postRequest = new PostRequest(request.mPostId, mComposeScreenType, true);
                // Remembering the object lets the PostRequest branch tell this screen's own post
                // from PostRequests sent by other screens.
                mComposedRequests.add(postRequest);
                addRequest(postRequest);
            } else if (request.error == null && ("queued".equalsIgnoreCase(request.mJobStatus) || "working".equalsIgnoreCase(request.mJobStatus))) {
                checkJob(request.mJobId, 2000);
            } else if (request.error != null && request.statusCode == 408) {
                checkJob(request.mJobId, 5000);
            } else {
                mComposeProgressBarView.setVisibility(View.GONE);
                mAlert.showAlertDialog(this, "Error!", "Failed to Create.");
            }
        }

        if (networkRequest instanceof PostRequest) {
            PostRequest request = (PostRequest) networkRequest;
            // Only this screen's own requests; a screen without a compose type shows no new posts.
            if (mComposedRequests.remove(request) && noError(request) && request.mIsInsertable
                    && request.mComposeScreenType == mComposeScreenType
                    && mComposeScreenType != ComposeActivity.ComposeScreenType.composeScreenTypeNone) {
                // Index 0 puts the newly created post at the top of the list.
                insertToList(0, request.results);
            }
        }

        if (networkRequest instanceof PoundRequest) {
            PoundRequest request = (PoundRequest) networkRequest;
            int index = indexOfPost(request.mPost);
            // A pound made on any screen updates this list when it shows the same post.
            if (index >= 0 && noError(request)) {
                // The row is replaced by the request's copy, then the same list is passed back to
                // setList.
                getList().set(index, request.mPost);
                setList(getList());
            }
        }

        if (networkRequest instanceof PostMoreOptionsRequest) {
            PostMoreOptionsRequest request = (PostMoreOptionsRequest) networkRequest;
            int index = indexOfPost(request.mPost);
            if (index >= 0 && noError(request)) {
                // A successful more-options answer for a post shown here removes its row.
                removeFromList(index);
            }
        }
    }

    /**
     * Asks for the job's status after delay milliseconds.
     */
    private void checkJob(final String jobId, long delay) {
        // The Runnable reads mComposeScreenType when it runs, not when the check is scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addRequest(new JobCheckRequest(mScreenId, jobId, mComposeScreenType));
            }
        }, delay);
    }

    /**
     * Rows are matched by id, since other screens hold their own copies of a post.
     */
    private int indexOfPost(Post post) {
        AbstractList<Post> list = getList();
        // A null post skips the loop and gives -1; null rows are skipped, and the first row with a
        // matching id wins.
        for (int i = 0; post != null && i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).getId() == post.getId())
                return i;
        }
        return -1;
    }
}
