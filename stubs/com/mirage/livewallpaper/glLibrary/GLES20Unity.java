/* Stand-in for the GL wallpaper library's renderer of the Unity player: draws nothing; calls are logged under "Unity". */
package com.mirage.livewallpaper.glLibrary;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class GLES20Unity {

	private final int glesVersion;

	public GLES20Unity(UnityPlayer player, int glesVersion) {
		this.glesVersion = glesVersion;
	}

	public void PauseMediaVolume(String value) {
		Log.i(UnityPlayer.TAG, "PauseMediaVolume " + value);
	}
}
