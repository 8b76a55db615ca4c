/*
 * Stand-in for China Telecom's pay SDK: no charge is ever made, so every payment answers
 * payFailed with the params it was given.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	private static boolean paid = false;

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params.get("toolsAlias") + " price=" + params.get("toolsPrice"));
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
