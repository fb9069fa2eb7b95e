/*
 * Shows the followers of one user page by page and reports the outcome of follow actions taken
 * from the list. onCreate resolves the user id from the intent, or the current user, and loads
 * that user from the database before the base creation runs. createRequest uses that id for every
 * page. handleRequest restores stored users when a FollowRequest fails and, when it succeeds,
 * shows a toast naming the new follow state. trackingParams describes the viewed profile by id and
 * type.
 */
package com.mobile.shnarped.activities.users;

import android.os.Bundle;
import android.widget.Toast;

import com.mobile.shnarped.R;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.network.requests.users.FollowRequest;
import com.mobile.shnarped.network.requests.users.FollowersListRequest;
import com.mobile.shnarped.network.requests.users.UserListRequest;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Map;

public class FollowersListActivity extends UserPaginateListActivity {

    /**
     * Id of the user whose followers are listed; a value of 0 or less skips the database lookup
     * and leaves mUser null.
     */
    protected long mUserId;

    public User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.menu_followers);
        // Both fields are assigned before super.onCreate so they are in place if the base class
        // builds a request during creation.
        mUserId = getUserId();
        if (mUserId > 0) {
            mUser = getDbManager().getUser(mUserId);
        }
        super.onCreate(savedInstanceState);
    }

    protected NetworkRequestWithResults<AbstractList<User>> createRequest(int page) {
        UserListRequest request = new FollowersListRequest(mUserId);
        request.page = page;
        return request;
    }

    protected void handleRequest(NetworkRequest networkRequest) {
        super.handleRequest(networkRequest);
        if (networkRequest instanceof FollowRequest) {
            FollowRequest request = (FollowRequest) networkRequest;
            if (noError(request) == false) {
                // Reload the shown users from the database to undo the failed change
                AbstractList<User> userList = getList();
                int size = userList.size();
                // Only ids are collected, so the database returns stored copies of the same users;
                // three shown users give a three-element id array.
                long[] userIdList = new long[size];
                for (int x = 0; x < size; x++) {
                    userIdList[x] = userList.get(x).getId();
                }

                userList = getDbManager().getUserList(userIdList);
                setList(userList);
            } else {
                // isFollowing() holds the new state: "following", "requested" for a pending
                // request, and any other value is treated as unfollowed.
                if (request.results.isFollowing().equals("following")) {
                    Toast.makeText(this, "You are now following " + request.mUser.getName(), Toast.LENGTH_LONG).show();
                } else if (request.results.isFollowing().equals("requested")) {
                    Toast.makeText(this, "Your following request has been sent to " + request.mUser.getName(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "You are no longer following " + request.mUser.getName(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    protected Map<String, String> trackingParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Keys are added only when known, so with no positive id and no stored user the map comes
        // back empty.
        if (mUserId > 0) {
            params.put("user_id", String.valueOf(mUserId));
        }
        if (mUser != null) {
            // Team is checked before player, so a user reporting both types is tagged as a team.
            if (mUser.isOfTypeTeam()) {
                params.put("profile_type", "team");
            } else if (mUser.isOfTypePlayer()) {
                params.put("profile_type", "player");
            } else {
                params.put("profile_type", "user");
            }
        }
        return params;
    }
}
