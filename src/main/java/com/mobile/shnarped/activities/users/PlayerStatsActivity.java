/*
 * Shows a player's season and career statistics in an expandable list whose groups stay open.
 * initUi sets up the list with a footer and the forward adapter. It then takes the user from the
 * database, or fetches the profile first when the user is not stored. setUser requests the stats
 * once the user has a player id. handleRequest turns a stats response into four single-entry maps,
 * feeds forward stats to the attached adapter or swaps in a goalie adapter, expands the groups and
 * removes the footer. A profile response for the same id continues into setUser.
 */
package com.mobile.shnarped.activities.users;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.UpAsBackActivity;
import com.mobile.shnarped.adapter.ForwardStatsAdapter;
import com.mobile.shnarped.adapter.GoalieStatAdapter;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.jsonparser.stats.ForwardStats;
import com.mobile.shnarped.jsonparser.stats.GoalieStats;
import com.mobile.shnarped.jsonparser.stats.StatBase;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.PlayerStatsRequest;
import com.mobile.shnarped.network.requests.users.UserProfileRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerStatsActivity extends UpAsBackActivity {
	/**
	 * Set from the database or from a matching profile response; setUser reads it and needs it
	 * non-null.
	 */
	private User mUser;
    /**
     * Attached with no data at start so the list has an adapter while the stats load.
     */
    private ForwardStatsAdapter mFStatAdapter = null;
    /**
     * Created only when a goalie stats response arrives, and it then replaces the forward adapter
     * on the list.
     */
    private GoalieStatAdapter mGStatAdapter = null;
    private ExpandableListView exListview = null;
    /**
     * Footer shown under the list until a stats response arrives; handleRequest removes it.
     */
    private View mFooterView = null;
    private long mUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stats_info);
		initUi();
	}

	private void initUi() {
        // Starts with null data; refreshAdapter fills it once forward stats arrive.
        mFStatAdapter = new ForwardStatsAdapter(null, this);
        exListview	= (ExpandableListView) findViewById(R.id.stats_list_view);
        exListview.setGroupIndicator(null);
        // Consume group clicks so the groups cannot be collapsed
        exListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The view is inflated without a parent, so list layout params are set on it explicitly
        // before it is added as a footer.
        mFooterView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_paginate_footer, null,false);
        if (mFooterView != null){
            mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            exListview.addFooterView(mFooterView);
        }
        exListview.setAdapter(mFStatAdapter);

        // A userId of 0 or less requests nothing, so the list stays empty with the footer shown.
        mUserId = getIntent().getExtras().getLong("userId");
        if (mUserId > 0) {
            mUser = getDbManager().getUser(mUserId);
            if (mUser != null) {
                setUser();
            } else {
                // The user is not stored locally, so the profile is fetched; handleRequest calls
                // setUser when a matching result arrives.
                UserProfileRequest userProfileRequest = new UserProfileRequest(mUserId);
                addRequest(userProfileRequest);
            }
        }
    }

    private void setUser() {
        setTitle(mUser.getName());
        // Stats are requested only for a player record with a positive id; otherwise only the
        // title is set and the list stays empty.
        if (mUser.getPlayer() != null && mUser.getPlayer().getId() > 0) {
            // The player id, not the user id, keys the stats request.
            PlayerStatsRequest req = new PlayerStatsRequest(String.valueOf(mUser.getPlayer().getId()));
            addRequest(req);
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void handleRequest(NetworkRequest networkRequest) {
		super.handleRequest(networkRequest);
		if (networkRequest instanceof PlayerStatsRequest) {
			PlayerStatsRequest request = (PlayerStatsRequest) networkRequest;

			StatBase responseBase = request.results;
			// Each group is a one-entry map from a StatKey value to its rows, in the order season,
			// season total, career, career total, so group 0 is season.
			ArrayList<HashMap<String, StatBase[]>> statData = new ArrayList<HashMap<String,StatBase[]>>();
			if (responseBase instanceof ForwardStats) {
				ForwardStats response = (ForwardStats) responseBase;
				HashMap<String, StatBase[]> seasonStat = new HashMap<String, StatBase[]>();
				seasonStat.put(StatBase.StatKey.Season.getValue(), response.getSeason());
				statData.add(seasonStat);
			
				HashMap<String, StatBase[]> seasonTotalStat = new HashMap<String, StatBase[]>();
				seasonTotalStat.put(StatBase.StatKey.SeasonTotal.getValue(), response.getSeasonTotal());
				statData.add(seasonTotalStat);
				
				HashMap<String, StatBase[]> careerStat = new HashMap<String, StatBase[]>();
				careerStat.put(StatBase.StatKey.Career.getValue(), response.getCareer());
				statData.add(careerStat);
				
				HashMap<String, StatBase[]> careerTotalStat = new HashMap<String, StatBase[]>();
				careerTotalStat.put(StatBase.StatKey.CareerTotal.getValue(), response.getCareerTotal());
				statData.add(careerTotalStat);
				// Forward stats reuse the adapter attached in initUi.
				mFStatAdapter.refreshAdapter(statData);
			} else if (responseBase instanceof GoalieStats) {
				GoalieStats response = (GoalieStats) responseBase;
				HashMap<String, StatBase[]> seasonStat = new HashMap<String, StatBase[]>();
				seasonStat.put(StatBase.StatKey.Season.getValue(), response.getSeason());
				statData.add(seasonStat);
				
				HashMap<String, StatBase[]> seasonTotalStat = new HashMap<String, StatBase[]>();
				seasonTotalStat.put(StatBase.StatKey.SeasonTotal.getValue(), response.getSeasonTotal());
				statData.add(seasonTotalStat);
				
				HashMap<String, StatBase[]> careerStat = new HashMap<String, StatBase[]>();
				careerStat.put(StatBase.StatKey.Career.getValue(), response.getCareer());
				statData.add(careerStat);
				
				HashMap<String, StatBase[]> careerTotalStat = new HashMap<String, StatBase[]>();
				careerTotalStat.put(StatBase.StatKey.CareerTotal.getValue(), response.getCareerTotal());
				statData.add(careerTotalStat);
				
				// Goalie stats need their own adapter type, so a new one is built and set on the
				// list.
				mGStatAdapter = new GoalieStatAdapter(statData,this);
				exListview.setAdapter(mGStatAdapter);
			}
			// Expands all four groups; since group clicks are consumed, they stay open. A failed or
			// empty response builds no groups, so there is nothing to expand.
			if (statData.size() == 4) {
				exListview.expandGroup(0);
			    exListview.expandGroup(1);
			    exListview.expandGroup(2);
			    exListview.expandGroup(3);
			}
		    // The footer is removed after every stats response, including one that built no
		    // groups.
		    exListview.removeFooterView(mFooterView);
		}
        if (networkRequest instanceof UserProfileRequest) {
            UserProfileRequest request = (UserProfileRequest) networkRequest;
            // The id check drops a profile for another user; for example, a response for id 7
            // arriving while mUserId is 9 is ignored.
            if (request.error == null && mUserId == request.results.getId()) {
                mUser = request.results;
                setUser();
            }
        }
	}
}
