/*
 * Receives the init outcome: 0 on success and -1 when init gives up, in AccountPlatformTest.
 */
package com.teltavik.account;

public interface OnInitResultListener
{
	void onResult(int code, String message);
}
