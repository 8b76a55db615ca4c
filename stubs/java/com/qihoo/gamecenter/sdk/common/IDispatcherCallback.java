/*
 * Stand-in for the 360 game SDK: the callback that gets the JSON reply of a 360 screen.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
