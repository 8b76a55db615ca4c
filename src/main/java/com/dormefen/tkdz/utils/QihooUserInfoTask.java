/*
 * Fetches the user on a new thread per call and parses the JSON reply into a QihooUserInfo. The
 * manifest address is read on the calling thread, so a missing package throws
 * IllegalStateException from doRequest itself. The listener runs on the main looper, and it runs
 * with null too. Calls share no state.
 */
package com.dormefen.tkdz.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/*
 * Asks the game's server for the user of a 360 access token, off the main thread, and hands the
 * parsed user to the listener on the main thread; null when the request or the reply fails. The
 * server's address is the manifest meta-data QIHOO_USER_INFO_URL.
 */
public class QihooUserInfoTask {
	private static final String TAG = "QihooUserInfoTask";

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, final String accessToken, final String appKey, final QihooUserInfoListener listener) {
		final String server;
		try {
			server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("QIHOO_USER_INFO_URL");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Bound to the main looper explicitly, so delivery lands there whichever thread called
		// doRequest.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final QihooUserInfo info = request(server, accessToken, appKey);
				handler.post(new Runnable() {
					public void run() {
						listener.onGotUserInfo(info);
					}
				});
			}
		}).start();
	}

	private QihooUserInfo request(String server, String accessToken, String appKey) {
		// appendQueryParameter encodes each value, so an "&" or "=" inside a token cannot split it
		// into extra parameters.
		String url = Uri.parse(server).buildUpon().appendQueryParameter("access_token", accessToken)
				.appendQueryParameter("app_key", appKey).build().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				// Any status other than 200, such as the 401 SignInTest's server sends for an
				// unknown token, is logged and yields null without reading the body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "user info refused: " + conn.getResponseCode());
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// read returns -1 at end of stream. Bytes are gathered whole before decoding, so a
				// UTF-8 character split across two reads still decodes.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				// A body that is not a JSON object throws and is caught as null. An object without
				// "id" still gives a non-null info whose isValid is false.
				return QihooUserInfo.parseUserInfo(new JSONObject(out.toString("UTF-8")));
			} finally {
				// Runs on both the early null return and the parse path.
				conn.disconnect();
			}
		} catch (Exception e) {
			// I/O errors, timeouts, bad URLs and JSON errors all end here as a logged null.
			Log.e(TAG, "user info request failed", e);
			return null;
		}
	}
}
