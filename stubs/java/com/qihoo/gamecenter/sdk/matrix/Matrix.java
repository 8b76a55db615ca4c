/*
 * Stand-in for the 360 game SDK's entry point. No 360 screen is shown: execute and invokeActivity
 * answer the callback with the reply a person would give on the screen for the intent's
 * function_code, read from the JSON file named by the system property "qihoo.replies"
 * ({"257": {...}, "2050": {...}}); with no file or no entry, the closed-screen reply {"errno":-1}.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class Matrix {
	private static final String TAG = "Matrix";

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		answer(intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		answer(intent, callback);
	}

	public static String getAppKey(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void destroy(Context context) {
		Log.i(TAG, "destroy");
	}

	private static void answer(Intent intent, IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		String reply = "{\"errno\":-1}";
		String file = System.getProperty("qihoo.replies");
		try {
			if (file != null) {
				JSONObject replies = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
				JSONObject given = replies.optJSONObject(String.valueOf(functionCode));
				if (given != null) {
					reply = given.toString();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "replies file " + file, e);
		}
		Log.i(TAG, "function_code " + functionCode + " -> " + reply);
		if (callback != null) {
			callback.onFinished(reply);
		}
	}
}
