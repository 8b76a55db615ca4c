/*
 * start resolves the launch intent through the package manager, so tests exercise whichever
 * activity the manifest marks as launcher; the cast fails if that activity is not MainActivity.
 * replies publishes a temp file's path in the qihoo.replies property, which stays set until a test
 * clears it. logs and idleUntil read the shadow log and pump the main looper while background
 * threads finish.
 */
package com.dormefen.tkdz.qihu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/*
 * Test helpers: start the app as the launcher does, give the 360 screens' replies, read the log.
 */
public class Shell {
	public static MainActivity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends android.app.Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(android.app.Activity.class);
		return (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** The 360 screens' replies by function_code, as Matrix reads them. */
	public static void replies(String json) throws Exception {
		File f = File.createTempFile("replies", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
		// Only the path is stored, so each later call replaces the replies that the next request
		// reads.
		System.setProperty("qihoo.replies", f.getPath());
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Keeps the message text only, oldest first, as the shadow log records it.
			messages.add(item.msg);
		}
		return messages;
	}

	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls at most 500 times with 10 ms sleeps, about five seconds, and never fails on its
		// own if done stays false. The final idle runs posts made after done turned true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
