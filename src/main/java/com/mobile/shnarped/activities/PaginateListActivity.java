/*
 * Shows a list of model items fetched page by page through network requests, for subclasses that
 * supply the adapter, the request for a page and optionally a header, layout and starting list.
 * All of this is built inside onCreate through initUi, so anything a subclass's createListAdapter
 * or createRequest needs must be ready before super.onCreate returns. Loads start from initUi,
 * from scrolling to the end (onNextPage) and from pull-to-refresh (onRefreshData); each goes
 * through addRequest, and results come back in handleRequest, which merges them into mList. The
 * mLoadingRequestFinished gate, mCurrentPage, mLastPage and mRequest are the state these paths
 * share.
 */
package com.mobile.shnarped.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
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
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.NetworkRequestWithResults;
import com.mobile.shnarped.utility.AlertDialogManager;
import com.mobile.shnarped.views.PaginateListView;
import com.mobile.shnarped.views.cells.ComposeProgressBarView;

import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;

public abstract class PaginateListActivity<T extends BaseModelWithId> extends MenuActivity {

	private static final String TAG = "PaginateListActivity";

    /**
     * Page number of the most recent list load; 1 after the first load or a refresh, and
     * handleRequest clears the list for any result that arrives while this is below 2.
     */
    private int 					mCurrentPage = 1;

    /**
     * The same list object is handed to the adapter, and every change is followed by
     * refreshAdapter(mList); setList swaps in a new object.
     */
    private AbstractList<T> 		mList = null;
    private ListAdapter<T> 			mAdapter = null;
    /**
     * False while a list load is outstanding, and onNextPage and onRefreshData do nothing then;
     * onStop and authenticationChanged reopen it without waiting for a result.
     */
    protected boolean 				mLoadingRequestFinished = true;
    /**
     * Set when a page comes back empty, ends in a null entry, or fails; onNextPage then loads
     * nothing more until a refresh resets it.
     */
    private boolean 				mLastPage = false;
    
    private PaginateListView		mListView = null;
    private SwipeRefreshLayout		mSwipeRefresh = null;
    /**
     * Only the most recent request added through addRequest updates the list; results of earlier
     * requests are ignored. It is cleared once its result is handled, so a request still set while
     * the gate is open is one that onStop let go of before it reported back.
     */
    private NetworkRequestWithResults<AbstractList<T>> mRequest;
    
    /**
     * Creation time formatted as 17 digits (yyyyMMddHHmmssSSS) and parsed as a number, which fits
     * in a long.
     */
    public long mScreenId;
    
    protected ComposeProgressBarView mComposeProgressBarView = null;

    protected ComposeActivity.ComposeScreenType 	mComposeScreenType = ComposeActivity.ComposeScreenType.composeScreenTypeNone;
    
    protected AlertDialogManager 	mAlert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        // The layout must be set before initUi, which looks up its views by id.
        setContentView(getLayoutId());
        
        Log.i(TAG, "onCreate");
        
		final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		mScreenId = Long.parseLong(dateFormatter.format(date));
                
