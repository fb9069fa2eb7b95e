/*
 * Loads game sections into a SectionAdapter, first for every date and then for whichever date the
 * user picks in a DatePickerDialog. onCreate stamps the screen with a time-based id, builds an
 * empty adapter and calls loadGames(null). Each loadGames call replaces mRequest, and
 * handleRequest acts only on the request object mRequest holds at that moment, so a slower answer
 * to an earlier date is dropped. The shared mCalendar starts at the current day and keeps the last
 * picked date, so the dialog reopens on it.
 */
package com.mobile.shnarped.activities.posts;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.MenuActivity;
import com.mobile.shnarped.adapter.SectionAdapter;
import com.mobile.shnarped.jsonparser.Section;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.posts.GameSectionListRequest;
import com.mobile.shnarped.utility.AlertDialogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Games grouped in sections, for all dates or for the date picked from the calendar button.
 */
public class GameSectionListActivity extends MenuActivity {

    /**
     * Identifies this screen instance; handed to the SectionAdapter when it is built.
     */
    public long mScreenId;

    private SectionAdapter mAdapter;
    private View mProgressBar;
    private GameSectionListRequest mRequest;
    /**
     * Changed only by onDateSet; it also seeds the year, month and day the picker opens on.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private AlertDialogManager mAlert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.menu_games);
        setContentView(R.layout.activity_section_list);

        // The creation time as a number, e.g. 20240102030405678, as in PaginateListActivity.
        mScreenId = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));

        mProgressBar = findViewById(R.id.activity_section_progress_bar);
        // Starts empty; rows arrive only through refreshAdapter in handleRequest.
        mAdapter = new SectionAdapter(new ArrayList<Section>(), this, true, false, 0, mScreenId, false);
        ((ListView) findViewById(R.id.activity_section_content)).setAdapter(mAdapter);

        // The first load shows every date; picking a date in the calendar narrows it later.
        loadGames(null);
    }

    /**
     * A null or empty date asks for the games of every date.
     */
    private void loadGames(String date) {
        // Shown for each load and hidden only when the answer to the latest request arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        // Replacing the field makes any answer still pending for an earlier request fail the
        // identity check in handleRequest.
        mRequest = new GameSectionListRequest(date);
        addRequest(mRequest);
    }

    @Override
    protected void handleRequest(NetworkRequest networkRequest) {
        super.handleRequest(networkRequest);

        // Only the latest request of this screen counts.
        if (networkRequest != null && networkRequest == mRequest) {
            mProgressBar.setVisibility(View.GONE);

            // An error keeps the rows already shown and only raises an alert, titled by the server
            // when it sends a title.
            if (mRequest.error != null) {
                String title = "Error Loading Content!";
                if (mRequest.error.hasTitle()) {
                    title = mRequest.error.getTitle();
                }
                mAlert.showAlertDialog(this, title, mRequest.error.getMessage());
            } else if (mRequest.results != null) {
                mAdapter.refreshAdapter(mRequest.results);
            } else {
                // A successful answer without results clears the rows instead of leaving the
                // previous date's games.
                mAdapter.refreshAdapter(new ArrayList<Section>());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu holds the notification item that onPrepareOptionsMenu looks up.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.game_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_button_calendar) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picker's month is zero-based like Calendar's, so it is stored unchanged
                    // and the MM pattern prints it one higher, e.g. month 2 is sent as 03.
                    mCalendar.set(year, month, day);
                    loadGames(new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime()));
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            // Consumes the calendar item so the base menu handling never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
