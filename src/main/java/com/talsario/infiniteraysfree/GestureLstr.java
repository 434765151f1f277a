package com.talsario.infiniteraysfree;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

/**
 * Swipe emulation for launchers that send no offsets: while enabled, a horizontal drag moves an
 * emulated home-screen offset between 0 and 1 (a drag across the whole screen width spans it) and
 * sends it to Unity as onOffsetsChanged would.
 */
public class GestureLstr extends GestureDetector.SimpleOnGestureListener {

	private boolean enabled = false;
	private float offset = 0.5f;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (!enabled) return false;
		
		// A drag to the left gives a positive distanceX and moves the offset up, as the next page would.
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		offset = Math.max(0f, Math.min(1f, offset + distanceX / width));
		UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(offset));
		return true;
	}
}
