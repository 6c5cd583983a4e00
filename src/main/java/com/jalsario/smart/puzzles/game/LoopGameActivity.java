/*
 * Builds the loop board as a grid of tappable piece images and turns a piece a quarter on each
 * tap. After each turn animation it checks the board with LoopChecker, or ends the level once the
 * moves run out. The interactive flag is shared by taps, the hint, restart and the end check: it
 * is cleared while the solution is shown and once the level ends. The cells list holds the working
 * copies that taps rotate, and cellViews maps each copy to its frame so the hint can animate it.
 */
package com.jalsario.smart.puzzles.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.model.loop.GameCell;
import com.jalsario.smart.puzzles.model.loop.JsonLoopLevel;
import com.jalsario.smart.puzzles.unlock.PipeAnimations;
import com.jalsario.smart.puzzles.utils.loop_answer_checker.LoopChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loop screen: tap a piece to turn it a quarter clockwise until every opening meets another
 * (LoopChecker). Like pipes, moves are counted against the level's turn limit: timeElapsed holds
 * the moves used and movesMade the allowance, and running out gives -1.
 */
public class LoopGameActivity extends BaseGameActivity {

    /**
     * Indexed by cell type: 1 line, 2 corner, 3 tee, 4 cross, 5 end.
     */
    private static final int[] CELL_DRAWABLES = {0, R.drawable.straight_pipe, R.drawable.turn_pipe,
            R.drawable.triple_pipe, R.drawable.loop_cross, R.drawable.loop_end};

    @BindView(R.id.playFieldView)
    FrameLayout playFieldView;
    @BindView(R.id.movesBackground)
    View movesBackground;
    @BindView(R.id.movesCount)
    TextView movesCount;
    @BindView(R.id.movesLabel)
    TextView movesLabel;

    private JsonLoopLevel level;
    /**
     * Only playable cells, added in row order and then column order as the grid is built.
     */
    private List<GameCell> cells = new ArrayList<>();
    private Map<GameCell, FrameLayout> cellViews = new HashMap<>();
    /**
     * False while the solution is shown and after the level ends; taps, restart, the hint and the
     * turn-end check all test it.
     */
    private boolean interactive = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loop_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.pipes_game_background;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        level = GameManager.getInstance().getLoopLevel(packNumber, levelNumber);

        movesBackground.setVisibility(View.VISIBLE);
        movesCount.setVisibility(View.VISIBLE);
        movesLabel.setVisibility(View.VISIBLE);

        timeElapsed = 0;
        // Here timeElapsed counts the moves used and movesMade holds the level's allowance, so the
        // counter starts at the full turn count.
        movesMade = level.getTurns();
        updateMovesText();

