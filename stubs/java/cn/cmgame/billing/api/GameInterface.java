/*
 * Stand-in for China Mobile's billing SDK: no charge is ever made, so every billing answers
 * unpaid (fail code 2) with the billing index it was given.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {
	private static final String TAG = "GameInterface";
	private static boolean paid = false;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp");
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + " repeat=" + isRepeated);
		callback.onResult(paid ? 1 : 2, billingIndex, null);
	}
}
