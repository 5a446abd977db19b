package com.obnofen.internal.driver.view;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the GL device under Robolectric (no GL surface or thread here): instead of a GL
 * thread, each requestRender runs one frame of the view's renderer on the main looper, sizing the
 * surface from the view; the view then draws the map core's software frame (MapGLSurfaceView's
 * own m_SkiaBitmap path) so screenshots show the map. Register with @Config(shadows = ...) or in
 * robolectric.properties.
 */
@Implements(GLSurfaceView.class)
public class ShadowMapSurface extends ShadowSurfaceView {
    @RealObject
    private GLSurfaceView realView;
    private GLSurfaceView.Renderer renderer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean created;
    private boolean pending;
    private int width;
    private int height;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (renderer == null) {
                return;
            }
            int w = realView.getWidth(), h = realView.getHeight();
            if (w <= 0 || h <= 0) {
                pending = true;
                main.postDelayed(this, 16);
                return;
            }
            if (!created) {
                created = true;
                renderer.onSurfaceCreated(null, null);
                if (realView instanceof MapGLSurfaceView) {
                    ReflectionHelpers.setField(realView, "m_SkiaBitmap", Bitmap.createBitmap(720, 1080, Bitmap.Config.ARGB_8888));
                    realView.setWillNotDraw(false);
                }
            }
            if (w != width || h != height) {
                width = w;
                height = h;
                renderer.onSurfaceChanged(null, w, h);
            }
            renderer.onDrawFrame(null);
            realView.invalidate();
        }
    };

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        if (!pending) {
            pending = true;
            main.post(frame);
        }
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        main.post(r);
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
        requestRender();
    }
}
