/*
 * Queued events run on the main thread, unlike GLSurfaceView, which runs them on its rendering
 * thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Cocos2d-x's Cocos2dxGLSurfaceView (the engine's renderer): it draws nothing, and the
 * main thread plays the GL thread, running queued events in order.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private final Handler mGLThread = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable runnable) {
		mGLThread.post(runnable);
	}
}
