/*
 * Maps pipe cell type constants to drawable resource ids through a string-keyed table, so a caller
 * can pass the default table or its own table that uses the same keys.
 */
package com.jalsario.smart.puzzles.unlock;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.pipes.GameCell;

import java.util.HashMap;
import java.util.Map;

public class PipeDrawables {

    /**
     * Default table. "source" and "receiver" share the adapter drawable, and the "_fill" keys
     * point to the achromatic pipe images. getDrawableMap hands out this same instance, so any
     * change a caller makes affects every later lookup.
     */
    private static Map<String, Integer> drawableMap = new HashMap<String, Integer>() {{
        put("direct", R.drawable.straight_pipe);
        put("three_way", R.drawable.triple_pipe);
        put("angle", R.drawable.turn_pipe);

        Integer val = R.drawable.adapter;
        put("source", val);
        put("receiver", val);

        put("angle_fill", R.drawable.turn_pipe_achromatic);
        put("direct_fill", R.drawable.straight_pipe_achromatic);
    }};

    /**
     * A type that matches no case returns 0. A map that lacks the key for a matched type yields
     * null, which throws when unboxed to int.
     */
    public static int getDrawableId(int type, Map<String, Integer> map) {
        int drawable = 0;
        switch (type) {
            case GameCell.CELL_TYPE_SOURCE:
                drawable = map.get("source");
                break;
            case GameCell.CELL_TYPE_DIRECT:
                drawable = map.get("direct");
                break;
            case GameCell.CELL_TYPE_CORNER:
                drawable = map.get("angle");
                break;
            case GameCell.CELL_TYPE_THREE_WAY:
                drawable = map.get("three_way");
                break;
            case GameCell.CELL_TYPE_RECEIVER:
                drawable = map.get("receiver");
                break;
            case GameCell.CELL_TYPE_ANGLE_FILL:
                drawable = map.get("angle_fill");
                break;
            case GameCell.CELL_TYPE_DIRECT_FILL:
                drawable = map.get("direct_fill");
                break;
        }

        return drawable;
    }

    public static Map<String, Integer> getDrawableMap() {
        return drawableMap;
    }
}
