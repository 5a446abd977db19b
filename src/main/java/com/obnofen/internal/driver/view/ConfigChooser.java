/*
 * Implements GLSurfaceView's config choice in two EGL queries. The first counts configs that can
 * render OpenGL ES 2 with at least 4 bits per colour channel, and the second fetches them. It
 * returns the first config whose colour sizes equal the requested ones and whose depth and stencil
 * sizes are at least the requested ones.
 */
package com.obnofen.internal.driver.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2 config with at least the given depth and stencil sizes and exactly the
 * given colour sizes, falling back to the first config offered.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private final int mRed, mGreen, mBlue, mAlpha, mDepth, mStencil;

	public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
		mRed = r;
		mGreen = g;
		mBlue = b;
		mAlpha = a;
		mDepth = depth;
		mStencil = stencil;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] attribs = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		int[] num = new int[1];
		egl.eglChooseConfig(display, attribs, null, 0, num);
		if (num[0] <= 0)
			throw new IllegalArgumentException("No configs match configSpec");
		EGLConfig[] configs = new EGLConfig[num[0]];
		egl.eglChooseConfig(display, attribs, configs, num[0], num);
		for (EGLConfig config : configs) {
			if (value(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= mDepth
					&& value(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= mStencil
					&& value(egl, display, config, EGL10.EGL_RED_SIZE) == mRed
					&& value(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreen
					&& value(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlue
					&& value(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlpha)
				return config;
		}
		// For example, a request for 5,6,5,0 on a display that offers only 8-bit channels matches
		// nothing and gets the first config EGL returned.
		return configs[0];
	}

	/**
	 * A failed attribute query counts as 0, which passes a requested size of 0 but fails any
	 * larger one.
	 */
	private static int value(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] v = new int[1];
		return egl.eglGetConfigAttrib(display, config, attribute, v) ? v[0] : 0;
	}
}
