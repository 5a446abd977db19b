/*
 * A GLSurfaceView whose renderer draws nothing and only reads the GL_RENDERER string when the
 * surface is created. It reports that string to an optional listener at that moment, and again
 * when the surface is destroyed.
 */
package com.bridevex.minimap;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView {
    Context mContext;
    MRenderer mRender;
    /**
     * Stays null until SetGlInfoGeterh is called; both reporting points skip the callback while it
     * is null.
     */
    GLInfoGether mInfoGether = null;

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRender = new MRenderer();
        setRenderer(mRender);
    }

    class MRenderer implements Renderer {

        String glRenderString = null;

        public void onDrawFrame(GL10 gl) {
        }

        public void onSurfaceChanged(GL10 gl,
                                     int width, int height) {
        }

        /**
         * Runs on the GL thread, so onGetInfo is called there rather than on the UI thread.
         */
        public void onSurfaceCreated(GL10 gl,
                                     EGLConfig config) {
            glRenderString = gl.glGetString(GL10.GL_RENDERER);
            if (mInfoGether != null) {
                mInfoGether.onGetInfo(mRender.glRenderString);
            }
        }
    }

    /**
     * Reports the string read at creation again, or null if the surface was never created.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (mInfoGether != null) {
            mInfoGether.onGetInfo(mRender.glRenderString);
        }
    }

    public void SetGlInfoGeterh(GLInfoGether infoGether) {
        this.mInfoGether = infoGether;
    }

    public interface GLInfoGether {
        void onGetInfo(String str);
    }


}
