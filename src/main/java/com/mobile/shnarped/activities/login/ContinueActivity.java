/*
 * Shows the welcome screen, with a continue button that leads to sign-up and a log-in link. Both
 * actions log a "Welcome" analytics event before starting the next screen. The startup flag read
 * from the launching intent is forwarded to whichever screen opens. A static reference to the live
 * instance lets other code close this screen through finishContinue.
 */
package com.mobile.shnarped.activities.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.BaseActivity;

import java.util.HashMap;

/**
 * Welcome screen displayed to get started. 
 * Clicking the continue button goes to the Sign Up flow while clicking
 * 'Log In' goes to the Login flow.
 */
public class ContinueActivity extends BaseActivity {

	public static final String FROM_STARTUP = "FROM_STARTUP";
	private boolean mFromStartup;
    /**
     * Set in onCreate and cleared in onDestroy; finishContinue only acts while it is set, and does
     * nothing otherwise.
     */
    private static ContinueActivity sContinueActivity = null;
    
    public static void finishContinue() {
        if (sContinueActivity != null) {
        	sContinueActivity.finish();
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContinueActivity = this;
		
		// A missing extra gives false; the value is passed unchanged to both the log-in and
		// sign-up screens, so they know whether the flow began at startup.
		mFromStartup = getIntent().getBooleanExtra("FROM_STARTUP", false);
		
		Typeface typeHelv = Typeface.createFromAsset(getAssets(), "font/Helvetica-Light.otf");
		
		setContentView(R.layout.activity_continue);
		
		TextView msg_textView = (TextView) findViewById(R.id.continue_msg);
        msg_textView.setTypeface(typeHelv);
		
		Button button = (Button) findViewById(R.id.continue_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSignUpActivity();
			}
		});
		
		TextView logInTextView = (TextView) findViewById(R.id.continue_log_in_btn);
		logInTextView.setTypeface(typeHelv);
		logInTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLogInActivity();
			}
		});
	}
	
	/**
     * Transitions to the Log In Activity.
     * Logs the users action using Flurry.
     */
    public void startLogInActivity() {
    	// Both buttons log the same event name, "Welcome", and are told apart only by the action
    	// parameter, "log_in" here and "sign_up" in startSignUpActivity.
    	HashMap <String, String> articleParams = new HashMap <String, String>();
    	articleParams.put("action", "log_in");
    	FlurryAgent.logEvent("Welcome", articleParams);
    	
		Log.i("startLogInActivity", "button pressed");
		
		Intent intent = new Intent(this, LogInActivity.class);
		intent.putExtra("FROM_STARTUP", mFromStartup);
		startActivity(intent);
	}
    
    /**
     * Transitions to the Sign Up Activity.
     * Logs the users action using Flurry.
     */
    public void startSignUpActivity() {
    	HashMap <String, String> articleParams = new HashMap <String, String> ();
    	articleParams.put("action", "sign_up");
    	FlurryAgent.logEvent("Welcome", articleParams);
		Log.i("startSignUpActivity", "button pressed");
		Intent intent = new Intent(this, SignUpEmailActivity.class);
		intent.putExtra("FROM_STARTUP", mFromStartup);
		startActivity(intent);
	}
    
    @Override
    public void onDestroy() {
        Log.i("Continue", "destroyed");
        super.onDestroy();
        // Cleared after the superclass teardown, so a later finishContinue call no longer reaches
        // a destroyed screen.
        sContinueActivity = null;
    }
}
