/*
 * Robolectric tests for the search screen, each starting from a signed-in stream screen whose
 * action-bar search item produces the intent SearchActivity is built from. pick() and choose()
 * drive the league and team list dialogs. results() builds the SearchResultsActivity the search
 * started, runs settle() and returns the names of the users it lists. The SEARCH_TYPE extra it
 * checks ties each search to a number, from 1 for keyword to 7 for fans. Further tests cover a
 * stopped backend and a pause while teams are loading.
 */
package com.mobile.shnarped.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.activities.users.SearchResultsActivity;
import com.mobile.shnarped.jsonparser.User;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppHarness {

	/** Opens Search from the stream's action bar item, as a signed-in user would. */
	private static ActivityController<SearchActivity> openSearch() {
		// Returns the controller rather than the activity so a test can pause and resume it. The
		// intent assert fails early if the search item opens some other screen.
		signIn("casey@example.com");
		Activity stream = Robolectric.buildActivity(StreamActivity.class).setup().get();
		settle();
		shadowOf(stream).clickMenuItem(R.id.menu_button_search);
		Intent intent = shadowOf(stream).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup();
	}

	/** Clicks a search button, then the named league in the dialog that follows. */
	private static void pick(Activity activity, int button, String league) {
		activity.findViewById(button).performClick();
		choose(league);
	}

	/** Clicks the named entry of the latest list dialog and returns all its entries. */
	private static String choose(String item) {
		// Clicks every entry whose text equals the name. It still returns the entries when none
		// matches, so a wrong name shows up only in a later assert.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		CharSequence[] items = dialog.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item))
				dialog.clickOnItem(i);
		}
		// Arrays.toString gives the "[A, B, ...]" form that playersOfATeamPickedFromItsLeague
		// compares against.
		return Arrays.toString(items);
	}

	/** Opens the results screen the activity started, lets it load and returns the names it lists, a line each. */
	private static String results(Activity from, int type) {
		// Consumes the next started intent, so call it once per search and only after the click
		// that started that search.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("SEARCH_TYPE", 0));
		Activity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
		settle();
		ListView list = (ListView) results.findViewById(R.id.activity_paginate_content);
		StringBuilder names = new StringBuilder();
		// Null items are skipped. Each name ends with a newline, so a result with no users gives
		// an empty string.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) != null)
				names.append(((User) list.getItemAtPosition(i)).getName()).append('\n');
		}
		return names.toString();
	}

	@Test
	public void keywordListsTheMatchingUsersAndAnEmptyKeywordOpensNothing() {
		SearchActivity search = openSearch().get();
		// Done with an empty keyword must start nothing.
		shadowOf(search).clickMenuItem(R.id.login_done);
		assertNull(shadowOf(search).getNextStartedActivity());

		EditText text = (EditText) search.findViewById(R.id.search_text);
		text.setText("stone");
		// The IME search action on the text field runs the same keyword search as Done.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Avery Stone\n", results(search, 1));
		// With text now typed, Done starts a search whose intent carries the keyword.
		shadowOf(search).clickMenuItem(R.id.login_done);
		assertEquals("stone", shadowOf(search).getNextStartedActivity().getStringExtra("KEYWORD"));

		Activity stream = Robolectric.buildActivity(StreamActivity.class).setup().get();
		// The hardware search key on a stream screen also opens Search.
		stream.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		assertEquals(SearchActivity.class.getName(), shadowOf(stream).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void teamsOfALeague() {
		SearchActivity search = openSearch().get();
		pick(search, R.id.search_team, "NHL");
		assertEquals("Harbor City Gulls\nIron Bay Forge\nPine Ridge Lumberjacks\nSummit Valley Owls\n", results(search, 2));
	}

	@Test
	public void playersOfATeamPickedFromItsLeague() {
		SearchActivity search = openSearch().get();
		// Picking the league opens a second dialog that lists its teams from the backend, hence
		// the settle() before choose().
		pick(search, R.id.search_player, "NHL");
		settle();
		assertEquals("[Harbor City Gulls, Iron Bay Forge, Pine Ridge Lumberjacks, Summit Valley Owls]", choose("Harbor City Gulls"));
		assertEquals("Rowan Pike\nAvery Stone\nJonas Whitlock\n", results(search, 3));
	}

	@Test
	public void verifiedPlayersPlayersByPointsAndByPoundsOfALeague() {
		SearchActivity search = openSearch().get();
		pick(search, R.id.search_verified, "NHL");
		assertEquals("Avery Stone\nCalder Quinn\nJonas Whitlock\nMateo Brandt\n", results(search, 4));
		// Points search uses the all-leagues entry, so its list is not limited to NHL players.
		pick(search, R.id.search_points, search.getString(R.string.league_all));
		assertEquals("Avery Stone\nCalder Quinn\nOwen Sterling\nMateo Brandt\nRowan Pike\nTheo Marchetti\n", results(search, 5));
		pick(search, R.id.search_pounds, "NHL");
		assertEquals("Avery Stone\n", results(search, 6));
	}

	@Test
	public void fansOfATeam() {
		SearchActivity search = openSearch().get();
		pick(search, R.id.search_fans, "NHL");
		settle();
		choose("Pine Ridge Lumberjacks");
		assertEquals("Jordan Ellis\n", results(search, 7));
	}

	@Test
	public void aBackendErrorWhilePickingATeamClosesTheProgressAndSaysSo() throws Exception {
		SearchActivity search = openSearch().get();
		// The port is the part after the last ':' of the base URL, so finally can restart the
		// server on the same port and leave it running for later tests.
		String url = sServer.baseUrl();
		sServer.stop();
		try {
			pick(search, R.id.search_player, "NHL");
			// A progress dialog shows while teams load, and it must be gone once the failed
			// request has completed.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			settle();
			assertFalse(progress.isShowing());
			ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("Error!", alert.getTitle().toString());
			assertEquals("Server not found", alert.getMessage().toString());
			assertNull(shadowOf(search).getNextStartedActivity());
		} finally {
			sServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		}
	}

	@Test
	public void teamsArrivingWhileThePickerIsPausedAreOfferedOnReturn() {
		ActivityController<SearchActivity> controller = openSearch();
		pick(controller.get(), R.id.search_fans, "NHL");
		Dialog progress = ShadowDialog.getLatestDialog();
		// While paused, the progress dialog stays up even after settle(). The team list is offered
		// only after the controller resumes.
		controller.pause();
		settle();
		assertTrue(progress.isShowing());
		controller.resume();
		settle();
		assertFalse(progress.isShowing());
		choose("Pine Ridge Lumberjacks");
		assertEquals("Jordan Ellis\n", results(controller.get(), 7));
	}
}
