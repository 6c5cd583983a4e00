package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.BlockGameView;
import com.jalsario.smart.puzzles.model.block.BlockJsonLevel;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Block screen: drag the figures of the tray onto the board until every free cell is covered. Any
 * finish is a win, so no score is set. Pack 0 runs the view's tutorial mode.
 */
public class BlockGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    BlockGameView gameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_block_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        gameView.revealNextFigures();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BlockJsonLevel level = GameManager.getInstance().getBlockLevel(packNumber, levelNumber);
        gameView.setGameListener(this);
        gameView.setLevel(level, getFigureSchemas(level), packNumber == 0 ? 0 : 1);
    }

    /**
     * Each figure id k of the field gets the schema of its cells: the bounding box of the cells
     * holding k, with 1 where the field holds k.
     */
    private static Map<Integer, int[][]> getFigureSchemas(BlockJsonLevel level) {
        List<List<Integer>> field = level.getField();
        Map<Integer, int[]> bounds = new TreeMap<>();
        for (int i = 0; i < level.getSize(); i++) {
            for (int j = 0; j < level.getSize(); j++) {
                int id = field.get(i).get(j);
                if (id > 0) {
                    int[] b = bounds.get(id);
                    if (b == null) {
                        bounds.put(id, new int[]{i, j, i, j});
                    } else {
                        b[0] = Math.min(b[0], i);
                        b[1] = Math.min(b[1], j);
                        b[2] = Math.max(b[2], i);
                        b[3] = Math.max(b[3], j);
                    }
                }
            }
        }
        Map<Integer, int[][]> schemas = new TreeMap<>();
        for (Map.Entry<Integer, int[]> entry : bounds.entrySet()) {
            int[] b = entry.getValue();
            int[][] schema = new int[b[2] - b[0] + 1][b[3] - b[1] + 1];
            for (int i = b[0]; i <= b[2]; i++) {
                for (int j = b[1]; j <= b[3]; j++) {
                    schema[i - b[0]][j - b[1]] = field.get(i).get(j) == entry.getKey() ? 1 : 0;
                }
            }
            schemas.put(entry.getKey(), schema);
        }
        return schemas;
    }
}
