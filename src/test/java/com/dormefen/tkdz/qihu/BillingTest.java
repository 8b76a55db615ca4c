/*
 * Each nested class sets the "imsi" system property in its @BeforeClass, before Robolectric builds
 * the application for its tests, so MyApplication.GetN is expected to follow it. Enclosed runs the
 * nested classes, and the outer @AfterClass clears the property afterwards. Each purchase test
 * first checks that buying reaches the carrier SDK's log tag and fails while the SDK's paid flag
 * is false. It then sets the flag by reflection and repeats the purchase on the same activity,
 * expecting success on the Unity tag. finally resets the flag because it outlives the test: it is
 * static, or it sits on the Utils singleton.
 */
package com.dormefen.tkdz.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unicom.dcLoader.Utils;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/*
 * Buying item 2 through each carrier's billing, picked by the SIM's IMSI when the app starts.
 */
@RunWith(Enclosed.class)
public class BillingTest {
	/**
	 * Starts the app, checks the carrier number, buys item "2", and checks the SDK's log and
	 * GetPoint. contains needs one log message equal to billed exactly, not merely containing it.
	 * The activity is returned so the caller can buy again on the same instance.
	 */
	static MainActivity buyItem2(int carrier, String tag, String billed) throws Exception {
		MainActivity activity = Shell.start();
		assertEquals(carrier, ((MyApplication) RuntimeEnvironment.getApplication()).GetN());

		activity.Context("2");

		assertTrue(Shell.logs(tag).contains(billed));
		assertEquals("2", activity.GetPoint());
		return activity;
	}

	static void assertUnity(String message) {
		// Compares only the newest Unity message, so it checks the latest purchase's outcome. An
		// empty log throws IndexOutOfBoundsException instead of failing the assertion.
		assertEquals(message, Shell.logs("Unity").get(Shell.logs("Unity").size() - 1));
	}

	@AfterClass
	public static void removeSim() {
		// Cleared so test classes that run later in the same JVM start without an IMSI.
		System.clearProperty("imsi");
	}

	@RunWith(RobolectricTestRunner.class)
	public static class ChinaMobile {
		@BeforeClass
		public static void insertSim() {
			System.setProperty("imsi", "460000000000009");
		}

		@Test
		public void buysThroughGameInterface() throws Exception {
			MainActivity activity = buyItem2(1, "GameInterface", "doBilling 002 repeat=true");
			assertUnity("UI Root.Handler_PayFailed(2)");

			// Set on the class here because GameInterface keeps the flag static, whereas the
			// ChinaUnicom test sets it on the Utils instance.
			ReflectionHelpers.setStaticField(GameInterface.class, "paid", true);
			try {
				activity.Context("2");
				assertUnity("UI Root.Handler_PaySucceed(2)");
			} finally {
				ReflectionHelpers.setStaticField(GameInterface.class, "paid", false);
			}
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class ChinaUnicom {
		@BeforeClass
		public static void insertSim() {
			System.setProperty("imsi", "460010000000001");
		}

		@Test
		public void buysThroughUtils() throws Exception {
			MainActivity activity = buyItem2(2, "UnicomUtils", "pay 003");
			assertUnity("UI Root.Handler_PayFailed(2)");

			ReflectionHelpers.setField(Utils.getInstances(), "paid", true);
			try {
				activity.Context("2");
				assertUnity("UI Root.Handler_PaySucceed(2)");
			} finally {
				ReflectionHelpers.setField(Utils.getInstances(), "paid", false);
			}
		}

		@Test
		public void pauseAndResumeReachUtils() throws Exception {
			// setup drives create, start and resume. After pause().resume(), onResume must be the
			// newest UnicomUtils entry, with onPause earlier in the log.
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			controller.pause().resume();
			assertEquals("onResume", Shell.logs("UnicomUtils").get(Shell.logs("UnicomUtils").size() - 1));
			assertTrue(Shell.logs("UnicomUtils").contains("onPause"));
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class ChinaTelecom {
		@BeforeClass
		public static void insertSim() {
			System.setProperty("imsi", "460030000000003");
		}

		@Test
		public void buysThroughEgamePay() throws Exception {
			MainActivity activity = buyItem2(3, "EgamePay", "pay 5154650 price=400");
			assertUnity("UI Root.Handler_PayFailed(2)");

			ReflectionHelpers.setStaticField(EgamePay.class, "paid", true);
			try {
				activity.Context("2");
				assertUnity("UI Root.Handler_PaySucceed(2)");
			} finally {
				ReflectionHelpers.setStaticField(EgamePay.class, "paid", false);
			}
		}

		@Test
		public void pauseResumeAndDestroyReachTheSdks() throws Exception {
			// Pause and resume are expected on the EgameAgent tag, and destroy on the Matrix tag.
			Robolectric.buildActivity(MainActivity.class).setup().pause().resume().destroy();
			assertTrue(Shell.logs("EgameAgent").contains("onPause"));
			assertTrue(Shell.logs("EgameAgent").contains("onResume"));
			assertTrue(Shell.logs("Matrix").contains("destroy"));
		}
	}
}
