/*
 * Stand-in for the inner float-icon service that GenericFloatIconService forwards its lifecycle to:
 * it logs each forwarded callback and leaves every decision to the service (0 and false: not handled).
 */
package com.teltavik.account.inner.ui.generic;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

public class LocalService
{
	private static final String TAG = "LocalService";

	private Service service;

	public LocalService(Service service)
	{
		this.service = service;
	}

	public void onCreate()
	{
		Log.i(TAG, "onCreate " + service.getClass().getSimpleName());
	}

	public void onStart(Intent intent, int startId)
	{
		Log.i(TAG, "onStart " + startId);
	}

	public Integer onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i(TAG, "onStartCommand " + startId);
		return 0;
	}

	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
	}

	public Boolean onConfigurationChanged_(Configuration newConfig)
	{
		Log.i(TAG, "onConfigurationChanged_ " + newConfig.orientation);
		return false;
	}

	public void onLowMemory()
	{
		Log.i(TAG, "onLowMemory");
	}

	public Boolean onUnbind(Intent intent)
	{
		Log.i(TAG, "onUnbind");
		return false;
	}

	public void onRebind(Intent intent)
	{
		Log.i(TAG, "onRebind");
	}
}
