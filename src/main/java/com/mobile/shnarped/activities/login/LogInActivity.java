/*
 * Validates the email and password fields, sends a LogInRequest, and on success restarts the app
 * at the stream screen in a fresh task. Submission comes from the keyboard's done action on the
 * password field, or from the top done menu item. That item is shown only while the password field
 * has focus, tracked in mDoneVisible and refreshed through invalidateOptionsMenu. A progress
 * dialog covers the wait, and handleRequest dismisses it before acting on the result.
 */
package com.mobile.shnarped.activities.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.login.LogInRequest;
import com.mobile.shnarped.utility.AlertDialogManager;

/**
 * Logs the user into the application using their email and password.
 * The done button on the top is shown while the password field has focus
 * and sends the log in request. On success the stream is opened.
 */
public class LogInActivity extends UpAsBackActivity {
    
	/**
	 * Intent extra key under which forgotPassword sends the typed email; ForgotPasswordActivity
	 * reads it to prefill its field.
	 */
	public static final String EXTRA_FORGOT_MESSAGE = "FORGOT_MESSAGE";
	
	private ProgressDialog mProgressDialog;
	private AlertDialogManager mAlert = new AlertDialogManager();
	/**
	 * Toggled by the password field's focus listener and read by onPrepareOptionsMenu to show or
	 * hide the done item.
	 */
	private boolean mDoneVisible = false;
	private boolean mFromStartup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFromStartup = getIntent().getBooleanExtra("FROM_STARTUP", false);
		Typeface typeHelv = Typeface.createFromAsset(getAssets(), "font/Helvetica-Light.otf");
		setContentView(R.layout.activity_login);
		TextView textView = (TextView) findViewById(R.id.login_forgot);
		textView.setTypeface(typeHelv);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				forgotPassword(v);
			}
		});
		
		TextView emailTextView = (TextView) findViewById(R.id.login_email);
	    emailTextView.setTypeface(typeHelv);

		TextView passwordTextView = (TextView) findViewById(R.id.login_password);
		passwordTextView.setTypeface(typeHelv);
		passwordTextView.setOnEditorActionListener(new DoneOnEditorActionListener());

		passwordTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mDoneVisible = true;
					// invalidateOptionsMenu makes the system call onPrepareOptionsMenu again; that
					// call is what actually shows or hides the done item.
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
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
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
		int id = item.getItemId();
		switch (id) {
		case R.id.login_done:
			Log.i("Top Done", "button pressed");
			logInEmail();
			return true;
		default:
			// Any item other than done is left to the superclass.
			return super.onOptionsItemSelected(item);
		}
	}

	public void logInEmail() {
		// Fields are checked in order, email first, and each failure returns at once. For example,
		// with both fields empty only "Email can't be blank." is shown.
		String baseErrorMessage = "can't be blank.";
		
	    //Get reference of widgets from XML layout
	    EditText emailText = (EditText) findViewById(R.id.login_email);
	    //Get text from email field
	    String email = emailText.getText().toString();
	    if (email == null || email.isEmpty()) {
	    	mAlert.showAlertDialog(this, null, "Email " + baseErrorMessage);
	    	return;
	    }
	    
	    EditText passwordText = (EditText) findViewById(R.id.login_password);
	    String password = passwordText.getText().toString();
	    if (password == null || password.isEmpty()) {
	    	mAlert.showAlertDialog(this, null, "Password " + baseErrorMessage);
	    	return;
	    }
		LogInRequest request = new LogInRequest();
		request.email = email;
		request.password = password;
		addRequest(request);
		// The dialog appears only after both checks pass, so a blank field never leaves a progress
		// dialog open.
		showProgress("Signing in...");
	}
	
	@Override
	protected void handleRequest(NetworkRequest networkRequest) {
		super.handleRequest(networkRequest);
		
		if (networkRequest instanceof LogInRequest) {
			// Dismissed before the error check, so the dialog closes on both failure and success.
			dismissProgress();
			
			final LogInRequest request = (LogInRequest)networkRequest;
			if (request.error != null) {
				String title = "Error!";
				
				if (request.error.hasTitle()) {
					title = request.error.getTitle();
				}
	        	mAlert.showAlertDialog(this, title, request.error.getMessage());
	        	return;
			}
			
			onSessionStop();
			Intent intent = new Intent(getApplicationContext(), StreamActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK with CLEAR_TASK clears the existing task, including this screen and the
			// welcome screen beneath it, so back from the stream does not return to log-in.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			onSessionStart();
		}
	}

	private void logInTwitter(View view) {
		Log.i("logInTwitter", "button pressed");	
	}
	
	private void forgotPassword(View view) {
		Log.i("forgotPassword", "button pressed");
		
	    // Whatever is typed, even an empty string, is passed on to prefill the reset screen.
	    String email = null;
	    EditText emailText = (EditText) findViewById(R.id.login_email);
	    		
	    if(emailText.getText() != null)
	    	email = emailText.getText().toString();
	    
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		intent.putExtra(EXTRA_FORGOT_MESSAGE, email);
		startActivity(intent);	
	}
	
	private void showProgress(String message) {
		// Each call creates a new dialog and replaces the reference. The dialog can't be cancelled
		// by the user, so it stays until dismissProgress runs.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}
	
	private void dismissProgress() {
		// Null until showProgress has run at least once.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Attached only to the password field, so the done key there submits exactly as the top done
	 * item does.
	 */
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Log.i("Done", "button pressed");
				logInEmail();
				handled = true;
			}
			return handled;
		}
	}
}
