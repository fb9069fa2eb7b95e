/*
 * Shows the users one user follows, page by page, with extras when that user is the current user.
 * For the current user it adds an add-player header and a stored default list. onCreate resolves
 * the user id, creates the header for the own list and loads the user from the database, all
 * before the base creation runs. createHeader hands over that view, and getDefaultList reads the
 * stored tracking list for the own list. handleRequest reacts to follow results the same way the
 * other user lists do, and trackingParams tags the profile by id and type.
 */
package com.mobile.shnarped.activities.users;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobile.shnarped.R;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.network.requests.users.FollowRequest;
import com.mobile.shnarped.network.requests.users.FollowingListRequest;
import com.mobile.shnarped.network.requests.users.UserListRequest;
import com.mobile.shnarped.views.AddPlayerView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FollowingListActivity extends UserPaginateListActivity {

	protected long mUserId;
    /**
     * Stays null for other users' lists, so createHeader then returns null.
     */
    private LinearLayout mHeaderView;
    public User mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.menu_following);
		mUserId = getUserId();
        // Only the current user's own list offers adding players
        if (mUserId == ApplicationManager.getInstance().getCurrentUserId()) {
            // Created before super.onCreate so createHeader already has it if the base class asks
            // for the header during creation.
            mHeaderView = new AddPlayerView(this, null);
        }
        if (mUserId > 0) {
            mUser = getDbManager().getUser(mUserId);
        }
		super.onCreate(savedInstanceState);
	}

    protected View createHeader() {
        return mHeaderView;
    }

	protected NetworkRequestWithResults<AbstractList<User>> createRequest(int page) {
		UserListRequest request = new FollowingListRequest(mUserId);
		request.page = page;
		return request;
	}

    /**
     * Other users have no stored tracking list, so they start from an empty list.
     */
    protected AbstractList<User> getDefaultList() {
        return mUserId == ApplicationManager.getInstance().getCurrentUserId()
            ? getDbManager().getTrackingList(20)
            : new ArrayList<User>();
    }

	protected void handleRequest(NetworkRequest networkRequest) {
		super.handleRequest(networkRequest);
		if (networkRequest instanceof FollowRequest) {
			FollowRequest request = (FollowRequest) networkRequest;
			if (noError(request) == false) {
				// Reload the shown users from the database to undo the failed change
				AbstractList<User> userList = getList();
				int size = userList.size();
				// One id per shown user; the database lookup replaces the list with stored copies,
				// undoing the change the failed follow made.
				long[] userIdList = new long[size];
				for (int x = 0; x < size; x++) {
					userIdList[x] = userList.get(x).getId();
				}

				userList = getDbManager().getUserList(userIdList);
				setList(userList);
			} else {
				// The reported state picks the message: "following", "requested" for a pending
				// request, or anything else as no longer following.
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
        // A non-positive id adds no "user_id" key, and a user missing from the database adds no
        // "profile_type".
        if (mUserId > 0) {
            params.put("user_id", String.valueOf(mUserId));
        }
        if (mUser != null) {
            // Team wins over player when both checks would hold.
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
