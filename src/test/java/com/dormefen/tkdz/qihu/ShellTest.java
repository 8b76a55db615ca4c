/*
 * Each test starts the app with Shell.start and checks the result through Robolectric shadows or
 * the shadow log. @After clears qihoo.replies so quit-dialog replies set here do not reach later
 * tests.
 */
package com.dormefen.tkdz.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/*
 * The game shell's own calls from Unity and the Back key.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	@After
	public void forgetReplies() {
		System.clearProperty("qihoo.replies");
	}

	@Test
	public void backAsksToQuitAndFinishesOnlyWhenConfirmed() throws Exception {
		// A reply with which 0 keeps the game running, so the activity must not finish.
		Shell.replies("{\"2050\": {\"which\": 0, \"label\": \"继续游戏\"}}");
		MainActivity activity = Shell.start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());

		// Swapped between the two presses; finishing on the second press shows the reply is read
		// on each press, not once at start.
		Shell.replies("{\"2050\": {\"which\": 1, \"label\": \"退出\"}}");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreGamesOpensTheEgameAppElseItsPage() throws Exception {
		MainActivity activity = Shell.start();
		activity.more_game();
		// With nothing installed for the other package, more_game opens a web page. Once a
		// launcher activity is registered, it starts that component instead.
		assertEquals("http://play.cn/", shadowOf(activity).getNextStartedActivity().getDataString());

		ComponentName egame = new ComponentName("com.egame", "com.egame.Main");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.addActivityIfNotPresent(egame);
		// A MAIN/LAUNCHER filter lets the package manager resolve a launch intent for that
		// package.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(egame, launcher);
		activity.more_game();
		assertEquals(egame, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void exitAndPurchaseReachStatistics() throws Exception {
		MainActivity activity = Shell.start();
		activity.exit_game();
		// The log shows pay with the name, cash=400, number=1 and source=2, so the arguments are
		// cash, number, name, source.
		activity.buyPro360(400, 1, "闪电50", 2);
		assertTrue(Shell.logs("QHStatDo").contains("OnExit"));
		assertTrue(Shell.logs("QHStatDo").contains("pay 闪电50 cash=400 number=1 source=2"));
	}
}
