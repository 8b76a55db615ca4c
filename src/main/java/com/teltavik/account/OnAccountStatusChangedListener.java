/*
 * Told of logouts and account switches, after the per-call listeners in AccountPlatformTest.
 */
package com.teltavik.account;

public interface OnAccountStatusChangedListener
{
	void onLogout();

	void onAccountSwitched();
}
