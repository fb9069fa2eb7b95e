/*
 * Lets the signed-in user edit first and last name, gender and bio. The form is prefilled from the
 * ApplicationManager's current user, and gender is chosen from a list dialog rather than typed.
 * Saving checks only the first name, reduces gender to a one-letter code, sends an
 * UpdateUserRequest and shows a blocking progress dialog. handleRequest then either shows the
 * error and keeps the form, or closes the screen.
 */
package com.mobile.shnarped.activities.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.shnarped.R;
import com.mobile.shnarped.activities.UpAsBackActivity;
import com.mobile.shnarped.controller.ApplicationManager;
import com.mobile.shnarped.jsonparser.User;
import com.mobile.shnarped.network.requests.NetworkRequest;
import com.mobile.shnarped.network.requests.users.UpdateUserRequest;
import com.mobile.shnarped.utility.AlertDialogManager;

public class EditDetailsActivity extends UpAsBackActivity {
	
	/**
	 * Created in startUpdateUserRequest and dismissed in handleRequest; not cancelable, so it
	 * stays until a response arrives.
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

        setContentView(R.layout.activity_edit_details);
        mHolder = new Holder();
        
        Typeface typeHelv = Typeface.createFromAsset(getAssets(),"font/Helvetica-Light.otf");
        
        // setUser reads the fan record of this user, so both the user and its fan must be present
        // when the screen opens.
        User user = ApplicationManager.getInstance().getCurrentUser();

        mHolder.first = (TextView) findViewById(R.id.edit_details_first);
        mHolder.firstInput = (EditText) findViewById(R.id.edit_details_first_input);
        mHolder.last = (TextView) findViewById(R.id.edit_details_last);
        mHolder.lastInput = (EditText) findViewById(R.id.edit_details_last_input);
        mHolder.gender = (TextView) findViewById(R.id.edit_details_gender);
        mHolder.genderInput = (Button) findViewById(R.id.edit_details_gender_input);
        mHolder.bio = (TextView) findViewById(R.id.edit_details_bio);
        mHolder.bioInput = (EditText) findViewById(R.id.edit_details_bio_input);
        mHolder.saveButton = (Button) findViewById(R.id.edit_details_save);
        

        mHolder.first.setTypeface(typeHelv);
        mHolder.firstInput.setTypeface(typeHelv);
        mHolder.last.setTypeface(typeHelv);
        mHolder.lastInput.setTypeface(typeHelv);
        mHolder.gender.setTypeface(typeHelv);
        mHolder.genderInput.setTypeface(typeHelv);
        mHolder.bio.setTypeface(typeHelv);
        mHolder.bioInput.setTypeface(typeHelv);
        mHolder.saveButton.setTypeface(typeHelv);
        
        // The fields are filled before the click listeners exist, so prefilling cannot start a
        // dialog or request.
        setUser(user);
        
        mHolder.genderInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectGender();
            }
        });
        mHolder.saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startUpdateUserRequest();
            }
        });
    }
	
	/**
	 * Copies the stored values into the inputs; the stored gender text is shown on the button
	 * as-is until a choice is picked.
	 */
	private void setUser(User user){
		mHolder.firstInput.setText(user.getFan().getFirstName());
		mHolder.lastInput.setText(user.getFan().getLastName());
		
		mHolder.genderInput.setText(user.getFan().getGender());
		mHolder.bioInput.setText(user.getBio());
	}
	
	/**
	 * Shows three choices; every branch of the switch writes the picked choice's text onto the
	 * gender button, and the save step then reads it back.
	 */
	private void selectGender(){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
		
		final String[] choices = new String[]{"Male", "Female", "Unspecified"};
		
		builder.setTitle("Select Gender.")
				.setItems(choices, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
							case 1:
								mHolder.genderInput.setText(choices[which]);
								break;
							default:
								mHolder.genderInput.setText(choices[which]);
						}
					}
				})
				.show();
	}
	
	/**
	 * Only the first name is required; last name and bio may be sent empty. Gender text is reduced
	 * to its first letter: "Male" becomes "M" and "Female" becomes "F", while "Unspecified" or an
	 * empty button becomes "".
	 */
	private void startUpdateUserRequest(){
		String blankError = " can't be blank.";

		String first = mHolder.firstInput.getText().toString();
		if (first == null || first.isEmpty()) {
			mAlert.showAlertDialog(EditDetailsActivity.this, null, "First name"+blankError);
			return;
		}
		
		String gender = mHolder.genderInput.getText().toString();
		if(gender.equals("Unspecified") || gender.equals("")) gender = "";
		else gender = gender.substring(0, 1);

		// good to go... proceed

		long userId = PreferenceManager.getDefaultSharedPreferences(EditDetailsActivity.this).getLong("userId", 0);
		UpdateUserRequest request = new UpdateUserRequest(userId);
		request.firstName = first;
		request.lastName = mHolder.lastInput.getText().toString();
		request.gender = gender;
		request.bio = mHolder.bioInput.getText().toString();
		addRequest(request);


		// Shown after the request is queued, blocking input until handleRequest dismisses it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Updating...");
		mProgressDialog.show();
	}
	
	@Override
    protected void handleRequest(NetworkRequest networkRequest) {
		
		// On failure the form stays open with its edits for another try; on success the screen
		// closes without a confirmation message.
		if (networkRequest instanceof UpdateUserRequest) {
			UpdateUserRequest request = (UpdateUserRequest) networkRequest;
            if (request.error != null) {
                String title = "Error!";
                if (request.error.hasTitle())
                    title = request.error.getTitle();
                mProgressDialog.dismiss();
                mAlert.showAlertDialog(EditDetailsActivity.this, title, request.error.getMessage());
            }
            else {
            	mProgressDialog.dismiss();
            	finish();
            	
            }
		}
	}
	
//**************************************************************
//								Holder 
//**************************************************************
	
	private class Holder{
		/**
		 * Label views, text inputs, and the two buttons (gender picker and save) found in
		 * onCreate.
		 */
		public TextView first, last, gender, bio;
		public EditText firstInput, lastInput, bioInput;
		public Button genderInput, saveButton;
	}
}
