package com.mobile.shnarped.activities;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * Screen without the side menu: the action bar's home button goes back.
 */
public class UpAsBackActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up button just closes this screen; it does not navigate to a parent.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
