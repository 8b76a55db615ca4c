/*
 * Stand-in for the inner account screen that a host activity forwards its lifecycle to through
 * UnipayAccountPlatform.callLocalActivityMethod: it logs each forwarded callback.
 */
package com.teltavik.account.inner.ui.generic;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class LocalActivity
{
	private static final String TAG = "LocalActivity";

	private Activity activity;

	public LocalActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
	}

	public void onResume()
	{
		Log.i(TAG, "onResume");
	}

	public void onPause()
	{
		Log.i(TAG, "onPause");
	}

	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
	}
}
