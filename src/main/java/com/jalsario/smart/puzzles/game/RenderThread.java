/*
 * A background loop that draws frames while both of its flags are set: it locks the view's canvas,
 * draws one frame while holding the view's monitor, and posts the canvas back. Both flags are
 * volatile, so another thread can switch them. running must be true before start(), or run() exits
 * at once.
 */
package com.jalsario.smart.puzzles.game;

import android.graphics.Canvas;

import com.jalsario.smart.puzzles.game.view.GameTextureView;

public class RenderThread extends Thread {
    private final GameTextureView surface;
    private volatile boolean running = false;
    private volatile boolean drawing;


    public RenderThread(GameTextureView surface) {
        this.surface = surface;
    }

    public  void setRunning(boolean running) {
        this.running = running;
    }
    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    @Override
    public void run() {
        while (running) {
            if (drawing) {
                Canvas canvas = null;
                try {
                    canvas = surface.lockCanvas();
                    if (canvas == null) {
                        // A null canvas means no surface is available yet, so the loop waits
                        // briefly and tries again.
                        Thread.sleep(1);
                    } else {
                        // Holding the view's monitor keeps drawFrame from overlapping other code
                        // that synchronizes on the same view.
                        synchronized(surface) {
                            surface.drawFrame(canvas);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only a canvas that was actually locked is posted, even when drawFrame threw.
                    if (canvas != null) {
                        surface.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
