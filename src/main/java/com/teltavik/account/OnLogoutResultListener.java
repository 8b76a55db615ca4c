/*
 * Receives a logout's code and message, with code 0 on success in AccountPlatformTest.
 */
package com.teltavik.account;

public interface OnLogoutResultListener
{
	void onLogoutResult(int code, String message);
}
