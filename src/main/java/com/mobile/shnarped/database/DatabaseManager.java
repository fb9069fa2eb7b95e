/*
 * Gives the app one entry point for reading and writing users, posts and notifications in the
 * local SQLite database, using the helper it extends to open handles. Each public method takes the
 * matching lock, gets a handle and passes it to one of three table objects, which build the
 * queries and map rows to models. The table objects are created once per manager and reused by
 * every call. List inserts and deletes use one handle for the whole loop and skip the database
 * when the list is null or empty.
 */
package com.mobile.shnarped.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.shnarped.jsonparser.Notification;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.jsonparser.User;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Serializes database access: getters share the read lock, while inserts and deletes take the
 * write lock so they never overlap a read or each other. Getters leave the shared handle open (a
 * close would end a read running at the same time); writers close it while holding their lock.
 */
public class DatabaseManager extends DatabaseHelper {

	/**
	 * Many getters can hold the read side at once, while a writer waits for them all to finish and
	 * then holds the lock alone.
	 */
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock = rwl.readLock();
	private final Lock writeLock = rwl.writeLock();

	/**
	 * One table object per table, reused by every call on this manager; the database handle is
	 * supplied on each call.
	 */
	private final PostTable mPostTable = new PostTable();
	private final UserTable mUserTable = new UserTable();
	private final NotificationTable mNotificationTable = new NotificationTable();;

	public DatabaseManager(Context ctx) {
		super(ctx);
	}

	// region GetRecord

