/*
 * Stand-in for the 360 statistics SDK: logs what it gets.
 */
package com.qihoo.stat;

import android.content.Context;
import android.util.Log;

public class QHStatDo {
	private static final String TAG = "QHStatDo";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void pay(int cash, int number, String props, int source) {
		Log.i(TAG, "pay " + props + " cash=" + cash + " number=" + number + " source=" + source);
	}

	public static void OnExit() {
		Log.i(TAG, "OnExit");
	}
}
