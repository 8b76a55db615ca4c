/*
 * Receives the outcome of one switchAccount call: a logout, a completed switch, or an error code
 * with its message.
 */
package com.teltavik.account;

public interface OnSwitchAccountResultListener
{
	void onLogout();

	void onAccountSwitched();

	void onError(int code, String message);
}
