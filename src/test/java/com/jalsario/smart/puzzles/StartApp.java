/*
 * A single test draws the menu screen to a file instead of asserting anything. Picasso and
 * background-task tracking are prepared first, the activity is built through its full lifecycle,
 * queued work is run, and then the window is drawn and saved.
 */
package com.jalsario.smart.puzzles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Start runner for the README: launches the manifest's launcher activity (MenuActivity) under
 * Robolectric, draws what the screen shows and writes it to target/start-screen.png.
 * Run: mvn -B -o -DbuildDir=target-menu test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Set up before the activity is built, so any Picasso call made while the menu starts
        // finds its provider ready.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MenuTest.countBackgroundTasks();
        // Counting starts before setup and idling runs after it, so work the menu queues while
        // starting is finished before the screen is drawn.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        MenuTest.idle();

        View screen = menu.getWindow().getDecorView();
        // The decor view spans the whole window at the 360x640 dp size the qualifiers set;
        // ARGB_8888 keeps transparency in the image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        File png = new File("target/start-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen written to " + png);
    }
}
