/*
 * A real HTTP server from UserInfoServer runs on a fixed local port for the whole class and serves
 * ids from a temp JSON file keyed by access token, so QihooUserInfoTask makes real requests. Each
 * test stubs the login reply, starts the app, and pumps the main looper until a user appears or
 * the task logs. @After clears the stubbed replies.
 */
package com.dormefen.tkdz.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.dormefen.tkdz.server.UserInfoServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/*
 * 360 sign-in: the login reply, the user from the game's server, and what needs a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		File users = File.createTempFile("users", ".json");
		users.deleteOnExit();
		Files.write(users.toPath(), "{\"token-a\": {\"id\": \"3001\"}, \"token-b\": {\"id\": \"3002\"}}".getBytes("UTF-8"));
		server = UserInfoServer.start(18360, users.getPath());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@After
	public void forgetReplies() {
		System.clearProperty("qihoo.replies");
	}

	/**
	 * Builds a successful login reply whose embedded user id is the token's length. For example,
	 * "token-x" gives "7", which tells an id taken from the reply apart from one taken from the
	 * server.
	 */
	static String login(String token, String mode) {
		return "{\"errno\": 0, \"data\": {\"mode\": \"" + mode + "\", \"access_token\": \"" + token + "\","
				+ " \"user_login_res\": {\"data\": {\"accessinfo\": {\"user_me\": {\"id\": \"" + token.length() + "\"}}}}}}";
	}

	static MainActivity signIn(String reply) throws Exception {
		// Key 257 carries the reply read when the app signs in at start-up.
		Shell.replies("{\"257\": " + reply + "}");
		final MainActivity activity = Shell.start();
		// Stops on either outcome: a user on success, or any task log on refusal or failure. A
		// cancelled login meets neither and waits out the idleUntil limit.
		Shell.idleUntil(() -> activity.mQihooUserInfo != null || !Shell.logs("QihooUserInfoTask").isEmpty());
		return activity;
	}

	@Test
	public void onlineLoginTakesTheUserFromTheServer() throws Exception {
		assertEquals("3001", signIn(login("token-a", "")).mQihooUserInfo.getId());
	}

	@Test
	public void unknownTokenLeavesNoUser() throws Exception {
		MainActivity activity = signIn(login("token-x", ""));
		// token-x is not in the users file, so the server answers 401 and that is the task's first
		// log message.
		assertEquals("user info refused: 401", Shell.logs("QihooUserInfoTask").get(0));
		assertNull(activity.mQihooUserInfo);
	}

	@Test
	public void offlineLoginTakesTheUserFromTheReply() throws Exception {
		MainActivity activity = signIn(login("token-x", "offline"));
		assertEquals("7", activity.mQihooUserInfo.getId());
		// An empty task log shows that offline mode sent no server request.
		assertTrue(Shell.logs("QihooUserInfoTask").isEmpty());
	}

	@Test
	public void cancelledLoginDoesNothing() throws Exception {
		MainActivity activity = signIn("{\"errno\": -1}");
		assertNull(activity.mQihooUserInfo);
		assertNull(activity.mAccessToken);
	}

	@Test
	public void switchAccountGetsTheNewUser() throws Exception {
		MainActivity activity = signIn(login("token-a", ""));
		// Key 258 is read by doSdkSwitchAccount. The poll waits until the second server lookup
		// replaces the user.
		Shell.replies("{\"258\": " + login("token-b", "") + "}");
		activity.doSdkSwitchAccount(false);
		Shell.idleUntil(() -> "3002".equals(activity.mQihooUserInfo.getId()));
		assertEquals("3002", activity.mQihooUserInfo.getId());
	}

	@Test
	public void userInfoAndForumNeedASignedInUser() throws Exception {
		MainActivity activity = signIn(login("token-a", ""));
		// A null user counts as signed out: both calls show the same toast and stop before Matrix,
		// giving two toasts in all.
		activity.doSdkGetUserInfo(null);
		activity.doSdkBBS(null, false);
		assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(Shell.logs("Matrix").toString().contains("function_code 515"));

		activity.doSdkGetUserInfo(activity.mQihooUserInfo);
		activity.doSdkBBS(activity.mQihooUserInfo, false);
		// With a user given, each call now reaches Matrix under its own function code.
		assertTrue(Shell.logs("Matrix").toString().contains("function_code 515"));
		assertTrue(Shell.logs("Matrix").toString().contains("function_code 2049"));
	}
}