	public User getUser(long rid) {
		readLock.lock();
		try {
			// The handle is fetched inside the lock, so it is never taken while a writer is still
			// closing it.
			SQLiteDatabase myDataBase = getReadableDatabase();
			User user = mUserTable.getModel(myDataBase, rid);
			return user;
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Takes and releases the read lock once per id through getUser, so a writer can run between
	 * two lookups. The result has one entry per id in argument order, duplicates included, and
	 * holds whatever getUser returns for an id with no row. An empty argument list gives an empty
	 * list.
	 */
	public AbstractList<User> getUserList(long... serverId) {

		AbstractList<User> result = new ArrayList<User>();

		for (long id : serverId)
		{
			result.add(getUser(id));
		}

		return result;
	}

	public AbstractList<User> getTrackingList(int limit) {

		// The user table applies the limit; the list is fully built before the read lock is
		// released.
		readLock.lock();
		try {
			SQLiteDatabase myDataBase = getReadableDatabase();
			AbstractList<User> result = mUserTable.getTrackingList(myDataBase, limit);
			return result;
		} finally {
			readLock.unlock();
		}
	}

	public AbstractList<Notification> getNotificationList(int limit) {

		readLock.lock();
		try {
			SQLiteDatabase myDataBase = getReadableDatabase();
			AbstractList<Notification> notificationPost = mNotificationTable.getNotificationList(myDataBase, limit);
			return notificationPost;
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Looked up by the server id through the post table's single-row query.
	 */
	public Post getPost(long serverId) {
		readLock.lock();
		try {
			SQLiteDatabase myDataBase = getReadableDatabase();
			Post post = mPostTable.getModel(myDataBase, serverId);
			return post;
		} finally {
			readLock.unlock();
		}
	}

	// endregion

	// region Delete

	public void deletePost(long serverId) {
		writeLock.lock();
		try {
			SQLiteDatabase myDataBase = getWritableDatabase();
			mPostTable.deleteModel(myDataBase, serverId);
			myDataBase.close();
		} finally {
			writeLock.unlock();
		}
	}

	public void deleteUsers() {
		writeLock.lock();
		try {
			SQLiteDatabase myDataBase = getWritableDatabase();
			// With no where clause and no arguments, the delete targets every row of the users
			// table.
			mUserTable.deleteModel(myDataBase, null, null);
			myDataBase.close();
		} finally {
			writeLock.unlock();
		}
	}
	
	public void deleteNotifications() {
		writeLock.lock();
		try {
			SQLiteDatabase myDataBase = getWritableDatabase();
			mNotificationTable.deleteModel(myDataBase, null, null);
			myDataBase.close();
		} finally {
			writeLock.unlock();
		}
	}

	public void deletePosts() {
		writeLock.lock();
		try {
			SQLiteDatabase myDataBase = getWritableDatabase();
			mPostTable.deleteModel(myDataBase, null, null);
			myDataBase.close();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Runs two separately locked deletes, users first, so a getter can run between them and see
	 * posts while users are already gone. The notifications table is not cleared here.
	 */
	public void deleteAll() {
		deleteUsers();
		deletePosts();
	}

	// endregion

	// region Insert Model&List

	public void insertPost(Post event) {
		writeLock.lock();
		try {
			SQLiteDatabase myDataBase = getWritableDatabase();
			mPostTable.insertOrUpdate(myDataBase, event);
			myDataBase.close();
		} finally {
			writeLock.unlock();
		}
	}

	public void insertPostList(AbstractList<Post> eventList) {
		writeLock.lock();
		try {
			// A null or empty list returns without opening a handle. Otherwise every post is
			// written through one handle, which is closed once after the loop.
			if (eventList != null && eventList.size() > 0) {
				SQLiteDatabase myDataBase = getWritableDatabase();
				for (Post post : eventList)
					mPostTable.insertOrUpdate(myDataBase, post);
				myDataBase.close();
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Follows the same pattern as insertPostList, but writes through the notification table.
	 */
	public void insertNotificationList(AbstractList<Notification> notificationList) {
		writeLock.lock();
		try {
			if (notificationList != null && notificationList.size() > 0) {
				SQLiteDatabase myDataBase = getWritableDatabase();
				for (Notification notification : notificationList)
					mNotificationTable.insertOrUpdate(myDataBase, notification);
				myDataBase.close();
			}
		} finally {
			writeLock.unlock();
		}
	}

	public void insertUser(User user) {
		writeLock.lock();
		try {
			SQLiteDatabase myDataBase = getWritableDatabase();
			mUserTable.insertOrUpdate(myDataBase, user);
			myDataBase.close();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Follows the same pattern as insertPostList, but writes through the user table.
	 */
	public void insertUserList(AbstractList<User> userList) {
		writeLock.lock();
		try {
			if (userList != null && userList.size() > 0) {
				SQLiteDatabase myDataBase = getWritableDatabase();
				for (User user : userList) {					
					mUserTable.insertOrUpdate(myDataBase, user);
					
				}
				myDataBase.close();
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Deletes the given posts from the database
	 * 
	 * @param eventList
	 *            : List of posts to delete
	 */
	public void deletePostList(ArrayList<Post> eventList) {
		writeLock.lock();
		try {
			if (eventList != null && eventList.size() > 0) {
				SQLiteDatabase myDataBase = getWritableDatabase();

				// Each post is removed through the post table's model-based delete.
				for (Post e : eventList)
					mPostTable.deleteModel(myDataBase, e);

				myDataBase.close();
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Each list getter from here on passes the limit, and for profiles the id, to the post table,
	 * which chooses the rows. The read lock only guards that call.
	 */
	public AbstractList<Post> getStreamPostList(int limit) {
		readLock.lock();
		try {
			SQLiteDatabase myDataBase = getReadableDatabase();
			AbstractList<Post> result = mPostTable.getStreamPostList(myDataBase, limit);
			return result;
		} finally {
			readLock.unlock();
		}
	}

	public AbstractList<Post> getFeaturedPostList(int limit) {
		readLock.lock();
		try {
			SQLiteDatabase myDataBase = getReadableDatabase();
			AbstractList<Post> result = mPostTable.getFeaturedPostList(myDataBase, limit);
			return result;
		} finally {
			readLock.unlock();
		}
	}
	
	public AbstractList<Post> getProfilePostList(long id, int limit) {
		readLock.lock();
		try {
			SQLiteDatabase myDataBase = getReadableDatabase();
			AbstractList<Post> result = mPostTable.getProfilePostList(myDataBase, id, limit);
			return result;
		} finally {
			readLock.unlock();
		}
	}

	public AbstractList<Post> getStallPostList(int limit) {
		readLock.lock();
		try {
			SQLiteDatabase myDataBase = getReadableDatabase();
			AbstractList<Post> result = mPostTable.getStallPostList(myDataBase, limit);
			return result;
		} finally {
			readLock.unlock();
		}
	}


	// endregion
}
