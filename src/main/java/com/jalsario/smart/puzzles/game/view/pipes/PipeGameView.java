/*
 * Builds a pipe puzzle board as nested LinearLayouts of FrameLayout cells and fills it with pipe
 * images from the level's start list. It does not draw the board itself: it hands the finished
 * layout to a GameListener. buildField must run before any other method, because it creates the
 * cell list that findCell, the touch handler and the solution methods scan. Each accepted tap
 * turns one pipe by 90 degrees, sets busy and counts a move. When the turn animation stops,
 * PathChecker checks all cells. A complete path plays a colour wave and then calls onRetry;
 * otherwise the view reports running out of moves or unlocks for the next tap.
 */
package com.jalsario.smart.puzzles.game.view.pipes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.florent37.viewanimator.AnimationListener;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.pipes.GameCell;
import com.jalsario.smart.puzzles.model.pipes.PipesJsonLevel;
import com.jalsario.smart.puzzles.unlock.PipeAnimations;
import com.jalsario.smart.puzzles.unlock.PipeDrawables;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.pipe.CheckResult;
import com.jalsario.smart.puzzles.pipe.PathChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipeGameView extends View {

    /**
     * Holds every grid cell in row-major order, y outer and x inner, as buildField adds them; the
     * list is null until buildField runs.
     */
    protected List<GameCell> cells;
    /**
     * Counts moves, one per accepted tap in the touch handler; checkSolved compares this count
     * with maxMoves.
     */
    protected int moves;
    /**
     * Taken from the level's turn count; reaching it without a solved path triggers onOutOfMoves.
     */
    protected int maxMoves;
    protected PipesJsonLevel level;
    /**
     * Set when a tap starts a turn. Only checkSolved clears it, and only when the path is unsolved
     * and moves remain, so taps are ignored while a pipe turns and for good after a win or after
     * running out of moves.
     */
    protected boolean busy;
    protected GameListener listener;
    /**
     * Holds the connected path that PathChecker returns on success; the finish colour wave uses
     * it.
     */
    protected List<GameCell> solutionCells;

    /**
     * Cleared while the solution is shown and after a win; the touch handler ignores taps while
     * this is false.
     */
    private boolean interactive = true;
    private int columns;
    private int rows;
    /**
     * The size budget for the board; buildField derives every cell size from it and the row count.
     */
    private int fieldWidth;
    private Map<String, Integer> resourceMap;

    /**
     * Stores the settings only; no views exist until buildField is called.
     */
    public PipeGameView(Context context, GameListener listener, PipesJsonLevel level,
                        Map<String, Integer> resourceMap, int fieldWidth, int fieldHeight,
                        int columns, int rows) {
        super(context);

        this.listener = listener;
        this.level = level;
        this.resourceMap = resourceMap;
        this.fieldWidth = fieldWidth;
        this.maxMoves = level.getTurns();

        this.columns = columns;
        this.rows = rows;
    }

    public void setPack(int pack) {
    }

    public void buildField() {

        cells = new ArrayList<>();

        // Integer division first, then scaled to the edge margin
        double edgeWidth = fieldWidth / rows * 0.2;
        // Example with fieldWidth 1000 and rows 9: 1000 / 9 is 111 in integer division, and times
        // 0.2 gives 22.2. The cast truncates this to 22 before doubling, so edgePadding is 44.
        int edgePadding = (int) edgeWidth * 2;

        // Interior cells are squares of side w that share what is left after padding among the
        // rows - 2 interior rows: (1000 - 44) / 7 = 136.
        int w = (fieldWidth - edgePadding) / (rows - 2);
        // Edge rows get half the padding plus half the leftover from rounding w down: 22 + (956 -
        // 952) / 2 = 24. Two edge rows and seven interior rows then add up to 1000 again, so
        // fieldWidth bounds the board's height, and the column count plays no part.
        int wEdge = edgePadding / 2 + (fieldWidth - edgePadding - (rows - 2) * w) / 2;

        LinearLayout field = new LinearLayout(getContext());
        field.setOrientation(LinearLayout.VERTICAL);

        for (int y = 0; y < rows; y++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);

            // First and last rows use the edge height and take no touches
            int height = y == 0 || y == rows - 1 ? wEdge : w;

            // Rows wrap their content horizontally, so each row is columns * w wide.
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            for (int x = 0; x < columns; x++) {
                FrameLayout cellView = new FrameLayout(getContext());
                LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(w, height);

                // Edge rows get no touch listener, so a tap can never rotate a cell there.
                if (!(y == 0 || y == rows - 1)) {
                    cellView.setOnTouchListener(touchListener);
                }

                GameCell cell = new GameCell(x, y, cellView);

                // The GameCell itself becomes the view tag; findCellByView later matches views by
                // comparing tags by reference.
                cell.getCellImage().setTag(cell);
                line.addView(cellView, cellLayoutParams);
                cells.add(cell);
            }
            field.addView(line);
        }

        FrameLayout.LayoutParams fieldLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fieldLayoutParams.gravity = Gravity.CENTER;

        field.setTag("gameField");
        field.setId(R.id.game_field_container2);

        // Each cell type's drawable is decoded once per build, and every image of that type shares
        // the bitmap. Rotation is set on each view with setRotation, so one bitmap serves every
        // angle.
        Map<Integer, Bitmap> bitmapCache = new HashMap<>();

        // Only start-list entries receive a type, an angle and possibly an image; grid cells that
        // are not in the list get no image here.
        for (GameCell cell : level.getStartList()) {

            GameCell gameCell = findCell(cell.getX(), cell.getY());

            gameCell.setCellType(cell.getCellType());
            gameCell.setAngle(cell.getAngle());

            // Empty cells get no ImageView, which leaves their FrameLayout childless, and the
            // touch handler then ignores them.
            if (gameCell.getCellType() != GameCell.CELL_TYPE_EMPTY) {
                ImageView imageView = new ImageView(getContext());

                // Source and receiver images take the edge height wEdge; every other pipe is a w
                // by w square.
                LinearLayout.LayoutParams
                        layoutParams = gameCell.getCellType() == GameCell.CELL_TYPE_RECEIVER || gameCell.getCellType() == GameCell.CELL_TYPE_SOURCE ?
                        new LinearLayout.LayoutParams(w, wEdge) : new LinearLayout.LayoutParams(w, w);
                imageView.setRotation(cell.getAngle());

                int cellType = gameCell.getCellType();

                if (!bitmapCache.containsKey(cellType)) {
                    bitmapCache.put(cellType, BitmapFactory.decodeResource(getResources(),
                            PipeDrawables.getDrawableId(cellType, resourceMap)));
                }

                imageView.setImageBitmap(bitmapCache.get(cellType));

                gameCell.getCellImage().addView(imageView, layoutParams);
                // The image carries the same GameCell tag as its container.
                imageView.setTag(gameCell.getCellImage().getTag());
            }
        }

        // This id replaces the one set above, so the delivered field carries game_field_container.
        field.setId(R.id.game_field_container);

        // Without a listener the field is built but never delivered, and onFieldBuilt is not
        // called.
        if (listener != null) {
            listener.onFieldReady(field, fieldLayoutParams);
            onFieldBuilt();
        }
    }

    /**
     * Makes the board tappable again and animates each interior cell between the level's correct
     * state and its current one. It passes the pair in the reverse order to showSolution and sets
     * the flag to false. It skips the same cells showSolution skips: edge rows, fill-type cells
     * and cells without an image.
     */
    public void hideSolution() {
        interactive = true;

        for (GameCell cell : level.getCorrectList()) {
            if (cell.getY() != 0 && cell.getY() != rows - 1) {
                GameCell cell1 = findCell(cell.getX(), cell.getY());

                if (cell1 != null && cell1.getCellType() != GameCell.CELL_TYPE_DIRECT_FILL && cell1.getCellType() != GameCell.CELL_TYPE_ANGLE_FILL) {
                    if (cell1.getCellImage().getChildAt(0) != null) {
                        PipeAnimations.rotatePipeCell(cell1.getCellImage(), cell1, cell, false);
                    }
                }
            }
        }
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Locks the board and notifies onSolvedAnimationEnd before the wave starts. It then plays the
     * colour wave along the solved path and calls onRetry once the wave stops; busy stays true
     * from the winning tap.
     */
    protected void onSolved() {
        interactive = false;
        listener.onSolvedAnimationEnd();
        PipeAnimations.playFinishColorWave(solutionCells, new AnimationListener.Stop() {
            @Override
            public void onStop() {
                listener.onRetry();
            }
        });
    }

    /**
     * A hook for subclasses that runs right after the listener receives the field; it is empty
     * here.
     */
    protected void onFieldBuilt() {

    }

    /**
     * Locks taps and animates each interior, non-fill cell that has an image toward the level's
     * correct-list entry at the same position.
     */
    public void showSolution() {
        interactive = false;

        for (GameCell cell : level.getCorrectList()) {
            if (cell.getY() != 0 && cell.getY() != rows - 1) {
                GameCell cell1 = findCell(cell.getX(), cell.getY());
                if (cell1 != null && cell1.getCellType() != GameCell.CELL_TYPE_DIRECT_FILL && cell1.getCellType() != GameCell.CELL_TYPE_ANGLE_FILL) {
                    if (cell1.getCellImage().getChildAt(0) != null) {
                        PipeAnimations.rotatePipeCell(cell1.getCellImage(), cell, cell1, true);
                    }
                }
            }
        }
    }

    /**
     * Runs when a turn animation stops. An unsolved board with moves at maxMoves, for example 5 of
     * 5, fires onOutOfMoves and leaves busy set, so taps stay blocked; below the limit, busy is
     * cleared for the next tap.
     */
    protected void checkSolved() {
        PathChecker checker = new PathChecker(cells);
        CheckResult result = checker.check();

        if (result == CheckResult.RESULT_OK) {
            solutionCells = checker.getPath();
            onSolved();
        } else {
            if (moves >= maxMoves) {
                listener.onOutOfMoves();
            } else {
                busy = false;
            }
        }
    }

    /**
     * A linear scan over all cells that returns null for coordinates outside the grid.
     */
    protected GameCell findCell(int x, int y) {
        for (GameCell gameCell : cells) {
            if (gameCell.getX() == x && gameCell.getY() == y) {
                return gameCell;
            }
        }

        return null;
    }

    public GameCell getCell(int x, int y) {
        return findCell(x, y);
    }

    /**
     * Matches by reference equality of tags, which works because buildField tags each cell
     * container and its image with the same GameCell object.
     */
    protected GameCell findCellByView(View view) {
        for (GameCell gameCell : cells) {
            if (gameCell.getCellImage().getTag() == view.getTag()) {
                return gameCell;
            }
        }

        return null;
    }

    /**
     * Consumes every event it receives by returning true, but acts only on ACTION_DOWN.
     */
    protected OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (busy || !interactive) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                FrameLayout cellView = (FrameLayout) v;
                // Cells without an image, such as empty ones, cannot be tapped.
                if (cellView.getChildCount() < 1) {
                    return true;
                }

                GameCell cell = findCellByView(v);

                // Fill-type pipes are fixed and never rotate.
                if (cell.getCellType() == GameCell.CELL_TYPE_ANGLE_FILL || cell.getCellType() == GameCell.CELL_TYPE_DIRECT_FILL) {
                    return true;
                }

                SoundManager.playSound(SoundManager.SoundType.PIPE_SLIDE);
                // Set before the animation starts, so further taps are ignored until checkSolved
                // clears it.
                busy = true;

                // Angles step through 0, 90, 180 and 270, then wrap back to 0 instead of reaching
                // 360.
                cell.setAngle(cell.getAngle() + 90);

                if (cell.getAngle() == 360) {
                    cell.setAngle(0);
                }

                PipeAnimations.animateTurn(cellView, cell, new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        checkSolved();
                    }
                });

                // The move is counted and reported right after the animation is started, not from
                // its stop callback.
                moves++;
                listener.onMove();
            }

            return true;
        }
    };

    /**
     * Callbacks the view drives: onFieldReady once per buildField with the layout to attach,
     * onMove for each accepted tap, and then either onOutOfMoves or onSolvedAnimationEnd followed
     * later by onRetry.
     */
    public interface GameListener {
        void onFieldReady(ViewGroup field, ViewGroup.LayoutParams fieldLayoutParams);

        void onMove();

        void onOutOfMoves();

        void onSolvedAnimationEnd();

        void onRetry();
    }
}
