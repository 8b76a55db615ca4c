/*
 * Stand-in for China Unicom's pay SDK: no charge is ever made, so every payment answers flag 2
 * (failed) with its pay code. isInit and getsdkselectf are read by reflection in the account library;
 * the selection is "1", its Loader path.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	private static final String TAG = "UnicomUtils";
	private static final Utils instance = new Utils();
	private boolean inited = false;
	private boolean paid = false;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static Utils getInstances() {
		return instance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		Log.i(TAG, "initSDK");
		inited = true;
	}

	public boolean isInit() {
		return inited;
	}

	public String getsdkselectf(Context context) {
		return "1";
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		Log.i(TAG, "pay " + paycode);
		if (paid) {
			listener.PayResult(paycode, 1, 0, "");
		} else {
			listener.PayResult(paycode, 2, 0, "unpaid");
		}
	}

	public void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public void onResume(Context context) {
		Log.i(TAG, "onResume");
	}
}
