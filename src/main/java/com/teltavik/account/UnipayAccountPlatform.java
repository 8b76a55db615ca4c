/*
 * Loads an inner account implementation, either through a Loader or by reflection on the app's own
 * class loader, and forwards each public account operation to that inner object by method name and
 * exact parameter types. init builds a single instance under a shared lock and moves the state
 * from IDLE to INITING and then, through loadResultListener, optionally to UPDATING before INITED.
 * Reaching INITED starts the inner object, registers the status handler and posts the init result
 * to the main thread. Every instance method first checks that it is still the current instance,
 * because exitSDK or a failed load clears it. Callbacks are wrapped in main-looper Handlers that
 * turn message fields (what, arg1, obj) into listener calls.
 */
package com.teltavik.account;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.teltavik.account.loader.Loader;
import com.teltavik.account.utils.OuterLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnipayAccountPlatform  implements AccountAPI
{
	/*
	 * 初始化
	 * 若已初始化则直接返回，若初始化正在进行则抛出BusyException
	 * 初始化结果监听器会在主线程中回调
	 * @param context 上下文对象
	 * @param appId 应用ID
	 * @param appSecret 应用密钥
	 * @param listener 初始化结果监听器
	 */	
	public static void init(Context context, String appId, String appSecret, OnInitResultListener listener)
	throws BusyException
	{
		// Every synchronized block in this class uses this same static object, so init, exitSDK
		// and the load-result callback never change state and instance at the same time.
		synchronized (lock)
		{
			OuterLog.d(String.format("[UnipayAccountPlatform.init] state(%s)", state));

			// Both INITING and UPDATING count as busy, so a second init during an update check
			// throws instead of queuing behind it.
			if (state == PlatformState.INITING || state == PlatformState.UPDATING)	
			{
				throw new BusyException("initialization in progress");
			}

			// An already initialized platform returns without calling the listener at all, so a
			// caller must not wait for a result in this case.
			if (state == PlatformState.INITED)
			{
				OuterLog.d("[UnipayAccountPlatform.init] already inited, bye");
				return;	
			}

			// Dropping the old instance makes its pending callbacks and public calls fail the
			// `this != instance` checks, so results from an earlier attempt are ignored.
			if (instance != null)
				instance = null;
			
			setInitState(PlatformState.INITING);
			// A fresh init always requests one update check; loadResultListener clears the flag
			// when it reads it, so a reload caused by an update goes straight to INITED.
			wantUpdate = true;
			UnipayAccountPlatform pf = new UnipayAccountPlatform();
			pf.initialize(context, appId, appSecret, listener);
			// The instance is published while the lock is still held, so load results posted to
			// the main thread see it set when they run.
			instance = pf;
		}
	}

	/**
	 * Returns null before init, after exitSDK and after a failed load; it only logs and never
	 * throws.
	 */
	public static AccountAPI getInstance()
	{
		OuterLog.e(String.format("[PAY_UPDATE_ACCOUNT] [getInstance] instance(%s)", instance));
		if (instance == null)
			OuterLog.e("method called before init()!!!");
		return instance;
	}

	public static UnipayAccountPlatform getPlatform()
	{
		OuterLog.e(String.format("[PAY_UPDATE_ACCOUNT] [getPlatform] instance(%s)", instance));
		OuterLog.e(String.format("[PAY_UPDATE_ACCOUNT] [getPlatform] getInstance returns (%s)", getInstance()));	
		if (instance == null)
			OuterLog.e("method called before init()!!!");
		return instance;
	}
	
	
	
	private UnipayAccountPlatform()
	{}


	/**
	 * The listener and context are stored before the version check so that the early failure can
	 * still reach the listener. The same method is re-entered from the recovery and update paths
	 * with the stored arguments.
	 */
	private void initialize(Context context, String appId, String appSecret, OnInitResultListener listener)
	{
		this.initListener = listener;
		this.context = context;
		
		int sdkVersion = Build.VERSION.SDK_INT;
		// API levels below 9 stop here: the state goes back to IDLE and the client receives code
		// -7.
		if (sdkVersion < Build.VERSION_CODES.GINGERBREAD)
		{
			Log.e("UNIPAY_ACCOUNT", String.format("Android SDK version too low(%d/%d)! bye", sdkVersion, Build.VERSION_CODES.GINGERBREAD));
			setInitState(PlatformState.IDLE);
			notifyClientInitResult(-7, "Android SDK版本太旧(<9)");
			return;
		}

		// The state is set again because on re-entry from the recovery path it is IDLE and from
		// the update path it is UPDATING.
		setInitState(PlatformState.INITING);
		this.appId = appId;
		this.appSecret = appSecret;
		// The load result always goes to loadResultListener, which is bound to this object and
		// decides what happens next.
		loadInner(loadResultListener);
	}

	/*
	 * 设置账户状态变化监听器
	 * @param listener 账户状态变化监听器
	 */	
	public void setAccountStatusChangedListener(OnAccountStatusChangedListener listener)
	{
		// The listener is read only when accountStatusHandler dispatches a message, so it can be
		// set or replaced after registration.
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}
		accountStatusListener = listener;
	}

	/*
	 * 登录
	 * @param context 上下文对象
	 * @param listener 登录结果监听器
	 */
	public void login(Context context, OnLoginResultListener listener)
	throws BusyException
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}
		
		// Binding to the main looper makes the listener run on the main thread whatever thread the
		// inner code sends from; arg1 carries the result code.
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg)
			{
				if (listener == null)
					return;

				int code = msg.arg1;
				listener.onLoginResult(code);
			}
		};
		// The Class array must match the inner method's parameters exactly; if none matches, the
		// call is logged and returns null, and no result ever reaches the listener.
		invokeInner("login", new Class []{ Context.class, Handler.class },
				new Object[] { context, h });
	}

	/*
	 * 注销，退出登录
	 * @param context 上下文对象
	 * @param listener 退出结果监听器
	 */
	public void logout(Context context, OnLogoutResultListener listener)
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}
		
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg)
			{
				if (listener == null)
					return;

				int code = msg.arg1;
				String message = (String) msg.obj;
				// A null or empty message from the inner code is replaced with the default error
				// text before the listener sees it.
				if (!isNonEmpty(message))
					message = "未知错误";
				listener.onLogoutResult(code, message);
			}
		};
		invokeInner("logout", new Class []{ Context.class, Handler.class },
				new Object[] { context, h });
	}

	/*
	 * 退出SDK
	 */
	public void exitSDK()
	{
		// Only the current instance can tear down; it destroys the inner object and resets to IDLE
		// so init can run again. The static loader is kept and is reused by the next
		// loadWithLoader.
		synchronized (lock)
		{
			if (instance != this)
				return;

			if (accountContext != null)
				destroyInner();
				
			accountContext = null;
			instance = null;
			setInitState(PlatformState.IDLE);
		}
	}

	/*
	 * 设置屏幕方向
	 * @param orientation 屏幕方向
	 */
	public void setScreenOrientation(int orientation)
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}
		
		OuterLog.e(">>>>>>-------------------- oreintation: " + orientation);
		invokeInner("setScreenOrientation",
			new Class [] { int.class },
			new Object[] { orientation });
	}

	/*
	 * 获取屏幕方向
	 * @return 屏幕方向，失败时返回0
	 */
	public int getScreenOrientation()
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return 0;
		}
		
		try
		{
			// invokeInner returns null when the inner call fails, and unboxing null throws; the
			// catch below turns that into 0, as it does an unknown loader type.
			return ((Integer) invokeInner("getScreenOrientation", new Class [] { }, new Object [] { })).intValue();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/*
	 * 是否使用自带浮动标志
	 * @param enabled 是否可用
	 */
	public void enableFloaticon(boolean enabled)
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}
		
		invokeInner("enableFloaticon", new Class [] { boolean.class }, new Object[] { enabled });
	}

	/*
	 * 获取当前用户信息
	 * @return 用户信息
	 */
	public UserInfo getCurrentUserInfo()
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return null;
		}
		
		// A failed call yields null, which parseUserInfo returns as null.
		return parseUserInfo((String) invokeInner("getCurrentUserInfo", new Class [] {}, new Object[] {}));
	}

	/*
	 * 打开个人中心
	 * @param context 上下文对象
	 */
	public void enterUsercenter(Context context)
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}
		
		invokeInner("enterUsercenter", new Class [] { Context.class }, new Object[] { context });
	}

	/*
	 * 查询用户订购业务
	 * @param imsi 要查询订购业务的用户
	 * @param listener 查询业务结果监听器
	 */
	public void queryUserOrderBiz(String imsi,
		OnQueryUserOrderBizResultListener listener)
	{
		// If msg.obj is not a String, the listener receives the defaults: code -1, the default
		// message and an empty list.
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg)
			{
				if (listener == null)
					return;

				UserOrderBizResult r = new UserOrderBizResult();
				if (msg.obj instanceof String)
					r.parse((String) msg.obj);
				listener.onResult(r.code, r.message, r.orders);
			}
		};
		invokeInner("queryUserOrderBiz", new Class [] { String.class, Handler.class },
				new Object[] { imsi, h });
	}

	/*
	 * 登录
	 * @param handler 异步消息，处理结果时响应
	 */
	public void login(Handler handler)
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}	
		
		// The caller's Handler is passed through unchanged, so it receives the inner code's raw
		// messages.
		invokeInner("login", new Class [] { Handler.class }, new Object[] { handler });
	}

	/*
	 * 设置账户状态变化处理器
	 * @param handler 状态变化处理器
	 */
	public void setAccountStatusChangedHandler(Handler handler)
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}	
		
		invokeInner("setAccountStatusChangedHandler", new Class [] { Handler.class }, new Object[] { handler });
	}

	/*
	 * 帐号登录
	 * @param account 帐号名
	 * @param password 密码
	 * @param handler 异步消息，包含登录结果
	 */
	public void accountLogin(String account, String password, Handler handler)
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}	
		
		invokeInner("accountLogin", new Class [] { String.class, String.class, Handler.class },
				new Object[] { account, password, handler });
	}

	/*
	 * 刷新积分
	 * @param handler 异步消息，包含刷新结果
	 */
	public void refreshPoint(Handler handler)
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}	
		
		invokeInner("requestRefreshPoint", new Class [] { Handler.class }, new Object[] { handler });
	}

	/*
	 * 刷新accesstoken
	 * @param handler 异步消息，包含刷新结果
	 */
	public void refreshAccessToken(Handler handler)
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}	
		
		invokeInner("requestRefreshAccessToken", new Class [] { Handler.class }, new Object[] { handler });
	}

	/*
	 * 获取客户端信息
	 * @return 客户端信息
	 */
	public ClientInfo getClientInfo()
	{
		// Returns null when the inner call fails, returns an empty string or returns invalid JSON.
		return parseClientInfo((String) invokeInner("getClientInfo", new Class [] {}, new Object[] {}));
	}

	/*
	 * 内部使用。
	 */
	public Object loadLocalActivity(Activity realActivity, int orientation)
	{
		// Returns whatever the inner object returns, or null on any failure, so callers cannot
		// tell a null result from an error.
		return invokeInner("loadLocalActivity",
			new Class [] { Activity.class, int.class },
			new Object[] { realActivity, orientation});
	}

	/*
	 * 内部使用。
	 */
	public Object loadLocalService(Service realService, int orientation)
	{
		return invokeInner("loadLocalService",
			new Class [] { Service.class, int.class },
			new Object[] { realService, orientation});
	}

	/**
	 * init reads this to decide between busy, done and start. loadResultListener and the
	 * checkUpdate handler change it as loading progresses.
	 */
	private static PlatformState state = PlatformState.IDLE;
	private static UnipayAccountPlatform instance = null;

	/**
	 * Static so it outlives any one instance; it is created lazily by loadWithLoader and cleared
	 * when a load fails so the next attempt builds a new one.
	 */
	private static Loader loader = null;
	private static String lock = "UNIPAY_ACCOUNT_PLATFORM_LOCK";
	private static boolean wantUpdate = false;


	private Context context;
	private String appId;
	private String appSecret;
	/**
	 * Set only on the reflection path; invokeReflectively needs both it and accountContext, and
	 * otherwise returns null.
	 */
	private Class<?> accountContextClass;
	/**
	 * The inner object every call is forwarded to; while it is null, every forwarded call returns
	 * null.
	 */
	private Object accountContext;

	private OnInitResultListener initListener;

	/**
	 * Results posted here run later on the main thread, after init has returned and released the
	 * lock.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private OnAccountStatusChangedListener accountStatusListener;
	private Loader.OnLoadResultListener loadResultListener = new Loader.OnLoadResultListener()
	{
		public void onLoadResult(int code)
		{
			synchronized (lock)
			{
				OuterLog.d(String.format("[OnLoadResult] code(%d)", code));

				// 先判断本对象是否有效
				if (instance != UnipayAccountPlatform.this)
				{
					// A result for an attempt replaced by exitSDK or another init is dropped
					// without notifying anyone.
					OuterLog.e("[OnLoadResult] instance out of date, bye");
					return;
				}	

				// 加载失败
				if (code != 0)
				{
					// On a load failure the state returns to IDLE and the static loader is
					// discarded, and the client receives code -1.
					state = PlatformState.IDLE;
					loader = null;
					instance = null;
					notifyClientInitResult(-1, "加载失败");
					return;
				}

				// 加载成功，创建管理器对象
				OuterLog.d("load success");
				try
				{
					accountContext = loadAccountContext(context, appId, appSecret);
					if (accountContext == null)
						throw new Exception("c failed!");
				}
				catch (Exception e)
				{
					OuterLog.exception(e);
					state = PlatformState.IDLE;

					// Recovery is tried only on the Loader path. After Loader.recover, initialize
					// runs again with the stored arguments, and instance still equals this, so the
					// new load result is accepted. initListener is kept, so the client sees only
					// the final outcome.
					if (usesLoader())
					{
						loader = null;
						if (Loader.canRecover(context))
						{
							Loader.recover(context);
							accountContext = null;
							initialize(context, appId, appSecret, initListener);
							return;
						}
					}

					instance = null;
					notifyClientInitResult(-1, "加载失败");
					return;
				}

				OuterLog.d(String.format("[mOnLoadResultListener] mWantUpdate(%s)", wantUpdate));
				// 若需要检查升级，则检查并返回
				boolean w = wantUpdate;
				wantUpdate = false;
				if (w) 
				{
					OuterLog.d("[mOnLoadResultListener] checking update");
					// UPDATING keeps init busy, and the checkUpdate handler accepts its result
					// only in this state.
					state = PlatformState.UPDATING;
					checkUpdate(appId, appSecret);
					return;
				}

				// 否则，直接启动，并返回初始化成功
				OuterLog.d("[mOnLoadResultListener] finished, bye");
				// The state becomes INITED before start, the status handler is registered after
				// start, and the client is notified last.
				setInitState(PlatformState.INITED);
				startInner();
				registerStatusHandler();
				notifyClientInitResult(0, "初始化成功.0");
			}
		}
	};

	private Handler accountStatusHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void dispatchMessage(Message msg)
		{
			if (accountStatusListener == null)
				return;
			// Message what 10002 maps to onLogout and 10003 to onAccountSwitched; any other value
			// is ignored.
			switch (msg.what)
			{
				case 10002:
					accountStatusListener.onLogout();
					break;
				case 10003:
					accountStatusListener.onAccountSwitched();
					break;
			}
		}
	};


	private Object loadAccountContext(Context context, String appId, String appSecret)
	{
		// Type 1 uses the Loader and type 0 uses reflection. Any other type throws, and
		// loadResultListener's catch treats that like a null context.
		int type = getLoaderType(context);
		if (type == 1)
		{
			return loadByLoader(context, appId, appSecret);
		}
		else if (type == 0)
		{
			return loadByReflection(context, appId, appSecret);
		}
		throw new RuntimeException("have NO idear how to load");
	}

	private Object loadByReflection(Context context, String appId, String appSecret)
	{
		try
		{
			// Loads the inner class through the app's class loader and calls its static
			// createInstance(Context, String, String); any failure is logged and gives null.
			accountContextClass = context.getClassLoader().loadClass("com.teltavik.account.inner.AccountContext");
			Method m = accountContextClass.getMethod("createInstance", Context.class, String.class, String.class);
			return m.invoke(null, context, appId, appSecret);	
		}
		catch (Exception e)
		{
			OuterLog.exception(e);
			return null;
		}
	}

	private Object loadByLoader(Context context, String appId, String appSecret)
	{
		try
		{
			return Loader.createAccountContext(context, appId, appSecret);
		}
		catch (Exception e)
		{
			OuterLog.exception(e);
			return null;
		}
	}

	private Object invokeInner(String methodName, Class<?>[] argTypes, Object[] args)
	{
		// The loader type is worked out again on every call, so with dcLoader present each
		// forwarded call also queries it. An unknown type throws out of invokeInner to the public
		// caller.
		int type = getLoaderType(context);
		if (type == 1)
		{
			return invokeWithLoader(methodName, argTypes, args);
		}
		else if (type == 0)
		{
			return invokeReflectively(methodName, argTypes, args);
		}
		throw new RuntimeException("have NO idear how to load");
	}

	private Object invokeWithLoader(String methodName, Class<?>[] argTypes, Object[] args)
	{
		try
		{
			// Both forwarding paths return null when nothing is loaded or the call throws, so null
			// means either result or failure.
			if (accountContext == null)
				return null;
			return Loader.callAccountContext(accountContext, methodName, argTypes, args);
		}
		catch (Exception e)
		{
			OuterLog.exception(e);
			return null;
		}
	}

	private Object invokeReflectively(String methodName, Class<?>[] argTypes, Object[] args)
	{
		try
		{
			if (accountContextClass == null)
				return null;
			
			if (accountContext == null)
				return null;
			
			// getMethod finds only public methods with exactly these parameter types; primitive
			// arguments travel boxed in args and Method.invoke unboxes them.
			Method m = accountContextClass.getMethod(methodName, argTypes);
			return m.invoke(accountContext, args);
		}
		catch (Exception e)
		{
			OuterLog.exception(e);
			return null;
		}
	}

	private void destroyInner()
	{
		if (accountContext == null)
			return;

		// accountContext is cleared after destroy so later startInner or destroyInner calls do
		// nothing.
		invokeInner("destroy", new Class[] {}, new Object[] {});
		accountContext = null;
	}

	private void startInner()
	{
		if (accountContext == null)
			return;

		invokeInner("start", new Class[] {}, new Object[] {});
	}

	/**
	 * The fields start as defaults and parse overwrites them as far as parsing gets; if an
	 * exception hits halfway through the list, the orders added so far are kept.
	 */
	private class UserOrderBizResult
	{
		public int code = -1;
		public String message = "未知错误";
		public List<UserOrderBiz> orders = new ArrayList<UserOrderBiz>();

		public void parse(String r)
		{
			try
			{
				JSONObject json = new JSONObject(r);
				// A missing or non-integer code keeps -1 and a missing errmsg keeps the default
				// text, because the helpers return their fallback instead of throwing.
				code = getJsonInt(json, "code", -1);
				message = getJsonStringOr(json, "errmsg", "未知错误");

				if (json.has("list"))
				{
					JSONArray ja = json.getJSONArray("list");
					int size = ja.length();
					for (int i = 0; i < size; ++i)
					{
						JSONObject j = ja.getJSONObject(i);
						String bizCode = getJsonString(j, "bizCode");
						// The JSON key is effectDate; a missing bizCode or effectDate falls back
						// to the getJsonString default.
						String effectiveDate = getJsonString(j, "effectDate");
						UserOrderBiz o = new UserOrderBiz(bizCode, effectiveDate);
						orders.add(o);
					}
				}
			}
			catch (Exception e)
			{
				OuterLog.exception(e);
			}
		}
	}

	private ClientInfo parseClientInfo(String r)
	{
		// Null or empty input returns null without trying to parse.
		if (!isNonEmpty(r))
			return null;
		try
		{
			JSONObject j = new JSONObject(r);
			String clientId = getJsonString(j, "clientId");
			String clientKey = getJsonString(j, "clientKey");
			return new ClientInfo(clientId, clientKey);
		}
		catch (JSONException e)
		{
			OuterLog.exception(e);
			return null;
		}
	}

	private boolean isNonEmpty(String str)
	{
		return !(str == null || "".equals(str));
	}

	private static String getJsonString(JSONObject j, String key)
	{
		return getJsonStringOr(j, key, "");
	}

	/**
	 * The has() check returns the fallback for absent keys without raising an exception; only a
	 * failing getString is logged.
	 */
	private static String getJsonStringOr(JSONObject j, String key, String fallback)
	{
		if (!j.has(key))
			return fallback;
		try
		{
			return j.getString(key);
		}
		catch (JSONException e)
		{
			OuterLog.exception(e);
			return fallback;
		}
	}

	/**
	 * Returns the fallback when the key is absent or getInt throws, for example on a value that is
	 * not numeric.
	 */
	private static int getJsonInt(JSONObject j, String key, int fallback)
	{
		if (!j.has(key))
			return fallback;
		try
		{
			return j.getInt(key);
		}
		catch (Exception e)
		{
			OuterLog.exception(e);
			return fallback;
		}
	}

	private UserInfo parseUserInfo(String r)
	{
		// Only null or empty input returns null. Invalid JSON still returns an empty UserInfo, and
		// missing numeric fields are set to 0.
		if (!isNonEmpty(r))
			return null;
		UserInfo u = new UserInfo();
		try
		{
			JSONObject json = new JSONObject(r);
			u.setUserType(getJsonString(json, "userType"));
			u.setUserId(getJsonString(json, "userId"));
			u.setAccount(getJsonString(json, "account"));
			u.setNickname(getJsonString(json, "nickname"));
			u.setLevel(getJsonInt(json, "level", 0));
			u.setAccessToken(getJsonString(json, "accessToken"));
			u.setPortraitUrl(getJsonString(json, "portraitUrl"));
			u.setPoint(getJsonInt(json, "point", 0));

			u.setImsi(getJsonString(json, "imsi"));
			u.setGender(getJsonString(json, "gender"));
			u.setScore(getJsonInt(json, "score", 0));
			u.setUserName(getJsonString(json, "userName"));
		}
		catch (Exception e)
		{
			OuterLog.exception(e);
		}
		return u;
	}

  
  
    private void registerStatusHandler()
    {
    	// Hands accountStatusHandler to the inner object, which takes a Handler; it is called only
    	// once init has reached INITED.
    	invokeInner("setAccountStatusChangedListener", new Class [] {Handler.class}, new Object [] {accountStatusHandler});
    }
    
	/**
	 * 内部使用。
	 */
	public Object callLocalActivityMethod(Object activity, String methodName, Class<?>[] argTypes, Object[] args)
	{
		// Uses the same type dispatch as invokeInner, but the target is the activity object passed
		// in rather than accountContext.
		int type = getLoaderType(context);
		if (type == 1)
		{
			return invokeLocalActivityWithLoader(activity, methodName, argTypes, args);
		}
		else if (type == 0)
		{
			return invokeLocalActivityReflectively(activity, methodName, argTypes, args);
		}
		throw new RuntimeException("have NO idear how to load");
	}

	private static Object invokeLocalActivityWithLoader(Object obj, String methodName, Class<?>[] argTypes, Object[] args)
	{
		if (obj == null)
			return null;
		// Unlike the reflective branch, nothing is caught here, so exceptions from
		// Loader.callLocalActivity reach the caller.
		return Loader.callLocalActivity(obj, methodName, argTypes, args);
	}

	private static Object invokeLocalActivityReflectively(Object obj, String methodName, Class<?>[] argTypes, Object[] args)
	{
		try
		{
			if (obj == null)
				return null;

			String clsName = "com.teltavik.account.inner.ui.generic.LocalActivity";
			// Class.forName uses this class's own loader; any lookup or invocation failure returns
			// null without being logged.
			Class<?> cls = Class.forName(clsName);
			Method m = cls.getMethod(methodName, argTypes);
			return m.invoke(obj, args);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Object callLocalServiceMethod(Object service, String methodName, Class<?>[] argTypes, Object[] args)
	{
		// The same dispatch as callLocalActivityMethod, aimed at a service object.
		int type = getLoaderType(context);
		if (type == 1)
		{
			return invokeLocalServiceWithLoader(service, methodName, argTypes, args);
		}
		else if (type == 0)
		{
			return invokeLocalServiceReflectively(service, methodName, argTypes, args);
		}
		throw new RuntimeException("have NO idear how to load");
	}

	private static Object invokeLocalServiceWithLoader(Object obj, String methodName, Class<?>[] argTypes, Object[] args)
	{
		if (obj == null)
			return null;
		return Loader.callLocalService(obj, methodName, argTypes, args);
	}

	private static Object invokeLocalServiceReflectively(Object obj, String methodName, Class<?>[] argTypes, Object[] args)
	{
		try
		{
			if (obj == null)
				return null;

			String clsName = "com.teltavik.account.inner.ui.generic.LocalService";
			// Mirrors the activity lookup; failures are swallowed and return null.
			Class<?> cls = Class.forName(clsName);
			Method m = cls.getMethod(methodName, argTypes);
			return m.invoke(obj, args);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private void loadInner(final Loader.OnLoadResultListener listener)
	{
		// 存在dcLoader时，轮询其初始化状态
		if (hasDcLoader())
		{
			pollInitStatus(listener);
		}
		else
		{
			int type = getLoaderType(context);
			if (type == 1)
			{
				loadWithLoader(listener);
			}
			else if (type == 0)
			{
				// On the reflection path the inner class is expected on the app class path, so
				// success is posted at once and creation happens in loadResultListener.
				notifyLoadSuccess(listener);
			}
			else
			{
				OuterLog.e("_________________________ seeeeee");
				// An unknown loader type is reported as -3000 on the main thread, which
				// loadResultListener handles like any load failure.
				mainHandler.post(new Runnable()
				{
					public void run()
					{
						if (listener != null)
							listener.onLoadResult(-3000);
					}
				});
				return;
			}
		}
	}

	private void loadWithLoader(Loader.OnLoadResultListener listener)
	{
		// An existing static loader from an earlier init is reused.
		if (loader == null)
			loader = new Loader(context);
		loader.load(listener);
	}

	// 在主线程中轮询dcLoader的初始化状态
	private void pollInitStatus(final Loader.OnLoadResultListener listener)
	{
		InitPoller poller = new InitPoller(listener);
		// The first poll runs on the next main-looper turn, not synchronously.
		mainHandler.post(poller);
	}

	private void notifyLoadSuccess(final Loader.OnLoadResultListener listener)
	{
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				if (listener != null)
					listener.onLoadResult(0);
			}
		});
	}

	/**
	 * Polls every 2 seconds. Runs 1 to 15 reschedule if dcLoader is not ready, and run 16 gives up
	 * with -2000, so it waits at most about 30 seconds; readiness reports 0.
	 */
	private class InitPoller implements Runnable
	{
		private Loader.OnLoadResultListener listener;
		private int retryCount = 0;

		public InitPoller(Loader.OnLoadResultListener listener)
		{
			this.listener = listener;
		}

		public void run()
		{
			retryCount++;
			OuterLog.d(String.format("^^^^^^^^^^^^^lsbpr tc(%d)", retryCount));
			if (isDcInitialized())
			{
				OuterLog.d(String.format("^^^^^^^^^^^^^lsbpr success"));
				notifyResult(0);
			}
			else if (retryCount > 15)
			{
				OuterLog.d(String.format("^^^^^^^^^^^^^lsbpr fail, giveup"));
				notifyResult(-2000);
			}
			else
			{
				OuterLog.d(String.format("^^^^^^^^^^^^^lsbpr fail, wait"));
				mainHandler.postDelayed(this, 2 * 1000);
			}
		}
		private void notifyResult(int code)
		{
			if (listener != null)
				listener.onLoadResult(code);
		}
	};
	private boolean usesLoader()
	{
		return getLoaderType(context) == 1;
	}

	private static String getSdkSelection(Context context)
	{
		// With dcLoader present the selection comes from it; otherwise it is always "1", the
		// Loader path.
		if (hasDcLoader())
			return querySdkSelection(context);
		return defaultSdkSelection(context);
	}

	/**
	 * "1" maps to 1 and "0" to 0; null or any other string maps to -1, which makes the dispatching
	 * methods throw and loadInner report -3000.
	 */
	private static int getLoaderType(Context context)
	{
		String sel = getSdkSelection(context);
		
		OuterLog.d(String.format("...................gss f(%s)", sel));
		
		if (sel == null)
		{
			OuterLog.e(String.format("...................gss err.1"));
			return -1;
		}
		else if ("1".equals(sel))
		{
			OuterLog.d(String.format("...................gss  ==> 1"));
			// 1. 使用我们的loader
			return 1;
		}
		else if ("0".equals(sel))
		{
			OuterLog.d(String.format("...................gss  ==> 0"));
			// 0. 通过当前ClassLoader反射加载
			return 0;
		}
		OuterLog.e(String.format("...................gss err.2"));
		return -1;
	}

	private static boolean hasDcLoader()
	{
		// Counts as present when the Utils class loads and its static getInstances runs without
		// throwing; the returned value is not checked.
		try
		{
			Class<?> utilsClass = Class.forName("com.unicom.dcLoader.Utils");
			Method getInstanceMethod = utilsClass.getDeclaredMethod("getInstances");
			getInstanceMethod.invoke(null);
			OuterLog.d(String.format("^^^^^^^^^^^^^^^^^^^^^^^^hps true"));
			return true;
		}
		catch (Exception e)
		{
			OuterLog.e(String.format("^^^^^^^^^^^^^^^^^^^^^^^^hps e(%s)", e));
			return false;
		}

	}

	private boolean isDcInitialized()
	{
		try
		{
			// Any failure, a missing instance or a null isInit result counts as not initialized,
			// so InitPoller keeps waiting.
			Class<?> dcutil = loadDcUtilsClass();
			Object o = getDcUtilsInstance();
			if (o == null)
				return false;

			Method m = dcutil.getDeclaredMethod("isInit");
			Boolean r = (Boolean) m.invoke(o);

			OuterLog.d("^^^^^^^^^^^^^^^^^^^^^^^^ipi: " + r);
			
			if (r == null)
				return false;
			else
				return r.booleanValue();
		}
		catch (Exception e)
		{
			OuterLog.e(String.format("^^^^^^^^^^^^^^^^^^^^^^^^ipi e(%s)", e));
			return false;
		}

	}

	private static Class<?> loadDcUtilsClass() throws ClassNotFoundException
	{
		return Class.forName("com.unicom.dcLoader.Utils");
	}

	private static Object getDcUtilsInstance()
	{
		try
		{
			Class<?> utilsClass = loadDcUtilsClass();
			Method getInstanceMethod = utilsClass.getDeclaredMethod("getInstances");
			return getInstanceMethod.invoke(null);
		}
		catch (Exception e)
		{
			OuterLog.exception(e);
			return null;
		}
	}

	private static String querySdkSelection(Context context)
	{
		try
		{
			Class<?> utilCls = loadDcUtilsClass();
			Object u = getDcUtilsInstance();
			if (u == null)
			{
				OuterLog.e(String.format("^^^^^^^^^^^^^^^^^^^^^^^^gpssf e(ni)"));
				return null;
			}
			
			// getDeclaredMethod plus setAccessible also reaches a non-public method; any failure
			// gives null, which getLoaderType maps to -1.
			Method m = utilCls.getDeclaredMethod("getsdkselectf", Context.class);
			m.setAccessible(true);
			String selection = (String) m.invoke(u, context);

			OuterLog.e(String.format("^^^^^^^^^^^^^^^^^^^^^^^^gpssf f(%s)", selection));

			return selection;
		}
		catch (Exception e)
		{
			OuterLog.exception(e);
			return null;
		}
	}

	private static String defaultSdkSelection(Context context)
	{
		// Ignores the context and always selects the Loader path.
		return "1";
	}

	
	private static enum PlatformState
	{
		/**
		 * Normal order: IDLE, INITING, optional UPDATING, INITED; failures and exitSDK return to
		 * IDLE.
		 */
		IDLE, INITING, UPDATING, INITED
	}

	private static void setInitState(PlatformState s)
	{
		OuterLog.d(String.format("[UnipayAccountPlatform.setInitState] state(%s)", s));
		state = s;
	}

	private void checkUpdate(String appId, String appSecret)
	{
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg)
			{
				int code = msg.arg1;

				OuterLog.d(String.format("[UnipayAccountPlatform.checkUpdate.onResult] stat(%s), code(%d)", state, code));

				// A result arriving after exitSDK or a failed reload has changed the state is
				// ignored.
				if (state != PlatformState.UPDATING)
				{
					OuterLog.e(String.format("NOT updating now(%s), bye", state));
					return;
				}

				OuterLog.d(String.format("[UnipayAccountPlatform.checkUpdate.onResult] code(%d)", code));
				// 没有升级，则直接启动，并返回初始化成功
				if (code != 1)
				{
					OuterLog.d("[UnipayAccountPlatform.checkUpdate] no update, bye");
					setInitState(PlatformState.INITED);
					startInner();
					registerStatusHandler();
					notifyClientInitResult(0, "初始化成功.0");
					return;
				}

				// 有升级，先停止，再初始化
				OuterLog.d("[UnipayAccountPlatform.checkUpdate] reload inner!");
				destroyInner();
				accountContext = null;
				// wantUpdate is already false, so this reload finishes without a second update
				// check.
				initialize(context, appId, appSecret, initListener);
			}
		};
		invokeInner("checkUpdate", new Class [] { Handler.class }, new Object[] { h });
	}

	private void notifyClientInitResult(final int code, final String message)
	{
		// Runs on the main thread and clears the listener after the first delivery, so a listener
		// receives at most one result even if several are posted.
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				OuterLog.d(String.format("[notifyClientInitResult] code(%d), message(%s)", code, message));
				if (initListener != null)
					initListener.onResult(code, message);
				initListener = null;
			}
		});
	}
	
	public void verifyAccountForWoPay(Context context, String imsi, Handler handler)
	{
 		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}	
		
		// The caller's Handler goes to the inner method unchanged.
		invokeInner("verifyAccountForWoPay", new Class [] {Context.class,  String.class, Handler.class }, new Object[] {context, imsi, handler});
	}
	
	
	public boolean isLoggined()
	{
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return false;
		}	

		// A null result, whether from a failed call or nothing loaded, is reported as not logged
		// in.
		Boolean r = (Boolean) invokeInner("isLoggined", new Class [] {}, new Object[] {});
		if (r == null)
			return false;
		return r.booleanValue();
	}
	
	
	public void switchAccount(Context context, final OnSwitchAccountResultListener listener)
	{
 		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return;
		}	


		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg)
			{
				// what 10002 and 10003 map as in accountStatusHandler, 1008 passes arg1 and the
				// obj string to onError, and other values are ignored.
				switch (msg.what)
				{
					case 10002:
						listener.onLogout();
						break;
					case 10003:
						listener.onAccountSwitched();
						break;
					case 1008:
						listener.onError(msg.arg1, (String) msg.obj);
						break;
				}
			}
		};
		invokeInner("switchAccount", new Class [] {Context.class, Handler.class }, new Object[] {context, h});
	}

	@Override
	public boolean invoke(Context context, String cmd, Handler handler) {
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return false;
		}	

		// Forwards the command and the caller's handler; the result is the inner invoke's Boolean,
		// false when forwarding fails or nothing is loaded.
		Boolean r = (Boolean) invokeInner("invoke", new Class [] {Context.class, String.class, Handler.class}, new Object[] {context, cmd, handler});
		return r != null && r.booleanValue();
	}

	@Override
	public String call(Context context, String param) {
		if (this != instance)
		{
			OuterLog.e("instance out of date!");
			return "";
		}	

		// Returns the inner call's String, an empty string for a stale instance, or null when
		// forwarding fails.
		return (String) invokeInner("call", new Class [] {Context.class, String.class}, new Object[] {context, param});
	}
	
	
	
}