        // Deferred so the field is built once playFieldView has its size.
        playFieldView.post(this::buildField);
    }

    private void updateMovesText() {
        // Shows the moves left: with an allowance of 10, after 3 taps it reads 7.
        movesCount.setText(String.valueOf((int) movesMade - (int) timeElapsed));
    }

    /**
     * Square cells sized to fit the board, which spans the highest x and y of the start list.
     * Type 0 cells stay blank and take no taps.
     */
    private void buildField() {
        // The grid spans the largest x and y in the start list, so the list needs at least one
        // cell or the divisions below have a zero divisor.
        int columns = 0;
        int rows = 0;
        for (GameCell cell : level.getStartList()) {
            columns = Math.max(columns, cell.getX() + 1);
            rows = Math.max(rows, cell.getY() + 1);
        }
        // Example: cells reaching x=3 and y=2 give 4 columns and 3 rows; in an 800 by 900 field
        // that is min(200, 300) = 200 px per cell.
        int size = Math.min(playFieldView.getWidth() / columns, playFieldView.getHeight() / rows);

        LinearLayout field = new LinearLayout(this);
        field.setOrientation(LinearLayout.VERTICAL);
        for (int y = 0; y < rows; y++) {
            LinearLayout line = new LinearLayout(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int x = 0; x < columns; x++) {
                FrameLayout cellView = new FrameLayout(this);
                GameCell start = findCell(level.getStartList(), x, y);
                // A position with no start cell, or with type 0, still gets an empty frame, so the
                // cells after it keep their columns.
                if (start != null && start.getCellType() != 0) {
                    // Taps rotate this fresh copy, so the level's start cells keep their opening
                    // angles.
                    GameCell cell = new GameCell(x, y, start.getCellType(), start.getAngle());
                    ImageView image = new ImageView(this);
                    image.setImageResource(CELL_DRAWABLES[cell.getCellType()]);
                    image.setRotation(cell.getAngle());
                    cellView.addView(image, new FrameLayout.LayoutParams(size, size));
                    // Each loop pass creates its own cell and cellView, so each listener turns
                    // only its own piece.
                    cellView.setOnClickListener(v -> onCellClick(cellView, cell));
                    cells.add(cell);
                    cellViews.put(cell, cellView);
                }
                line.addView(cellView, new LinearLayout.LayoutParams(size, size));
            }
            field.addView(line);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        playFieldView.addView(field, params);
    }

    /**
     * Linear search by position that returns the first match, or null when no cell sits there.
     */
    private GameCell findCell(List<GameCell> list, int x, int y) {
        for (GameCell cell : list) {
            if (cell.getX() == x && cell.getY() == y) {
                return cell;
            }
        }
        return null;
    }

    private void onCellClick(FrameLayout cellView, GameCell cell) {
        if (!interactive) {
            return;
        }
        // Angles cycle 0, 90, 180, 270 and back to 0.
        cell.setAngle(cell.getAngle() == 270 ? 0 : cell.getAngle() + 90);
        // The move is counted before the animation, so the counter drops at once, while the limit
        // is checked only when the turn ends.
        timeElapsed += 1;
        updateMovesText();
        // The cell takes no clicks until its turn ends.
        PipeAnimations.animateTurnLocked(cellView, cell, () -> onTurnEnd(cellView));
    }

    private void onTurnEnd(FrameLayout cellView) {
        cellView.setClickable(true);
        // A turn that ends while the solution is shown skips the check, and hideSolution runs it
        // when play resumes.
        if (!interactive) {
            return;
        }
        checkFinished();
    }

    private void checkFinished() {
        // A connected board wins even on the last allowed move, because this test comes first.
        // With an allowance of 10, a tenth tap that leaves the board unconnected sets timeElapsed
        // to -1 and ends the level.
        if (LoopChecker.isConnected(cells)) {
            interactive = false;
            onFinished();
        } else if (timeElapsed >= movesMade) {
            interactive = false;
            timeElapsed = -1;
            onFinished();
        }
    }

    /**
     * Turns every piece to its solved angle for 3000 ms, then back.
     */
    @Override
    protected void applyHint() {
        if (!interactive) {
            return;
        }
        // Taps stay off until hideSolution runs, so pieces cannot be turned while they show the
        // solved angles.
        interactive = false;
        for (GameCell correct : level.getCorrectList()) {
            GameCell cell = findCell(cells, correct.getX(), correct.getY());
            // Correct cells with no playable copy are skipped.
            if (cell != null) {
                PipeAnimations.rotateLoopCell(cellViews.get(cell), correct, cell, true);
            }
        }
        new Handler().postDelayed(this::hideSolution, 3000);
    }

    private void hideSolution() {
        interactive = true;
        for (GameCell correct : level.getCorrectList()) {
            GameCell cell = findCell(cells, correct.getX(), correct.getY());
            if (cell != null) {
                // The cell arguments are in the reverse order of applyHint's call, and the flag is
                // false.
                PipeAnimations.rotateLoopCell(cellViews.get(cell), cell, correct, false);
            }
        }
        // Covers turns that ended during the hint, whose own check was skipped.
        checkFinished();
    }

    @OnClick(R.id.restart)
    void onRestartClick() {
        // Ignored while the solution is shown and after the level ends.
        if (!interactive) {
            return;
        }
        // Relaunching the same intent and finishing this activity restarts the level with fresh
        // state, including the move count.
        startActivity(getIntent());
        finish();
    }
}
