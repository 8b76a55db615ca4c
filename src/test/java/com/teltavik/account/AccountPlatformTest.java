/*
 * Sets an IMSI for the whole class so the app's Utils instance initialises, then drives
 * UnipayAccountPlatform through init, the AccountAPI calls and its float icon service. Results
 * arrive as main-looper posts, so tests idle before asserting. Every callback appends a line to
 * one events list, which records both which callbacks ran and their order. @After exits the SDK
 * when a platform exists, because the platform is held statically and would otherwise carry into
 * the next test.
 */
package com.teltavik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dormefen.tkdz.qihu.Shell;
import com.teltavik.account.ui.generic.GenericFloatIconService;
import com.unicom.dcLoader.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/*
 * The account library as a caller uses it, on a China Unicom device whose Utils MyApplication
 * initialises; the inner account implementation is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPlatformTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh list per test, since JUnit makes a new instance for each test method.
	 */
	private final List<String> events = new ArrayList<String>();

	@BeforeClass
	public static void insertSim() {
		System.setProperty("imsi", "460010000000001");
	}

	@AfterClass
	public static void removeSim() {
		System.clearProperty("imsi");
	}

	@After
	public void exit() {
		// Null when no init was made or init gave up, as in the float-icon and never-initialised
		// tests.
		if (UnipayAccountPlatform.getPlatform() != null)
			UnipayAccountPlatform.getPlatform().exitSDK();
	}

	private void init() throws BusyException {
		// Records each init result as "init <code>".
		UnipayAccountPlatform.init(app, "app", "secret", (code, message) -> events.add("init " + code));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each message becomes name, what, arg1 and obj joined by spaces; for example, "point 0 0
	 * 120".
	 */
	private Handler recorder(final String name) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				events.add(name + " " + msg.what + " " + msg.arg1 + " " + msg.obj);
			}
		};
	}

	/**
	 * Each step needs the looper idled before the next, so events then begin "init 0, login 0".
	 */
	private AccountAPI signedIn() throws BusyException {
		init();
		idle();
		AccountAPI api = UnipayAccountPlatform.getInstance();
		api.login(app, code -> events.add("login " + code));
		idle();
		return api;
	}

	@Test
	public void initIsBusyThenDoneAndRunsAgainAfterExit() throws Exception {
		init();
		try {
			// The first init has not finished until the looper idles, so this call throws
			// BusyException and no event exists yet.
			init();
			fail("a second init while busy");
		} catch (BusyException e) {
			// expected
		}
		assertTrue(events.isEmpty());
		// Returns false because init has not completed yet.
		assertFalse(UnipayAccountPlatform.getInstance().invoke(app, "requestRefreshPoint", recorder("invoked")));
		idle();
		assertEquals("[init 0]", events.toString());

		// Another init after success adds no event, so the list still holds a single "init 0".
		init();
		idle();
		assertEquals("[init 0]", events.toString());

		// exitSDK drops the instance; init then runs in full again and reports a second "init 0".
		UnipayAccountPlatform.getPlatform().exitSDK();
		assertNull(UnipayAccountPlatform.getInstance());
		init();
		idle();
		assertEquals("[init 0, init 0]", events.toString());
	}

	@Test
	public void initGivesUpWhenUnicomNeverInitialises() throws Exception {
		// With Utils marked uninitialised, init keeps waiting. Nothing arrives by 29 seconds,
		// "init -1" arrives by 32 seconds, and no instance is left.
		ReflectionHelpers.setField(Utils.getInstances(), "inited", false);
		init();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("[init -1]", events.toString());
		assertNull(UnipayAccountPlatform.getInstance());
	}

	@Test
	public void loginSignsInTheDevicesAccount() throws Exception {
		AccountAPI api = signedIn();
		assertEquals("[init 0, login 0]", events.toString());
		assertTrue(api.isLoggined());
		UserInfo user = api.getCurrentUserInfo();
		assertEquals("wo_13000000001", user.getAccount());
		assertEquals("700001", user.getUserId());
		assertEquals(120, user.getPoint());
	}

	@Test
	public void accountLoginChecksThePassword() throws Exception {
		init();
		idle();
		AccountAPI api = UnipayAccountPlatform.getInstance();
		// A wrong password gives what 0 and arg1 -1 and leaves the user signed out; the right one
		// gives arg1 0. Index 0 holds "init 0", so the two results sit at indices 1 and 2.
		api.accountLogin("wo_13000000002", "wrong", recorder("account"));
		idle();
		assertFalse(api.isLoggined());
		api.accountLogin("wo_13000000002", "secret2", recorder("account"));
		idle();
		assertTrue(events.get(1).startsWith("account 0 -1 "));
		assertTrue(events.get(2).startsWith("account 0 0 "));
		assertEquals("战车", api.getCurrentUserInfo().getNickname());
	}

	@Test
	public void switchAndLogoutReachTheStatusListener() throws Exception {
		AccountAPI api = signedIn();
		api.setAccountStatusChangedListener(new OnAccountStatusChangedListener() {
			public void onLogout() {
				events.add("status logout");
			}

			public void onAccountSwitched() {
				events.add("status switched");
			}
		});
		// The expected order shows each per-call listener is told before the status listener, for
		// both the switch and the logout.
		api.switchAccount(app, new OnSwitchAccountResultListener() {
			public void onLogout() {
				events.add("switch logout");
			}

			public void onAccountSwitched() {
				events.add("switch switched");
			}

			public void onError(int code, String message) {
				events.add("switch error " + code);
			}
		});
		idle();
		assertEquals("wo_13000000002", api.getCurrentUserInfo().getAccount());
		api.logout(app, (code, message) -> events.add("logout " + code));
		idle();
		assertEquals("[init 0, login 0, switch switched, status switched, logout 0, status logout]", events.toString());
		assertFalse(api.isLoggined());
	}

	@Test
	public void ordersTokensPointsAndClientInfoComeFromTheStore() throws Exception {
		AccountAPI api = signedIn();
		// The queued results run in call order on idle, taking indices 2 to 6 after "init 0" and
		// "login 0".
		api.queryUserOrderBiz("460010000000001", (code, message, orders) -> {
			events.add("orders " + code + " " + orders.size() + " " + orders.get(0).getBizCode() + " " + orders.get(0).getEffectiveDate());
		});
		String token = api.getCurrentUserInfo().getAccessToken();
		api.refreshAccessToken(recorder("token"));
		api.refreshPoint(recorder("point"));
		api.verifyAccountForWoPay(app, "460010000000002", recorder("verify"));
		// Returns true now that init has completed; the point arrives later on the handler.
		assertTrue(api.invoke(app, "requestRefreshPoint", recorder("invoked")));
		idle();
		assertEquals("orders 0 2 GAME_VIP 2026-01-01", events.get(2));
		// refreshAccessToken replaces the stored token and reports the new one as obj.
		assertNotEquals(token, api.getCurrentUserInfo().getAccessToken());
		assertEquals("token 0 0 " + api.getCurrentUserInfo().getAccessToken(), events.get(3));
		assertEquals("point 0 0 120", events.get(4));
		assertTrue(events.get(5).startsWith("verify 0 -1 "));
		assertEquals("invoked 0 0 120", events.get(6));
		assertEquals("90012345", api.getClientInfo().getClientId());
		assertEquals("飞翼", api.call(app, "nickname"));
	}

	@Test
	public void orientationAndLocalActivityAreForwarded() throws Exception {
		init();
		idle();
		UnipayAccountPlatform platform = UnipayAccountPlatform.getPlatform();
		platform.setScreenOrientation(2);
		assertEquals(2, platform.getScreenOrientation());
		// The local activity is an opaque object. Its methods are reached by name with exact
		// parameter types, so onCreate needs Bundle.class and a one-element array holding null.
		Object local = platform.loadLocalActivity(Robolectric.buildActivity(android.app.Activity.class).get(), 2);
		platform.callLocalActivityMethod(local, "onCreate", new Class[] { Bundle.class }, new Object[] { null });
		assertEquals("[onCreate Activity]", Shell.logs("LocalActivity").toString());
	}

	@Test
	public void floatIconServiceForwardsToItsDelegate() throws Exception {
		init();
		idle();
		UnipayAccountPlatform.getPlatform().enableFloaticon(true);
		// enableFloaticon starts GenericFloatIconService, which the test then builds from that
		// same intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GenericFloatIconService.class.getName(), started.getComponent().getClassName());

		// startCommand(0, 1) passes flags 0 and start id 1, and the delegate logs that id for both
		// onStartCommand and onStart.
		Robolectric.buildService(GenericFloatIconService.class, started).create().startCommand(0, 1).destroy();
		assertEquals("[onCreate GenericFloatIconService, onStartCommand 1, onStart 1, onDestroy]",
				Shell.logs("LocalService").toString());
	}

	@Test
	public void floatIconServiceStopsItselfBeforeInit() {
		// Without init, the service stops itself during create and no platform comes into being.
		ServiceController<GenericFloatIconService> service = Robolectric.buildService(GenericFloatIconService.class).create();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertNull(UnipayAccountPlatform.getPlatform());
	}
}
