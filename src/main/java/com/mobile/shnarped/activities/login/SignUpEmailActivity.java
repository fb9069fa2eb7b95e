/*
 * Runs email sign-up by validating the form, then chaining network requests whose results all come
 * back through handleRequest. A successful SignUpRequest leads to a TeamsRequest for NHL teams.
 * The returned teams fill mTeams and mTeamHash and are shown in a picker. Picking a team sends a
 * WelcomeRequest through startWelcomeRequest, and its success shows a welcome dialog that opens
 * StreamActivity. Each step replaces mProgressDialog with a new non-cancelable dialog, which the
 * next response dismisses. The Done menu item is shown only while the password confirmation field
 * has focus.
 */
package com.mobile.shnarped.activities.login;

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
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.UpAsBackActivity;
import com.mobile.shnarped.activities.posts.StreamActivity;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.TeamsRequest;
import com.mobile.shnarped.network.requests.login.SignUpRequest;
import com.mobile.shnarped.network.requests.login.WelcomeRequest;
import com.mobile.shnarped.utility.AlertDialogManager;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpEmailActivity extends UpAsBackActivity {
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	private static final String TAG = "SignUpEmailActivity"; 
	private ProgressDialog mProgressDialog;
	
	/**
	 * Filled together with mTeams so that a picker index gives a name and the name gives an id; if
	 * two teams share a name, the later put wins and both entries give its id.
	 */
	private HashMap<String, Long> mTeamHash;
	private String[] mTeams;
	
	/**
	 * Read by onPrepareOptionsMenu and set only by the confirmation field's focus listener.
	 */
	private boolean mDoneVisible = false;
	private AlertDialogManager mAlert = new AlertDialogManager();
	/**
	 * Defaults to false when the launching intent has no FROM_STARTUP extra.
	 */
	private boolean mFromStartup;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		mFromStartup = getIntent().getBooleanExtra("FROM_STARTUP", false);
		
		Typeface typeHelv = Typeface.createFromAsset(getAssets(),
                "font/Helvetica-Light.otf");
		setContentView(R.layout.activity_signup_email);
		
		//set the fonts
		TextView textView = (TextView) findViewById(R.id.signup_last_name);
		textView.setTypeface(typeHelv);
		textView = (TextView) findViewById(R.id.signup_first_name);
		textView.setTypeface(typeHelv);
		textView = (TextView) findViewById(R.id.signup_email);
		textView.setTypeface(typeHelv);
		textView = (TextView) findViewById(R.id.signup_password);
		textView.setTypeface(typeHelv);
		// From here textView is the confirmation field, so the editor and focus listeners below
		// are attached only to it.
		textView = (TextView) findViewById(R.id.signup_conf_password);
		textView.setTypeface(typeHelv);	
		
		textView.setOnEditorActionListener(new DoneOnEditorActionListener());
		
		textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					mDoneVisible = true;
			        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the Done item
			        // follows the new mDoneVisible value.
			        invalidateOptionsMenu();
				} else {
					mDoneVisible = false;
			        invalidateOptionsMenu();
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.login, menu);

	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
	    // Relies on R.menu.login, inflated in onCreateOptionsMenu, containing login_done;
	    // otherwise item is null here.
	    MenuItem item = menu.findItem(R.id.login_done);
	    
	    if (mDoneVisible) {
	    	item.setVisible(true);
	    } else {
	    	item.setVisible(false);
	    }
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    boolean success = false;
	    
	    // Handle item selection
		switch (item.getItemId()) {
	    	// The action bar Done runs the same validation and submit path as the keyboard Done
	    	// action.
	    	case R.id.login_done:
	    		Log.i("Top Done", "button pressed");
        		signUpEmail();
        		success = true;
        		break;
	        default:
	            success = super.onOptionsItemSelected(item);
	    }
	    
	    return success;
	}
	
	/**
	 * Handles only IME_ACTION_DONE: it hides the soft keyboard and then submits. Returning false
	 * for other actions leaves them to default handling.
	 */
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        boolean handled = false;
	        if (actionId == EditorInfo.IME_ACTION_DONE) {
	        	InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        	
	        	Log.i("Done", "button pressed");
	    		signUpEmail();
	    		handled = true;
	        }
	        return handled;
	    }
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows one alert and stops: first name
	 * blank, email blank, email format, password blank, password shorter than 8, confirmation
	 * blank. Last name may be blank, and the confirmation is only checked for being non-empty
	 * before both values are sent.
	 */
	public void signUpEmail() {
		String errorMessage = "can't be blank.";
		EditText editText = (EditText) findViewById(R.id.signup_first_name);
        String firstName = editText.getText().toString();
        
        if ( ! (firstName == null || firstName.isEmpty()) ) {
            
            editText = (EditText) findViewById(R.id.signup_last_name);
            String lastName = editText.getText().toString();
            
            editText = (EditText) findViewById(R.id.signup_email);
            String email = editText.getText().toString();
            
            if ( ! (email == null || email.isEmpty()) ) {
            	
            	Pattern pattern  = Pattern.compile(EMAIL_PATTERN);
            	Matcher matcher = pattern.matcher(email);
            	if (matcher.matches()) {
            	
		            editText = (EditText) findViewById(R.id.signup_password);
		            String password = editText.getText().toString();
		            
		            if ( ! (password == null || password.isEmpty()) ) {
		            	
		            	// Counts characters, so "abcdefg" (7) is rejected and "abcdefgh" (8)
		            	// passes.
		            	if (password.length() >= 8) {
		            
				            editText = (EditText) findViewById(R.id.signup_conf_password);
				            String confirmPassword = editText.getText().toString();
				            
				            if ( ! (confirmPassword == null || confirmPassword.isEmpty()) ) {
				            
		            			SignUpRequest signUpRequest = new SignUpRequest();
		            			signUpRequest.firstName = firstName;
		            			signUpRequest.lastName = lastName;
		            			signUpRequest.email = email;
		            			signUpRequest.password = password;
		            			signUpRequest.confirmPassword = confirmPassword;
		            			// The result arrives later in handleRequest. The non-cancelable
		            			// dialog blocks a second submit until that response dismisses it.
		            			addRequest(signUpRequest);
		            			
		            			mProgressDialog = new ProgressDialog(SignUpEmailActivity.this);
		            			mProgressDialog.setCancelable(false);
		            			mProgressDialog.setMessage("Account is being created...");
		            			mProgressDialog.show();
				            } else {
				        		mAlert.showAlertDialog(SignUpEmailActivity.this, null, "Password Confirmation " + errorMessage);
				        	}
		            	} else {
		            		mAlert.showAlertDialog(SignUpEmailActivity.this, null, "Password needs to be at least 8 characters long");
		            	}
		        	} else {
		        		mAlert.showAlertDialog(SignUpEmailActivity.this, null, "Password " + errorMessage);
		        	} 
            	} else {
            		mAlert.showAlertDialog(SignUpEmailActivity.this, null, "Invalid Email");
            	}
            } else {
        		mAlert.showAlertDialog(this, null, "Email " + errorMessage);
        	}
        } else {
    		mAlert.showAlertDialog(this, null, "First Name " + errorMessage);
    	}
	}
	
	@Override
    protected void handleRequest(NetworkRequest networkRequest) {
        // Each instanceof branch below is independent, and each dismisses the dialog opened by the
        // step that sent that request.
        super.handleRequest(networkRequest);
        
        if (networkRequest instanceof SignUpRequest) {
            SignUpRequest signUpRequest = (SignUpRequest)networkRequest;
            if (signUpRequest.error != null) {
            	String title = "Error!";
            	if (signUpRequest.error.hasTitle()) {
            		title = signUpRequest.error.getTitle();
            	}

            	// Dismissed before the alert so the error is not covered; the title falls back to
            	// "Error!" when the server error has none.
            	mProgressDialog.dismiss();
            	
        		mAlert.showAlertDialog(this, title, signUpRequest.error.getMessage());
        		
            } else {
            	// Order on success: the sign-up dialog is dismissed, a TeamsRequest is queued, a
            	// "Searching..." dialog replaces it, and the call is wrapped between onSessionStop
            	// and onSessionStart.
            	onSessionStop();
            	mProgressDialog.dismiss();
            	
                TeamsRequest  teamRequest = new TeamsRequest();
                // isWelcome routes the response into the team picker branch below; other
                // TeamsRequests only dismiss the dialog.
                teamRequest.isWelcome = true;
                teamRequest.league = "NHL";
                teamRequest.searchType = 3;
                addRequest(teamRequest);
                mProgressDialog = new ProgressDialog(SignUpEmailActivity.this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage("Searching...");
                mProgressDialog.show();
                
            	onSessionStart();
            }
        }
        
        if (networkRequest instanceof WelcomeRequest) {
            WelcomeRequest welcomeRequest = (WelcomeRequest)networkRequest;
            if (welcomeRequest.error != null) {
            	String title = "Error!";
            	if (welcomeRequest.error.hasTitle()) {
            		title = welcomeRequest.error.getTitle();
            	}
        		
            	mProgressDialog.dismiss();
        		mAlert.showAlertDialog(this, title, welcomeRequest.error.getMessage());
            } else {
            	mProgressDialog.dismiss();
            	
            	// Not cancelable, so OK is the only way out. The task-clearing flags make
            	// StreamActivity the root, which removes the sign-up screens from the back stack.
            	new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.signup_welcome))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	Intent i = new Intent(getApplicationContext(), StreamActivity.class);
                    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                		startActivity(i);
                    }
                })
                .show();
            }
        } 
        
        if (networkRequest instanceof TeamsRequest) {
        	  // Dismissed for every TeamsRequest, before the isWelcome check.
        	  mProgressDialog.dismiss();
            TeamsRequest searchTeamsRequest = (TeamsRequest)networkRequest;
            if (searchTeamsRequest.isWelcome) {
	            if (searchTeamsRequest.error != null) {
	            	String title = "Error!";
	            	if (searchTeamsRequest.error.hasTitle()) {
	            		title = searchTeamsRequest.error.getTitle();
	            	}
	        		mAlert.showAlertDialog(this, title, searchTeamsRequest.error.getMessage());
	            } else {
	    			AbstractList<User> users = searchTeamsRequest.results;
	            	
	            	// Non-null users are counted first to size mTeams exactly; results [A, null,
	            	// B] give valid_count 2, mTeams {A, B}, and picker indices 0 and 1.
	            	int valid_count = 0;
		    		for (User user : users) {
		    			if (user != null) {
		    				valid_count++;
		    			}
		    		}
		    		
		    		mTeams = new String[valid_count];
		    		mTeamHash = new HashMap<String, Long>();
		    		int i = 0;
		    		for (User user : users) {
		    			if (user != null) {
		    				mTeamHash.put(user.getName(), user.getId());
		    				mTeams[i++] = user.getName();
		    			}
		    		}    	
		    		
		    		// Not cancelable, so the user must pick a team to continue the welcome flow.
		    		new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
			    	.setTitle("Please select your favorite NHL team.")
		    		.setCancelable(false)
			    	.setItems(mTeams, new DialogInterface.OnClickListener() {
			    	    public void onClick(DialogInterface dialog, int which) {
			    	        // The 'which' argument contains the index position
			    	        // of the selected item

			    	    	String team = mTeams[which];
				    		// Unboxed on the next line, so a name missing from mTeamHash would
				    		// throw there.
				    		Long id = mTeamHash.get(team);
				    		
				    		startWelcomeRequest(id.longValue());
			    	    }
			    	}).show();
	            }
            }
        }
        	
	}
	
	/**
	 * Sends the chosen team's id. The response goes to the WelcomeRequest branch of handleRequest,
	 * which dismisses this dialog.
	 */
	public void startWelcomeRequest(long teamId) {
		WelcomeRequest welcomeRequest = new WelcomeRequest();
		welcomeRequest.teamUserId = teamId;
		addRequest(welcomeRequest);
		mProgressDialog = new ProgressDialog(SignUpEmailActivity.this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Following players...");
		mProgressDialog.show();
	}
}
