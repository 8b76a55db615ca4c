/*
 * Stand-in for the inner account implementation that UnipayAccountPlatform loads at run time: a
 * sign-in service over the accounts in accounts.json beside this class. It signs in the account of
 * the device's IMSI or by account and password, answers user info, orders, points, tokens and
 * client info from that store, and answers the platform's Handlers with arg1 0 for success and -1
 * for failure (obj: the text or JSON). Logout and switch send 10002 and 10003 to the status Handlers.
 */
package com.teltavik.account.inner;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.teltavik.account.inner.ui.generic.LocalActivity;
import com.teltavik.account.inner.ui.generic.LocalService;
import com.teltavik.account.ui.generic.GenericFloatIconService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountContext
{
	private static final String TAG = "AccountContext";

	private Context context;
	private JSONObject store;
	private JSONObject current;
	private int orientation;
	private List<Handler> statusHandlers = new ArrayList<Handler>();

	public static AccountContext createInstance(Context context, String appId, String appSecret) throws Exception
	{
		Log.i(TAG, "createInstance " + appId);
		AccountContext c = new AccountContext();
		c.context = context.getApplicationContext();
		try (InputStream in = AccountContext.class.getResourceAsStream("accounts.json"))
		{
			c.store = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		return c;
	}

	public void start()
	{
		Log.i(TAG, "start");
	}

	public void destroy()
	{
		Log.i(TAG, "destroy");
		statusHandlers.clear();
	}

	public void checkUpdate(Handler handler)
	{
		reply(handler, 0, 0, "no update");
	}

	public void setAccountStatusChangedListener(Handler handler)
	{
		statusHandlers.add(handler);
	}

	public void setAccountStatusChangedHandler(Handler handler)
	{
		statusHandlers.add(handler);
	}

	public void login(Context context, Handler handler)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		signIn(find("imsi", tm.getSubscriberId()), handler, "本机号码未注册");
	}

	public void login(Handler handler)
	{
		login(context, handler);
	}

	public void accountLogin(String account, String password, Handler handler)
	{
		JSONObject a = find("account", account);
		if (a != null && !a.optString("password").equals(password))
			a = null;
		signIn(a, handler, "帐号或密码错误");
	}

	public void logout(Context context, Handler handler)
	{
		if (current == null)
		{
			reply(handler, 0, -1, "未登录");
			return;
		}
		Log.i(TAG, "logout " + current.optString("account"));
		current = null;
		reply(handler, 0, 0, "已退出");
		notifyStatus(10002);
	}

	public void switchAccount(Context context, Handler handler)
	{
		if (current == null)
		{
			reply(handler, 1008, -1, "未登录");
			return;
		}
		JSONArray accounts = store.optJSONArray("accounts");
		for (int i = 0; i < accounts.length(); ++i)
		{
			if (accounts.optJSONObject(i) == current)
			{
				current = accounts.optJSONObject((i + 1) % accounts.length());
				break;
			}
		}
		current.remove("accessToken");
		Log.i(TAG, "switched to " + current.optString("account"));
		reply(handler, 10003, 0, null);
		notifyStatus(10003);
	}

	public Boolean isLoggined()
	{
		return current != null;
	}

	public String getCurrentUserInfo()
	{
		if (current == null)
			return "";
		JSONObject u = new JSONObject();
		try
		{
			for (String key : new String[] { "userType", "userId", "account", "nickname", "level", "accessToken",
					"portraitUrl", "point", "imsi", "gender", "score", "userName" })
				u.putOpt(key, current.opt(key));
		}
		catch (Exception e)
		{
			Log.e(TAG, "getCurrentUserInfo", e);
		}
		return u.toString();
	}

	public String getClientInfo()
	{
		return "{\"clientId\":" + JSONObject.quote(store.optString("clientId"))
				+ ",\"clientKey\":" + JSONObject.quote(store.optString("clientKey")) + "}";
	}

	public void queryUserOrderBiz(String imsi, Handler handler)
	{
		JSONObject a = find("imsi", imsi);
		JSONObject r = new JSONObject();
		try
		{
			r.put("code", a == null ? -1 : 0);
			r.put("errmsg", a == null ? "无此用户" : "成功");
			if (a != null)
				r.put("list", a.optJSONArray("orders"));
		}
		catch (Exception e)
		{
			Log.e(TAG, "queryUserOrderBiz", e);
		}
		reply(handler, 0, 0, r.toString());
	}

	public void requestRefreshPoint(Handler handler)
	{
		if (current == null)
			reply(handler, 0, -1, "未登录");
		else
			reply(handler, 0, 0, String.valueOf(current.optInt("point")));
	}

	public void requestRefreshAccessToken(Handler handler)
	{
		if (current == null)
		{
			reply(handler, 0, -1, "未登录");
			return;
		}
		reply(handler, 0, 0, newToken());
	}

	public void verifyAccountForWoPay(Context context, String imsi, Handler handler)
	{
		boolean ok = current != null && current.optString("imsi").equals(imsi);
		reply(handler, 0, ok ? 0 : -1, ok ? "成功" : "帐号与号码不符");
	}

	/**
	 * Runs the command named cmd, one of the methods here that take only a Handler.
	 */
	public Boolean invoke(Context context, String cmd, Handler handler)
	{
		try
		{
			getClass().getMethod(cmd, Handler.class).invoke(this, handler);
			return true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "invoke " + cmd, e);
			return false;
		}
	}

	/**
	 * Answers the signed-in user's field named param, or "" when no one is signed in.
	 */
	public String call(Context context, String param)
	{
		return current == null ? "" : current.optString(param);
	}

	public void setScreenOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public Integer getScreenOrientation()
	{
		return orientation;
	}

	public void enableFloaticon(boolean enabled)
	{
		Intent intent = new Intent(context, GenericFloatIconService.class);
		if (enabled)
			context.startService(intent);
		else
			context.stopService(intent);
	}

	public void enterUsercenter(Context context)
	{
		Log.i(TAG, "usercenter of " + (current == null ? "nobody" : current.optString("account")));
	}

	public Object loadLocalActivity(Activity realActivity, int orientation)
	{
		return new LocalActivity(realActivity);
	}

	public Object loadLocalService(Service realService, int orientation)
	{
		return new LocalService(realService);
	}

	private JSONObject find(String key, String value)
	{
		JSONArray accounts = store.optJSONArray("accounts");
		for (int i = 0; i < accounts.length(); ++i)
		{
			JSONObject a = accounts.optJSONObject(i);
			if (a.optString(key).equals(value))
				return a;
		}
		return null;
	}

	private void signIn(JSONObject account, Handler handler, String failure)
	{
		if (account == null)
		{
			reply(handler, 0, -1, failure);
			return;
		}
		current = account;
		Log.i(TAG, "signed in " + account.optString("account"));
		reply(handler, 0, 0, newToken());
	}

	private String newToken()
	{
		String token = UUID.randomUUID().toString();
		try
		{
			current.put("accessToken", token);
		}
		catch (Exception e)
		{
			Log.e(TAG, "newToken", e);
		}
		return token;
	}

	private void notifyStatus(int what)
	{
		for (Handler h : statusHandlers)
			Message.obtain(h, what).sendToTarget();
	}

	private static void reply(Handler handler, int what, int arg1, Object obj)
	{
		if (handler != null)
			Message.obtain(handler, what, arg1, 0, obj).sendToTarget();
	}
}
