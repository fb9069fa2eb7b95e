/*
 * Robolectric tests of the games screen, which lists game days as sections of score rows, each
 * ending in a "View All (n)" footer. The private helpers make it checkable: text builds the list's
 * rows and returns the screen text, shown reduces that text to each day header with its footer
 * count in the form DAYS uses, rows and footer pick row views by class, and pick drives the
 * calendar menu's date dialog. One test reaches the screen from the menu and follows a footer to a
 * day's games; the other picks days by calendar.
 */
package com.mobile.shnarped.activities.posts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.SessionTest;
import com.mobile.shnarped.views.sections.SectionFooterView;
import com.mobile.shnarped.views.sections.SectionGameScoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.shnarped.activities.login.LogInActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameSectionListActivityTest extends AppHarness {
	/** The data file's game days, newest first, with the count of each day's games. */
	private static final String DAYS = "[Wednesday, March 5, 2014 3, Monday, March 3, 2014 2, Saturday, March 1, 2014 3]";

	@Test
	public void gamesFromTheMenuShowTheLatestGameDayAndViewAllOpensThatSectionsGames() throws Exception {
		// LAST_ACTIVITY false is passed and nobody signs in before the menu's games row is tapped.
		Activity featured = Robolectric.buildActivity(FeaturedActivity.class,
				new Intent().putExtra("LAST_ACTIVITY", false)).setup().get();
		settle();
		SessionTest.row(featured, R.string.menu_games).performClick();
		Activity games = next(featured);
		settle();
		assertTrue(games instanceof GameSectionListActivity);
		assertEquals("Games", games.getTitle().toString());

		// Every game day up to today, newest first, each with its games.
		String text = text(games);
		assertEquals(DAYS, shown(text));
		// Each game row's text is a team, its score, the game status, then the other team and its
		// score, one per line.
		assertTrue(text.contains("Harbor City Gulls\n4\nFinal/SO\nIron Bay Forge\n3\n"));
		// A game not yet played shows its start time and no score.
		List<SectionGameScoreView> unplayed = new ArrayList<SectionGameScoreView>();
		// A row whose home score view is gone has no score yet; exactly one such game is expected,
		// and its away avatar's description names the team.
		for (SectionGameScoreView row : rows(games, SectionGameScoreView.class))
			if (row.findViewById(R.id.section_home_score).getVisibility() == View.GONE)
				unplayed.add(row);
		assertEquals(1, unplayed.size());
		assertEquals("Pine Ridge Lumberjacks", unplayed.get(0).findViewById(R.id.section_away_avatar).getContentDescription());

		// Footer 0 belongs to the first, newest day, and its intent carries that day as title.
		footer(games, 0).performClick();
		Intent viewAll = shadowOf(games).getNextStartedActivity();
		assertEquals("Wednesday, March 5, 2014", viewAll.getStringExtra("title"));
		Activity list = Robolectric.buildActivity(GamePostsListActivity.class, viewAll).setup().get();
		settle();
		assertEquals("Wednesday, March 5, 2014", list.getTitle().toString());
		// populateItems builds the list's rows so their text becomes part of the screen text.
		shadowOf((ListView) list.findViewById(R.id.activity_paginate_content)).populateItems();
		String all = screenText(list);
		assertTrue(all.contains("Harbor City Gulls\n4\nFinal/SO\nIron Bay Forge\n3\n"));
		assertTrue(all.contains("Cedar Falls Comets\n1\nFinal\nMillbrook Otters\n4\n"));
		assertTrue(all.contains("Pine Ridge Lumberjacks\n"));
		// The March 1 game between Iron Bay Forge and Summit Valley Owls is absent, so only the
		// chosen day's games are listed.
		assertFalse(all.contains("Iron Bay Forge\n4\nFinal\nSummit Valley Owls\n1\n"));
	}

	@Test
	public void calendarPicksAnotherDayAndADayWithoutGamesShowsNone() throws Exception {
		signIn("casey@example.com");
		Activity games = Robolectric.buildActivity(GameSectionListActivity.class,
				new Intent().putExtra("LAST_ACTIVITY", false)).setup().get();
		// A second games screen is built alongside to show that a pick on one leaves the other's
		// sections alone.
		Activity other = Robolectric.buildActivity(GameSectionListActivity.class,
				new Intent().putExtra("LAST_ACTIVITY", false)).setup().get();
		settle();

		// DatePicker months count from 0, so month 2 is March and this picks Saturday, March 1,
		// 2014.
		pick(games, 2014, 2, 1);
		String text = text(games);
		assertEquals("[Saturday, March 1, 2014 3]", shown(text));
		assertTrue(text.contains("Harbor City Gulls\n2\nFinal\nPine Ridge Lumberjacks\n3\n"));
		assertTrue(text.contains("Iron Bay Forge\n4\nFinal\nSummit Valley Owls\n1\n"));
		// Another games screen takes no other screen's answer.
		assertEquals(DAYS, shown(text(other)));
		footer(games, 0).performClick();
		// The footer's endpoint ends in the picked day written as year-month-day.
		assertTrue(shadowOf(games).getNextStartedActivity().getStringExtra("endpoint").endsWith("/2014-03-01"));

		// March 2, 2014 has no games, so the section list has no items at all, headers and footers
		// included.
		pick(games, 2014, 2, 2);
		assertEquals(0, ((ListView) games.findViewById(R.id.activity_section_content)).getCount());
	}

	private static void pick(Activity games, int year, int month, int day) {
		shadowOf(games).clickMenuItem(R.id.menu_button_calendar);
		// The latest dialog is cast to DatePickerDialog, so the calendar menu item must have
		// opened one.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The section names shown, each with the count of its "View All (n)" footer. */
	private static String shown(String text) {
		List<String> out = new ArrayList<String>();
		for (String line : text.split("\n")) {
			if (line.startsWith("View All ("))
				out.set(out.size() - 1, out.get(out.size() - 1) + " " + line.replaceAll("\\D", ""));
			else if (line.matches("[A-Z][a-z]+day, .*"))
				out.add(line);
		}
		// List.toString joins entries with ", " inside brackets, the form DAYS is written in.
		return out.toString();
	}

	private static String text(Activity games) {
		shadowOf((ListView) games.findViewById(R.id.activity_section_content)).populateItems();
		return screenText(games);
	}

	private static <V extends View> List<V> rows(Activity games, Class<V> type) {
		ListView list = (ListView) games.findViewById(R.id.activity_section_content);
		shadowOf(list).populateItems();
		List<V> out = new ArrayList<V>();
		// Only rows populateItems has attached as children of the list are returned, in display
		// order.
		for (int i = 0; i < list.getChildCount(); i++)
			if (type.isInstance(list.getChildAt(i)))
				out.add(type.cast(list.getChildAt(i)));
		return out;
	}

	private static SectionFooterView footer(Activity games, int index) {
		return rows(games, SectionFooterView.class).get(index);
	}
}
