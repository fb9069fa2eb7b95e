/*
 * Lists follow requests page by page and reacts to the results of accepting or declining them.
 * createRequest builds a FollowRequestsListRequest for each page, and createListAdapter marks its
 * UserAdapter as a follow-request adapter. handleRequest first runs the base handling. After a
 * successful FollowPendingRequest it shows a toast, then either closes the screen or reloads the
 * list.
 */
package com.mobile.shnarped.activities.users;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.mobile.shnarped.adapter.ListAdapter;
import com.mobile.shnarped.adapter.UserAdapter;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.network.requests.users.FollowPendingRequest;
import com.mobile.shnarped.network.requests.users.FollowRequestsListRequest;
import com.mobile.shnarped.network.requests.users.UserListRequest;

import java.util.AbstractList;

public class FollowRequestsListActivity extends UserPaginateListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle("Follow Requests");
        super.onCreate(savedInstanceState);
    }

    protected NetworkRequestWithResults<AbstractList<User>> createRequest(int page) {
        UserListRequest request = new FollowRequestsListRequest();
        request.page = page;
        return request;
    }

    protected ListAdapter<User> createListAdapter(AbstractList<User> list, Context context) {
        UserAdapter adapter = new UserAdapter(list, context);
        // The flag is set only here; the base class's createListAdapter returns a UserAdapter
        // without setting it.
        adapter.isFollowRequest = true;
        return adapter;
    }

    protected void handleRequest(NetworkRequest networkRequest) {
        super.handleRequest(networkRequest);
        // Only FollowPendingRequest results get this extra handling, and the request's mAccept
        // picks the accept or decline message.
        if (networkRequest != null && networkRequest instanceof FollowPendingRequest) {
            FollowPendingRequest request = (FollowPendingRequest) networkRequest;
            if (noError(networkRequest)) {
                if (request.mAccept) {
                    Toast.makeText(this, request.mUser.getName() + " is now following you.", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(this, "You declined " + request.mUser.getName() + " from following you.", Toast.LENGTH_LONG).show();
                }
                // The last pending request was just handled, nothing left to show
                if (getList().size() <= 1) {
                    finish();
                }
                else {
                    // More requests remain, so the list is reloaded; for example, a size of 3
                    // before handling refreshes, while a size of 1 finishes the screen.
                    onRefreshData();
                }
            }
        }
    }
}
