/* Stand-in for the Unity engine's player: no engine runs; each call is written to the log under the tag "Unity". */
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayer {

	public static final String TAG = "Unity";

	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		Log.i(TAG, "player created");
	}

	public Bundle getSettings() {
		return settings;
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + " " + method + " " + message);
	}
}
