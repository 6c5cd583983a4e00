/*
 * Builds and runs a pipe-rotation puzzle board out of Android views. The constructor stores level
 * data and board size, and buildField must run next because it creates mGameCells, which every
 * lookup and touch uses. buildField lays out a grid of FrameLayout cells, places pipe images from
 * the level's start list and passes the layout to the listener's onFieldReady. A tap on a
 * middle-row pipe rotates it 90 degrees and counts a move. When the animation ends, checkForWin
 * either plays the win sequence or reports failure once moves run out. mIsRotatingPipe and canPlay
 * gate taps so that only one rotation runs at a time and none runs during hints or the ending.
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
import com.jalsario.smart.puzzles.utils.ImageCropUtils;
import com.jalsario.smart.puzzles.utils.PipesAnimationUtils;
import com.jalsario.smart.puzzles.utils.PipesGameImages;
import com.jalsario.smart.puzzles.utils.SoundUtils;
import com.jalsario.smart.puzzles.utils.pipes_answer_checker.AnswerCheckResult;
import com.jalsario.smart.puzzles.utils.pipes_answer_checker.AnswerCheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipesBaseGame extends View implements IGame {
    public static final String GAME_FIELD_TAG = "gameField";
    protected PipesGameListener mGameListener;
    protected List<GameCell> mGameCells;
    /**
     * This is set by a tap and cleared only when checkForWin finds no win with moves left, so
     * after a win or a failure it stays true and keeps the board locked.
     */
    protected boolean mIsRotatingPipe;
    protected int mMaxMoves;
    /**
     * Compared against mMaxMoves, which comes from the level's turn count, after every rotation.
     */
    protected int mMovesCount;
    protected int mLevelsPack;
    protected PipesJsonLevel mLevelStates;
    /**
     * Filled only on a win with the checker's path cells, which drive the end animation.
     */
    protected List<GameCell> mWaterCells;
    private Map<String, Integer> mGameImages;
    private int mFieldHeight;
    private int mFieldWidth;
    /**
     * False while the correct path is shown and after a win, so taps are ignored.
     */
    private boolean canPlay = true;
    private int mColumnsCount;
    private int mRowCount;

    public PipesBaseGame(Context context, PipesGameListener gameListener, PipesJsonLevel levelJson, Map<String, Integer> gameImages,
                         int fieldHeight, int fieldWidth, int columnsCount, int rowCount) {
        super(context);
        mGameListener = gameListener;
        mLevelStates = levelJson;
        mGameImages = gameImages;
        mFieldHeight = fieldHeight;
        mFieldWidth = fieldWidth;
        mMaxMoves = levelJson.getTurns();
        mColumnsCount = columnsCount;
        mRowCount = rowCount;
    }

    @Override
    public void buildField() {
        mGameCells = new ArrayList<>();

        // Row height adapts to the available board height
        int availableHeightPx = mFieldHeight;
        // Example: fieldHeight 1000 with 7 rows gives 1000/7=142, and 142*0.2=28.4, truncated to
        // 28. The usable height is then 1000-56=944.
        int verticalPadding = (int) (availableHeightPx / mRowCount * 0.2); // 20% of a row height
        int usableHeightPx = availableHeightPx - verticalPadding * 2;

        // Needs at least 3 rows, or this division by zero throws. Continuing the example: middle
        // rows get 944/5=188, and the 4px left over is split between the top and bottom rows,
        // which get 28+2=30. Check: 30*2+188*5=1000.
        int middleRowHeightPx = usableHeightPx / (mRowCount - 2);
        int topBottomRowHeightPx = verticalPadding + (usableHeightPx - middleRowHeightPx * (mRowCount - 2)) / 2;

        // Cell width limit from the available width, falling back to the screen width
        int availableWidthPx = mFieldWidth > 0 ? mFieldWidth : getResources().getDisplayMetrics().widthPixels;
        // Use 98% of the width; cells are shrunk if the height-based size does not fit
        int maxCellPx = (int) ((availableWidthPx * 0.98f) / (float) mColumnsCount);
        // Example: a width of 1080 over 7 columns allows 1058.4/7=151px, which is less than 188.
        // The cell shrinks to 151 and the edge rows become round(151*30/188)=24.
        int cellSizePx = middleRowHeightPx;
        if (maxCellPx > 0 && cellSizePx > maxCellPx) {
            cellSizePx = maxCellPx;
            // keep the top and bottom rows proportional to the shrunk cells
            float vRatio = middleRowHeightPx > 0 ? (topBottomRowHeightPx / (float) middleRowHeightPx) : 0f;
            // Math.max keeps the edge rows at least 1px high after rounding.
            topBottomRowHeightPx = Math.max(1, Math.round(cellSizePx * vRatio));
        }

        LinearLayout fieldLayout = new LinearLayout(getContext());
        fieldLayout.setOrientation(LinearLayout.VERTICAL);

        for (int rowIndex = 0; rowIndex < mRowCount; rowIndex++) {
            LinearLayout fieldRow = new LinearLayout(getContext());
            fieldRow.setOrientation(LinearLayout.HORIZONTAL);

            // The first and last rows hold the source and receiver and get the shorter height. All
            // other rows are square cells.
            int rowHeightPx = (rowIndex == 0 || rowIndex == mRowCount - 1) ? topBottomRowHeightPx : cellSizePx;
            fieldRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, rowHeightPx));

            for (int pipeIndex = 0; pipeIndex < mColumnsCount; pipeIndex++) {
                FrameLayout pipeLayout = new FrameLayout(getContext());
                LinearLayout.LayoutParams pipeParams = new LinearLayout.LayoutParams(cellSizePx, rowHeightPx);
                // Only middle rows get the touch listener, so source and receiver cells can never
                // be rotated.
                if (rowIndex != 0 && rowIndex != mRowCount - 1) {
                    pipeLayout.setOnTouchListener(mPipeTouchListener);
                }

                GameCell gameCell = new GameCell(pipeIndex, rowIndex, pipeLayout);
                // The FrameLayout's tag is the GameCell itself, and getGameCellByViewId finds
                // cells by comparing this tag by reference.
                gameCell.getCellImage().setTag(gameCell);
                fieldRow.addView(pipeLayout, pipeParams);

                // Cells are added row by row, so the list index is row*columns + column.
                mGameCells.add(gameCell);
            }

            fieldLayout.addView(fieldRow);
        }

        FrameLayout.LayoutParams fieldParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        fieldParams.gravity = Gravity.CENTER;
        fieldLayout.setTag(GAME_FIELD_TAG);
        fieldLayout.setId(R.id.game_field_container2);

        // Each cell type's bitmap is decoded once and shared by every cell of that type. The angle
        // is applied through the ImageView's rotation, so one bitmap serves all angles.
        Map<Integer, Bitmap> rotatingImages = new HashMap<>();
        List<GameCell> gameCells = mLevelStates.getStartList();
        LinearLayout.LayoutParams layoutParams;
        for (GameCell gameCell : gameCells) {
            // Start-list coordinates must lie inside the grid. Otherwise this lookup returns null
            // and the next line throws.
            GameCell cell = findGameCellByCoords(gameCell.getX(), gameCell.getY());
            cell.setCellType(gameCell.getCellType());
            cell.setAngle(gameCell.getAngle());
            if (cell.getCellType() != GameCell.CELL_TYPE_EMPTY) {
                ImageView pipeImage = new ImageView(getContext());
                if (cell.getCellType() == GameCell.CELL_TYPE_RECEIVER || cell.getCellType() == GameCell.CELL_TYPE_SOURCE) {
                    layoutParams = new LinearLayout.LayoutParams(cellSizePx, topBottomRowHeightPx);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(cellSizePx, cellSizePx);
                }
                pipeImage.setRotation(gameCell.getAngle());
                int key = cell.getCellType();
                if (!rotatingImages.containsKey(key)) {
                    rotatingImages.put(key, BitmapFactory.decodeResource(getResources(), PipesGameImages.getImageFromType(key, mGameImages)));
                }
                Bitmap bitmap = rotatingImages.get(key);
                pipeImage.setImageBitmap(bitmap);
                cell.getCellImage().addView(pipeImage, layoutParams);
                pipeImage.setTag(cell.getCellImage().getTag());
            }
        }

        fieldLayout.setId(R.id.game_field_container);

        // Without a listener, the field is never handed over and onBuildFieldCompleted is not
        // called.
        if (mGameListener != null) {
            mGameListener.onFieldReady(fieldLayout, fieldParams);

            onBuildFieldCompleted();
        }
    }

    protected OnTouchListener mPipeTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent motionEvent) {
            // Only ACTION_DOWN triggers a rotation, yet every event is consumed by returning true.
            if (!mIsRotatingPipe && canPlay && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                FrameLayout layout = (FrameLayout) view;
                // Empty cells have no pipe image child, so a tap on one does nothing.
                if (layout.getChildCount() < 1) {
                    return true;
                }

                final GameCell gameCell = getGameCellByViewId(view);
                // Fill-type cells do not rotate and do not count as moves.
                if (gameCell.getCellType() != GameCell.CELL_TYPE_ANGLE_FILL && gameCell.getCellType() != GameCell.CELL_TYPE_DIRECT_FILL) {
                    SoundUtils.playSound(SoundUtils.SOUND.PIPE_SLIDE);
                    mIsRotatingPipe = true;
                    // The angle cycles 0, 90, 180, 270 and back to 0, because 270+90=360 is reset.
                    gameCell.setAngle(gameCell.getAngle() + 90);
                    if (gameCell.getAngle() == 360) {
                        gameCell.setAngle(0);
                    }
                    // The win check waits for the animation to stop, and mIsRotatingPipe stays
                    // true until then, which blocks further taps.
                    PipesAnimationUtils.animatePipeRotationNew(layout, gameCell, new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            checkForWin();
                        }
                    });
                    // The move is counted and reported at once, before the animation finishes.
                    ++mMovesCount;
                    mGameListener.onPipeRotated();
                }
            }

            return true;
        }
    };

    protected void checkForWin() {
        // A new checker is built over the current cell states on every call.
        AnswerCheckUtils answerCheckUtils = new AnswerCheckUtils(mGameCells);
        AnswerCheckResult answerCheckResult = answerCheckUtils.checkForWin();
        if (answerCheckResult == AnswerCheckResult.RESULT_OK) {
            mWaterCells = answerCheckUtils.getPathCellList();
            performGameEnd();
        } else {
            // Example: with 10 turns, the tenth rotation without a win calls onGameFailed and
            // leaves mIsRotatingPipe true, so the board stays locked.
            if (mMovesCount >= mMaxMoves) {
                mGameListener.onGameFailed();
            } else {
                mIsRotatingPipe = false;
            }
        }
    }

    protected void performGameEnd() {
        // Taps are disabled first so that none land during the end animation. onGamePreEnd fires
        // before the animation and onGameEnd after it.
        canPlay = false;
        mGameListener.onGamePreEnd();

        PipesAnimationUtils.animateGameEnd(mWaterCells, new AnimationListener.Stop() {
            @Override
            public void onStop() {
                mGameListener.onGameEnd();
            }
        });
    }

    /**
     * A linear scan that matches by tag reference and returns null if no cell carries the view's
     * tag.
     */
    protected GameCell getGameCellByViewId(View view) {
        GameCell retCell = null;
        for (GameCell cell : mGameCells) {
            if (cell.getCellImage().getTag() == view.getTag()) {
                retCell = cell;
                break;
            }
        }

        return retCell;
    }

    /**
     * A linear scan that returns the first cell at (x, y), or null when the coordinates are
     * outside the grid.
     */
    protected GameCell findGameCellByCoords(int x, int y) {
        GameCell retCell = null;
        for (GameCell cell : mGameCells) {
            if (cell.getX() == x && cell.getY() == y) {
                retCell = cell;
                break;
            }
        }

        return retCell;
    }

    @Override
    public GameCell getGameCellByCoords(int x, int y) {
        return findGameCellByCoords(x, y);
    }

    @Override
    public void setPack(int packNumber) {
        mLevelsPack = packNumber;
    }

    @Override
    public void showCorrectPath() {
        // Blocks taps while the hint is shown. Source and receiver rows are skipped, as are fill
        // cells and cells without a pipe image.
        canPlay = false;
        for (GameCell gameCell : mLevelStates.getCorrectList()) {
            if (gameCell.getY() == 0 || gameCell.getY() == mRowCount - 1) {
                continue;
            }
            GameCell cell = findGameCellByCoords(gameCell.getX(), gameCell.getY());

            if (cell != null && cell.getCellType() != GameCell.CELL_TYPE_DIRECT_FILL && cell.getCellType() != GameCell.CELL_TYPE_ANGLE_FILL && cell.getCellImage().getChildAt(0) != null) {
                PipesAnimationUtils.animatePipeHintRotation(cell.getCellImage(), gameCell, cell, true);
            }
        }
    }

    @Override
    public void hideCorrectPath() {
        // Re-enables taps and passes the two cells in the opposite order from showCorrectPath,
        // with false as the last flag.
        canPlay = true;
        for (GameCell gameCell : mLevelStates.getCorrectList()) {
            if (gameCell.getY() == 0 || gameCell.getY() == mRowCount - 1) {
                continue;
            }
            GameCell cell = findGameCellByCoords(gameCell.getX(), gameCell.getY());

            if (cell != null && cell.getCellType() != GameCell.CELL_TYPE_DIRECT_FILL && cell.getCellType() != GameCell.CELL_TYPE_ANGLE_FILL && cell.getCellImage().getChildAt(0) != null) {
                PipesAnimationUtils.animatePipeHintRotation(cell.getCellImage(), cell, gameCell, false);
            }
        }
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    private Bitmap getWaterBitmap(int x, int y, Bitmap[] waterBitmaps) {
        if (y == 0 || y == mRowCount - 1) {
            return null;
        }
        // Maps a cell to its tile in a flat row-major array whose length is a multiple of the
        // column count, wrapping rows past the last tile row. Example: 12 tiles over 4 columns is
        // 3 tile rows, so x=2, y=5 gives (4%3)*4+2=6.
        x = (y - 1) % (waterBitmaps.length / mColumnsCount) * mColumnsCount + x;
        return waterBitmaps[x];
    }

    private Bitmap[] getWaterBitmaps(int columns) {
        return ImageCropUtils.cropImage(R.drawable.water_pattern, columns);
    }

    /**
     * A hook for subclasses, called right after onFieldReady. It does nothing here.
     */
    protected void onBuildFieldCompleted() {

    }

    /**
     * onFieldReady fires once per buildField, and onPipeRotated fires once per counted tap. On a
     * win, onGamePreEnd is followed by onGameEnd once the animation ends. onGameFailed fires when
     * moves reach the limit without a win.
     */
    public interface PipesGameListener {
        void onFieldReady(ViewGroup parentView, ViewGroup.LayoutParams fieldParams);

        void onPipeRotated();

        void onGamePreEnd();

        void onGameEnd();

        void onGameFailed();
    }
}
