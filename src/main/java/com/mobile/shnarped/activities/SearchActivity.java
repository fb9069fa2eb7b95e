/*
 * Search screen with a keyword field and six buttons; each button asks for a league and then
 * either opens SearchResultsActivity at once with the league code and a SEARCH_TYPE number, or
 * first fetches that league's teams with a TeamsRequest under a blocking progress dialog. A
 * fetched team list comes back through handleRequest, which fills mTeams and mTeamHash and shows a
 * team picker whose choice opens the results with TEAM_ID. onPause and onResume gate that handling
 * through mDismissRequest, holding one waiting team list in mPausedRequest.
 */
package com.mobile.shnarped.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.users.SearchResultsActivity;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.TeamsRequest;
import com.mobile.shnarped.utility.AlertDialogManager;
import com.mobile.shnarped.utility.SearchHelper;

import java.util.AbstractList;
import java.util.HashMap;

public class SearchActivity extends UpAsBackActivity {

	/**
	 * Created only by the two team-list searches and dismissed in handleRequest; it can't be
	 * cancelled, so the screen waits for the result.
	 */
	private ProgressDialog mProgressDialog;
	private AlertDialogManager mAlert = new AlertDialogManager();
	/**
	 * Team names in the order received, nulls dropped; the picker's position indexes this array.
	 */
	private String[] mTeams;
	/**
	 * Maps each team name to its id; it is rebuilt for every team list.
	 */
	private HashMap<String, Long> mTeamHash;
	/**
	 * Set while the activity is paused. Results that arrive then are ignored entirely, including
	 * the call to super, except the team list this screen's progress dialog waits for: that one is
	 * kept in mPausedRequest and handled on resume.
	 */
	private boolean mDismissRequest;
	/**
	 * Holds at most one result; a later one that arrives while paused replaces it.
	 */
	private TeamsRequest mPausedRequest;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_search);
        setContentView(R.layout.activity_search);
        
	    // The typeface is loaded from assets once and applied to the field and all six buttons.
	    Typeface typeHelv = Typeface.createFromAsset(getAssets(),"font/Helvetica-Light.otf");
        
	    EditText search_text = (EditText) findViewById(R.id.search_text);
        search_text.setTypeface(typeHelv);
        search_text.setOnEditorActionListener(new DoneOnEditorActionListener());
        
		Button search_team = (Button) findViewById(R.id.search_team);
        search_team.setTypeface(typeHelv);
 		search_team.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
 				startTeam();
            }
        });

 		Button search_player = (Button) findViewById(R.id.search_player);
        search_player.setTypeface(typeHelv);
 		search_player.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
 				startPlayersByTeam();
            }
        });
     
 		Button search_verified= (Button) findViewById(R.id.search_verified);
        search_verified.setTypeface(typeHelv);
 		search_verified.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
 				startPlayersVerified();
            }
        });

 		Button search_points = (Button) findViewById(R.id.search_points);
        search_points.setTypeface(typeHelv);
 		search_points.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
 				startPlayersPoints();
            }
        });

 		Button search_pounds= (Button) findViewById(R.id.search_pounds);
        search_pounds.setTypeface(typeHelv);
 		search_pounds.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
 				startPlayersPounds();
            }
        });

 		Button search_fans = (Button) findViewById(R.id.search_fans);
        search_fans.setTypeface(typeHelv);
 		search_fans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
 				startFans();
            }
        });
     }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
 
 		getMenuInflater().inflate(R.menu.search, menu);
 		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
 
        boolean handled = false;
 
        switch (item.getItemId()) 
        {
	    // This menu item starts the same keyword search as the keyboard's search action.
	    case R.id.login_done:
	        startPlayerSearchRequest();
	        handled = true;
	        break;
	    default:
	        handled = super.onOptionsItemSelected(item);
	        break;
 	    }
	    return(handled);
	 }
	
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
 	        boolean handled = false;
	        // Only the search action is handled; other actions return false and are left to the
	        // default handling.
	        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	        	
  	            // hide soft keyboard
	            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            
				android.util.Log.i("Search", "button pressed");
  		        startPlayerSearchRequest();
	            handled = true;
	        }
	        return handled;
	    }
	}
	/**
	 * Each league picker passes the chosen position on, and SearchHelper turns it into the league
	 * code sent with the search.
	 */
	private void startTeam() {
		new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Dialog))
		.setTitle("Select League.")
		.setItems(SearchHelper.getInstance().getLeagues(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				startTeamsRequest(position);
			}
		}).show();
	}
	
	private void startPlayersByTeam() {
		new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Dialog))
		.setTitle("Select League.")
		.setItems(SearchHelper.getInstance().getLeagues(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				
				startSearchPlayersByTeamRequest(position);
			}
		}).show();
	}

	private void startPlayersVerified() {
		new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Dialog))
		.setTitle("Select League.")
		.setItems(SearchHelper.getInstance().getLeagues(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				startSearchVerifiedRequest(position);
			}
		}).show();
	}

	private void startPlayersPoints() {
		new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Dialog))
		.setTitle("Select League.")
		.setItems(SearchHelper.getInstance().getLeagues(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				startSearchPointsRequest(position);
			}
		}).show();
	}

	private void startPlayersPounds() {
		new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Dialog))
		.setTitle("Select League.")
		.setItems(SearchHelper.getInstance().getLeagues(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				startSearchPoundsRequest(position);
			}
		}).show();
	}
	
	private void startFans() {
		new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Dialog))
		.setTitle("Select League.")
		.setItems(SearchHelper.getInstance().getLeagues(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				startSearchFansRequest(position);
			}
		}).show();
	}

	private void startPlayerSearchRequest() {
		
		// getText().toString() yields a string, so in practice the check only skips an empty
		// field; text of spaces still starts a search.
		EditText search_text = (EditText) findViewById(R.id.search_text);
		String keyword = search_text.getText().toString();
		
		if (keyword != null && keyword.length() >= 1)
  		{
			Intent intent = new Intent(this, SearchResultsActivity.class);
			intent.putExtra("KEYWORD", keyword);
			// The keyword search sends KEYWORD with type 1; league searches send LEAGUE and TITLE
			// instead, and team searches send TEAM_ID.
			intent.putExtra("SEARCH_TYPE", 1);
			intent.putExtra("LAST_ACTIVITY", false);
			startActivity(intent);
  		}
	}
	
	private void startTeamsRequest(int league) {
		
		String leagueName = SearchHelper.getInstance().getLeagueCode(league);
		Intent intent = new Intent(getApplicationContext(), SearchResultsActivity.class);
		intent.putExtra("LEAGUE", leagueName);
		intent.putExtra("SEARCH_TYPE", 2);
		intent.putExtra("TITLE", getResources().getString(R.string.search_team));
		intent.putExtra("LAST_ACTIVITY", false);
		startActivity(intent);
		
	}
	
	private void startSearchPlayersByTeamRequest(int league) {
		
		String leagueName = SearchHelper.getInstance().getLeagueCode(league);
		// The search type is stored on the request so that handleRequest can pass it on after a
		// team is picked.
		TeamsRequest request = new TeamsRequest();
		request.league = leagueName;
		request.searchType = 3;
		addRequest(request);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Searching...");
		mProgressDialog.show();
	}
		
	private void startSearchVerifiedRequest(int league) {
		
		String leagueName = SearchHelper.getInstance().getLeagueCode(league);
		Intent intent = new Intent(getApplicationContext(), SearchResultsActivity.class);
		intent.putExtra("LEAGUE", leagueName);
		intent.putExtra("SEARCH_TYPE", 4);
		intent.putExtra("TITLE", getResources().getString(R.string.search_verified));
		intent.putExtra("LAST_ACTIVITY", false);
		startActivity(intent);
		
	}

	private void startSearchPointsRequest(int league) {
		
		String leagueName = SearchHelper.getInstance().getLeagueCode(league);
		Intent intent = new Intent(getApplicationContext(), SearchResultsActivity.class);
		intent.putExtra("LEAGUE", leagueName);
		intent.putExtra("SEARCH_TYPE", 5);
		intent.putExtra("TITLE", getResources().getString(R.string.search_points));
		intent.putExtra("LAST_ACTIVITY", false);
		startActivity(intent);
		
	}
	
	private void startSearchPoundsRequest(int league) {
		
		String leagueName = SearchHelper.getInstance().getLeagueCode(league);
		Intent intent = new Intent(getApplicationContext(), SearchResultsActivity.class);
		intent.putExtra("LEAGUE", leagueName);
		intent.putExtra("SEARCH_TYPE", 6);
		intent.putExtra("TITLE", getResources().getString(R.string.search_pounds));
		intent.putExtra("LAST_ACTIVITY", false);
		startActivity(intent);
		
	}
		
	private void startSearchFansRequest(int league) {
		
		String leagueName = SearchHelper.getInstance().getLeagueCode(league);
		TeamsRequest request = new TeamsRequest();
		request.league = leagueName;
		// As for players by team, but with search type 7 forwarded when the team is chosen.
		request.searchType = 7;
		addRequest(request);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Searching...");
		mProgressDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the held result is replayed, otherwise handleRequest would
		// take the paused branch again; the field is emptied first so the result is handled only
		// once.
		mDismissRequest = false;
		if (mPausedRequest != null) {
			TeamsRequest request = mPausedRequest;
			mPausedRequest = null;
			handleRequest(request);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here until onResume, handleRequest keeps only a waiting team list.
		mDismissRequest = true;
	}

	@Override
	protected void handleRequest(NetworkRequest networkRequest) {

		if (mDismissRequest == false) {
			super.handleRequest(networkRequest);

			if (networkRequest instanceof TeamsRequest) {
				final TeamsRequest request = (TeamsRequest) networkRequest;

				// Teams requests marked isWelcome are left to super.handleRequest only.
				if (request.isWelcome == false) {
					if (request.error != null) {
						String title = "Error!";

						if (request.error.hasTitle()) {
							title = request.error.getTitle();
						}

						// The dialog is dismissed before the error alert so the two don't stack.
						mProgressDialog.dismiss();
						mAlert.showAlertDialog(this, title, request.error.getMessage());

					} else {
						// Team results come as User entries; their name and id are used.
						AbstractList<User> teamList = request.results;

						// Two passes: the first counts non-null teams to size the array, the
						// second fills it, e.g. [A, null, B] gives a count of 2 and mTeams {A, B}.
						int count = 0;
						for (User team : teamList) {
							if (team != null) {
								count++;
							}
						}

						mTeams = new String[count];
						mTeamHash = new HashMap<String, Long>();

						count = 0;
						for (User team : teamList) {
							if (team != null) {
								// If a name appears twice, the map keeps the id of its later
								// entry, which both rows then lead to.
								mTeamHash.put(team.getName(), team.getId());
								mTeams[count] = team.getName();
								count++;
							}
						}

						mProgressDialog.dismiss();

						// The activity itself is the dialog's context, not the listener object.
						new AlertDialog.Builder(new ContextThemeWrapper(
								SearchActivity.this, android.R.style.Theme_Dialog))
								.setTitle("Select Team.")
								.setItems(mTeams,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int position) {
												String team = mTeams[position];
												long teamId = mTeamHash.get(team);
												Log.i("Start", team);
												Intent intent = new Intent(
														getApplicationContext(),
														SearchResultsActivity.class);
												intent.putExtra("TEAM_ID", teamId);
												// Forwards the type the request was made with, 3 or
												// 7, so one picker serves both searches.
												intent.putExtra("SEARCH_TYPE",
														request.searchType);
												intent.putExtra("TITLE", team);
												intent.putExtra("LAST_ACTIVITY", false);
												startActivity(intent);
											}
										}).show();
					}
				}
			}
		} else if (networkRequest instanceof TeamsRequest && !((TeamsRequest) networkRequest).isWelcome
				&& mProgressDialog != null && mProgressDialog.isShowing()) {
			mPausedRequest = (TeamsRequest) networkRequest;
		}
	}
}