        initUi();

    }

    private void initUi() {

        mCurrentPage = 1;
        mList = getDefaultList();
        mLastPage = false;
        mAdapter = createListAdapter(mList, this);
        
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED,
				Color.RED);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The spinner shows at once, but the reload runs 3000 ms later on this thread's
				// handler; if a load is still in flight then, onRefreshData does nothing and the
				// spinner stays until that load is handled or onStop hides it.
				mSwipeRefresh.setRefreshing(true);
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						onRefreshData();
					}
				}, 3000);
			}
        });

        View header = createHeader();
        
        mComposeProgressBarView = (ComposeProgressBarView) findViewById(R.id.activity_paginate_progress_bar);

        mListView = (PaginateListView) findViewById(R.id.activity_paginate_content);
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() 
        {
        	@Override
        	public void onScrollStateChanged(AbsListView view, int scrollState) {
        	}
        	
        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        		// Pull-to-refresh is enabled only when the first row is at the very top, with its
        		// top edge not scrolled above 0; an empty list counts as at the top.
        		int topRowVerticalPosition = (mListView == null || mListView.getChildCount() == 0) ? 0 : mListView.getChildAt(0).getTop();
        		mSwipeRefresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
        		
        		
                // The end is reached when the visible rows run to the last one, e.g. first 10 +
                // visible 5 == total 15, header and footer included; onScroll fires repeatedly
                // there, and the gate in onNextPage keeps it to one request.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) 
                {
                	onNextPage(mListView);	
                }
        	}
        });
        
        if (header != null) {
        	mListView.addHeaderView(header);
        }
        
        // The footer progress row stays until handleRequest learns the last page has been reached.
        mListView.addFooterView(); // start out with a progress indicator
        mListView.setAdapter(mAdapter);

        // By default a first load is always made; a subclass can use the emptiness of its starting
        // list to skip it.
        if (makeRequest(mList.isEmpty())) {
	        NetworkRequestWithResults<AbstractList<T>> request = createRequest(0);
	        addRequest(request);
	
	        mLoadingRequestFinished = false;
        }
    }

    public void onNextPage(PaginateListView view) {

        if (mLoadingRequestFinished == true)  {

        	if (mLastPage == false) {
	            Log.i(TAG, "Reached end of content!");
	            // The page number is increased before the request is made, so the first scroll
	            // load asks for page 2. A page that onStop let go of before it arrived is asked for
	            // again, as its late result is ignored.
	            if (mRequest == null)
	            	mCurrentPage += 1;
	            
	             NetworkRequestWithResults<AbstractList<T>> request = createRequest(mCurrentPage);
	             addRequest(request);
	
	             Log.i("Last Item ", mCurrentPage + "");
	             mLoadingRequestFinished = false;
        	}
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
    	
    	// The gate is opened but mRequest is kept, so a load can start again after the screen
    	// returns, while the late result is still matched and handled.
    	mLoadingRequestFinished = true;
    	mSwipeRefresh.setRefreshing(false);
    }
    
    /**
     * A subclass can return a list that already holds items; it becomes mList and the adapter's
     * data.
     */
    protected AbstractList<T> getDefaultList() {

    	return new ArrayList<T>();
    }
    
    protected int getLayoutId() {
    	
        return R.layout.activity_paginate_list;
    }

    protected abstract ListAdapter<T> createListAdapter(AbstractList<T> list, Context context);
    /**
     * Called with 0 for the first load and for refreshes, and with the page number (2, 3, ...) for
     * scroll loads.
     */
    protected abstract NetworkRequestWithResults<AbstractList<T>> createRequest(int offset);
	protected View createHeader() {
		
		return null;
	}
		
	protected void setBackground(int id) {
		
		mListView.setBackgroundResource(id);
	}
	
	protected Boolean makeRequest(Boolean emptyList) { return true; }

    /**
     * Resetting the page to 1 makes handleRequest clear the old items when the new first page
     * arrives.
     */
    protected void onRefreshData() {
	
	    if (mLoadingRequestFinished == true)  {
	
	    	mLoadingRequestFinished = false;
	        mCurrentPage = 1;
	        mLastPage = false;
	
	        NetworkRequestWithResults<AbstractList<T>> request = createRequest(0);
	        addRequest(request);
	    }
    }

    protected void addRequest(NetworkRequestWithResults<AbstractList<T>> request) {
		
		// mRequest is set before the request is handed on, so a result delivered back through
		// handleRequest finds it already in place.
		mRequest = request;
    	super.addRequest(request);
    }
    
	@Override
	protected void handleRequest(NetworkRequest networkRequest) {

		super.handleRequest(networkRequest);

		// Requests are matched by identity, so results of other requests made through this
		// activity only reach super.handleRequest.
		if (networkRequest != null && networkRequest == mRequest) {

			mLoadingRequestFinished = true;
			mSwipeRefresh.setRefreshing(false);
			mRequest = null;
			
			NetworkRequestWithResults<AbstractList<T>> request = (NetworkRequestWithResults<AbstractList<T>>) networkRequest;

			if (request.error != null) {

				String title = "Error Loading Content!";
				if (request.error.hasTitle()) {
					title = request.error.getTitle();
				}
				mAlert.showAlertDialog(this, title, request.error.getMessage());

				// After an error no further pages are loaded from scrolling and the footer goes;
				// only a refresh resets this.
				mLastPage = true;
				mListView.removeFooterView();

			} 
			else {
				
	        	AbstractList<T> list = request.results;

		        // A result that arrives while the page is below 2 replaces the list, and the
		        // footer is added back since an earlier last page may have removed it.
		        if (mCurrentPage < 2) {
		        	mList.clear();
		        	mListView.addFooterView();
		        }
		
		        mLastPage = (list == null || list.size() < 1);
		
		        if (mLastPage == false) {
		        	// A trailing null marks the final page: [a, b, null] adds a and b and sets
		        	// mLastPage; only the last element is checked.
		        	T lastEvent = list.get(list.size() - 1);
		        	if (lastEvent == null) {
		        		list.remove(list.size() - 1);
		        		mLastPage = true;
		        	}
		        	mList.addAll(list);
		        }
		
		        if (mLastPage == true) {
		        	mListView.removeFooterView();
		        }
		
		        // The adapter is refreshed even when nothing was added, so a cleared first page
		        // shows as empty.
		        mAdapter.refreshAdapter(mList);
			}
		}
	}
    
    protected AbstractList<T> getList() {

    	return mList;
    }
    
    protected void addToList(T item) {

    	mList.add(item);
    	mAdapter.refreshAdapter(mList);
    }

    protected void insertToList(int location, T item) {

    	mList.add(location, item);
    	mAdapter.refreshAdapter(mList);
    }

    protected void removeFromList(int location) {

    	mList.remove(location);
    	mAdapter.refreshAdapter(mList);
    }
    
    /**
     * Later page results are appended to the list given here, since mList now refers to it.
     */
    protected void setList(AbstractList<T> list) {
    	
    	mList = list;
    	mAdapter.refreshAdapter(mList);
    }

	@Override
	protected void authenticationChanged(User user) {

		super.authenticationChanged(user);

        // Content is cleared and reloaded for the new user. The gate is opened first, so the
        // reload also replaces a request still in flight for the previous user.
        setList(new ArrayList<T>());
        
        mLoadingRequestFinished = true;
        onRefreshData();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the request's error in an alert and returns false, else true; it leaves the list, gate
     * and footer untouched.
     */
    protected boolean noError(NetworkRequest request) {

    	boolean success = true;

    	if (request.error != null) {	    		

			String title = "Error!";
			if (request.error.hasTitle()) {
				title = request.error.getTitle();
			}
    		
			mAlert.showAlertDialog(this, title, request.error.getMessage());
    		
    		success = false;
    	}
    	return(success);
    }
}
