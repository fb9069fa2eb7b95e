/*
 * Tests the player stats screen for a forward, a goalie and a user who is not a player. Native
 * graphics mode lets the test draw a row to a bitmap and check its pixels. open() builds the
 * activity from an intent carrying userId, settles it, and populates the list so rows exist as
 * children. The tests then compare the screen's text with expected stats rows, joined by newlines.
 * The adapter type shows which layout was chosen, and a non-player gets an empty list with one
 * footer.
 */
package com.mobile.shnarped.activities.users;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.shnarped.AppHarness;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.posts.ProfileActivity;
import com.mobile.shnarped.adapter.ForwardStatsAdapter;
import com.mobile.shnarped.adapter.GoalieStatAdapter;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.views.sections.SectionFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerStatsActivityTest extends AppHarness {

	@Test
	public void forwardStatsFromTheProfileFooterAndABoxScoreOpensInTheBrowser() throws Exception {
		long userId = user("avery@example.com");
		Activity profile = Robolectric.buildActivity(ProfileActivity.class,
				new Intent().putExtra("userId", userId).putExtra("LAST_ACTIVITY", false)).setup().get();
		settle();
		ListView sections = (ListView) profile.findViewById(R.id.activity_section_content);
		shadowOf(sections).populateItems();
		// Clicks the profile's stats footer among the laid-out section rows; the intent it starts
		// is then used to open the stats screen.
		for (int i = 0; i < sections.getChildCount(); i++) {
			View row = sections.getChildAt(i);
			if (row instanceof SectionFooterView
					&& ((SectionFooterView) row).mSectionFooterType == SectionFooterView.SectionFooterType.kSectionFooterStats)
				row.performClick();
		}
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(PlayerStatsActivity.class.getName(), intent.getComponent().getClassName());

		Activity stats = open(intent);
		assertEquals("Avery Stone", stats.getTitle().toString());
		ExpandableListView list = (ExpandableListView) stats.findViewById(R.id.stats_list_view);
		assertTrue(list.getExpandableListAdapter() instanceof ForwardStatsAdapter);
		String text = screenText(stats);
		// Season log newest first (date, G, A, +/-, PIM, SOG, TOI), then the season total, career and career total.
		assertTrue(text, text.contains("03/05 @ IBF\n1\n2\n1\n0\n3\n21:30\n03/03 vs SVO\n2\n1\n2\n2\n5\n20:12\n03/01 @ PRL\n1\n0\n-1\n0\n4\n19:05\n"));
		// Season total for the three games: GP 3, G 1+2+1=4, A 2+1+0=3, P 7, +/- 1+2-1=2, and PIM
		// 2.
		assertTrue(text, text.contains("2013-14 Regular Season\nNHL\n3\n4\n3\n7\n2\n2\n"));
		assertTrue(text, text.contains("2011-12\nMillbrook Otters\nAHL\n60\n18\n22\n40\n20\n"));
		assertTrue(text, text.contains("2012-13\nHarbor City Gulls\nNHL\n48\n11\n15\n26\n12\n"));
		// Career total adds the season to the earlier NHL line: 48+3=51 games and 11+4=15 goals.
		assertTrue(text, text.contains("NHL\nRegular Season\n51\n15\n"));
		// A player's list has no footer; only the non-player case adds one.
		assertEquals(0, list.getFooterViewsCount());

		TextView date = findText(list, "03/05 @ IBF");
		// Checks that the date text is actually drawn, not merely set.
		assertTrue("the date is drawn", inked(date) > 0);
		((Spanned) date.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(date);
		Intent browser = shadowOf(stats).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://scores.example.com/games/5", browser.getDataString());
	}

	@Test
	public void goalieStatsFetchTheProfileFirstWhenItIsNotCached() throws Exception {
		long userId = user("jonas@example.com");
		// The user is not in the local database yet, so the stats screen must fetch the profile
		// before it can show a title.
		assertNull(ApplicationManager.getInstance().getDbManager().getUser(userId));

		Activity stats = open(new Intent().putExtra("userId", userId).putExtra("LAST_ACTIVITY", false));

		assertNotNull(ApplicationManager.getInstance().getDbManager().getUser(userId));
		assertEquals("Jonas Whitlock", stats.getTitle().toString());
		ExpandableListView list = (ExpandableListView) stats.findViewById(R.id.stats_list_view);
		assertTrue(list.getExpandableListAdapter() instanceof GoalieStatAdapter);
		String text = screenText(stats);
		// Date, W-L, GA, SV, SV%, TOI: a 4-3 win, a 5-2 win, a 2-3 loss.
		assertTrue(text, text.contains("03/05 @ IBF\nW\n3\n32\n.914\n65:00\n03/03 vs SVO\nW\n2\n26\n.929\n60:00\n03/01 @ PRL\nL\n3\n28\n.903\n58:40\n"));
		// Season total: LGE, GP, W-L, SO, SV%, GAA; career: year, team, LGE, GP, GAA, SV%.
		assertTrue(text, text.contains("2013-14 Regular Season\nNHL\n3\n2-1\n0\n.915\n2.61\n"));
		assertTrue(text, text.contains("2012-13\nHarbor City Gulls\nNHL\n30\n2.40\n.915\n"));
		// Career games: 30 from the earlier season plus 3 this season gives 33.
		assertTrue(text, text.contains("NHL\nRegular Season\n33\n"));
	}

	@Test
	public void aUserWhoIsNoPlayerGetsOnlyTheTitle() throws Exception {
		Activity stats = open(new Intent().putExtra("userId", user("casey@example.com")).putExtra("LAST_ACTIVITY", false));

		assertEquals("Casey Morgan", stats.getTitle().toString());
		ExpandableListView list = (ExpandableListView) stats.findViewById(R.id.stats_list_view);
		// No groups are shown; the single footer is the only row.
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		assertEquals(1, list.getFooterViewsCount());
	}

	private static long user(String email) {
		synchronized (sServer.store()) {
			return sServer.store().userByEmail(email).id;
		}
	}

	/**
	 * populateItems lays out the list's rows as children, which screenText, findText and
	 * getChildAt need.
	 */
	private static Activity open(Intent intent) {
		Activity stats = Robolectric.buildActivity(PlayerStatsActivity.class, intent).setup().get();
		settle();
		shadowOf((ListView) stats.findViewById(R.id.stats_list_view)).populateItems();
		return stats;
	}

	/** The pixels of the view, drawn alone, that differ from its top-left corner. */
	private static int inked(View view) {
		// Counts every pixel that differs from pixel (0,0), which serves as the background. Zero
		// means nothing visible was drawn.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int inked = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) != bitmap.getPixel(0, 0))
					inked++;
		return inked;
	}

	/**
	 * Returns the first laid-out row whose leading TextView begins with the given text, or fails
	 * the test if there is none.
	 */
	private static TextView findText(ListView list, String start) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof TextView) {
				TextView cell = (TextView) ((ViewGroup) row).getChildAt(0);
				if (cell.getText().toString().startsWith(start))
					return cell;
			}
		}
		throw new AssertionError("No row " + start);
	}
}
