/* Stand-in for the GL wallpaper library's service: its GLEngine keeps what it is given; no GL thread, no EGL. */
package com.mirage.livewallpaper.glLibrary;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends Engine {

		private ContextFactory contextFactory;
		private GLES20Unity renderer;
		private int renderMode;

		public GLEngine(GLWallpaperService service) {
		}

		public void setEGLContextFactory(ContextFactory factory) {
			contextFactory = factory;
		}

		public void setEGLConfigChooser(ConfigChooser chooser) {
		}

		public void setRenderer(GLES20Unity renderer) {
			this.renderer = renderer;
		}

		public void setRenderMode(int mode) {
			renderMode = mode;
		}
	}
}
