/*
 * Every operation comes in one of two callback styles: typed listener interfaces, or an Android
 * Handler that receives a Message whose what, arg1 and obj carry the result.
 */
package com.teltavik.account;

import android.content.Context;
import android.os.Handler;

/*
 * The public account operations; UnipayAccountPlatform.getInstance() returns one.
 */
public interface AccountAPI
{
	void setAccountStatusChangedListener(OnAccountStatusChangedListener listener);

	/**
	 * Every caller must handle the checked BusyException.
	 */
	void login(Context context, OnLoginResultListener listener) throws BusyException;

	void logout(Context context, OnLogoutResultListener listener);

	void exitSDK();

	void setScreenOrientation(int orientation);

	int getScreenOrientation();

	void enableFloaticon(boolean enabled);

	UserInfo getCurrentUserInfo();

	void enterUsercenter(Context context);

	void queryUserOrderBiz(String imsi, OnQueryUserOrderBizResultListener listener);

	void login(Handler handler);

	void setAccountStatusChangedHandler(Handler handler);

	void accountLogin(String account, String password, Handler handler);

	void refreshPoint(Handler handler);

	void refreshAccessToken(Handler handler);

	ClientInfo getClientInfo();

	void verifyAccountForWoPay(Context context, String imsi, Handler handler);

	/**
	 * In AccountPlatformTest this is true after login and false after logout.
	 */
	boolean isLoggined();

	void switchAccount(Context context, OnSwitchAccountResultListener listener);

	/**
	 * In AccountPlatformTest this returns false while init is still pending and true once init has
	 * completed. The result arrives later through the handler.
	 */
	boolean invoke(Context context, String cmd, Handler handler);

	String call(Context context, String param);
}
