package com.mobile.jingkaikitchen.view.opengl.model;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 *
 * This class is held the opengl params to extends !!
 */
public class ScreenGLWapper
{

	public EGLDisplay eglDisplay; // the display
	public EGLContext eglContext; // the context
	public EGLSurface eglSurface; // the surface
	public EGLConfig eglConfig;// the configulation
	// shader programs
	public int drawProgram;
	/**
	 * Attribute and uniform locations looked up in drawProgram; they are only meaningful while
	 * that program is in use.
	 */
	public int drawTextureCoordLoc;
	public int drawPostionLoc;
	public int drawTextureLoc;
}
