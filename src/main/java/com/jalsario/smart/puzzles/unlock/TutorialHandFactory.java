/*
 * Creates an ImageView showing the tutorial hand drawable, scaled to fit its bounds while keeping
 * its aspect ratio.
 */
package com.jalsario.smart.puzzles.unlock;

import android.content.Context;
import android.widget.ImageView;

import com.jalsario.smart.puzzles.R;

public class TutorialHandFactory {

    public static ImageView createHandView(Context context) {
        ImageView fingerView = new ImageView(context);
        fingerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fingerView.setImageResource(R.drawable.hand_tutorial);
        return fingerView;
    }
}
