/*
 * Robolectric tests that drive the wallpaper service and its engine, then check what reached Unity
 * by reading the log lines written under the "Unity" tag. Each test starts from a fresh service
 * and engine built in setUp. The unity helper drains that log, so each assertion sees only
 * messages produced since the previous drain. Touches go straight into the engine as MotionEvents,
 * and preference changes go through the service's shared preferences.
 */
package com.talsario.infiniteraysfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class InfiniteRaysfreeTest {

	private InfiniteRaysfree service;
	private WallpaperService.Engine engine;

	@Before
	public void setUp() {
		service = Robolectric.setupService(InfiniteRaysfree.class);
		engine = service.onCreateEngine();
	}

	/** What reached Unity since the last call. */
	private static List<String> unity() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) calls.add(item.msg);
		// Clearing after reading is what makes each call return only new messages, so two calls in
		// a row give an empty second list.
		ShadowLog.clear();
		return calls;
	}

	private void set(String key, boolean value) {
		service.getSharedPreferences(InfiniteRaysfree.SHARED_PREFS_NAME, 0).edit().putBoolean(key, value).commit();
		// The change may itself send messages to Unity, so they are discarded here so that
		// assertions see only what the test does next.
		unity();
	}

	private void touches(long time, int... actionsAndX) {
		// Arguments come in pairs of action and x, each pair is one event at y 100, and each event
		// is 60 ms after the one before; for example, doubleTap gives DOWN at time, UP at time+60
		// and DOWN at time+120.
		for (int i = 0; i < actionsAndX.length; i += 2, time += 60) {
			engine.onTouchEvent(MotionEvent.obtain(0, time, actionsAndX[i], actionsAndX[i + 1], 100f, 0));
		}
	}

	/** The start: -Dtest=InfiniteRaysfreeTest#startsServiceAndEngine prints what reaches Unity. */
	@Test
	public void startsServiceAndEngine() {
		List<String> calls = unity();
		calls.forEach(System.out::println);
		assertEquals("player created", calls.get(0));
		assertEquals(List.of("Main Camera BackCam yes", "Main Camera Center yes", "Main Camera Touch yes",
				"Main Camera FrameRate fifty", "Main Camera CenterColor Red"), calls.subList(1, 6));
		assertEquals("Change settings only through double tap", ShadowToast.getTextOfLatestToast());
		// The not-touchable bit must be clear, or the engine would receive none of the touches the
		// other tests send.
		assertEquals(0, (int) getField(engine, "mWindowFlags") & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		assertEquals(2, (int) getField(getField(engine, "contextFactory"), "glesVersion"));
		assertEquals(2, (int) getField(getField(engine, "renderer"), "glesVersion"));
		assertSame(getField(service, "renderer"), getField(engine, "renderer"));
		assertEquals(1, (int) getField(engine, "renderMode"));
	}

	@Test
	public void settingChangedOnSettingsScreenResendsAllSettings() {
		InfiniteRaysfreeSettings screen = Robolectric.setupActivity(InfiniteRaysfreeSettings.class);
		assertEquals(7, screen.getPreferenceScreen().getPreferenceCount());
		// Drains what creating the screen sent, so the assertion below sees only the effect of
		// unchecking "cam".
		unity();
		((CheckBoxPreference) screen.findPreference("cam")).setChecked(false);
		assertEquals(List.of("Main Camera BackCam no", "Main Camera Center yes", "Main Camera Touch yes",
				"Main Camera FrameRate fifty", "Main Camera CenterColor Red"), unity());
	}

	@Test
	public void visibilityPausesAndResumesPlayer() {
		unity();
		engine.onVisibilityChanged(true);
		assertEquals(List.of(), unity());

		// Setting mReportedVisible directly lets each call run with the engine reporting itself
		// visible or not, which the first call, with it unset, shows produces nothing.
		setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
		engine.onSurfaceCreated(null);
		setField(engine, "mReportedVisible", false);
		engine.onVisibilityChanged(false);
		engine.onSurfaceCreated(null);
		assertEquals(List.of("resume", "PauseMediaVolume 401", "resume", "pause", "pause"), unity());
	}

	@Test
	public void offsetsReachUnityOnlyWithSwipeEmulationOff() throws Exception {
		// allocateInstance builds the wrapper without running any of its constructors, leaving the
		// engine with a non-null mIWallpaperEngine before onOffsetsChanged is called.
		Unsafe unsafe = getStaticField(Unsafe.class, "theUnsafe");
		setField(engine, "mIWallpaperEngine", unsafe.allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper")));
		unity();
		engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
		// Swipe emulation is on by default, so real offsets are ignored until it is switched off.
		assertEquals(List.of(), unity());

		set("swipeEmul", false);
		engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(List.of("Main Camera SetCamOffset 0.25"), unity());
	}

	@Test
	public void touchReachesUnity() {
		unity();
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120f, 480.5f, 0));
		assertEquals(List.of("Main Camera SendTouchXY 120.0,480.5"), unity());
	}

	@Test
	public void destroyQuitsPlayer() {
		service.onDestroy();
		assertTrue(unity().contains("quit"));
	}

	@Test
	public void dragMovesEmulatedOffsetWithinEnds() {
		int width = service.getResources().getDisplayMetrics().widthPixels;
		unity();
		// The drag from width to 3/4 of width scrolls by width/4, so GestureLstr moves the offset
		// from 0.5 to 0.75. The next move to -width scrolls a further 1.75 widths, giving 2.5,
		// which is clamped to 1.0.
		touches(0, MotionEvent.ACTION_DOWN, width, MotionEvent.ACTION_MOVE, width * 3 / 4);
		assertTrue(unity().contains("Main Camera SetCamOffset 0.75"));
		touches(60, MotionEvent.ACTION_MOVE, -width);
		assertTrue(unity().contains("Main Camera SetCamOffset 1.0"));

		set("swipeEmul", false);
		touches(1000, MotionEvent.ACTION_DOWN, width, MotionEvent.ACTION_MOVE, 0);
		assertFalse(unity().toString().contains("SetCamOffset"));
	}

	@Test
	public void doubleTapOpensSettingsOfCurrentWallpaperWhenAllowed() {
		ShadowApplication app = shadowOf(service.getApplication());
		int[] doubleTap = {MotionEvent.ACTION_DOWN, 50, MotionEvent.ACTION_UP, 50, MotionEvent.ACTION_DOWN, 50};
		touches(0, doubleTap);
		// Before this service is the current wallpaper, a double tap starts nothing.
		assertNull(app.getNextStartedActivity());

		app.grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(service).setWallpaperComponent(new ComponentName(service, InfiniteRaysfree.class));
		touches(1000, doubleTap);
		Intent opened = app.getNextStartedActivity();
		assertEquals(InfiniteRaysfreeSettings.class.getName(), opened.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());

		set("doubleTap", false);
		touches(2000, doubleTap);
		assertNull(app.getNextStartedActivity());
	}
}
