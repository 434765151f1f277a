/* Stand-in for the GL wallpaper library's EGL context factory: keeps the GLES version; no EGL. */
package com.mirage.livewallpaper.glLibrary;

public class ContextFactory {

	private final int glesVersion;

	public ContextFactory(int glesVersion) {
		this.glesVersion = glesVersion;
	}
}
