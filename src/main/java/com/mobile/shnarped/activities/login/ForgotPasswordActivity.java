/*
 * Lets the user request a password reset by email. The field is prefilled with the email text
 * passed from the log-in screen, and either the reset button or the keyboard's done action sends a
 * ForgotPasswordRequest while a progress dialog blocks input. When the result comes back through
 * handleRequest, the dialog is dismissed. An error shows an alert and keeps the screen open;
 * success shows the returned message and finishes the screen once OK is tapped.
 */
package com.mobile.shnarped.activities.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.UpAsBackActivity;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.login.ForgotPasswordRequest;
import com.mobile.shnarped.utility.AlertDialogManager;

public class ForgotPasswordActivity extends UpAsBackActivity {
    
	/**
	 * Created anew by each resetPassword call and dismissed in handleRequest; only the most recent
	 * dialog is held here.
	 */
	private ProgressDialog mProgressDialog;
	private AlertDialogManager mAlert = new AlertDialogManager();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Typeface typeHelv = Typeface.createFromAsset(getAssets(), "font/Helvetica-Light.otf");
		
		setContentView(R.layout.activity_forgot_password);
		
		EditText emailText = (EditText) findViewById(R.id.forgot_email);
		emailText.setTypeface(typeHelv);

		// Prefilled with whatever text the log-in screen's email field held when the forgot link
		// was tapped.
		String email = getIntent().getStringExtra(LogInActivity.EXTRA_FORGOT_MESSAGE);
		emailText.setText(email);
		emailText.setOnEditorActionListener(new DoneOnEditorActionListener());

		Button button = (Button) findViewById(R.id.forgot_reset_button);
		button.setTypeface(typeHelv);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
	}
	
	public void resetPassword() {
	  EditText emailText = (EditText) findViewById(R.id.forgot_email);
	  String email = null;
	    
	    // email stays null only if the field returns no text; otherwise it is sent as typed, with
	    // no check here.
	    if(emailText.getText() != null)
	    	email = emailText.getText().toString();

		ForgotPasswordRequest request = new ForgotPasswordRequest(email);
		addRequest(request);
		
		// Not cancelable, so the user stays on this screen until handleRequest dismisses the
		// dialog.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Please wait...");
		mProgressDialog.show();
	}
	
	@Override
	protected void handleRequest(NetworkRequest networkRequest) {
		super.handleRequest(networkRequest);

		// Results of other request types get only the superclass handling.
		if (networkRequest instanceof ForgotPasswordRequest) {
			final ForgotPasswordRequest request = (ForgotPasswordRequest) networkRequest;
			if (request.error != null) {
				String title = "Error!";
				
				if (request.error.hasTitle()) {
					title = request.error.getTitle();
				}
	        	mAlert.showAlertDialog(this, title, request.error.getMessage());				
				mProgressDialog.dismiss();
			} else {
				mProgressDialog.dismiss();
				// The request's results are shown as the success message; tapping OK finishes this
				// screen, returning to the one that opened it.
				new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).
					setMessage(request.results).
					setPositiveButton("OK", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}}).
					show();
			}
		}
	}
	
	/**
	 * Hides the soft keyboard and submits when the IME done action fires; other actions return
	 * false so their default handling still runs.
	 */
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Log.i("Done", "button pressed");
				resetPassword();
				handled = true;
			}
			return handled;
		}
	}
}
