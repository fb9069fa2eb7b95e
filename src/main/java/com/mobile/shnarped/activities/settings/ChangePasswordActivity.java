/*
 * Lets the signed-in user set a new password. The text is entered twice and checked on the device
 * before anything is sent. The save button and the keyboard's Done action on the confirmation
 * field both run startChangePasswordRequest. That method sends an UpdateUserRequest and shows a
 * blocking progress dialog. handleRequest closes the dialog and either shows the server's error or
 * a success message whose OK button ends the activity.
 */
package com.mobile.shnarped.activities.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.mobile.shnarped.network.requests.users.UpdateUserRequest;
import com.mobile.shnarped.utility.AlertDialogManager;

public class ChangePasswordActivity extends UpAsBackActivity {

    /**
     * Made anew on each submission; because it is not cancelable, the back key does not dismiss it
     * before the response arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds the view lookups made once in onCreate.
     */
    private Holder mHolder;
    private AlertDialogManager mAlert = new AlertDialogManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        mHolder = new Holder();

        // Loaded from the app's assets and applied to all five views below.
        Typeface typeHelv = Typeface.createFromAsset(getAssets(),"font/Helvetica-Light.otf");

        mHolder.newView = (TextView) findViewById(R.id.change_password_new);
        mHolder.newInputView = (EditText) findViewById(R.id.change_password_new_input);
        mHolder.confirmView = (TextView) findViewById(R.id.change_password_confirm);
        mHolder.confirmInputView = (EditText) findViewById(R.id.change_password_confirm_input);
        mHolder.saveButton = (Button) findViewById(R.id.change_password_save);


        mHolder.newView.setTypeface(typeHelv);
        mHolder.newInputView.setTypeface(typeHelv);
        mHolder.confirmView.setTypeface(typeHelv);
        mHolder.confirmInputView.setTypeface(typeHelv);
        mHolder.saveButton.setTypeface(typeHelv);

        // The keyboard Done action on the last field submits the form, the same as tapping save.
        mHolder.confirmInputView.setOnEditorActionListener(new DoneOnEditorActionListener());
        mHolder.saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startChangePasswordRequest();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with an alert, sending nothing. The new
     * password must be non-empty and at least 8 characters ("abc1234" at 7 fails, "abc12345"
     * passes). The confirmation must be non-empty and equal to it.
     */
    private void startChangePasswordRequest(){
        String blankError = " can't be blank.";

        String password = mHolder.newInputView.getText().toString();
        if (password == null || password.isEmpty()) {
            mAlert.showAlertDialog(ChangePasswordActivity.this, null, "Password"+blankError);
            return;
        }
        else if (password.length() < 8) {
            mAlert.showAlertDialog(ChangePasswordActivity.this, null, "Password needs to be at least 8 characters long");
            return;
        }

        String match = mHolder.confirmInputView.getText().toString();
        if (match == null || match.isEmpty()) {
            mAlert.showAlertDialog(ChangePasswordActivity.this, null, "Password Confirmation"+blankError);
            return;
        }
        else if (!password.equals(match)) {
            mAlert.showAlertDialog(ChangePasswordActivity.this, null, "Password needs to match");
            return;
        }

        // good to go... proceed

        long userId = PreferenceManager.getDefaultSharedPreferences(ChangePasswordActivity.this).getLong("userId", 0);
        UpdateUserRequest request = new UpdateUserRequest(userId);
        request.password = password;
        request.passwordConfirmation = match;
        addRequest(request);


        // The dialog appears only after validation passed and the request was queued, so the
        // response handler has one to dismiss.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Changing password...");
        mProgressDialog.show();
    }

    @Override
    protected void handleRequest(NetworkRequest networkRequest) {

        // Responses of other request types are ignored on this screen.
        if (networkRequest instanceof UpdateUserRequest) {
            UpdateUserRequest request = (UpdateUserRequest) networkRequest;
            if (request.error != null) {
                String title = "Error!";
                if (request.error.hasTitle())
                    title = request.error.getTitle();
                // On failure the dialog is closed and the error shown, but the activity stays open
                // so the user can correct and retry.
                mProgressDialog.dismiss();
                mAlert.showAlertDialog(ChangePasswordActivity.this, title, request.error.getMessage());
            }
            else{
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();

                // The success message is modal; the activity closes only when the user taps OK.
                new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog))
                .setMessage("Password Changed!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
            }
        }
    }

    private class Holder{
        public TextView newView, confirmView;
        public EditText newInputView, confirmInputView;
        public Button saveButton;
    }

    /**
     * Hides the soft keyboard using the field's window token, then submits. It returns true only
     * for IME_ACTION_DONE, so other editor actions keep their default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Log.i("Done", "button pressed");
                startChangePasswordRequest();
                handled = true;
            }
            return handled;
        }
    }
}
