/*
 * Turns a list of sections into one flat list of rows for a list view, then builds a view for each
 * row. The constructor and refreshAdapter both run flatten. For each section, flatten adds a
 * header table, then the section's users, then its posts, then any career stat rows under a stats
 * header, and last one closing table that is a footer link or an "empty" row. getView picks the
 * view class from the row's Java type, and for Hashtable rows from its "type" key. It reuses
 * convertView when that view is already of the matching class. The flags and ids passed to the
 * constructor only shape headers, footers and game-score rows.
 */
package com.mobile.shnarped.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.Section;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.jsonparser.stats.CareerForward;
import com.mobile.shnarped.jsonparser.stats.CareerGoalie;
import com.mobile.shnarped.jsonparser.stats.ForwardStats;
import com.mobile.shnarped.jsonparser.stats.GoalieStats;
import com.mobile.shnarped.jsonparser.stats.StatBase;
import com.mobile.shnarped.views.UserView;
import com.mobile.shnarped.views.posts.PostView;
import com.mobile.shnarped.views.sections.SectionCareerForward;
import com.mobile.shnarped.views.sections.SectionCareerForwardHeader;
import com.mobile.shnarped.views.sections.SectionCareerGoalie;
import com.mobile.shnarped.views.sections.SectionCareerGoalieHeader;
import com.mobile.shnarped.views.sections.SectionEmptyView;
import com.mobile.shnarped.views.sections.SectionFooterView;
import com.mobile.shnarped.views.sections.SectionGameScoreView;
import com.mobile.shnarped.views.sections.SectionHeaderView;
import com.mobile.shnarped.views.sections.SectionPostView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Hashtable;

public class SectionAdapter extends BaseAdapter {
	
	protected Context mContext = null;
	/**
	 * Chooses the games footer, which reads "View All" and may show a count, in place of "View
	 * More" for post sections.
	 */
	protected boolean mIsGames;
	/**
	 * Together with a header value of "stall", decides whether the header's stall button is turned
	 * on.
	 */
	protected boolean mIsCurrentUser;
	protected boolean mShowDate;
	/**
	 * Handed to every section header's stall button; setScreenId can change it later.
	 */
	protected long mScreenId = 0;
	/**
	 * Passed only to stats footers; users and posts footers get 0 instead.
	 */
	protected long mUserId = 0;
	
	/**
	 * mList holds the source sections and mFlatList the rows built from them; only the constructor
	 * and refreshAdapter set them, and they set both together.
	 */
	AbstractList<Section> mList;
	AbstractList<Object> mFlatList;
	
	public SectionAdapter(AbstractList<Section> list, Context ctx, boolean isGames, boolean isCurrentUser, long userId, long screenId, boolean showDate) { 
		mList = list;
		mFlatList = flatten(list);
		
		mContext = ctx;
		mIsGames = isGames;
		mIsCurrentUser = isCurrentUser;
		mScreenId = screenId;
		mUserId = userId;
		mShowDate = showDate;
	} 
	
