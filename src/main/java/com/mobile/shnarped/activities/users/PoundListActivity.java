/*
 * Lists the users in a post's pound list page by page, taking the post id from the intent.
 * createRequest builds a PoundListRequest for that post for each page. After the base handling,
 * handleRequest replaces the list with stored copies of the shown users when a list request or a
 * follow request fails. After a successful follow request it shows a toast with the new follow
 * state.
 */
package com.mobile.shnarped.activities.users;

import android.os.Bundle;
import android.widget.Toast;

import com.mobile.shnarped.R;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.network.requests.users.FollowRequest;
import com.mobile.shnarped.network.requests.users.PoundListRequest;
import com.mobile.shnarped.network.requests.users.UserListRequest;

import java.util.AbstractList;

public class PoundListActivity extends UserPaginateListActivity {
	/**
	 * Read once in onCreate before the base creation, then used by every page request.
	 */
	private long mPostId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.common_pound_list);
		mPostId = getPostId();
		super.onCreate(savedInstanceState);
	}

	protected NetworkRequestWithResults<AbstractList<User>> createRequest(int page) {
		UserListRequest request = new PoundListRequest(mPostId);
		request.page = page;
		return request;
	}
	protected long getPostId() {
		// Without a "postId" extra the post id is 0, which no post has.
		return getIntent().getExtras().getLong("postId", 0);
	}

	protected void handleRequest(NetworkRequest networkRequest) {
		super.handleRequest(networkRequest);
		if (networkRequest instanceof PoundListRequest) {
			PoundListRequest request = (PoundListRequest) networkRequest;
			// A failed page load does not clear the list; the shown ids are looked up in the
			// database instead, so ten shown users lead to a ten-id lookup.
			if (noError(request) == false) {
				// Fall back to the users stored in the database
				AbstractList<User> userList = getList();
				int size = userList.size();
				long[] userIdList = new long[size];
				for (int x = 0; x < size; x++) {
					userIdList[x] = userList.get(x).getId();
				}

				userList = getDbManager().getUserList(userIdList);
				setList(userList);
			}
		}
		// A separate check rather than an else branch, so follow results are handled whether or
		// not the list branch ran.
		if (networkRequest instanceof FollowRequest) {
			FollowRequest request = (FollowRequest) networkRequest;
			if (noError(request) == false) {
				// Reload the shown users from the database to undo the failed change
				AbstractList<User> userList = getList();
				int size = userList.size();
				long[] userIdList = new long[size];
				for (int x = 0; x < size; x++) {
					userIdList[x] = userList.get(x).getId();
				}

				// Stored copies replace the shown users, undoing the change the failed follow
				// made.
				userList = getDbManager().getUserList(userIdList);
				setList(userList);
			} else {
				// "following" and "requested" get their own messages; any other state is reported
				// as no longer following.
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
}
