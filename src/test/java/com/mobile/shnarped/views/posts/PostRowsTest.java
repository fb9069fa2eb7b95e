package com.mobile.shnarped.views.posts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.WebViewActivity;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.activities.posts.ThreadActivity;
import com.mobile.shnarped.backend.Store;
import com.mobile.shnarped.utility.clickableEvents.EmailClickableSpan;
import com.mobile.shnarped.utility.clickableEvents.HttpClickableSpan;
import com.mobile.shnarped.utility.clickableEvents.UserClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.mobile.shnarped.activities.posts.StreamActivityTest.*;
import static com.mobile.shnarped.activities.posts.ThreadActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on a fixed 411x891dp screen with native graphics, so row layouts are measured the same way
 * on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class PostRowsTest extends AppHarness {

	/**
	 * Callers seed the store before calling this, so the stream it opens already lists their
	 * posts.
	 */
	static StreamActivity stream() {
		signIn("casey@example.com");
		return open(StreamActivity.class, intent(StreamActivity.class));
	}

	/**
	 * Gives null when the click started no activity, which several tests assert. Robolectric
	 * removes the intent from its queue, so each click is checked against its own intent and not
	 * an earlier one.
	 */
	static Intent click(Activity from, View view) {
		view.performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	static void assertOpens(Intent intent, Class<?> screen, String key, long id) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the check unless the expected id is itself
		// -1.
		assertEquals(id, intent.getLongExtra(key, -1));
	}

	static void entity(Store.Post p, String type, String text, long id) {
		Store.Entity e = new Store.Entity();
		e.type = type;
		e.index = p.body.indexOf(text);
		e.length = text.length();
		e.contentId = id;
		// User entities carry an empty param and point to their user through contentId. Url and
		// email entities carry their own text as the target.
		e.param = type.equals("user") ? "" : text;
		p.entities.add(e);
	}

	@Test
	public void aPostRowShowsHeaderBodyAndFooterAndOpensProfilesAndTheThread() throws Exception {
		StreamActivity stream = stream();
		long id = post("Can you sign").id;
		View row = row(list(stream), id);

		// Casey Morgan, the signed-in user, is the publisher, and user 201 (Avery Stone0) is the
		// recipient. The clicks below show these are ids 301 and 201.
		assertEquals("Casey Morgan", text(row, R.id.ph_publisher_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ph_to).getVisibility());
		assertEquals("Avery Stone0", text(row, R.id.ph_recipient_name));
		assertEquals("Can you sign my jersey at the next home game?", text(row, R.id.post_body));
		assertEquals("1 Pound", text(row, R.id.pf_send_pound_button));
		assertEquals("0 Comments", text(row, R.id.pf_send_comment_button));

		assertOpens(click(stream, row.findViewById(R.id.ph_recipient_name)), ProfileActivity.class, "userId", 201);
		assertOpens(click(stream, row.findViewById(R.id.ph_publisher_avatar)), ProfileActivity.class, "userId", 301);
		// A tap anywhere on the row, not on a name, opens the thread of that same post.
		assertOpens(click(stream, row), ThreadActivity.class, "postId", id);
		// A second seeded post checks the opposite case: its row hides the ph_to view and the
		// recipient name after it.
		assertEquals(View.GONE, row(list(stream), post("Big two points").id).findViewById(R.id.ph_to).getVisibility());
	}

	@Test
	public void bodyNamesLinksAndMailsOpenTheirTargetsAndAnImageOpensInTheApp() throws Exception {
		// The image URL points at the local backend, so the web view's load can be compared with
		// it exactly.
		String image = sServer.baseUrl() + "/uploads/none/photo.jpg";
		Store.Post linked = newPost(201, 201, "Thanks @Casey Morgan! Clips at http://video.example.com/1 or ask fans@example.com");
		Store.Post photo = newPost(203, 203, "From the bench.");
		// The entities and links are set before the stream opens, so the rows are built from the
		// edited posts.
		synchronized (sServer.store()) {
			entity(linked, "user", "@Casey Morgan", 301);
			entity(linked, "url", "http://video.example.com/1", 0);
			entity(linked, "email", "fans@example.com", 0);
			linked.linkName = "Highlights";
			linked.linkUrl = "http://video.example.com/1";
			photo.imageUrl = image;
			photo.linkName = "Photo";
		}
		StreamActivity stream = stream();

		View row = row(list(stream), linked.id);
		TextView body = (TextView) row.findViewById(R.id.post_body);
		tap(body, UserClickableSpan.class);
		// The user span opens the profile of the entity's contentId, 301, and not a profile found
		// from the name.
		assertOpens(shadowOf(stream).getNextStartedActivity(), ProfileActivity.class, "userId", 301);
		tap(body, HttpClickableSpan.class);
		assertEquals("http://video.example.com/1", shadowOf(stream).getNextStartedActivity().getDataString());
		tap(body, EmailClickableSpan.class);
		assertEquals("fans@example.com", shadowOf(stream).getNextStartedActivity().getDataString());
		assertEquals("Highlights", text(row, R.id.post_link_button));
		Intent link = click(stream, row.findViewById(R.id.post_link_button));
		// The link button hands the link to another app with ACTION_VIEW. The photo below instead
		// opens inside the app.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://video.example.com/1", link.getDataString());

		row = row(list(stream), photo.id);
		assertEquals(View.VISIBLE, row.findViewById(R.id.post_link_image).getVisibility());
		Intent web = click(stream, row.findViewById(R.id.post_link_image_view));
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		WebViewActivity page = open(WebViewActivity.class, web);
		// The page title comes from the post's linkName, and the web view loads the post's
		// imageUrl.
		assertEquals("Photo", page.getTitle().toString());
		assertEquals(image, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void gameScoreAndStatRowsShowTheGameAndOpenTheBoxScore() throws Exception {
		Store s = sServer.store();
		Store.Post game = null, stats = null;
		synchronized (s) {
			// Picks the game post of game 1 and the stats post that user 201 published for it. A
			// later match replaces an earlier one, and if either is missing the next line throws a
			// NullPointerException.
			for (Store.Post p : s.posts.values()) {
				if (p.gameId == 1 && p.type.equals("game")) game = p;
				if (p.gameId == 1 && p.type.equals("stats") && p.publisherId == 201) stats = p;
			}
			game.linkUrl = stats.linkUrl = "http://box.example.com/1";
			game.linkName = stats.linkName = "Box score";
		}
		StreamActivity stream = stream();
		scrollToEnd(list(stream));

		View row = row(list(stream), game.id);
		assertEquals("2 - 3 Final", text(row, R.id.post_info));
		// Tapping the away team name opens the profile of user 101.
		assertOpens(click(stream, row.findViewById(R.id.post_away_team_name)), ProfileActivity.class, "userId", 101);
		Intent box = click(stream, row.findViewById(R.id.post_info));
		assertEquals(WebViewActivity.class.getName(), box.getComponent().getClassName());
		// The box score opens in the in-app WebViewActivity with the URL passed as the
		// "WebViewUrl" extra, not as intent data.
		assertEquals("http://box.example.com/1", box.getStringExtra("WebViewUrl"));

		row = row(list(stream), stats.id);
		assertEquals("Avery Stone0", text(row, R.id.ph_publisher_name));
		assertEquals("HCG @ PRL", text(row, R.id.stats_title));
		// The stats row shows the game from the view of user 201's side: a 2-3 loss, against "2 -
		// 3 Final" on the game row.
		assertEquals("L 2-3", text(row, R.id.stats_score));
		assertEquals("1 G", text(row, R.id.stats_forward_goals));
		assertEquals("http://box.example.com/1", click(stream, row.findViewById(R.id.stats_score)).getStringExtra("WebViewUrl"));
	}

	@Test
	public void aShareRowShowsTheSharerOverTheOriginalAndOpensItsThread() throws Exception {
		long original = post("Big two points").id;
		Store.Post share = newPost(301, 301, "Look at this");
		synchronized (sServer.store()) {
			// A short share_notification whose relatedId names the original is what makes the
			// stream draw a PostShareView row.
			share.type = "share_notification";
			share.displayType = "short";
			share.relatedId = original;
		}
		StreamActivity stream = stream();

		View row = row(list(stream), share.id);
		assertTrue(row instanceof PostShareView);
		// Runs of spaces are collapsed before comparing, so only the words and their order are
		// checked: the sharer's name, then the share text.
		assertEquals("Casey Morgan Look at this", text(row, R.id.phs_share_text).replaceAll(" +", " "));
		// The header under the share text shows the original's publisher, Avery Stone0, not the
		// sharer.
		assertEquals("Avery Stone0", text(row, R.id.ph_publisher_name));
		Intent thread = click(stream, row);
		// The thread opened is that of the original post, not the share, and it is flagged with
		// isShared.
		assertOpens(thread, ThreadActivity.class, "postId", original);
		assertTrue(thread.getBooleanExtra("isShared", false));
	}

	@Test
	public void moreOptionsDeleteHideOrReportAndTheRowGoes() throws Exception {
		// own is Casey's post on her own profile, toMe is user 201's post on Casey's profile, and
		// other and gone are user 101's posts on user 101's profile. The menu differs for each:
		// Delete, Delete or Delete and Report, and Hide or Hide and Report.
		Store.Post own = newPost(301, 301, "My own update.");
		Store.Post toMe = newPost(201, 301, "Great seeing you at practice.");
		Store.Post other = newPost(101, 101, "Doors open at six.");
		Store.Post gone = newPost(101, 101, "Soon removed.");
		StreamActivity stream = stream();

		assertEquals("[Delete]", choose(stream, own, 0));
		assertEquals("[Delete, Delete and Report]", choose(stream, toMe, 1));
		assertEquals("[Hide, Hide and Report]", choose(stream, other, 0));
		synchronized (sServer.store()) {
			// Choice 1 on toMe was Delete and Report, so it is the only report. Hiding other only
			// adds viewer 301 to hiddenBy and leaves the post undeleted.
			assertTrue(own.deleted && toMe.deleted && !other.deleted && other.hiddenBy.contains(301L));
			assertEquals(1, sServer.store().reports.size());
			assertEquals(toMe.id, sServer.store().reports.get(0)[0]);
			// gone is deleted after the stream has loaded, so its row is still listed when its
			// menu is used below.
			gone.deleted = true;
		}
		for (Store.Post p : new Store.Post[] {own, toMe, other})
			assertFalse(ids(list(stream)).contains(p.id));

		// removed meanwhile: the backend refuses and the row stays
		choose(stream, gone, 1);
		settle();
		// This is now the error dialog shown after the refused request, not the options dialog.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("That post no longer exists.", shadowOf(error).getMessage().toString());
		assertTrue(ids(list(stream)).contains(gone.id));
	}

	/** Opens the row's options, picks one and returns the offered choices. */
	static String choose(StreamActivity stream, Store.Post post, int choice) {
		row(list(stream), post.id).findViewById(R.id.ph_more_options).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The item is clicked on the dialog fetched just before. The items are read afterwards
		// from that same dialog object.
		shadowOf(dialog).clickOnItem(choice);
		settle();
		return Arrays.toString(shadowOf(dialog).getItems());
	}

	@Test
	public void rowsOfPostsWhoseAuthorIsGoneShowAndTapsOnTheMissingAuthorDoNothing() throws Exception {
		// User 999 is the publisher of these posts and does not exist as an account. Their rows
		// must still render, and taps on the author must start nothing.
		Store.Post toAvery = newPost(999, 201, "From a closed account.");
		Store.Post brief = newPost(999, 201, "Brief from a closed account.");
		Store.Post comment = newPost(999, 201, "Comment from a closed account.");
		Store.Post root = newPost(201, 201, "Who is still here?");
		Store.Post reply = newPost(999, 201, "Reply from a closed account.");
		synchronized (sServer.store()) {
			brief.displayType = "short";
			comment.type = reply.type = "comment";
			reply.parentId = root.id;
		}
		StreamActivity stream = stream();
		View row = row(list(stream), toAvery.id);
		assertEquals("Avery Stone0", text(row, R.id.ph_recipient_name));
		assertNull(click(stream, row.findViewById(R.id.ph_publisher_avatar)));
		assertNull(click(stream, row(list(stream), brief.id).findViewById(R.id.ps_avatar)));
		assertNull(click(stream, row(list(stream), comment.id).findViewById(R.id.ps_avatar)));

		ThreadActivity thread = open(ThreadActivity.class, intent(ThreadActivity.class).putExtra("postId", root.id));
		// The thread list has header views, and the adapter's positions count them. Position
		// getHeaderViewsCount() is therefore the first reply, the one from user 999.
		row = list(thread).getAdapter().getView(list(thread).getHeaderViewsCount(), null, list(thread));
		assertEquals("Reply from a closed account.", text(row, R.id.pt_message));
		assertNull(click(thread, row.findViewById(R.id.pt_avatar)));
		assertNull(click(thread, row.findViewById(R.id.pt_name)));
	}

	@Test
	public void aLinkNoAppOnThePhoneCanOpenDoesNothing() throws Exception {
		Store.Post linked = newPost(201, 201, "Tickets inside the app.");
		synchronized (sServer.store()) {
			linked.linkName = "Tickets";
			linked.linkUrl = "tickets://game/12";
		}
		StreamActivity stream = stream();
		// With activity checking on, an intent no installed app can resolve is not recorded as
		// started. The null below shows the tap on the unknown "tickets" link starts nothing and
		// does not throw.
		shadowOf(stream.getApplication()).checkActivities(true);
		assertNull(click(stream, row(list(stream), linked.id).findViewById(R.id.post_link_button)));
	}
}
