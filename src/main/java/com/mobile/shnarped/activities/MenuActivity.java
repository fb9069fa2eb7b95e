/*
 * Wraps each subclass screen in a navigation drawer: onCreate installs the drawer layout and
 * redirects later setContentView calls into its content frame. The drawer's MenuView maps a
 * clicked key to an activity class. The drawer, the action bar and the hardware menu, search and
 * back keys open it, launch search, or leave the screen. Activities started from here pass
 * LAST_ACTIVITY false, so only a screen opened without that extra asks before exiting on back. The
 * menu is rebuilt and its selection reset on resume, on an authentication change and on session
 * start.
 */
package com.mobile.shnarped.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.R;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.views.MenuView;

public abstract class MenuActivity extends BaseActivity
{
	// Members
	private DrawerLayout mDrawerLayout;
	private FrameLayout mContent;
	private MenuView mMenuView;

	/**
	 * Taken from the LAST_ACTIVITY extra, defaulting to true; true marks a screen whose back press
	 * shows an exit confirmation.
	 */
	private Boolean mLastActivity;

	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Shared by all instances: true on first load and again after a session stop, then cleared by
	 * the next onResume, so setSelectedItem is told once per session that this is the first
	 * display.
	 */
	private static boolean sFirstLoad = true;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Uses the superclass method because this class overrides setContentView to inflate into
		// mContent.
		super.setContentView(R.layout.activity_menu);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setFocusable(false);
		mDrawerLayout.setDrawerShadow(R.drawable.menu_shadow, GravityCompat.START);
		getActionBar().setDisplayHomeAsUpEnabled(true);
 
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_menu, R.string.menu_drawer_open, R.string.menu_drawer_close) {
		    /** Called when a drawer has settled in a completely closed state. */
		    public void onDrawerClosed(View view) {
		        invalidateOptionsMenu();
		    }
		 
		    /** Called when a drawer has settled in a completely open state. */
		    public void onDrawerOpened(View drawerView) {
		        invalidateOptionsMenu();
		        
		        // Hides the soft keyboard of whichever view has focus so it does not stay over the
		        // open drawer.
		        View v = getCurrentFocus();
		        if (v != null) {
		            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        }
		        
		        FlurryAgent.logEvent("Navigation");
		        
		    }
		};
		
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		mMenuView = (MenuView) findViewById(R.id.content_menu);
		mMenuView.createMenu();
		mMenuView.setMenuItemClickListener(new MenuView.OnMenuItemClickListener()
		{
			@Override
			public void onMenuItemClick(int navigationKey)
			{
				startMenuActivity(navigationKey);
			}
		});
		
		// mContent is set only here, so subclasses must call setContentView after super.onCreate
		// or their layout is not attached to the content frame.
		mContent = (FrameLayout) findViewById(R.id.content_frame);
		mLastActivity = getIntent().getBooleanExtra("LAST_ACTIVITY", true);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		getLayoutInflater().inflate(layoutResID, mContent, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.base_menu, menu);
		
		return true;
	};
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// The notification button is shown only while ApplicationManager reports a badge number
		// above zero; each invalidateOptionsMenu call re-runs this check.
		menu
		.findItem(R.id.menu_button_notification)
		.setVisible(
				ApplicationManager.getInstance()
						.getNotificationBadgeNumber() > 0);
		
		return super.onPrepareOptionsMenu(menu);
	}
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toggle consumes the home button, so it opens and closes the drawer before the item
		// switch is reached.
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;
		
		switch (item.getItemId())
		{
		// Open side menu
		case R.id.menu_button_notification:
			if (!mDrawerLayout.isDrawerOpen(mMenuView))
				mDrawerLayout.openDrawer(mMenuView);
			break;
		case R.id.menu_button_search:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("LAST_ACTIVITY", false);
			startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
		
	}
	
	 @Override
	 protected void onPostCreate(Bundle savedInstanceState) {
	     super.onPostCreate(savedInstanceState);
	     // Sync the toggle state after onRestoreInstanceState has occurred.
	     mDrawerToggle.syncState();
	 }

	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	     super.onConfigurationChanged(newConfig);
	     mDrawerToggle.onConfigurationChanged(newConfig);
	 }
	
	@Override
	protected void onStart() {		
		super.onStart();
	}
	
	protected void onSessionStop() {
		super.onSessionStop();
		
		// Runs from the session-stopped listener, so the next resume after returning from the
		// background counts as a first load again.
		sFirstLoad = true;  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	   mMenuView.createMenu();
	   // The menu is rebuilt just before this call so the selection matches the current items.
	   mMenuView.setSelectedItem(this.getClass(), sFirstLoad);
	   
	   invalidateOptionsMenu();
	   
	   sFirstLoad = false;
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
	}
	
	private void startMenuActivity(int contentKey)
	{
		mDrawerLayout.closeDrawer(mMenuView);

		Class navigationClass = mMenuView.getNavigationClass(contentKey);
		Class currentClass = this.getClass();
		
		// Picking the screen already shown only closes the drawer; no duplicate activity is
		// started.
		if (navigationClass != currentClass)
		{
			Intent intent = new Intent(this, navigationClass);
			intent.putExtra("LAST_ACTIVITY", false);
			
			startActivity(intent);
		}
	}

	@Override
	protected void authenticationChanged(User currentUser)
	{
		mMenuView.createMenu();

		mMenuView.setSelectedItem(this.getClass(), true);
	}

	@Override
	protected void sessionStarted()
	{
		mMenuView.createMenu();

		mMenuView.setSelectedItem(this.getClass(), true);	
		invalidateOptionsMenu();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_MENU:
	            // The hardware menu key toggles the drawer and is always consumed.
	            if (mDrawerLayout.isDrawerOpen(mMenuView))
	            {
				    mDrawerLayout.closeDrawer(mMenuView);
	            } 
				else 
				{
				    mDrawerLayout.openDrawer(mMenuView);
				}
	            return true;
	        case KeyEvent.KEYCODE_SEARCH:
	        	if (mDrawerLayout.isDrawerOpen(mMenuView))
	            	mDrawerLayout.closeDrawer(mMenuView);
	            
	            Class SearchActivityClass = SearchActivity.class;
	    		Class currentClass = this.getClass();
	    		
	    		// Closes the drawer first, then opens search only from other screens.
	    		if (SearchActivityClass != currentClass)
	    		{
	    			Intent intent = new Intent(this, SearchActivity.class);
	    			intent.putExtra("LAST_ACTIVITY", false);
	    			
	    			startActivity(intent);
	    		}
	           
	            return true;
	        default:
	            return super.onKeyDown(keyCode, event);
	    }
	}
	
	/**
	 * Back first closes an open drawer; otherwise a root screen asks for confirmation, where
	 * choosing No keeps it open, and any other screen just finishes.
	 */
	@Override
	public void onBackPressed() {
		// Page back button pressed
		if (mDrawerLayout.isDrawerOpen(mMenuView))
			 mDrawerLayout.closeDrawer(mMenuView);
		else if (mLastActivity)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(
		            new ContextThemeWrapper (this, android.R.style.Theme_Dialog)).setTitle(this.getResources().getString(R.string.exit)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
		else
			finish();
		
		
	}
}
