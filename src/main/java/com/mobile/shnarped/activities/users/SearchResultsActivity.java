/*
 * Pages through user search results built from intent extras. onCreate copies the search type,
 * keyword, team id, league and time period into fields before the base creation, so createRequest
 * can put all of them on every SearchRequest page. It sets an optional title afterwards.
 * handleRequest, as in the other user lists, restores stored users when a follow request fails and
 * toasts the new follow state when it succeeds.
 */
package com.mobile.shnarped.activities.users;

import android.os.Bundle;
import android.widget.Toast;

import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.network.requests.users.FollowRequest;
import com.mobile.shnarped.network.requests.users.SearchRequest;

import java.util.AbstractList;

public class SearchResultsActivity extends UserPaginateListActivity {

    /**
     * Keys for the intent extras; each one is read in onCreate.
     */
    public static final String EXTRA_SEARCH_TYPE = "SEARCH_TYPE";
    public static final String EXTRA_KEYWORD    = "KEYWORD";
    public static final String EXTRA_TITLE      = "TITLE";
    public static final String EXTRA_LEAGUE     = "LEAGUE";
    public static final String EXTRA_TIME_PERIOD= "TIME_PERIOD";
    public static final String EXTRA_TEAM_ID    = "TEAM_ID";

    /**
     * Derived from the integer extra through SearchType.fromInt.
     */
    private SearchRequest.SearchType mSearchType;
    private String mKeyword;
    private long mTeamId;
    private String mLeague;
    private String mTimePeriod;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Bundle's getInt and getLong give 0 for absent keys and getString gives null, so missing
        // filters reach the request as 0 or null.
        int searchType = getIntent().getExtras().getInt(EXTRA_SEARCH_TYPE);
        mSearchType = SearchRequest.SearchType.fromInt(searchType);

        mKeyword = getIntent().getExtras().getString(EXTRA_KEYWORD);
        mTeamId  = getIntent().getExtras().getLong(EXTRA_TEAM_ID);
        mLeague = getIntent().getExtras().getString(EXTRA_LEAGUE);
        mTimePeriod = getIntent().getExtras().getString(EXTRA_TIME_PERIOD);
		super.onCreate(savedInstanceState);
        String title = getIntent().getExtras().getString(EXTRA_TITLE);
        // Without a title extra, the title left by the base creation is kept.
        if (title != null) {
            setTitle(title);
        }
	}

	protected NetworkRequestWithResults<AbstractList<User>> createRequest(int page) {
        SearchRequest request = new SearchRequest(mSearchType);
		request.page = page;
        request.keyword = mKeyword;
        // Every filter is copied onto every page, so all pages belong to the same search.
        request.teamId = mTeamId;
        request.league = mLeague;
        request.timePeriod = mTimePeriod;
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
                // One id per shown user; the lookup returns stored copies that replace the list
                // and undo the failed follow change.
                long[] userIdList = new long[size];
                for (int x = 0; x < size; x++) {
                    userIdList[x] = userList.get(x).getId();
                }

                userList = getDbManager().getUserList(userIdList);
                setList(userList);
            } else {
                // The reported state picks the message: "following", "requested", or any other
                // value as no longer following.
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
