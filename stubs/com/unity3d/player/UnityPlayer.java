// Stand-in for Unity's UnityPlayer, which only a Unity build brings. Whoever plays Unity's part sets
// currentActivity; each message is printed and kept in a list that a test can read.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	public static Activity currentActivity;
	public static final List<String> messages = new ArrayList<String>();

	/**
	 * Delivers nothing to any game object, unlike Unity; the message is only recorded.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String parameter) {
		String message = gameObject + ", " + methodName + ", " + parameter;
		System.out.println("UnitySendMessage: " + message);
		messages.add(message);
	}
}
