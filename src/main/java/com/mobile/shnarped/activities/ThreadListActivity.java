package com.mobile.shnarped.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ComposeActivity;
import com.mobile.shnarped.adapter.ListAdapter;
import com.mobile.shnarped.jsonparser.BaseModelWithId;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.JobCheckRequest;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.network.requests.posts.ComposeRequest;
import com.mobile.shnarped.network.requests.posts.PostRequest;
import com.mobile.shnarped.utility.AlertDialogManager;
import com.mobile.shnarped.views.PaginateListView;
import com.mobile.shnarped.views.cells.ComposeProgressBarView;
import com.mobile.shnarped.views.posts.PostThreadRootView;

import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;

/**
 * The ThreadListActivity Activity. 
 * 
 * This Activity extends the Menu Activity and displays a paginated list with a SwipeRefreshLayout
 * allowing a user to pull down to refresh the list. A Load More button is used to load
 * more content.
 * 
 */

public abstract class ThreadListActivity<T extends BaseModelWithId> extends MenuActivity
                    implements PostThreadRootView.OnLoadMoreClickListener {
    /**
     * Timestamp of creation in yyyyMMddHHmmssSSS form, read as a number, e.g. 20240131154502123.
     * Compose and job-check results are handled only when their mScreenId matches, so another
     * screen's results are ignored here.
     */
    public long mScreenId;
	private static final String TAG = "ThreadListActivity";

	protected PostThreadRootView mPostThreadRootView = null;
	
	private int mCurrentPage = 1;
	private AbstractList<T> mList = null;
	private ListAdapter<T> mAdapter = null;
	
	protected boolean mLoadingRequestFinished = true;
	private boolean mLastPage = false;
	
	/**
	 * Cleared once its result is handled, so a request still set while the busy flag is clear is
	 * one that onStop let go of before it reported back.
	 */
	private NetworkRequestWithResults<AbstractList<T>> mRequest;
	private PaginateListView mListView = null;
    
	private SwipeRefreshLayout mSwipeRefresh = null;
	
	protected ComposeProgressBarView mComposeProgressBarView = null;
	protected ComposeActivity.ComposeScreenType mComposeScreenType = null;
	
	protected AlertDialogManager mAlert = new AlertDialogManager();

	/**
	 * PostRequests sent by this screen for its own finished compose jobs.
	 */
	protected final ArrayList<PostRequest> mComposedRequests = new ArrayList<PostRequest>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getLayoutId());
		
		Log.i(TAG, "onCreate");
		
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String timeStamp = s.format(new Date());
		// 17 digits fit in a long (max about 9.2e18), so parseLong does not overflow for this
		// format.
		mScreenId = Long.parseLong(timeStamp);
		
		initUi();
	}
	
	
	/**
	 * Initializes the UI with the given layout. Connects the SwipeRefreshLayout, whose refresh
	 * is delayed through a Handler. Then sets up the paginate list view with a scroll listener
	 * that only enables the swipe refresh at the top of the list. A default initial list
	 * is set to the view and the first page is requested.
	 *
	 */
	private void initUi() {
		mCurrentPage = 1;
		mLastPage = false;
		
		mList = getDefaultList();
		mAdapter = createListAdapter(mList, this);
		
		/*
		 * We perform the following to add 'pull to refresh' functionality to the list.
		 */
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		
		mSwipeRefresh.setColorSchemeColors(Color.RED, Color.RED,
				Color.RED, Color.RED);
		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mSwipeRefresh.setRefreshing(true);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						onRefreshData();
					}
				}, 3000);
			}
		});
		
		mPostThreadRootView = new PostThreadRootView(this, null);
		mPostThreadRootView.setOnLoadMoreClickListener(this);
		mPostThreadRootView.setLoadMoreVisible(false);

		View headerView = createHeader();
		
		mComposeProgressBarView = (ComposeProgressBarView) findViewById(R.id.activity_paginate_progress_bar);
		mListView = (PaginateListView) findViewById(R.id.activity_paginate_content);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			/**
			 * Enables the swipe refresh layout only if the list view is at the top
			 * of the content.
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// With no children the top is taken as 0, so an empty list still allows
				// pull-to-refresh.
				int topRowVerticalPosition = 
			            (mListView == null || mListView.getChildCount() == 0) ? 
			                0 : mListView.getChildAt(0).getTop();
			    // Pull-to-refresh is enabled only when the first row is fully at the top;
			    // otherwise a downward swipe scrolls the list.
			    mSwipeRefresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
	    });
		
		if (headerView != null) {
			mListView.addHeaderView(headerView);
		}
		
		mListView.setAdapter(mAdapter);
		
		// Subclasses may skip the first load, for example when getDefaultList already supplied
		// items.
		if (makeRequest(mList.isEmpty())) {
			// Page 0 is requested first while mCurrentPage stays 1, so the next Load More asks for
			// page 2.
			NetworkRequestWithResults<AbstractList<T>> request = createRequest(0);
			addRequest(request);
			mLoadingRequestFinished = false;
		}
	}
	
	/**
	 * Called by the Load More button. Requests the next page of content from the remote
	 * server if no request is running and the last page has not been reached.
	 *
	 */
	@Override
	public void onLoadClick(View view) {
		// Load More is ignored while a request is running, so at most one page is in flight and
		// pages are requested in order.
		if (mLoadingRequestFinished && !mLastPage) {
			Log.i(TAG, "Reached end of content!");
			// A page that onStop let go of before it arrived is asked for again, as its late result
			// is ignored.
			if (mRequest == null)
				mCurrentPage++;
			
			NetworkRequestWithResults<AbstractList<T>> request = createRequest(mCurrentPage);                    
			addRequest(request);                                                                                 
			Log.i("Last Item ", "" + mCurrentPage);
			mLoadingRequestFinished = false;
		}
	}
	
	@Override
	public void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Clears the busy flag so a refresh can start after returning; a response arriving later
		// still updates the list.
		mLoadingRequestFinished = true;
		mSwipeRefresh.setRefreshing(false);
	}
	
	protected AbstractList<T> getDefaultList() {
		return new ArrayList<T>();
	}

	protected int getLayoutId() {
		return R.layout.activity_paginate_list;
	}

	protected View createHeader() {
		return null;
	}
	
	protected void setBackground(int resId) {
		mListView.setBackgroundResource(resId);
	}
	
	protected Boolean makeRequest(Boolean isEmptyList) {
		return true;
	}

	protected abstract ListAdapter<T> createListAdapter(AbstractList<T> list, Context context);
	
	protected abstract NetworkRequestWithResults<AbstractList<T>> createRequest(int page);
	
	protected void onRefreshData() {
		if (mLoadingRequestFinished) {
			mLoadingRequestFinished = false;
			mCurrentPage = 1;
			mLastPage = false;

			NetworkRequestWithResults<AbstractList<T>> request = createRequest(0);
			addRequest(request);
		}
	}

	protected void addRequest(NetworkRequestWithResults<AbstractList<T>> request) {
		mRequest = request;
		super.addRequest(request);
	}
	
	@Override
	protected void handleRequest(NetworkRequest networkRequest) {
		super.handleRequest(networkRequest);

		// Only the latest list request counts; a response to a request that addRequest has since
		// replaced is ignored for the list, as is any compose or job-check request.
		if (networkRequest != null && networkRequest == mRequest) {
			mLoadingRequestFinished = true;
			mSwipeRefresh.setRefreshing(false);
			mRequest = null;

			@SuppressWarnings("unchecked")
			final NetworkRequestWithResults<AbstractList<T>> request = (NetworkRequestWithResults<AbstractList<T>>) networkRequest;
			
			if (request.error != null) {
				String title = "Error Loading Content!";
				
				if (request.error.hasTitle()) {
					title = request.error.getTitle();
				}
	        	mAlert.showAlertDialog(this, title, request.error.getMessage());
				// After an error Load More is blocked until a refresh or authentication change
				// resets mLastPage.
				mLastPage = true;
				return;
			}

			final AbstractList<T> list = request.results;
			// Pages 0 and 1 both count as a fresh load: refresh, the initial request and
			// authentication changes reset mCurrentPage to 1, so the old items are dropped before
			// the new ones go in.
			if (mCurrentPage < 2) {
				mList.clear();
			}

			// An empty or null result ends pagination; the Load More view keeps whatever
			// visibility it had before.
			mLastPage = (list == null || list.size() < 1);
			if (!mLastPage) {
				// A trailing null item marks the last page
				T lastEvent = list.get(list.size() - 1);
				if (lastEvent == null) {
					list.remove(list.size() - 1);
					mLastPage = true;
					mPostThreadRootView.setLoadMoreVisible(false);
				} else
					mPostThreadRootView.setLoadMoreVisible(true);
				// New items are inserted at index 0, so each later page goes above the items
				// already shown rather than after them.
				mList.addAll(0, list);
			}

			mAdapter.refreshAdapter(mList);
		}

		// A successful compose starts polling the job it created; the progress bar stays visible
		// until the job check reports a final status.
		if (networkRequest != null && (networkRequest instanceof ComposeRequest)) {
			final ComposeRequest request = (ComposeRequest)networkRequest;
			if (this.noError(networkRequest) && mScreenId == request.mScreenId) {
				mComposeProgressBarView.setVisibility(View.VISIBLE);
				mComposeProgressBarView.setProgressMessage(request.getComposeType());
				JobCheckRequest newRequest = new JobCheckRequest(request.mScreenId, request.mJobId, mComposeScreenType);
				this.addRequest(newRequest);
			} else if (mScreenId == request.mScreenId) {
				mAlert.showAlertDialog(this, "Error!", "Failed to Create.");
			}
		}
		
		if (networkRequest != null && (networkRequest instanceof JobCheckRequest)) {
			final JobCheckRequest request = (JobCheckRequest) networkRequest;
			if (noError(networkRequest) && mScreenId == request.mScreenId) {
				if (request.mJobStatus.equalsIgnoreCase("completed")) {
					mComposeProgressBarView.setVisibility(View.GONE);
					// On completion the new post is fetched; that request is not tracked as
					// mRequest, so it does not alter the list, but is kept as this screen's own.
					PostRequest newRequest = new PostRequest(request.mPostId, ComposeActivity.ComposeScreenType.composeScreenTypeThread, false);
					mComposedRequests.add(newRequest);
					this.addRequest(newRequest);
				} else if (request.mJobStatus.equalsIgnoreCase("queued") || request.mJobStatus.equalsIgnoreCase("working")) {
					// Job still queued or working: check again after 2 seconds. Each poll
					// schedules at most one more, so there is one outstanding check per job.
					new CountDownTimer(2000, 1000) {
						public void onTick(long milliseconds) {}
		
						public void onFinish() {
							JobCheckRequest newRequest = new JobCheckRequest(request.mScreenId, request.mJobId, mComposeScreenType);
							addRequest(newRequest);
						}
					}.start();
				} else {
					mComposeProgressBarView.setVisibility(View.GONE);
					mAlert.showAlertDialog(this, "Error!", "Failed to Create.");
				}
			} else if (request.statusCode == 408 && mScreenId == request.mScreenId) { 
				new CountDownTimer(5000, 1000) {
					public void onTick(long milliseconds) {}
	
					public void onFinish() {
						JobCheckRequest newRequest = new JobCheckRequest(request.mScreenId, request.mJobId, mComposeScreenType);
						addRequest(newRequest);
					}
				}.start();
			} else if (mScreenId == request.mScreenId) {
				mComposeProgressBarView.setVisibility(View.GONE);
				mAlert.showAlertDialog(this, "Error!", "Failed to Create.");
			}
		}
	}

	protected AbstractList<T> getList() {
		return mList;
	}

	protected void removeFromList(int location) {
		mList.remove(location);		
		mAdapter.refreshAdapter(mList);
	}

	protected void addToList(T item) {
		mList.add(item);
		mAdapter.refreshAdapter(mList);
	}

	protected void setList(AbstractList<T> list) {
		mList = list;
		mAdapter.refreshAdapter(mList);
	}
	
	@Override
    protected void authenticationChanged(User user) {
		super.authenticationChanged(user);
		
		// The list is emptied before reloading so items from the previous user are not shown
		// during the refresh. The busy flag is cleared first, so the reload also replaces a request
		// still in flight for the previous user.
		setList(new ArrayList<T>());
		mLoadingRequestFinished = true;
		onRefreshData();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shows the request's error dialog and returns false when there is one; returns true
	 * otherwise.
	 */
	protected boolean noError(NetworkRequest request) {
        if (request.error != null) {
        	String title = "Error!";
        	if (request.error.hasTitle()) {
        		title = request.error.getTitle();
        	}

        	mAlert.showAlertDialog(this, title, request.error.getMessage());
        	return false;
        }
        return true;
    }

}