	@SuppressWarnings("unchecked")
	protected AbstractList<Object> flatten(AbstractList<Section> list) {
		ArrayList<Object> tempArray = new ArrayList<Object>(); // initial temporary storage
		// Every section adds exactly one header first and exactly one closing table last, whatever
		// it contains.
		for (Section section : list) {
			Hashtable tempTable = new Hashtable();
			tempTable.put("type", "header");
			tempTable.put("name", section.getName());
			tempTable.put("value", section.getType());
			tempArray.add(tempTable);
			if (section.getUsers() != null) {
				for (int i=0; i< section.getUsers().length; i++) {
					tempArray.add(section.getUsers()[i]);
				}
			}
			if (section.getPosts() != null) {
				for (int i=0; i< section.getPosts().length; i++) {
					tempArray.add(section.getPosts()[i]);
				}
			}
			// Only ForwardStats and GoalieStats add a stats header and career rows; any other
			// StatBase adds neither, but it still gets the stats footer below.
			if (section.getStatBase() != null) {
				StatBase responseBase = section.getStatBase();
				if (responseBase instanceof ForwardStats) {
					Hashtable tempTable1 = new Hashtable();
					tempTable1.put("type", "statsHeader");
					tempTable1.put("value", "forward");
					tempArray.add(tempTable1);
					
					ForwardStats response = (ForwardStats)responseBase;
					// getCareer() must return an array here, because its length is read without a
					// null check.
					for (int i=0; i< response.getCareer().length; i++) {
						tempArray.add(response.getCareer()[i]);
					}
				} else if (responseBase instanceof GoalieStats) {
					Hashtable tempTable1 = new Hashtable();
					tempTable1.put("type", "statsHeader");
					tempTable1.put("value", "goalie");
					tempArray.add(tempTable1);
					
					GoalieStats response = (GoalieStats)responseBase;
					for (int i=0; i< response.getCareer().length; i++) {
						tempArray.add(response.getCareer()[i]);
					}
				}
			}
			
			// A section with stats always closes with a stats footer, even if it also has a url,
			// users or posts.
			if (section.getStatBase() != null) {
				Hashtable tempTable1 = new Hashtable();
				tempTable1.put("type", "stats");
				// A Hashtable takes no null, and the stats footer opens the stats by user id, so a
				// missing url is left out.
				if (section.getUrl() != null)
					tempTable1.put("value", section.getUrl());
				tempTable1.put("name", section.getName());
				tempArray.add(tempTable1);
			} else if (section.getUrl() != null && section.getUrl().length() > 0 && ((section.getUsers() != null && section.getUsers().length > 0) || (section.getPosts() != null && section.getPosts().length > 0))) {
				Hashtable tempTable1 = new Hashtable();
				// When a section has both users and posts, the footer is typed "users".
				if (section.getUsers() != null && section.getUsers().length > 0) {
					tempTable1.put("type", "users");					
				} else {
					tempTable1.put("type", "posts");
				}
				tempTable1.put("value", section.getUrl());
				tempTable1.put("name", section.getName());
				// An empty count string is dropped, so the games footer falls back to plain "View
				// All".
				if (section.getCount() != null && section.getCount().length() > 0) {
					tempTable1.put("count", section.getCount());
				}
				tempArray.add(tempTable1);
			} else {
				Hashtable tempTable1 = new Hashtable();
				tempTable1.put("type", "empty");
				tempTable1.put("name", "No " + section.getName());
				tempArray.add(tempTable1);
			}
		}
		// Hands back a new ArrayList holding the same rows as the temporary list.
		return new ArrayList<Object>(tempArray);
	}
	
	@Override 
	public int getViewTypeCount() { 
		return 4;
	}
	@Override 
	public int getItemViewType(int position) { 
		return 0; 
	}
	
	protected Context getContext() {
		return mContext;
	}

	protected AbstractList<Object> getList() {
		return mFlatList;
	}
	
	/**
	 * Replaces the sections, rebuilds the flat rows and then notifies the list, so visible rows
	 * are redrawn from the new data.
	 */
	public void refreshAdapter(AbstractList<Section> list) {
		mList = list;
		mFlatList = flatten(list);
		this.notifyDataSetChanged();
	}

	@Override 
	public int getCount() { 
		// A null section list gives zero rows.
		if (mList != null) {
			return mFlatList.size();
		} else {
			return 0;
		}
	} 
	
	@Override 
	public Object getItem(int position) { 
		return mFlatList.get(position);
	} 
	
	@Override 
	public long getItemId(int position) { 
		// Posts and users report their own ids; header, footer, empty and career rows all report
		// 0.
		return (getList().get(position) instanceof Post) ? ((Post)getList().get(position)).getId() : (getList().get(position) instanceof User) ? ((User)getList().get(position)).getId() : 0;
	} 
	
