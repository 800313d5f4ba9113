package com.mobile.jingkaikitchen.view.opengl.model;

/**
 *
 * This class holds the OpenGL params for the codec side.
 */
public class  MediaCodecGLWapper extends ScreenGLWapper
{

}
