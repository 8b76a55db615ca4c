/*
 * Receives the looked-up user, or null when the lookup failed.
 */
package com.dormefen.tkdz.utils;

public interface QihooUserInfoListener {
	void onGotUserInfo(QihooUserInfo userinfo);
}