	@SuppressWarnings("rawtypes")
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		View view = null;
		if (getList().get(position) instanceof Post) {
			Post post = (Post)getList().get(position);
			// Game-score posts get their own view; mShowDate is set before setPost so the new post
			// is bound with the adapter's date setting.
			if (post.isGameScore()) {
				SectionGameScoreView postView = null;
				
				if (convertView == null || !(convertView instanceof SectionGameScoreView)) {
					postView = new SectionGameScoreView(getContext(), null);
				} else {
					postView = (SectionGameScoreView)convertView;
				}

				postView.mShowDate = (this.mShowDate);
				postView.setPost(post);
				view = postView;
			} else {
				SectionPostView postView = null;
				
				if (convertView == null || !(convertView instanceof PostView)) {
					postView = new SectionPostView(getContext(), null);
				} else {
					postView = (SectionPostView)convertView;
				}

				postView.setPost(post);
				view = postView;
			}

		} else if (getList().get(position) instanceof User) {
			User user = (User)getList().get(position);
			UserView userView = null;
			
			if (convertView == null || !(convertView instanceof UserView)) {
				userView = new UserView(getContext(), null);
			} else {
				userView = (UserView)convertView;
			}
			userView.setUser(user);
			view = userView;
		} else if (getList().get(position) instanceof CareerForward) {
			CareerForward careerForward = (CareerForward)getList().get(position);
			
			SectionCareerForward careerForwardView = null;
			
			if (convertView == null || !(convertView instanceof SectionCareerForward)) {
				careerForwardView = new SectionCareerForward(getContext(), null);
			} else {
				careerForwardView = (SectionCareerForward)convertView;
			}
			
			careerForwardView.setCareerForward(careerForward);
			view = careerForwardView;
			
		} else if (getList().get(position) instanceof CareerGoalie) {
			CareerGoalie careerGoalie = (CareerGoalie)getList().get(position);
			
			SectionCareerGoalie careerGoalieView = null;
			
			if (convertView == null || !(convertView instanceof SectionCareerGoalie)) {
				careerGoalieView = new SectionCareerGoalie(getContext(), null);
			} else {
				careerGoalieView = (SectionCareerGoalie)convertView;
			}
			
			careerGoalieView.setCareerGoalie(careerGoalie);
			view = careerGoalieView;
		} else if (getList().get(position) instanceof Hashtable) {
			Hashtable mTable = (Hashtable)getList().get(position);

			// The type string is compared ignoring case; rows typed "header" keep the section name
			// under "name" and the section type under "value".
			if (mTable.get("type").toString().equalsIgnoreCase("header")) {
				SectionHeaderView headerView = null;
				
				if (convertView == null || !(convertView instanceof SectionHeaderView)) {
					headerView = new SectionHeaderView(getContext(), null);
				} else {
					headerView = (SectionHeaderView)convertView;
				}
				headerView.setText((String)mTable.get("name"));
				// The stall button is on only when the section type is "stall" (ignoring case) and
				// mIsCurrentUser is true; in every other case it is turned off with the same
				// screen id.
				if (((String)mTable.get("value")).equalsIgnoreCase("stall") && this.mIsCurrentUser) {
					headerView.enableStallButton(true, mScreenId);
				} else {
					headerView.enableStallButton(false, mScreenId);
				}
				view = headerView;
				
			} else if (mTable.get("type").toString().equalsIgnoreCase("statsHeader")) {

				// A "forward" value picks the forward header, and any other value picks the goalie
				// header; neither header is given row data.
				if (mTable.get("value").toString().equalsIgnoreCase("forward")) {
					SectionCareerForwardHeader careerForwardHeader = null;
					
					if (convertView == null || !(convertView instanceof SectionCareerForwardHeader)) {
						careerForwardHeader = new SectionCareerForwardHeader(getContext(), null);
					} else {
						careerForwardHeader = (SectionCareerForwardHeader)convertView;
					}
					
					view = careerForwardHeader;
				} else {
					SectionCareerGoalieHeader careerGoalieHeader = null;
					
					if (convertView == null || !(convertView instanceof SectionCareerGoalieHeader)) {
						careerGoalieHeader = new SectionCareerGoalieHeader(getContext(), null);
					} else {
						careerGoalieHeader = (SectionCareerGoalieHeader)convertView;
					}
					
					view = careerGoalieHeader;
				}
				
				
			} else if (mTable.get("type").toString().equalsIgnoreCase("empty")) {
				SectionEmptyView emptyView = null;
				
				if (convertView == null || !(convertView instanceof SectionEmptyView)) {
					emptyView = new SectionEmptyView(getContext(), null);
				} else {
					emptyView = (SectionEmptyView)convertView;
				}
				emptyView.setText((String)mTable.get("name"));
				view = emptyView;
			} else {
				// This branch covers the "stats", "users" and "posts" footers that flatten
				// creates.
				SectionFooterView footerView = null;
				
				if (convertView == null || !(convertView instanceof SectionFooterView)) {
					footerView = new SectionFooterView(getContext(), null);
				} else {
					footerView = (SectionFooterView)convertView;
				}
				if (mTable.get("type").toString().equalsIgnoreCase("stats")) {
					footerView.setLink((String)mTable.get("name"), "View More", (String)mTable.get("value"), mUserId, SectionFooterView.SectionFooterType.kSectionFooterStats);
				} else if (mTable.get("type").toString().equalsIgnoreCase("users")) {
					footerView.setLink((String)mTable.get("name"), "View More", (String)mTable.get("value"), 0, SectionFooterView.SectionFooterType.kSectionFooterUsers);
				} else if (mIsGames) {
					if (mTable.get("count") != null) {
						footerView.setLink((String)mTable.get("name"), "View All (" + (String)mTable.get("count") + ")", (String)mTable.get("value"), 0, SectionFooterView.SectionFooterType.kSectionFooterGames);
					} else {
						footerView.setLink((String)mTable.get("name"), "View All", (String)mTable.get("value"), 0, SectionFooterView.SectionFooterType.kSectionFooterGames);
					}
				} else {
					footerView.setLink((String)mTable.get("name"), "View More", (String)mTable.get("value"), 0, SectionFooterView.SectionFooterType.kSectionFooterPosts);
				}
				view = footerView;
			}
		}
		return view;
	}

	/**
	 * The new id is used by headers the next time their views are built; this does not notify the
	 * list.
	 */
	public void setScreenId(long id) {
		mScreenId = id;
	}
}
