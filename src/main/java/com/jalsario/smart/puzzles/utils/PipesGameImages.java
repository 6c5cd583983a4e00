/*
 * Maps numeric pipe type codes to drawable resource ids through a fixed table keyed by name.
 * Callers fetch the table with getImagesResources and pass it, with a type code, to
 * getImageFromType.
 */
package com.jalsario.smart.puzzles.utils;

import com.jalsario.smart.puzzles.R;

import java.util.HashMap;
import java.util.Map;

public class PipesGameImages {
    private static final String GAME_PIPE_DIRECT = "direct";
    private static final String GAME_PIPE_THREE_WAY = "three_way";
    private static final String GAME_PIPE_ANGLE = "angle";
    private static final String GAME_PIPE_SOURCE = "source";
    private static final String GAME_PIPE_RECEIVER = "receiver";
    private static final String GAME_PIPE_ANGLE_FILL = "angle_fill";
    private static final String GAME_PIPE_DIRECT_FILL = "direct_fill";

    /**
     * Built once with double-brace initialization, and the source and receiver keys share the same
     * adapter drawable. The getter hands out this very instance, so any change a caller makes to
     * it is seen by all later lookups.
     */
    private static Map<String, Integer> mStageOneImages = new HashMap<String, Integer>(){{
        put(GAME_PIPE_DIRECT, R.drawable.straight_pipe);
        put(GAME_PIPE_THREE_WAY, R.drawable.triple_pipe);
        put(GAME_PIPE_ANGLE, R.drawable.turn_pipe);
        put(GAME_PIPE_SOURCE, R.drawable.adapter);
        put(GAME_PIPE_RECEIVER, R.drawable.adapter);
        put(GAME_PIPE_ANGLE_FILL, R.drawable.turn_pipe_achromatic);
        put(GAME_PIPE_DIRECT_FILL, R.drawable.straight_pipe_achromatic);
    }};

    public static Map<String, Integer> getImagesResources() {
        return mStageOneImages;
    }

    /**
     * Type codes 1 through 7 each select a key and return its resource id, and any other code
     * returns 0. The lookup result is unboxed to int, so a map lacking the chosen key throws
     * NullPointerException.
     */
    public static int getImageFromType(
            int type,
            Map<String, Integer> images
    ) {
        switch (type) {
            case 3:
                return images.get(GAME_PIPE_DIRECT);
            case 4:
                return images.get(GAME_PIPE_ANGLE);
            case 1:
                return images.get(GAME_PIPE_SOURCE);
            case 2:
                return images.get(GAME_PIPE_RECEIVER);
            case 5:
                return images.get(GAME_PIPE_THREE_WAY);
            case 6:
                return images.get(GAME_PIPE_ANGLE_FILL);
            case 7:
                return images.get(GAME_PIPE_DIRECT_FILL);
            default:
                return 0;
        }
    }
}
