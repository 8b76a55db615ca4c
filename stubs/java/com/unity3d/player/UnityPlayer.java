/*
 * Stand-in for the Unity engine's player: UnitySendMessage logs the message that Unity would
 * deliver to the scene object's script.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
