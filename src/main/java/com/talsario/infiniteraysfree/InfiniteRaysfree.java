/*
 * Runs a UnityPlayer scene as an OpenGL live wallpaper and drives it through UnitySendMessage
 * calls to "Main Camera". onCreate builds the player, reads the GLES mode from its settings,
 * builds the renderer from that mode and registers for preference changes; onCreateEngine then
 * builds engines that reuse that player and renderer. Visibility and surface events pause or
 * resume the shared player, while scroll offsets and touches are forwarded as messages.
 * getInitPref pushes every stored setting into the scene when an engine is built and again on each
 * preference change. When enabled, a double tap opens the active wallpaper's settings activity.
 */
package com.talsario.infiniteraysfree;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

public class InfiniteRaysfree extends GLWallpaperService  implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public static final String SHARED_PREFS_NAME = "InfiniteRaysLWSettings";

	/**
	 * Replaced in onCreate by the player's "gles_mode" setting and later read by each engine's
	 * ContextFactory, so onCreate must run before any engine is built.
	 */
	private int glesVersion = 2;
	private UnityPlayer player;
	private GLES20Unity renderer;
	private GestureLstr simulateSwipe;
	/**
	 * Shared by all engines; each new engine overwrites it, so every engine's onTouchEvent feeds
	 * the most recently built detector.
	 */
	private GestureDetector gd;
	
	//preferences
	private SharedPreferences pPrefs;

	//settings
	private boolean enableDoubleTap = true;
	/**
	 * Holds false only until getInitPref runs, whose stored default is true.
	 */
	private boolean swipeEmul = false;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		player = new UnityPlayer(this);
		glesVersion = player.getSettings().getInt("gles_mode", 2);
		
		renderer = new GLES20Unity(player, glesVersion);
		simulateSwipe = new GestureLstr();
		
		pPrefs  = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        // From here on, any change to any key reruns getInitPref; onDestroy removes this listener
        // before quitting the player.
        pPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pPrefs.unregisterOnSharedPreferenceChangeListener(this);
		if (player != null) {
			player.quit();
		}
	}
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		WallpaperService.Engine engine = new WallpaperEngine(this);
		engine.setTouchEventsEnabled(true);
		// Shown every time an engine is created, including preview engines.
		Toast.makeText(this, "Change settings only through double tap", Toast.LENGTH_LONG).show();
		return engine;
	}
	
	class WallpaperEngine extends GLEngine {

		public WallpaperEngine(GLWallpaperService service) {
			super(service);
			setEGLContextFactory(new ContextFactory(glesVersion));
			setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			gd = new GestureDetector(service, simulateSwipe);
			
			gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				@Override
				public boolean onDoubleTap(MotionEvent event)
				{
					
					if (enableDoubleTap) StartActivity();
					
					// Returning false leaves the event unconsumed by the detector.
					return false; 
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent event) {
					
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent event) {
					
					return false;
				}
				
			});
			
			// Runs in each new engine, so a fresh engine immediately resends all settings to the
			// scene.
			getInitPref();
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) 
		{
			// Any hide call passes; a show call passes only when isVisible() already reports true,
			// otherwise both the base call and the resume are skipped.
			if (isVisible() || !visible) 
			{
				super.onVisibilityChanged(visible);
			
				if (player != null) 
				{
					
					if (visible) {
						player.resume();
						renderer.PauseMediaVolume("401");
					} else {
						player.pause();
					}
				}
			}
			
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			
			// Matches the player's state to current visibility before the base class sets up the
			// surface.
			if (player != null) {
				if (isVisible()) {
					player.resume();
				} else {
					player.pause();
				}
			}
			super.onSurfaceCreated(holder);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) 
		{
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			if (player != null) {
				if (!isPreview()){
					// Sends xOffset as text, such as "0.5" for the middle page; skipped in preview
					// and whenever swipe emulation is on.
					if (!swipeEmul) UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(xOffset)); 
				}
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) 
		{
			if (player != null) {
				// Sends coordinates as "x,y", e.g. "120.0,340.5", before the same event reaches
				// the gesture detector.
				UnityPlayer.UnitySendMessage("Main Camera", "SendTouchXY", event.getX()+","+event.getY()); 
			}
			gd.onTouchEvent(event);
		}
		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		getInitPref();
	}
	
	private void getInitPref()
	{
		enableDoubleTap = pPrefs.getBoolean("doubleTap", true);
		
		boolean cam = pPrefs.getBoolean("cam", true);
        // Each boolean setting is sent as "yes" or "no".
        if (cam) UnityPlayer.UnitySendMessage("Main Camera", "BackCam", "yes");
        else UnityPlayer.UnitySendMessage("Main Camera", "BackCam", "no");
        
        boolean con = pPrefs.getBoolean("con", true);
        if (con) UnityPlayer.UnitySendMessage("Main Camera", "Center", "yes");
        else UnityPlayer.UnitySendMessage("Main Camera", "Center", "no");
        
        boolean touch = pPrefs.getBoolean("touch", true);
        if (touch) UnityPlayer.UnitySendMessage("Main Camera", "Touch", "yes");
        else UnityPlayer.UnitySendMessage("Main Camera", "Touch", "no");
        
        // String settings are passed through unchecked, falling back to "fifty" and "Red".
        String framerate = pPrefs.getString("framerate", "fifty");
        UnityPlayer.UnitySendMessage("Main Camera", "FrameRate", framerate);
        
        String center = pPrefs.getString("center", "Red");
        UnityPlayer.UnitySendMessage("Main Camera", "CenterColor", center);
        
        swipeEmul = pPrefs.getBoolean("swipeEmul", true);
        // Also toggles the swipe listener, which decides whether onOffsetsChanged forwards
        // offsets.
        simulateSwipe.setEnabled(swipeEmul);
        
	}
	
	public void StartActivity()
	{
		WallpaperManager wm = (WallpaperManager)getSystemService(WALLPAPER_SERVICE);
		WallpaperInfo info = wm.getWallpaperInfo();
		// Does nothing if there is no live wallpaper info or it declares no settings activity.
		if (info != null) 
		{
			 String intentName = info.getSettingsActivity();
			 if (intentName != null) 
			 {
				 String packageName = info.getPackageName();
				 
		        Intent startIntent = new Intent();
		        ComponentName cn = new ComponentName(packageName, intentName);
		        startIntent.setComponent(cn);
		        // Needed because this is started from a Service rather than from an Activity.
		        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(startIntent);

              }
		}
	}
}
