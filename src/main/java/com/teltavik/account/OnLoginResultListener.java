/*
 * Receives the login result code, which is 0 on AccountPlatformTest's successful sign-in.
 */
package com.teltavik.account;

public interface OnLoginResultListener
{
	void onLoginResult(int code);
}
