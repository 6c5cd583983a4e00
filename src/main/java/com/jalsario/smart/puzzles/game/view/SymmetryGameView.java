/*
 * Builds and runs a mirror puzzle board on a GridLayout of ToggleButtons. Callers set sizes
 * through the constructor or updateGridConfig, then call buildGrid. buildGrid lays out the largest
 * allocated grid, hides the cells outside the active area and greys out the left half. It then
 * picks random hint cells on the left and records their mirror images on the right in the
 * targetCells matrix. Taps go through CellClickListener to handleCorrectTap or handleWrongTap,
 * which update the tap counters and notify the GridEventsListener. Diagnostic strings, a one-shot
 * pre-draw flag and the recovery helpers share the same button array, so they describe the grid
 * from the most recent buildGrid.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.symmetry.GameGrid;
import com.jalsario.smart.puzzles.model.symmetry.GridEventsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * GameGrid board whose buttons array is indexed [col][row] and holds the whole allocated grid,
 * while colCount and rowCount give the active part. On SDK 36 this class turns animations off and
 * uses a software layer.
 */
public class SymmetryGameView extends GridLayout implements GameGrid {
    /**
     * Set by the caller. buildGrid and animateCells read it through canRunStartAnimators.
     */
    private boolean showAnimation;

    /**
     * Indexed [col][row] and sized to the allocated (max) grid, so cells outside the active area
     * still exist but are kept INVISIBLE.
     */
    private ToggleButton[][] buttons;

    /**
     * Indexed [col][row] over the active area only. A true entry marks the mirror of a hint cell,
     * and isTargetCell decides from this matrix.
     */
    private boolean[][] targetCells;
    /**
     * The same targets held as view references. On SDK 36 isTargetCell only compares this set
     * against the matrix.
     */
    private final HashSet<View> targetViews = new HashSet<>();

    /**
     * GridLayout child index used by handleCorrectTap and clearWrongCells. The value -1 means no
     * index, and buildGrid resets it to that.
     */
    private int lastAddedSuccessCellIndex = -1;

    /**
     * maxRowCount and maxColCount are the allocated grid size. buildGrid keeps each of them at
     * least as large as the active counts.
     */
    private int rowCount, colCount, maxRowCount, maxColCount;
    /**
     * Number of hint/target pairs buildGrid creates, and the tap count that completes the board.
     * clearWrongCells lowers it by one.
     */
    private int successCells;
    private int width, height;

    /**
     * Correct taps since the last buildGrid.
     */
    private int currentSuccessCellsClicked = 0;
    /**
     * Chooses the extra branch in handleCorrectTap. Value 0 compares against
     * lastAddedSuccessCellIndex, and value 1 tags the clicked cell.
     */
    private int cellTypes;

    /**
     * Gap between cells as a fraction of the cell size. A row of n cells takes n + (n + 1) * 0.1
     * cell widths.
     */
    private static final float DIVIDER_COEFFICIENT = 0.1f;
    private static final String TAG = "SymmetryGame";

    private GridEventsListener gridEventsListener;
    private final CellClickListener cellClickListener = new CellClickListener();

    /**
     * Hint and target positions as (col, row). They are filled only so formatPoints can put them
     * in the diagnostics.
     */
    private final List<Point> hintCoordinates = new ArrayList<>();
    private final List<Point> targetCoordinates = new ArrayList<>();
    private String gridDiagnostics = "";
    private String lastTapDiagnostics = "";
    /**
     * Base time for the elapsed times in tap diagnostics. The constructor sets it and each
     * buildGrid sets it again.
     */
    private long gridStartUptimeMs;
    /**
     * Non-null only while a pre-draw listener is registered, which lets install and remove avoid
     * adding it twice.
     */
    private ViewTreeObserver.OnPreDrawListener oneShotPreDrawListener;
    /**
     * False from buildGrid until the first pre-draw pass after it, so callers can tell whether the
     * new board has been drawn.
     */
    private boolean hasPreDrawnSinceBuild;

