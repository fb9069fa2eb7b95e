/*
 * Holds the helpers the post screen tests share, and the stream's own tests. Screens are opened in
 * touch mode and settled; posts are found in the list by id through the adapter and in the backend
 * by body prefix, and new posts are added to the backend store under its lock. The tests cover
 * paging until the footer goes, the cached stream and when it is asked for again, posts the app
 * must still take in, server times, and page requests that cross a stop or a new sign-in, which
 * are held back by locking the store.
 */
package com.mobile.shnarped.activities.posts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.Post;
import com.mobile.shnarped.network.requests.login.LogInRequest;
import com.mobile.shnarped.utility.Utility;

import org.codehaus.jackson.node.JsonNodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreamActivityTest extends AppHarness {

	// helpers shared by the post tests

	public static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("LAST_ACTIVITY", false);
	}

	/** Starts a screen in touch mode as on a phone (else the focused list footer keeps the list at its end). */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	public static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.activity_paginate_content);
	}

	public static List<Long> ids(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		// Only Post items count, so headers, footers and any other items are left out of the ids.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Post)
				ids.add(((Post) list.getAdapter().getItem(i)).getId());
		return ids;
	}

	/** Scrolls down until the last page has come (the footer goes). */
	public static void scrollToEnd(ListView list) {
		// At most five tries; each jump to the last row may start a page request, and a list that
		// still has its footer after that is left as it is.
		for (int i = 0; i < 5 && list.getFooterViewsCount() > 0; i++) {
			list.setSelection(list.getCount() - 1);
			settle();
		}
	}

	/** Scrolls the row of the post to the top and returns its view. */
	public static View row(ListView list, long postId) {
		// A post not in the list gives index -1, so the position falls below the header count and
		// the assert fails; with one header, a post at index 3 is list position 4.
		int position = ids(list).indexOf(postId) + list.getHeaderViewsCount();
		assertTrue("no row for post " + postId, position >= list.getHeaderViewsCount());
		list.setSelection(position);
		settle();
		// After the jump the child index is the list position less the first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the first span of the type in the text, through the view's touch handling. */
	public static void tap(TextView text, Class<? extends ClickableSpan> type) {
		Spanned spanned = (Spanned) text.getText();
		// One character past the span's start, so the touch lands inside the span rather than on
		// its edge.
		int offset = spanned.getSpanStart(spanned.getSpans(0, spanned.length(), type)[0]) + 1;
		Layout layout = text.getLayout();
		int line = layout.getLineForOffset(offset);
		float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
		// The touch is at the character's left edge and half way down its line, both shifted by
		// the view's padding.
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
		long now = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart make a tap.
		text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Pull to refresh: the layout's listener, then its 3 s delay. */
	public static void pull(Activity activity) throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
		// The refresh listener is read from the layout's non-public field, since no real swipe is
		// played here.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		assertTrue(swipe.isRefreshing());
		// Running the main looper 3 seconds ahead lets the delayed work run; the spinner must be
		// off afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		assertFalse(swipe.isRefreshing());
	}

	public static Store.Post post(String bodyStart) {
		synchronized (sServer.store()) {
			// Returns the first post whose body starts with the text; the order of the map's
			// values decides when several match.
			for (Store.Post p : sServer.store().posts.values())
				if (p.body.startsWith(bodyStart)) return p;
		}
		throw new AssertionError(bodyStart);
	}

	/** A new root post in the backend. */
	public static Store.Post newPost(long publisher, long recipient, String body) {
		Store s = sServer.store();
		synchronized (s) {
			Store.Post p = new Store.Post();
			// The new id is one past the largest id in the store, so ids 1 to 40 give 41.
			for (long id : s.posts.keySet()) p.id = Math.max(p.id, id + 1);
			p.publisherId = publisher;
			p.recipientId = recipient;
			p.body = body;
			p.createdAt = System.currentTimeMillis();
			s.posts.put(p.id, p);
			return p;
		}
	}

	/**
	 * Compares creation times of neighbours, so equal times pass.
	 */
	static void assertNewestFirst(List<Long> ids) {
		for (int i = 1; i < ids.size(); i++)
			assertTrue(sServer.store().posts.get(ids.get(i - 1)).createdAt >= sServer.store().posts.get(ids.get(i)).createdAt);
	}

	@Test
	public void signedInStartShowsTheStreamNewestFirstAndPagesUntilAnEmptyPage() throws Exception {
		signIn("casey@example.com");
		// The screen that launch starts is the one opened, so a signed-in start must lead to the
		// stream.
		StreamActivity stream = open(StreamActivity.class, shadowOf(launch()).getNextStartedActivity());
		ListView list = list(stream);

		List<Long> first = ids(list);
		// The first load fills exactly one page and keeps the footer for more.
		assertEquals(Store.PAGE, first.size());
		assertNewestFirst(first);
		assertEquals(1, list.getFooterViewsCount());
		assertTrue(screenText(stream).contains("Stream"));

		scrollToEnd(list);
		List<Long> all = ids(list);
		assertEquals(0, list.getFooterViewsCount());
		assertTrue(all.size() > Store.PAGE);
		assertEquals(first, all.subList(0, Store.PAGE));
		assertNewestFirst(all);
		assertTrue(all.contains(post("Can you sign").id));
		assertTrue(all.contains(post("Tickets for Saturday").id));
		// These posts must not appear in this user's stream on any page.
		assertFalse(all.contains(post("Weekend preview").id));
		assertFalse(all.contains(post("Only the people").id));
	}

	@Test
	public void reopenedStreamShowsItsCacheAndAsksAgainOnlyOnAPullOrAfterTenMinutes() throws Exception {
		signIn("casey@example.com");
		List<Long> loaded = ids(list(open(StreamActivity.class, intent(StreamActivity.class))));
		long fresh = newPost(201, 201, "Morning skate done.").id;

		StreamActivity again = open(StreamActivity.class, intent(StreamActivity.class));
		// Compared as sets: the second screen shows the cached posts and not the one just added.
		assertEquals(new HashSet<Long>(loaded), new HashSet<Long>(ids(list(again))));

		pull(again);
		assertEquals(fresh, (long) ids(list(again)).get(0));
		// After a pull the stored stream date lies more than nine minutes ahead of now.
		assertTrue(ApplicationManager.getInstance().getStreamDate() > System.currentTimeMillis() + 9 * 60 * 1000);

		long later = newPost(203, 203, "Back on the ice tomorrow.").id;
		// Moving the date REQUEST_DELAY plus 1 ms into the past makes the third screen ask the
		// backend, so both new posts lead.
		ApplicationManager.getInstance().setStreamDate(System.currentTimeMillis() - ApplicationManager.REQUEST_DELAY - 1);
		StreamActivity third = open(StreamActivity.class, intent(StreamActivity.class));
		assertEquals(later, (long) ids(list(third)).get(0));
		assertEquals(fresh, (long) ids(list(third)).get(1));
	}

	/** Scrolls to the list's end on the main thread alone, so a page request waits in the request thread. */
	static void bottom(ListView list) {
		list.setSelection(list.getCount() - 1);
		// Only the main looper is run, so no backend answer is waited for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fresh stream screen that has loaded its first page. */
	static ActivityController<StreamActivity> fresh() {
		// Date 0 makes the screen load from the backend rather than use its cache.
		ApplicationManager.getInstance().setStreamDate(0);
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ActivityController<StreamActivity> controller = Robolectric.buildActivity(StreamActivity.class, intent(StreamActivity.class)).setup();
		settle();
		return controller;
	}

	@Test
	public void postsWithoutATypeStatsWithoutATypeAndSharesOfARemovedPostAreSavedAndListed() {
		Store.Post untyped = newPost(201, 201, "No type on this one.");
		Store.Post stats = newPost(201, 201, "Stats without a type.");
		Store.Post original = newPost(203, 203, "Soon removed.");
		Store.Post share = newPost(201, 201, "");
		// The posts are changed under the lock so the backend serves them with every change in
		// place.
		synchronized (sServer.store()) {
			untyped.type = null;
			stats.stats = JsonNodeFactory.instance.objectNode();
			// Copies the stats of a post that has any into the empty stats object, then blanks its
			// Type.
			for (Store.Post p : sServer.store().posts.values())
				if (p.stats != null && stats.stats.size() == 0)
					stats.stats.putAll(p.stats);
			stats.stats.putNull("Type");
			share.type = "share_notification";
			share.displayType = "short";
			share.relatedId = original.id;
			original.deleted = true;
		}
		signIn("casey@example.com");
		List<Long> shown = ids(list(open(StreamActivity.class, intent(StreamActivity.class))));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(untyped.id, stats.id, share.id)));
		assertNull(ApplicationManager.getInstance().getDbManager().getPost(untyped.id).getPostType());
		// A share of a removed post is saved without a related post.
		assertNull(ApplicationManager.getInstance().getDbManager().getPost(share.id).getRelatedPost());
	}

	@Test
	public void serverTimesInMicrosecondsAreReadToTheMillisecond() {
		// A six-digit fraction ending in 000 must read as its first three digits, .999 s.
		assertEquals(Instant.parse("2014-03-05T16:05:12.999Z").toEpochMilli(), Utility.getServerDate("2014-03-05T16:05:12.999000Z").getTime());
	}

	@Test
	public void aPageAskedForBeforeTheScreenStoppedIsAskedForAgainOnReturn() {
		signIn("casey@example.com");
		ListView loaded = list(open(StreamActivity.class, intent(StreamActivity.class)));
		scrollToEnd(loaded);
		List<Long> all = ids(loaded);

		ActivityController<StreamActivity> controller = fresh();
		ListView list = list(controller.get());
		// While the store is locked the page request asked for at the bottom waits; the screen
		// stops and starts again in between, and the second bottom asks for the page anew.
		synchronized (sServer.store()) {
			bottom(list);
			controller.pause().stop();
			controller.restart().start().resume();
			bottom(list);
		}
		settle();
		// Exactly two pages are expected, or all posts if fewer: the first load plus the page
		// asked for again, with no page doubled.
		assertEquals(all.subList(0, Math.min(all.size(), 2 * Store.PAGE)), ids(list));
	}

	@Test
	public void signingInAsSomeoneElseWhileAPageLoadsShowsOnlyTheirStream() {
		signIn("riley@example.com");
		List<Long> riley = ids(list(fresh().get()));
		signIn("casey@example.com");
		ListView list = list(fresh().get());
		synchronized (sServer.store()) {
			// A log-in as Riley is queued while Casey's next page request waits; the list must end
			// up as Riley's first page alone, with Casey's page dropped.
			LogInRequest login = new LogInRequest();
			login.email = "riley@example.com";
			login.password = "password1";
			ApplicationManager.getInstance().addRequest(login);
			bottom(list);
		}
		settle();
		assertEquals(riley, ids(list));
	}
}
