package com.talsario.infiniteraysfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen that the wallpaper's double tap opens; its values go to
 * InfiniteRaysfree.SHARED_PREFS_NAME, which the service listens to.
 */
public class InfiniteRaysfreeSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(InfiniteRaysfree.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.wallpaper_settings);
	}
}
