/*
 * Drives a non-opaque TextureView with a RenderThread tied to the lifetime of its surface texture.
 * When the texture becomes available, the subclass first gets the surface size, and then a new
 * thread is created with its running and drawing flags set and is started. When the texture is
 * destroyed, the thread is stopped and joined before the subclass releases its surface. Subclasses
 * supply the sizing, release and frame drawing.
 */
package com.jalsario.smart.puzzles.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.jalsario.smart.puzzles.game.RenderThread;

public abstract class GameTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    protected RenderThread renderThread;

    public GameTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTexture();
    }

    protected void setupTexture() {
        // Non-opaque, so transparent pixels in a frame show whatever lies behind the view.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The size is passed on before the thread starts, so the subclass has its dimensions
        // before any frame is drawn.
        setSurfaceSize(width, height);

        // A new thread is made each time a texture becomes available, so the field always refers
        // to the latest one.
        renderThread = new RenderThread(this);
        renderThread.setRunning(true);
        renderThread.setDrawing(true);
        renderThread.start();
    }

    /**
     * Size changes are not forwarded, so setSurfaceSize only ever sees the size reported when the
     * texture became available.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops the thread and waits for it to end, then releases the subclass surface. Returning
        // true lets the TextureView release the SurfaceTexture. An interrupted wait is only
        // logged.
        if (renderThread.isAlive()) {
            renderThread.setRunning(false);
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    protected abstract void setSurfaceSize(int width, int height);

    protected abstract void releaseSurface();

    public abstract void drawFrame(Canvas canvas);
}
