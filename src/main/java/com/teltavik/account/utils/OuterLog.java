/*
 * Static wrappers that write debug, error and exception entries to Logcat under one shared tag.
 */
package com.teltavik.account.utils;

import android.util.Log;

public class OuterLog
{
	private static final String TAG = "UNIPAY_ACCOUNT";

	public static void d(String msg)
	{
		Log.d(TAG, msg);
	}

	public static void e(String msg)
	{
		Log.e(TAG, msg);
	}

	public static void exception(Exception e)
	{
		Log.e(TAG, "exception", e);
	}
}