    /**
     * Stores the first configuration with the max counts equal to the active counts. No cells
     * exist until buildGrid runs.
     */
    public SymmetryGameView(Context context, int colCount, int rowCount, int successCells, int width, int height) {
        super(context);
        this.colCount = colCount;
        this.rowCount = rowCount;
        this.maxColCount = colCount;
        this.maxRowCount = rowCount;
        this.successCells = successCells;
        this.width = width;
        this.height = height;
        cellTypes = 0;
        gridStartUptimeMs = SystemClock.elapsedRealtime();
        if (Build.VERSION.SDK_INT >= 36) {
            // Use a software layer for this board on SDK 36.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Clears leftover animation and transform state on the grid, toggles its layer type
     * on SDK 36 and requests a redraw of the grid and its active cells.
     */
    public void forceRedrawForRecovery(String reason) {
        // Make sure the board itself is not carrying stale translate/scale/alpha.
        try {
            // The board view's own property animator is cancelled first, so a running fade cannot
            // overwrite the reset values below.
            animate().cancel();
        } catch (Exception ignored) {
        }
        clearAnimation();
        setTranslationX(0f);
        setTranslationY(0f);
        setScaleX(1f);
        setScaleY(1f);
        setRotation(0f);
        setVisibility(VISIBLE);
        setAlpha(1f);

        // Each call flips the SDK 36 layer type between software and none. Two calls in a row
        // therefore return to the starting type.
        if (Build.VERSION.SDK_INT >= 36) {
            int desiredLayer = getLayerType() == LAYER_TYPE_SOFTWARE
                    ? LAYER_TYPE_NONE
                    : LAYER_TYPE_SOFTWARE;
            try {
                setLayerType(desiredLayer, null);
            } catch (Exception ignored) {
            }
        }

        // Invalidating the board alone does not reach its children's display lists, so each active
        // cell is invalidated as well below.
        requestLayout();
        invalidate();
        postInvalidateOnAnimation();

        // Only active cells are visited. Hidden cells past colCount and rowCount are left as they
        // are.
        if (buttons != null) {
            for (int col = 0; col < colCount; col++) {
                for (int row = 0; row < rowCount; row++) {
                    View cell = buttons[col][row];
                    if (cell == null) {
                        continue;
                    }
                    cell.invalidate();
                }
            }
        }
    }

    public int getColCount() {
        return colCount;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Sets the max counts to the active counts, so the next buildGrid allocates exactly this grid
     * and drops any extra children.
     */
    public void updateGridConfig(int colCount, int rowCount, int successCells, int width, int height) {
        updateGridConfig(colCount, rowCount, successCells, width, height, colCount, rowCount);
    }

    /**
     * Lets a caller reserve a larger grid than the active one. The max counts are raised to the
     * active counts if they are given smaller.
     */
    public void updateGridConfig(int colCount, int rowCount, int successCells, int width, int height,
                                 int maxColCount, int maxRowCount) {
        this.colCount = colCount;
        this.rowCount = rowCount;
        this.maxColCount = Math.max(maxColCount, colCount);
        this.maxRowCount = Math.max(maxRowCount, rowCount);
        this.successCells = successCells;
        this.width = width;
        this.height = height;
    }

    /**
     * Both canRunStartAnimators and animateFinishCells check this first.
     */
    private boolean shouldDisableSymmetryAnimations() {
        // On SDK 36 avoid starting animations and leave views in their final state.
        return Build.VERSION.SDK_INT >= 36;
    }

    /**
     * Gives true only below SDK 36, with showAnimation set, and with system animators enabled.
     * From API 26, areAnimatorsEnabled is false when the animator duration scale is zero.
     */
    private boolean canRunStartAnimators() {
        if (shouldDisableSymmetryAnimations()) {
            return false;
        }
        if (!showAnimation) {
            return false;
        }
        // Animators do not run when the duration scale is zero, so a cell faded to alpha 0 would
        // stay hidden. buildGrid then starts cells at full alpha instead.
        if (Build.VERSION.SDK_INT >= 26) {
            return ValueAnimator.areAnimatorsEnabled();
        }
        return true;
    }

    /**
     * Reuses the existing array when its shape already matches. Otherwise it copies the
     * overlapping [col][row] block into a new array, so each existing button keeps its position. A
     * size of zero or less drops the array.
     */
    private void ensureButtonsCapacity(int requiredCols, int requiredRows) {
        if (requiredCols <= 0 || requiredRows <= 0) {
            buttons = null;
            return;
        }
        if (buttons != null
                && buttons.length == requiredCols
                && buttons.length > 0
                && buttons[0] != null
                && buttons[0].length == requiredRows) {
            return;
        }

        ToggleButton[][] newButtons = new ToggleButton[requiredCols][requiredRows];
        if (buttons != null && buttons.length > 0 && buttons[0] != null) {
            int copyCols = Math.min(requiredCols, buttons.length);
            int copyRows = Math.min(requiredRows, buttons[0].length);
            for (int col = 0; col < copyCols; col++) {
                if (buttons[col] == null) {
                    continue;
                }
                for (int row = 0; row < copyRows; row++) {
                    newButtons[col][row] = buttons[col][row];
                }
            }
        }
        buttons = newButtons;
    }

    @Override
    public void buildGrid() {
        // Restarts the diagnostics clock and the drawn flag, then arms the listener that sets the
        // flag on the next draw.
        gridStartUptimeMs = SystemClock.elapsedRealtime();
        hasPreDrawnSinceBuild = false;
        installOneShotPreDrawListener();

        // Only part of the allocated GridLayout is active. Always keep the largest grid allocated
        // and hide inactive cells so repeated configurations cannot keep gaining child views.
        final int activeCols = Math.max(1, colCount);
        // A size of zero is treated as one, so the arrays and the cell-size division below always
        // have at least one cell.
        final int activeRows = Math.max(1, rowCount);
        final int allocatedCols = Math.max(activeCols, maxColCount);
        final int allocatedRows = Math.max(activeRows, maxRowCount);
        maxColCount = allocatedCols;
        maxRowCount = allocatedRows;
        if (getColumnCount() != allocatedCols) {
            setColumnCount(allocatedCols);
        }
        if (getRowCount() != allocatedRows) {
            setRowCount(allocatedRows);
        }

        currentSuccessCellsClicked = 0;
        lastAddedSuccessCellIndex = -1;
        // Sized to the active area, so cells in hidden columns or rows fall outside it and are
        // never targets.
        targetCells = new boolean[activeCols][activeRows];
        targetViews.clear();
        hintCoordinates.clear();
        targetCoordinates.clear();
        gridDiagnostics = "";
        lastTapDiagnostics = "";

        // Fits the allocated grid, including its gaps, in both directions and keeps the smaller
        // fit. With width 1000 and 6 columns this gives 1000 / 6.7 ≈ 149.25. With height 1200 and
        // 8 rows it gives 1200 / 8.9 ≈ 134.83, so the cell size is 134.
        final float rawTargetCellSize = Math.min(
                width / (allocatedCols + (allocatedCols + 1) * DIVIDER_COEFFICIENT),
                height / (allocatedRows + (allocatedRows + 1) * DIVIDER_COEFFICIENT)
        );
        final int targetCellSize = Math.max(1, (int) rawTargetCellSize);
        // The cast happens before the halving. 134.83 * 0.1 = 13.48 becomes 13, and 13 / 2 gives a
        // margin of 6 on each side of a cell.
        int margin = (int) (rawTargetCellSize * DIVIDER_COEFFICIENT) / 2;

        // Six columns of 134 px with 6 px margins on both sides take 876 px. That leaves (1000 -
        // 876) / 2 = 62 px of padding to centre the grid, and the padding is never negative.
        final int gridWidth = allocatedCols * targetCellSize + allocatedCols * 2 * margin;
        final int gridHeight = allocatedRows * targetCellSize + allocatedRows * 2 * margin;
        int paddingHor = Math.max(0, (width - gridWidth) / 2);
        int paddingVer = Math.max(0, (height - gridHeight) / 2);
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);

        ensureButtonsCapacity(allocatedCols, allocatedRows);
        HashSet<View> gridChildren = new HashSet<>(allocatedCols * allocatedRows);

        for (int col = 0; col < allocatedCols; col++) {
            for (int row = 0; row < allocatedRows; row++) {
                // Recycled buttons keep their identity between builds, so every property that an
                // earlier board could have changed is reset below.
                ToggleButton button = buttons[col][row];
                if (button == null) {
                    button = new ToggleButton(getContext());
                    buttons[col][row] = button;
                }

                GridLayout.LayoutParams layoutParams;
                ViewGroup.LayoutParams currentLayoutParams = button.getLayoutParams();
                if (currentLayoutParams instanceof GridLayout.LayoutParams) {
                    layoutParams = (GridLayout.LayoutParams) currentLayoutParams;
                } else {
                    layoutParams = new GridLayout.LayoutParams();
                }

                layoutParams.columnSpec = GridLayout.spec(col);
                layoutParams.rowSpec = GridLayout.spec(row);
                layoutParams.height = targetCellSize;
                layoutParams.width = targetCellSize;
                layoutParams.setMargins(margin, margin, margin, margin);

                try {
                    button.animate().cancel();
                } catch (Exception ignored) {
                }
                button.clearAnimation();
                button.setTranslationX(0f);
                button.setTranslationY(0f);
                button.setScaleX(1f);
                button.setScaleY(1f);
                button.setRotation(0f);

                boolean activeCell = col < activeCols && row < activeRows;
                // INVISIBLE, unlike GONE, still takes part in layout. Hidden cells therefore keep
                // the allocated grid size fixed.
                button.setVisibility(activeCell ? VISIBLE : INVISIBLE);
                // When animateCells will run, active cells start at alpha 0 so it can fade them
                // in. Otherwise they start fully opaque, and inactive cells stay at alpha 0.
                button.setAlpha(activeCell && canRunStartAnimators() ? 0f : (activeCell ? 1f : 0f));
                // The checked-change listener is removed before setChecked(false), so resetting
                // the button cannot fire a callback.
                button.setOnCheckedChangeListener(null);
                button.setChecked(false);
                button.setText("");
                button.setTextOff("");
                button.setTextOn("");
                button.setHeight(targetCellSize);
                button.setWidth(targetCellSize);
                button.setSoundEffectsEnabled(false);
                button.setFocusable(false);
                button.setFocusableInTouchMode(false);
                // Keyed tags hold each cell's grid position. isTargetCellByMatrix and the
                // diagnostics read these, not the child index.
                button.setTag(R.id.symmetry_tag_col, col);
                button.setTag(R.id.symmetry_tag_row, row);
                button.setTag(R.id.symmetry_tag_is_hint, null);
                button.setTag(R.id.symmetry_tag_is_target, null);
                button.setBackgroundResource(activeCell
                        ? R.drawable.symmetry_drawable_cell_wrong
                        : android.R.color.transparent);
                button.setOnClickListener(activeCell ? cellClickListener : null);
                if (Build.VERSION.SDK_INT >= 21) {
                    button.setStateListAnimator(null);
                }
                button.setEnabled(activeCell);
                gridChildren.add(button);

                // A view can have only one parent and addView throws otherwise, so a button still
                // attached elsewhere is detached first.
                if (button.getParent() != this) {
                    try {
                        if (button.getParent() instanceof ViewGroup) {
                            ((ViewGroup) button.getParent()).removeView(button);
                        }
                    } catch (Exception ignored) {
                    }
                    addView(button, layoutParams);
                } else {
                    button.setLayoutParams(layoutParams);
                }
            }
        }

        // Removes every child that this build did not place. Walking from the end keeps the
        // remaining indices valid, and afterwards every child is one of the ToggleButtons, which
        // the casts in onClick and clearWrongCells rely on.
        for (int childIndex = getChildCount() - 1; childIndex >= 0; childIndex--) {
            View child = getChildAt(childIndex);
            if (!gridChildren.contains(child)) {
                try {
                    removeViewAt(childIndex);
                } catch (Exception ignored) {
                }
            }
        }

        requestLayout();
        // Force an explicit invalidation so recycled buttons are redrawn with their reset state.
        invalidate();
        postInvalidateOnAnimation();

        //generate success cells now
        List<Point> points = new ArrayList<>();
        // Only the left half is a source for hints. With an odd width the middle column is neither
        // left nor mirrored, so its cells stay enabled and are never targets.
        int leftSideHalfCols = activeCols / 2;
        for (int col = 0; col < leftSideHalfCols; col++) {
            for (int row = 0; row < activeRows; row++) {
                ToggleButton leftButton = buttons[col][row];
                leftButton.setEnabled(false);
                leftButton.setBackgroundResource(R.drawable.square_left_background_symmetry);
                points.add(new Point(col, row));
            }
        }
        // A new Random on each build gives a different hint layout every time.
        Collections.shuffle(points, new Random());

        // successCells must not exceed (activeCols / 2) * activeRows, because subList throws
        // IndexOutOfBoundsException otherwise. For a 6x8 board the limit is 3 * 8 = 24.
        for (Point point : points.subList(0, successCells)) {
            ToggleButton hintButton = buttons[point.x][point.y];
            hintButton.setTag(R.id.symmetry_tag_is_hint, Boolean.TRUE);
            hintButton.setBackgroundResource(R.drawable.purple_block_symmetry);
            // Hint cells are shown checked and disabled, so a tap never reaches them.
            hintButton.setChecked(true);
            hintButton.setEnabled(false);
            hintCoordinates.add(new Point(point.x, point.y));

            // Reflects across the vertical centre line. With 6 active columns, a hint in column 1
            // maps to column 6 - 1 - 1 = 4.
            int mirroredCol = activeCols - 1 - point.x;
            ToggleButton target = buttons[mirroredCol][point.y];
            // Keep the visual target highlight, but make the click decision from the target
            // metadata recorded here instead of the current drawable/state.
            target.setTag(R.id.symmetry_tag_is_target, Boolean.TRUE);
            targetCells[mirroredCol][point.y] = true;
            targetViews.add(target);
            targetCoordinates.add(new Point(mirroredCol, point.y));
            target.setBackgroundResource(R.drawable.drawable_symmetry_cell_default);
            target.setChecked(false);
            target.setEnabled(true);
        }
        gridDiagnostics = "grid=" + activeCols + "x" + activeRows
                + " max=" + allocatedCols + "x" + allocatedRows
                + " winCells=" + successCells
                + " hints=" + formatPoints(hintCoordinates)
                + " targets=" + formatPoints(targetCoordinates);
        Log.i(TAG, "buildGrid " + gridDiagnostics);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms the pre-draw listener when the board is reattached before it has drawn, because
        // onDetachedFromWindow removed it.
        if (!hasPreDrawnSinceBuild && oneShotPreDrawListener == null) {
            installOneShotPreDrawListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeOneShotPreDrawListener();
        super.onDetachedFromWindow();
    }

    public boolean hasPreDrawnSinceBuildGrid() {
        return hasPreDrawnSinceBuild;
    }

    public View getRightSideSampleCell() {
        return getRightSideSampleView();
    }

    /**
     * Returns the bottom-right active cell, or null before the first build or when the active size
     * is zero.
     */
    public View getBottomRightSampleCell() {
        if (buttons != null && colCount > 0 && rowCount > 0) {
            return buttons[colCount - 1][rowCount - 1];
        }
        return null;
    }

    /**
     * Any old listener is removed first, so only one is ever registered.
     */
    private void installOneShotPreDrawListener() {
        removeOneShotPreDrawListener();
        try {
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer == null || !observer.isAlive()) {
                return;
            }
            // Runs on the next pre-draw pass, records that the board has drawn and unregisters
            // itself. It returns true so that frame still draws.
            oneShotPreDrawListener = () -> {
                hasPreDrawnSinceBuild = true;
                removeOneShotPreDrawListener();
                return true;
            };
            observer.addOnPreDrawListener(oneShotPreDrawListener);
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the field even when the observer is dead, so a later install always starts afresh.
     */
    private void removeOneShotPreDrawListener() {
        if (oneShotPreDrawListener == null) {
            return;
        }
        try {
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeOnPreDrawListener(oneShotPreDrawListener);
            }
        } catch (Exception ignored) {
        }
        oneShotPreDrawListener = null;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    /**
     * The argument is the clicked cell's index among this layout's children, not its column or
     * row.
     */
    private void notifySuccessCellClicked(int lastAddedCellClicked) {
        if (gridEventsListener != null) gridEventsListener.onSuccessCellClicked(lastAddedCellClicked);
    }

    private void notifyFailCellClicked() {
        if (gridEventsListener != null) gridEventsListener.onFailCellClicked();
    }

    @Override
    public void setGridEventsListener(GridEventsListener listener) {
        this.gridEventsListener = listener;
    }

    @Override
    public void disableAllCells() {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            cell.setEnabled(false);
        }
    }

    @Override
    public void animateCells() {
        // Only active cells are visited, row by row. Each cell is set to alpha 0 and then fades to
        // 1 in 300 ms.
        if (!canRunStartAnimators()) {
            return;
        }
        int index = 0;
        // The starts are spread over about 400 ms in total. For 48 cells the step is 400 / 48 ≈
        // 8.33 ms, so the fourth cell (index 3) starts after 25 ms.
        double animationDelayStep = 400.0 / ((colCount * rowCount) * 1.0);
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                View cell = buttons[col][row];
                if (cell == null) {
                    continue;
                }
                int localAnimationDelay = (int) (index * animationDelayStep);
                index++;
                try {
                    cell.animate().cancel();
                } catch (Exception ignored) {
                }
                cell.setAlpha(0f);
                cell.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setStartDelay(localAnimationDelay)
                        .start();
            }
        }
    }

    @Override
    public void animateFinishCells() {
        // Unlike animateCells, this ignores showAnimation and the system animator setting. Only
        // SDK 36 skips it.
        if (shouldDisableSymmetryAnimations()) {
            return;
        }
        int index = 0;
        // The fade-outs start across about 300 ms, and each one lasts 200 ms.
        double animationDelayStep = 300.0 / ((colCount * rowCount) * 1.0);
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                View cell = buttons[col][row];
                if (cell == null) {
                    continue;
                }
                int localAnimationDelay = (int) (index * animationDelayStep);
                index++;
                try {
                    cell.animate().cancel();
                } catch (Exception ignored) {
                }
                cell.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .setStartDelay(localAnimationDelay)
                        .start();
            }
        }
    }

    @Override
    public int addSuccessCell() {
        return 0;
    }

    @Override
    public void showRightAnswer() {
    }

    @Override
    public int getSuccessCells() {
        return successCells;
    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        return currentSuccessCellsClicked;
    }

    /**
     * Repaints only the cells that the matrix marks as targets, whether or not they have been
     * tapped yet.
     */
    @Override
    public void changeSuccessDrawable(int drawableId) {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            if (isTargetCell(cell)) {
                cell.setBackgroundResource(drawableId);
            }
        }
    }

    @Override
    public void clearWrongCells() {
        //first clear success cells drawables (for last clicked)
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            if (isTargetCell(cell))
                cell.setBackgroundResource(R.drawable.drawable_cell_default);
        }

        // getChildAt returns null for an index out of range, which includes -1, so in that case
        // only the target reset above happens.
        ToggleButton wrongCell = (ToggleButton) getChildAt(lastAddedSuccessCellIndex);
        if (wrongCell == null) {
            return;
        }
        // The wrong cell no longer counts toward the total needed, so handleCorrectTap's
        // completion check shifts down by one.
        --successCells;
        wrongCell.setOnCheckedChangeListener(null);
        wrongCell.setChecked(false);
        wrongCell.setBackgroundResource(R.drawable.symmetry_drawable_cell_wrong);
        // This clears only the unkeyed tag. The keyed position and target tags stay, so the matrix
        // result does not change.
        wrongCell.setTag(null);
    }

    /**
     * ToggleButton flips its checked state before calling this listener. A tapped cell is
     * therefore already checked when onClick runs.
     */
    private class CellClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (!(v instanceof ToggleButton)) {
                return;
            }
            ToggleButton clickedButton = (ToggleButton) v;
            // Cells that were already handled are disabled, so a second tap on them does nothing
            // here.
            if (!clickedButton.isEnabled()) {
                return;
            }
            lastTapDiagnostics = buildTapDiagnostics("tap", clickedButton);
            Log.i(TAG, lastTapDiagnostics);
            if (isTargetCell(clickedButton)) {
                handleCorrectTap(clickedButton);
                return;
            }

            // On a wrong tap, the targets not yet tapped are repainted as unclicked. Targets
            // already tapped are checked through the ToggleButton's own toggle, so they keep their
            // success drawable.
            for (int i = 0; i < getChildCount(); i++) {
                ToggleButton cell = (ToggleButton) getChildAt(i);
                if (isTargetCell(cell) && !cell.isChecked()) {
                    cell.setBackgroundResource(R.drawable.drawable_state_cell_unclicked);
                }
            }
            handleWrongTap(clickedButton);
        }
    }

    private void handleCorrectTap(ToggleButton clickedButton) {
        if (clickedButton == null) {
            return;
        }
        // Disabling the cell means the same target cannot be counted twice.
        clickedButton.setEnabled(false);
        ++currentSuccessCellsClicked;
        int lastAddedCellClicked = indexOfChild(clickedButton);
        // Compares the count after this tap. With successCells 3, the third correct tap gets the
        // "last" drawable.
        if (currentSuccessCellsClicked >= this.successCells) {
            clickedButton.setBackgroundResource(R.drawable.drawable_state_symmetry_cell_success_last);
        } else
            clickedButton.setBackgroundResource(R.drawable.drawable_state_symmetry_cell_success);
        // This branch runs only once lastAddedSuccessCellIndex holds a child index. It can replace
        // the drawable chosen just above.
        if (cellTypes == 0 && (lastAddedSuccessCellIndex != -1)) {
            if (lastAddedSuccessCellIndex == lastAddedCellClicked) {
                clickedButton.setBackgroundResource(R.drawable.drawable_state_cell_success_last);
                clickedButton.setTag("ChangedBackgroud");
            } else {
                clickedButton.setBackgroundResource(R.drawable.drawable_state_cell_wrong);
                View cellWithOldIndex = getChildAt(lastAddedSuccessCellIndex);
                cellWithOldIndex.setBackgroundResource(R.drawable.drawable_state_cell_unclicked);
            }
        } else if (cellTypes == 1) {
            // Uses the unkeyed tag, which is separate from the keyed position and target tags.
            clickedButton.setTag("SuccessClicked");
        }
        // The tap diagnostics are rebuilt after the counter and drawable change, so they show the
        // state after this tap.
        lastTapDiagnostics = buildTapDiagnostics("success", clickedButton);
        notifySuccessCellClicked(lastAddedCellClicked);
    }

    private void handleWrongTap(ToggleButton clickedButton) {
        if (clickedButton == null) {
            return;
        }
        // Built before the cell is repainted and disabled, so the log shows the cell as it was
        // when tapped.
        lastTapDiagnostics = buildTapDiagnostics("fail", clickedButton);
        Log.w(TAG, lastTapDiagnostics);
        clickedButton.setBackgroundResource(R.drawable.symmetry_drawable_cell_wrong);
        clickedButton.setEnabled(false);
        notifyFailCellClicked();
    }

    private boolean isTargetCell(View view) {
        // The coordinate matrix chosen in buildGrid() decides; the view-set and tag paths
        // are only cross-checks for diagnostics on SDK 36.
        boolean matrixResult = isTargetCellByMatrix(view);
        if (Build.VERSION.SDK_INT >= 36) {
            boolean byTag = isTargetCellByTag(view);
            boolean byView = isTargetCellByView(view);
            // A mismatch between the three records is only logged. The method still returns the
            // matrix answer.
            if (byTag != matrixResult || byView != matrixResult) {
                Log.w(TAG, "symmetry:targetDisagree matrix=" + matrixResult
                        + " tag=" + byTag
                        + " view=" + byView
                        + " " + buildTapDiagnostics("targetDisagree", view));
            }
        }
        return matrixResult;
    }

    private boolean isTargetCellByView(View view) {
        return view != null && targetViews.contains(view);
    }

    private boolean isTargetCellByTag(View view) {
        return view != null
                && Boolean.TRUE.equals(view.getTag(R.id.symmetry_tag_is_target));
    }

    private boolean isTargetCellByMatrix(View view) {
        if (view == null) {
            return false;
        }
        int col = readIntTag(view, R.id.symmetry_tag_col, -1);
        int row = readIntTag(view, R.id.symmetry_tag_row, -1);
        // Checks the bounds before indexing, so hidden cells outside the active area and views
        // without position tags count as non-targets.
        return targetCells != null
                && col >= 0 && col < targetCells.length
                && row >= 0 && row < targetCells[col].length
                && targetCells[col][row];
    }

    private String buildTapDiagnostics(String event, View view) {
        long now = SystemClock.elapsedRealtime();
        // Gives -1 when no base time has been recorded.
        long elapsedSinceBuild = gridStartUptimeMs > 0L ? now - gridStartUptimeMs : -1L;
        int index = view == null ? -1 : indexOfChild(view);
        int col = readIntTag(view, R.id.symmetry_tag_col, -1);
        int row = readIntTag(view, R.id.symmetry_tag_row, -1);
        boolean enabled = view != null && view.isEnabled();
        boolean pressed = view != null && view.isPressed();
        boolean checked = view instanceof ToggleButton && ((ToggleButton) view).isChecked();
        boolean byView = isTargetCellByView(view);
        boolean byTag = isTargetCellByTag(view);
        boolean byMatrix = isTargetCellByMatrix(view);
        return "symmetry:" + event
                + " t=" + elapsedSinceBuild + "ms"
                + " idx=" + index
                + " col=" + col
                + " row=" + row
                + " checked=" + checked
                + " enabled=" + enabled
                + " pressed=" + pressed
                + " classifiedTarget=" + byMatrix
                + " byView=" + byView
                + " byTag=" + byTag
                + " byMatrix=" + byMatrix
                + " clicked=" + currentSuccessCellsClicked + "/" + successCells
                + " " + gridDiagnostics;
    }

    private String formatPoints(List<Point> points) {
        if (points == null || points.isEmpty()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (i > 0) {
                sb.append(",");
            }
            sb.append("(").append(point.x).append(",").append(point.y).append(")");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Gives the default for a null view or for a tag that is missing or not an Integer.
     */
    private int readIntTag(View view, int key, int defaultValue) {
        if (view == null) {
            return defaultValue;
        }
        Object value = view.getTag(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void setRightSideEnabled(boolean b) {
        if (buttons == null) {
            return;
        }
        // Starts at colCount / 2, so the middle column of an odd-width board is included. With 5
        // columns that means columns 2 to 4, and with 6 columns it means 3 to 5.
        for (int col = colCount / 2; col < colCount; col++) {
            for (int row = 0; row < rowCount; row++) {
                View button = buttons[col][row];
                if (button != null) {
                    button.setEnabled(b);
                }
            }
        }
    }

    @Override
    public void setCellTypes(int cellTypes) {
        this.cellTypes = cellTypes;
    }

    public String getLastTapDiagnostics() {
        return lastTapDiagnostics;
    }

    /**
     * Matches the number of children buildGrid keeps, which is the allocated max grid and not just
     * the active area.
     */
    public int getExpectedChildCount() {
        if (maxColCount > 0 && maxRowCount > 0) {
            return maxColCount * maxRowCount;
        }
        return colCount * rowCount;
    }

    /**
     * Returns true when no active cell is both VISIBLE and above alpha 0.05. It returns false when
     * no buttons exist yet.
     */
    public boolean isAllCellsInvisible() {
        if (buttons == null) {
            return false;
        }
        for (int col = 0; col < colCount; col++) {
            for (int row = 0; row < rowCount; row++) {
                View button = buttons[col][row];
                if (button == null) {
                    continue;
                }
                final boolean visible = button.getVisibility() == View.VISIBLE;
                final float alpha = button.getAlpha();
                if (visible && alpha > 0.05f) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Puts active cells back to fully shown with no transforms, which is the state they end in
     * once animateCells finishes.
     */
    public void forceShowCells() {
        if (buttons == null) {
            return;
        }
        for (int col = 0; col < colCount; col++) {
            for (int row = 0; row < rowCount; row++) {
                View button = buttons[col][row];
                if (button == null) {
                    continue;
                }
                try {
                    button.animate().cancel();
                } catch (Exception ignored) {
                }
                button.clearAnimation();
                button.setTranslationX(0f);
                button.setTranslationY(0f);
                button.setScaleX(1f);
                button.setScaleY(1f);
                button.setRotation(0f);
                button.setVisibility(View.VISIBLE);
                button.setAlpha(1f);
            }
        }
    }

    public boolean isRightSideEnabled() {
        View sample = getRightSideSampleView();
        return sample != null && sample.isEnabled();
    }

    /**
     * Collects board, top-right sample and bottom-right sample state into one log line. A missing
     * view or value shows as -1 or "none".
     */
    public String getHealthSummary() {
        View rightSide = getRightSideSampleView();
        View bottomRight = getBottomRightSampleCell();
        Rect gridRect = new Rect();
        boolean hasGridRect = getGlobalVisibleRect(gridRect);
        Rect rightRect = new Rect();
        boolean hasRightRect = rightSide != null && rightSide.getGlobalVisibleRect(rightRect);
        Rect bottomRightRect = new Rect();
        boolean hasBottomRightRect = bottomRight != null && bottomRight.getGlobalVisibleRect(bottomRightRect);
        int rightCol = readIntTag(rightSide, R.id.symmetry_tag_col, -1);
        int rightRow = readIntTag(rightSide, R.id.symmetry_tag_row, -1);
        int bottomRightCol = readIntTag(bottomRight, R.id.symmetry_tag_col, -1);
        int bottomRightRow = readIntTag(bottomRight, R.id.symmetry_tag_row, -1);
        int rightMeasuredWidth = rightSide != null ? rightSide.getMeasuredWidth() : -1;
        int rightMeasuredHeight = rightSide != null ? rightSide.getMeasuredHeight() : -1;
        int bottomRightMeasuredWidth = bottomRight != null ? bottomRight.getMeasuredWidth() : -1;
        int bottomRightMeasuredHeight = bottomRight != null ? bottomRight.getMeasuredHeight() : -1;
        ViewGroup.LayoutParams rightLp = rightSide != null ? rightSide.getLayoutParams() : null;
        ViewGroup.LayoutParams bottomRightLp = bottomRight != null ? bottomRight.getLayoutParams() : null;
        int rightLpWidth = rightLp != null ? rightLp.width : -1;
        int rightLpHeight = rightLp != null ? rightLp.height : -1;
        int bottomRightLpWidth = bottomRightLp != null ? bottomRightLp.width : -1;
        int bottomRightLpHeight = bottomRightLp != null ? bottomRightLp.height : -1;
        int rightMarginLeft = -1;
        int rightMarginTop = -1;
        int rightMarginRight = -1;
        int rightMarginBottom = -1;
        if (rightLp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) rightLp;
            rightMarginLeft = marginLp.leftMargin;
            rightMarginTop = marginLp.topMargin;
            rightMarginRight = marginLp.rightMargin;
            rightMarginBottom = marginLp.bottomMargin;
        }
        return "childCount=" + getChildCount()
                + " active=" + colCount + "x" + rowCount
                + " max=" + maxColCount + "x" + maxRowCount
                + " expectedChildCount=" + getExpectedChildCount()
                + " vis=" + getVisibility()
                + " alpha=" + getAlpha()
                + " shown=" + isShown()
                + " laidOut=" + isLaidOut()
                + " attached=" + isAttachedToWindow()
                + " layerType=" + getLayerType()
                + " preDrawn=" + hasPreDrawnSinceBuild
                + " tx=" + getTranslationX()
                + " ty=" + getTranslationY()
                + " sx=" + getScaleX()
                + " sy=" + getScaleY()
                + " rot=" + getRotation()
                + " w=" + getWidth()
                + " h=" + getHeight()
                + " measuredW=" + getMeasuredWidth()
                + " measuredH=" + getMeasuredHeight()
                + " rect=" + (hasGridRect ? (gridRect.width() + "x" + gridRect.height()) : "none")
                + " allCellsInvisible=" + isAllCellsInvisible()
                + " rightSideEnabled=" + isRightSideEnabled()
                + " sample[vis=" + (rightSide != null ? rightSide.getVisibility() : -1)
                + " alpha=" + (rightSide != null ? rightSide.getAlpha() : -1f)
                + " col=" + rightCol
                + " row=" + rightRow
                + " w=" + (rightSide != null ? rightSide.getWidth() : -1)
                + " h=" + (rightSide != null ? rightSide.getHeight() : -1)
                + " measuredW=" + rightMeasuredWidth
                + " measuredH=" + rightMeasuredHeight
                + " lpW=" + rightLpWidth
                + " lpH=" + rightLpHeight
                + " m=" + rightMarginLeft + "," + rightMarginTop + "," + rightMarginRight + "," + rightMarginBottom
                + " rect=" + (hasRightRect ? (rightRect.width() + "x" + rightRect.height()) : "none")
                + " enabled=" + (rightSide != null && rightSide.isEnabled())
                + "] bottomRight[vis=" + (bottomRight != null ? bottomRight.getVisibility() : -1)
                + " alpha=" + (bottomRight != null ? bottomRight.getAlpha() : -1f)
                + " col=" + bottomRightCol
                + " row=" + bottomRightRow
                + " w=" + (bottomRight != null ? bottomRight.getWidth() : -1)
                + " h=" + (bottomRight != null ? bottomRight.getHeight() : -1)
                + " measuredW=" + bottomRightMeasuredWidth
                + " measuredH=" + bottomRightMeasuredHeight
                + " lpW=" + bottomRightLpWidth
                + " lpH=" + bottomRightLpHeight
                + " rect=" + (hasBottomRightRect ? (bottomRightRect.width() + "x" + bottomRightRect.height()) : "none")
                + " enabled=" + (bottomRight != null && bottomRight.isEnabled()) + "]";
    }

    /**
     * Prefers the top-right active cell and falls back to the top cell of the middle column. With
     * no button array, it uses the first child or null.
     */
    private View getRightSideSampleView() {
        if (buttons != null && colCount > 0 && rowCount > 0) {
            View topRight = buttons[colCount - 1][0];
            if (topRight != null) {
                return topRight;
            }
            if (colCount / 2 < colCount) {
                return buttons[colCount / 2][0];
            }
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
