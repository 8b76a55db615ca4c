/*
 * Holds a user id read from a JSON object's "id" field; a missing or empty id leaves isValid
 * false.
 */
package com.dormefen.tkdz.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public class QihooUserInfo {
	private String id;

	public static QihooUserInfo parseUserInfo(JSONObject json) {
		QihooUserInfo info = new QihooUserInfo();
		info.setId(json.optString("id", null));
		return info;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
