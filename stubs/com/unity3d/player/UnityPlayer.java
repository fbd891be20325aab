/*
 * Stand-in for the Unity engine's UnityPlayer. In Unity, UnitySendMessage hands a message to a
 * method of a game object's scripts; none run here, so each message is logged under TAG as
 * "Object.method(argument)".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String argument) {
		Log.i(TAG, object + "." + method + "(" + argument + ")");
	}
}
