/*
 * Scrollable navigation menu that builds its rows from one of two static item lists, chosen by
 * whether a user is signed in. The lists are built once at class load from string-resource keys,
 * each key mapped to an icon drawable and an activity class. createMenu must run before any
 * selection call, because selection walks the array it stores and finds rows by their index-based
 * view ids. A tap selects the row, clears that row's stored badge count, logs an analytics event
 * and then tells the listener the row's key.
 */
package com.mobile.shnarped.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.notifications.NotificationsActivity;
import com.mobile.shnarped.activities.posts.FeaturedActivity;
import com.mobile.shnarped.activities.posts.GameSectionListActivity;
import com.mobile.shnarped.activities.posts.OwnProfileActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.User;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuView extends ScrollView {
	/**
	 * The only keys in NAVIGATION_MAP, so the only values createMenu(String) accepts.
	 */
	public static final String LOGGED_IN = "LOGGED_IN";
	public static final String LOGGED_OUT = "LOGGED_OUT";

	/**
	 * Maps each menu key to its screen. It is read forward by getNavigationClass and in reverse to
	 * find the row for a given activity.
	 */
	private static final SparseArray<Class<?>> NAVIGATION_CLASS_MAP = new SparseArray<Class<?>>() {
		{
			put(R.string.menu_profile, OwnProfileActivity.class);
			put(R.string.menu_stream, StreamActivity.class);
			put(R.string.menu_games, GameSectionListActivity.class);
			put(R.string.menu_featured, FeaturedActivity.class);
			put(R.string.menu_notifications, NotificationsActivity.class);
		}
	};

	private static class NavigationItem {
		public int key;
		public String title;
		public int iconId;
		public int iconSelectedId;
	}

	/**
	 * SparseIntArray.get returns 0 for a missing key, which addToList treats as no icon.
	 */
	private static final SparseIntArray NAVIGATION_IMAGE_MAP = new SparseIntArray() {
		{
			put(R.string.menu_profile, R.drawable.menu_profile);
			put(R.string.menu_stream, R.drawable.menu_stream);
			put(R.string.menu_games, R.drawable.menu_games);
			put(R.string.menu_featured, R.drawable.menu_featured);
			put(R.string.menu_notifications, R.drawable.menu_notifications);
		}
	};

	private static final HashMap<String, NavigationItem[]> NAVIGATION_MAP = new HashMap<String, NavigationItem[]>(2);

	static {
		// Runs at class load and calls addToList, which needs ApplicationManager to already hold
		// an application context. The list is cleared and reused after toArray has copied it. The
		// logged-out menu is the logged-in one without profile and notifications.
		ArrayList<NavigationItem> menuList = new ArrayList<NavigationItem>();

		addToList(menuList, R.string.menu_profile);
		addToList(menuList, R.string.menu_stream);
		addToList(menuList, R.string.menu_games);
		addToList(menuList, R.string.menu_featured);
		addToList(menuList, R.string.menu_notifications);
		NAVIGATION_MAP.put(LOGGED_IN, menuList.toArray(new NavigationItem[menuList.size()]));

		menuList.clear();
		addToList(menuList, R.string.menu_stream);
		addToList(menuList, R.string.menu_games);
		addToList(menuList, R.string.menu_featured);
		NAVIGATION_MAP.put(LOGGED_OUT, menuList.toArray(new NavigationItem[menuList.size()]));
	}

	private static NavigationItem addToList(ArrayList<NavigationItem> list, int stringResourceValue) {
		Context context = ApplicationManager.getInstance().getApplicationContext();
		Resources res = context.getResources();

		NavigationItem item = new NavigationItem();
		// the selected icon is the drawable named like the icon with a "_selected" suffix
		int iconId = NAVIGATION_IMAGE_MAP.get(stringResourceValue);
		int iconSelectedId = 0;
		if (iconId > 0) {
			// For example, "<package>:drawable/menu_profile" becomes ".../menu_profile_selected".
			// If no such drawable exists, getIdentifier returns 0, and MenuItemView then hides the
			// icon while the row is selected.
			String iconName = res.getResourceName(iconId);
			String iconSelectedName = iconName.concat("_selected");
			iconSelectedId = res.getIdentifier(iconSelectedName, "drawable", context.getPackageName());
		}

		item.key = stringResourceValue;
		item.title = res.getString(stringResourceValue);
		item.iconId = iconId;
		item.iconSelectedId = iconSelectedId;

		list.add(item);

		return item;
	}

	private final LinearLayout mMenuLayout;
	private NavigationItem[] mNavigationItems;
	private OnMenuItemClickListener mListener;

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_menu, this, true);
		mMenuLayout = (LinearLayout) findViewById(R.id.menu_content_layout);
	}

	/**
	 * Rebuilds every row from scratch. menuTypeKey must be LOGGED_IN or LOGGED_OUT: any other key
	 * yields a null array, and the loop throws.
	 */
	public void createMenu(String menuTypeKey) {
		mNavigationItems = NAVIGATION_MAP.get(menuTypeKey);
		mMenuLayout.removeAllViews();
		
		User currentUser = ApplicationManager.getInstance().getCurrentUser();

		NavigationItem item;
		MenuItemView menuItemView;
		for (int i = 0; i < mNavigationItems.length; i++) {
			item = mNavigationItems[i];
			menuItemView = new MenuItemView(getContext());
			// The row's view id is its index, which is how setSelectedItem(int, boolean) finds the
			// row again with findViewById(i).
			menuItemView.setId(i);
			// With a signed-in user, the profile row shows the user's name and avatar, with a
			// placeholder chosen by account type. Without one, the row uses the static title and
			// icons.
			if (item.key == R.string.menu_profile && currentUser != null) {
				int iconId = R.drawable.placeholder_user;
                if (currentUser.isOfTypePlayer()){
                    iconId = R.drawable.placeholder_player;
                }
                menuItemView.setMenuItem(item.key, currentUser.getName(), currentUser.getAvatarThumbUrl(), iconId);
			} else {
				menuItemView.setMenuItem(item.key, item.title, item.iconId, item.iconSelectedId);
			}
            // Badge numbers are set only when a user is present; otherwise setBadgeNumber is never
            // called for these rows.
            if (item.key == R.string.menu_stream && currentUser != null) {
            	menuItemView.setBadgeNumber(ApplicationManager.getInstance().getStreamBadgeNumber());
            } else if (item.key == R.string.menu_notifications && currentUser != null) {
            	menuItemView.setBadgeNumber(ApplicationManager.getInstance().getNotificationBadgeNumber());
            }
			menuItemView.setOnClickListener(new MenuItemClickListener());
			mMenuLayout.addView(menuItemView);
		}
	}

	public void createMenu() {
		if (ApplicationManager.getInstance().getCurrentUserId() > 0) {
			createMenu(LOGGED_IN);
		} else {
			createMenu(LOGGED_OUT);
		}
	}

	public void setMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		mListener = menuItemClickListener;
	}

	/**
	 * Selection is applied before the listener runs, so the listener sees the new state. Taps are
	 * always tracked.
	 */
	private void setSelectedItem(MenuItemView selectedItem) {
		setSelectedItem(selectedItem.getKey(), true);

		if (mListener != null) {
			mListener.onMenuItemClick(selectedItem.getKey());
		}
	}

	/**
	 * Selects the row whose key matches and resets its stored badge count, and deselects all other
	 * rows. If no row has the key, every row ends deselected and nothing is logged. Only the
	 * stored count is cleared; the visible badge keeps its text until the menu is rebuilt.
	 */
	private void setSelectedItem(int key, boolean track) {
		NavigationItem selectedItem = null;
		MenuItemView selectedItemView = null;

		MenuItemView itemView;
		for (int i = 0; i < mNavigationItems.length; i++) {
			itemView = (MenuItemView) findViewById(i);
			if (itemView.getKey() == key) {
				selectedItemView = itemView;
				selectedItem = mNavigationItems[i];

				if (R.string.menu_stream == key) {
					ApplicationManager.getInstance().setStreamBadgeNumber(0);
				} else if (R.string.menu_notifications == key) {
					ApplicationManager.getInstance().setNotificationBadgeNumber(0);
				}
			}
			if (itemView.getKey() != key) {
				itemView.setAsSelected(false);
			}
		}
		if (selectedItemView != null) {
			selectedItemView.setAsSelected(true);
		}
		if (track && selectedItem != null) {
			Log.i("FlurryAgent", "Tracking Navigation Click: " + selectedItem.title);
			HashMap<String, String> articleParams = new HashMap<String, String>();
		    articleParams.put("title", selectedItem.title);
		    FlurryAgent.logEvent("Navigation_Click", articleParams);
		}
	}

	/**
	 * Reverse lookup from an activity class to its row, comparing class references. The first
	 * match is selected, and a class with no row leaves the selection unchanged.
	 */
	public void setSelectedItem(Class<?> clazz, boolean track) {
		int key;
		Class<?> navigationClass;

		for (int i = 0; i < mNavigationItems.length; i++) {
			key = mNavigationItems[i].key;
			navigationClass = NAVIGATION_CLASS_MAP.get(key);
			if (navigationClass == clazz) {
				setSelectedItem(key, track);
				break;
			}
		}
	}
	
	public Class<?> getNavigationClass(int key) {
		return NAVIGATION_CLASS_MAP.get(key);
	}

	private class MenuItemClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			setSelectedItem((MenuItemView) view);
		}
	}

	/**
	 * Receives the string-resource key of the tapped row, which getNavigationClass can turn into
	 * an activity class.
	 */
	public interface OnMenuItemClickListener {
		public void onMenuItemClick(int key);
	}
}
