/*
 * Generic paged user list whose title and server endpoint both come from the intent extras "title"
 * and "endpoint", so one screen can page through any user list endpoint.
 */
package com.mobile.shnarped.activities.users;

import android.os.Bundle;

import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.network.requests.users.GeneralUsersListRequest;
import com.mobile.shnarped.network.requests.users.UserListRequest;

import java.util.AbstractList;

public class ProfileUsersListActivity extends UserPaginateListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set after super.onCreate, so this title from the extras is the one left in place.
		setTitle(getViewTitle());

	}
    protected String getViewTitle() {
        return getIntent().getExtras().getString("title");
    }
    protected String getEndpoint() {
        return getIntent().getExtras().getString("endpoint");
    }

    protected NetworkRequestWithResults<AbstractList<User>> createRequest(int page) {
        // The endpoint is read from the extras again for every page rather than kept in a field.
        UserListRequest request = new GeneralUsersListRequest(getEndpoint());
        request.page = page;
        return request;
    }
}
