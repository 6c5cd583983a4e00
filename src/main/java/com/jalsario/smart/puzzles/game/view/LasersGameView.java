/*
 * A custom Android view for a laser-and-mirror puzzle: it lays out a square board of cells, lets
 * the player drag mirrors between empty cells, and reports when the level is solved. setLevel
 * rebuilds the grid through onSizeChanged, places the points and laser source, applies the level's
 * correct state and then moves each mirror to a random empty cell. Touch events carry a dragged
 * mirror through a preview state. onDraw paints the cells, the source, the points and the dragged
 * mirror, and checks for a finish on each frame that has a source. showHint moves a share of
 * misplaced mirrors onto correct cells and marks them, which locks them against dragging.
 */
package com.jalsario.smart.puzzles.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.model.lasers.GameCell;
import com.jalsario.smart.puzzles.model.lasers.JsonLasersCell;
import com.jalsario.smart.puzzles.model.lasers.JsonLasersLevel;
import com.jalsario.smart.puzzles.model.lasers.JsonLasersPoint;
import com.jalsario.smart.puzzles.model.lasers.LaserSource;
import com.jalsario.smart.puzzles.model.lasers.LasersPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LasersGameView extends View {

    /**
     * Defaults used only until setLevel replaces them with the level's column and row counts.
     */
    private int columns = 6;
    private int rows = 6;

    private JsonLasersLevel level;

    /**
     * Correct mirror positions that still hold no mirror; rebuilt from the level on every showHint
     * call.
     */
    private List<JsonLasersCell> correctCells;
    /**
     * Cells that got their mirror from a hint; they are drawn with the green mirror and ignored by
     * ACTION_DOWN, so a hinted mirror can't be picked up.
     */
    private List<GameCell> hintedCells;

    /**
     * Cleared once the finish is posted; after that, touches are swallowed and showHint gives the
     * hint back.
     */
    private boolean interactive = true;

    private int boardSize;

    /**
     * Mirrors revealed by hints in the current level; each hint adds about half of the mirror
     * count, capped at that count, and setLevel resets it.
     */
    private int revealedCount;

    private Paint fillPaint;
    private Paint strokePaint;

    private Bitmap emptyBitmap;
    private Bitmap mirrorBitmap;
    private Bitmap greenMirrorBitmap;
    private Bitmap blockedBitmap;
    private Bitmap sourceBitmap;
    private Bitmap pointBitmap;

    /**
     * Drawn side of a cell with padding removed; cellPadding lies on each side, so the pitch
     * between cells is cellSize + 2 * cellPadding.
     */
    private float cellSize;
    private float cellPadding;
    private GameCell[][] cells;
    /**
     * Non-null only while a mirror is dragged; it is one cell in size, and dragX/dragY give its
     * top-left corner, kept centred on the finger.
     */
    private RectF dragRect;
    private float dragX;
    private float dragY;

    private LaserSource source;
    private List<LasersPoint> points;

    private GameViewListener listener;

    private boolean tutorialMode;

    public LasersGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The level counts as finished only when every point is enabled; with no points at all it
     * finishes at once. Nothing happens without a listener, and the view then stays interactive.
     * The finish is posted once a level: later calls during the pause (each drawn frame) find the
     * view no longer interactive.
     */
    private void checkFinished() {
        for (LasersPoint point : points) {
            if (!point.isEnabled()) {
                return;
            }
        }
        if (listener != null && interactive) {
            interactive = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished();
                }
            }, 1000);
        }
    }

    /**
     * Both operands are ints, so this is integer division: 972 / 6 = 162, 972 / 7 = 138. Dividing
     * by the larger of columns and rows makes a non-square grid fit inside the square board.
     */
    private void initCells(int w, int h) {
        cellSize = boardSize / (columns < rows ? rows : columns);
        cellPadding = cellSize * 0.05f;
        cellSize -= cellPadding * 2;

        // Centres the board in the view, e.g. 1080x1920 with boardSize 972 gives left 54 and top
        // 474.
        RectF boardRect = new RectF((w - boardSize) / 2, (h - boardSize) / 2, (w - boardSize) / 2 + boardSize, (h - boardSize) / 2 + boardSize);

        // Indexed [column][row], matching the x/y of level cells.
        cells = new GameCell[columns][rows];
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                // Column x starts at left + padding + x * pitch, e.g. column 1 with pitch 162 and
                // padding 8.1: 54 + 8.1 + 162 = 224.1, right edge 224.1 + 145.8 = 369.9.
                RectF rect = new RectF(boardRect.left + cellPadding + x * (cellSize + cellPadding * 2),
                        boardRect.top + cellPadding + y * (cellSize + cellPadding * 2),
                        boardRect.left + cellPadding + cellSize + x * (cellSize + cellPadding * 2),
                        boardRect.top + cellPadding + cellSize + y * (cellSize + cellPadding * 2));
                cells[x][y] = new GameCell(x, y, rect);
            }
        }
    }

    // Cells previewing a dragged mirror (state 5) go back to empty (0) or filled (1)
    private void clearHighlights(boolean fillEmpty) {
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (cells[x][y].getState() == GameCell.STATE_PREVIEW) {
                    int state = GameCell.STATE_EMPTY;
                    // Passing true puts a mirror in whichever cell is still in preview: the last
                    // empty cell the drag passed over, or the drag's origin if it passed over
                    // none.
                    if (fillEmpty) {
                        state = GameCell.STATE_FILLED;
                    }
                    cells[x][y].setState(state);
                }
            }
        }
    }

    /**
     * Returns null for touches outside the board and for touches in the padding gaps between
     * cells; onTouchEvent handles both in its outside branch.
     */
    private GameCell findCellAt(float x, float y) {
        for (int cellX = 0; cellX < columns; cellX++) {
            for (int cellY = 0; cellY < rows; cellY++) {
                if (cells[cellX][cellY].getRect().contains(x, y)) {
                    return cells[cellX][cellY];
                }
            }
        }
        return null;
    }

    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Passed to the source's draw call together with the source bitmap.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#FFF700"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.laser_stroke));

        emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place_for_mirror);
        mirrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mirror);
        greenMirrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.green_mirror);
        blockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bloked_laser);
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.source_of_light);
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_of_light);

        points = new ArrayList<>();
        correctCells = new ArrayList<>();
        hintedCells = new ArrayList<>();
    }

    /**
     * Returns the centres of the first mirror found by scanning column by column (from) and of the
     * first correct mirror position that is currently empty (to). It returns null when every
     * correct position already holds a mirror.
     */
    private android.graphics.Point[] getTutorialPoints() {
        android.graphics.Point[] points = new android.graphics.Point[2];

        //from
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (cells[x][y].getState() == GameCell.STATE_FILLED) {
                    points[0] = new android.graphics.Point((int) (cells[x][y].getRect().left + cells[x][y].getRect().width() / 2),
                            (int) (cells[x][y].getRect().top + cells[x][y].getRect().height() / 2));
                    break;
                }
            }
            if (points[0] != null) {
                break;
            }
        }

        //to
        for (JsonLasersCell cell : level.getCorrectState()) {
            if (cell.getState() == GameCell.STATE_FILLED && cells[cell.getX()][cell.getY()].getState() == GameCell.STATE_EMPTY) {
                points[1] = new android.graphics.Point((int) (cells[cell.getX()][cell.getY()].getRect().left + cells[cell.getX()][cell.getY()].getRect().width() / 2),
                        (int) (cells[cell.getX()][cell.getY()].getRect().top + cells[cell.getX()][cell.getY()].getRect().height() / 2));
                break;
            }
            if (points[1] != null) {
                break;
            }
        }

        return points[1] == null ? null : points;
    }

    /**
     * Order matters: cells must exist before placePointsAndSource, and the correct state must be
     * on the grid before mirrors are scattered.
     */
    public void setLevel(JsonLasersLevel level, GameViewListener listener, boolean isTutorial) {
        revealedCount = 0;
        interactive = true;
        this.listener = listener;

        this.level = level;
        this.tutorialMode = isTutorial;
        this.correctCells.clear();
        this.hintedCells.clear();
        this.columns = level.getColumnCount();
        this.rows = level.getRowCount();

        // With cells null, onSizeChanged skips restoreCells, so no state from the previous level
        // is copied onto the new grid.
        cells = null;
        // If the view is not laid out yet, the grid gets zero-size rects; the later real size
        // change rebuilds it and copies the cell states across through restoreCells.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());

        placePointsAndSource();

        // Applying the solved layout first marks blocked cells and gives the mirror count before
        // scrambling.
        for (JsonLasersCell cell : level.getCorrectState()) {
            cells[cell.getX()][cell.getY()].setState(cell.getState());
        }

        List<GameCell> filledCells = new ArrayList<>();
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (cells[x][y].getState() == GameCell.STATE_FILLED) {
                    filledCells.add(cells[x][y]);
                }
            }
        }

        // Move every mirror from its correct place to a random empty cell
        for (GameCell cell : filledCells) {
            // A candidate must be empty, so a mirror never lands on another mirror or a blocked
            // cell. It can land on a cell emptied earlier in this loop, but not on its own
            // starting cell, which is still filled while it is placed.
            Random random = new Random(System.currentTimeMillis());
            int x = random.nextInt(columns);
            int y = random.nextInt(rows);

            boolean done = false;
            while (!done) {
                if (cells[x][y].getState() != GameCell.STATE_EMPTY) {
                    x = random.nextInt(columns);
                    y = random.nextInt(rows);
                } else {
                    cell.setState(GameCell.STATE_EMPTY);
                    cells[x][y].setState(GameCell.STATE_FILLED);
                    done = true;
                }
            }
        }

        if (isTutorial) {
            // The listener gets screen-pixel centres of a mirror and of a cell it belongs in, e.g.
            // to animate a swipe.
            android.graphics.Point[] tutorialPoints = getTutorialPoints();
            if (tutorialPoints != null) {
                listener.onSwipe(tutorialPoints[0].x, tutorialPoints[0].y, tutorialPoints[1].x, tutorialPoints[1].y);
            }
        }

        invalidate();
    }

    public void showHint() {
        // Without a live level the hint is not used and one hint is added back through
        // GameManager.
        if (!interactive || level == null) {
            GameManager.getInstance().addHints(1);
            return;
        }

        List<JsonLasersCell> correctState = level.getCorrectState();

        List<GameCell> filledCells = new ArrayList<>();
        correctCells.clear();

        for (JsonLasersCell correctCell : correctState) {
            if (correctCell.getState() == GameCell.STATE_FILLED) {
                correctCells.add(correctCell);
            }
        }

        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (cells[x][y].getState() == GameCell.STATE_FILLED) {
                    filledCells.add(cells[x][y]);
                }
            }
        }

        List<GameCell> filledCellsCopy = new ArrayList<>();
        List<JsonLasersCell> correctCellsCopy = new ArrayList<>();

        // Mirrors already on a correct position are paired off, leaving misplaced mirrors in
        // filledCells and unfilled correct positions in correctCells.
        for (GameCell filledCell : filledCells) {
            for (JsonLasersCell correctCell : correctCells) {
                if (filledCell.getGridX() == correctCell.getX() && filledCell.getGridY() == correctCell.getY()) {
                    filledCellsCopy.add(filledCell);
                    correctCellsCopy.add(correctCell);
                }
            }
        }

        filledCells.removeAll(filledCellsCopy);
        correctCells.removeAll(correctCellsCopy);

        Collections.reverse(filledCells);
        Collections.reverse(correctCells);

        // Total mirrors on the board, misplaced plus already correct.
        float allCellsCount = filledCells.size() + filledCellsCopy.size();

        // Half the mirrors rounded half up, e.g. 5 mirrors gives (int) (2.5 + 0.5) = 3.
        int part = (int) (allCellsCount / 2f + 0.5f);

        revealedCount += part;

        if (revealedCount > filledCells.size() + filledCellsCopy.size()) {
            revealedCount = filledCells.size() + filledCellsCopy.size();
        }

        // Moves only enough mirrors to reach revealedCount correct ones. With 5 mirrors and 1
        // already correct, the first hint moves 3 - 1 = 2. A second hint caps revealedCount at 5
        // and moves the remaining 2. When enough are already correct, nothing moves.
        for (int i = 0; i < revealedCount - filledCellsCopy.size(); i++) {
            JsonLasersCell correctCell = correctCells.get(i);
            filledCells.get(i).setState(GameCell.STATE_EMPTY);
            cells[correctCell.getX()][correctCell.getY()].setState(GameCell.STATE_FILLED);

            hintedCells.add(cells[correctCell.getX()][correctCell.getY()]);
        }

        invalidate();
        // A hint can complete the puzzle, so the finish is checked right away as well as on the
        // next frame.
        checkFinished();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before layout.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                GameCell cell = cells[x][y];
                switch (cell.getState()) {
                    case GameCell.STATE_PREVIEW:
                        canvas.drawBitmap(emptyBitmap, null, cell.getRect(), fillPaint);
                        // fillPaint is shared by every bitmap, so the alpha is restored to 255 at
                        // once after the faded preview mirror.
                        fillPaint.setAlpha(90);
                        canvas.drawBitmap(mirrorBitmap, null, cell.getRect(), fillPaint);
                        fillPaint.setAlpha(255);
                        break;
                    case GameCell.STATE_EMPTY:
                        canvas.drawBitmap(emptyBitmap, null, cell.getRect(), fillPaint);
                        break;
                    case GameCell.STATE_FILLED:
                        Bitmap mirror = mirrorBitmap;
                        if (hintedCells.contains(cell)) {
                            mirror = greenMirrorBitmap;
                        }
                        canvas.drawBitmap(mirror, null, cell.getRect(), fillPaint);
                        break;
                    case GameCell.STATE_BLOCKED:
                        canvas.drawBitmap(blockedBitmap, null, cell.getRect(), fillPaint);
                        break;
                }
            }
        }

        // The finish check runs on every frame that has a source, after the source is drawn.
        if (source != null) {
            source.draw(canvas, strokePaint, sourceBitmap);
            checkFinished();
        }

        for (LasersPoint point : points) {
            point.draw(canvas, fillPaint, pointBitmap);
        }

        // The dragged mirror is drawn last so it sits above the board; offsetTo moves the
        // cell-sized rect to the finger.
        if (dragRect != null) {
            dragRect.offsetTo(dragX, dragY);
            canvas.drawBitmap(mirrorBitmap, null, dragRect, fillPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 90% of the smaller side, e.g. 1080x1920 gives 972.
        boardSize = (int) (Math.min(w, h) * 0.9f);

        // The old grid is kept so cell states survive a resize; on the first layout or with no
        // level it is simply replaced.
        GameCell[][] oldCells = cells;
        initCells(w, h);
        if (oldCells != null && level != null) {
            restoreCells(oldCells);
        }
    }

    /**
     * States are copied by grid index; columns and rows change only in setLevel, which nulls cells
     * first, so both grids have the same size. Hinted entries are remapped to the new cell
     * objects, and the points and source are rebuilt on the new rects.
     */
    private void restoreCells(GameCell[][] oldCells) {
        List<GameCell> oldHinted = new ArrayList<>(hintedCells);
        hintedCells.clear();
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                cells[x][y].setState(oldCells[x][y].getState());
                if (oldHinted.contains(oldCells[x][y])) {
                    hintedCells.add(cells[x][y]);
                }
            }
        }
        placePointsAndSource();
    }

    /**
     * Puts the level's points and source on the current cells, with a radius of one cell pitch,
     * e.g. 145.8 + 2 * 8.1 = 162.
     */
    private void placePointsAndSource() {
        int pointRadius = (int) (cellSize + cellPadding * 2);
        points.clear();
        for (JsonLasersPoint point : level.getPoints()) {
            points.add(new LasersPoint(cells[point.getCell().x][point.getCell().y], point.getPosition(), pointRadius));
        }
        // The source receives the whole grid and the same points list that onDraw and
        // checkFinished read.
        source = new LaserSource(cells, cells[level.getSource().getCell().x][level.getSource().getCell().y],
                level.getSource().getPosition(), level.getSource().getDirection(), pointRadius, points);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After the finish, every touch is consumed and has no effect.
        if (!interactive) {
            return true;
        }

        GameCell cell = findCellAt(event.getX(), event.getY());
        if (cell != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Hinted mirrors can't be picked up. A press on a mirror turns its cell into a
                    // preview and starts a drag centred on the finger; a press on any other cell
                    // only clears previews.
                    if (!hintedCells.contains(cell)) {
                        clearHighlights(false);
                        if (cell.getState() == GameCell.STATE_FILLED) {
                            cell.setState(GameCell.STATE_PREVIEW);
                            dragRect = new RectF(cell.getRect());

                            dragX = event.getX() - dragRect.width() / 2f;
                            dragY = event.getY() - dragRect.height() / 2f;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragRect != null) {
                        // Hovering an empty cell moves the single preview there and empties the
                        // origin. Hovering a mirror or blocked cell leaves the preview where it
                        // was.
                        if (cell.getState() == GameCell.STATE_EMPTY) {
                            clearHighlights(false);
                            cell.setState(GameCell.STATE_PREVIEW);
                        }

                        dragX = event.getX() - dragRect.width() / 2f;
                        dragY = event.getY() - dragRect.height() / 2f;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    boolean setFilled = false;
                    if (dragRect != null) {
                        // A drop on an empty cell places the mirror there. Otherwise the mirror
                        // goes to the last previewed cell; a plain tap on a mirror restores it in
                        // place because its cell is in preview, not empty.
                        if (cell.getState() == GameCell.STATE_EMPTY) {
                            clearHighlights(false);
                            cell.setState(GameCell.STATE_FILLED);
                            setFilled = true;
                        }
                    }

                    if (!setFilled) {
                        clearHighlights(true);
                    }

                    dragRect = null;
                    dragX = 0;
                    dragY = 0;

                    // After each release the tutorial swipe is pointed at the next move, or reset
                    // once every correct position is filled.
                    if (tutorialMode) {
                        android.graphics.Point[] tutorialPoints = getTutorialPoints();
                        if (tutorialPoints != null) {
                            listener.onSwipe(tutorialPoints[0].x, tutorialPoints[0].y, tutorialPoints[1].x, tutorialPoints[1].y);
                        } else {
                            listener.onReset();
                        }
                    }

                    checkFinished();
                    break;
            }
        } else {
            // Release outside the board, or a cancelled drag, handles state-5 cells the same way
            // as a release over a non-empty cell.
            if (dragRect != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                clearHighlights(true);
                dragRect = null;
                dragX = 0;
                dragY = 0;
            } else if (dragRect != null && event.getAction() == MotionEvent.ACTION_MOVE) {
                // Outside the board the drag follows the finger but is clamped to the view, e.g.
                // width 1080, rect width 145.8 and x 1050: 1050 + 72.9 > 1080, so dragX = 934.2.
                dragX = event.getX() - dragRect.width() / 2f;
                dragY = event.getY() - dragRect.height() / 2f;

                if (event.getX() - dragRect.width() / 2f < 0) {
                    dragX = 0;
                }
                if (event.getX() + dragRect.width() / 2f > getWidth()) {
                    dragX = getWidth() - dragRect.width();
                }
                if (event.getY() - dragRect.height() / 2f < 0) {
                    dragY = 0;
                }
                if (event.getY() + dragRect.height() / 2f > getHeight()) {
                    dragY = getHeight() - dragRect.height();
                }
            }
        }

        // Every event that reaches here redraws, so previews and the dragged mirror follow the
        // finger.
        invalidate();
        return true;
    }
}
