/*
 * Draws a square pegboard and lets the player reshape ropes stretched between pegs. Pressing on a
 * rope segment inserts a floating cell into that rope, dragging moves it, and releasing it over a
 * peg commits the move. loadLevel resets the grid through setGridSize and builds ropes from the
 * level's start state, while onSizeChanged sizes the board and remaps rope cells onto the rebuilt
 * grid. Touches go from onTouchEvent to handleTouch, which uses findRopeSegmentAt,
 * insertCellIntoRope, causesCrossing and removeCellFromRopes, records accepted moves in
 * moveHistory and calls checkWin. The ropes, the grid cell states and moveHistory are shared by
 * drawing, touch handling, undoMove and showHint.
 */
package com.jalsario.smart.puzzles.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.model.rope.JsonRopeLevel;
import com.jalsario.smart.puzzles.model.rope.RopeGameCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class RopeGameView extends View {

    /**
     * Holds the start and correct states; it stays null until loadLevel, and checkWin and showHint
     * return early while it is null.
     */
    private JsonRopeLevel level;
    private GameViewListener listener;

    /**
     * columns is the first grid index (x) and rows the second (y); they start at 5 by 5 until
     * setGridSize replaces them.
     */
    private int columns = 5, rows = 5;

    /**
     * Side of the square board in pixels, set in onSizeChanged to 90% of the smaller view side; it
     * is zero before the first size change.
     */
    private int boardSize;
    /**
     * Pitch between neighbouring cell origins, derived in layoutBoard; it also sizes the floating
     * cell and the rope stroke.
     */
    private int cellSize;

    private RectF boardRect;
    /**
     * Indexed grid[x][y]; each cell's rect is its slot shrunk on every side, and serves both as
     * the peg's drawing area and as its touch target.
     */
    private RopeGameCell[][] grid;

    /**
     * Each rope is an ordered list of cells, and one cell object may appear in several ropes;
     * ropePaths is parallel, and onDraw looks up a path by rope index, so both lists must keep the
     * same length and order.
     */
    private LinkedList<LinkedList<RopeGameCell>> ropes;
    private LinkedList<Path> ropePaths;

    private Bitmap boardBitmap, redCircleBitmap, yellowCircleBitmap, cellBackgroundBitmap;

    private Paint highlightPaint, cellPaint, ropePaint;

    /**
     * Floating cell with grid coordinates -1,-1 that sits inside a rope while a drag is in
     * progress; null when no drag is active.
     */
    private RopeGameCell draggedCell;

    /**
     * The two ends, in rope order, of the segment pressed on ACTION_DOWN.
     */
    private RopeGameCell[] selectedCells;

    /**
     * Position of draggedCell in its rope as returned by insertCellIntoRope; -1 after a gesture
     * ends or when no matching segment was found.
     */
    private int selectedIndex;

    /**
     * True from loadLevel until checkWin reports a finish; touches, undo and the hint are ignored
     * while it is false.
     */
    private boolean isPlaying;

    /**
     * One entry per committed move: the rope's index in ropes and the inserted cell's position
     * within that rope, undone last-in first-out.
     */
    private LinkedList<Pair<Integer, Integer>> moveHistory;
    /**
     * Limits showHint's reveal to once per loaded level.
     */
    private boolean hintUsed;

    public RopeGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.RED);
        // onDraw draws the board bitmap with this paint, and the paint's alpha of 128 then applies
        // to the bitmap.
        highlightPaint.setAlpha(128);

        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ropePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ropePaint.setColor(Color.parseColor("#cd8a5e"));
        ropePaint.setStyle(Paint.Style.STROKE);
        ropePaint.setStrokeCap(Paint.Cap.ROUND);
        ropePaint.setStrokeJoin(Paint.Join.ROUND);
        // Rounds the joints where a rope bends at a peg; the stroke width is set later in
        // layoutBoard from the cell size.
        ropePaint.setPathEffect(new CornerPathEffect(getResources().getDimensionPixelSize(R.dimen.path_rope_corner_radius)));

        boardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rope_board);
        cellBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_background_rope);
        redCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_circle_rope);
        yellowCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_circle_rope);

        ropes = new LinkedList<>();
        ropePaths = new LinkedList<>();
        moveHistory = new LinkedList<>();
        // This first empty rope and its path are dropped when loadLevel calls setGridSize, which
        // clears both lists.
        addRope();
    }

    /**
     * Adds to ropes and ropePaths together so the two lists stay parallel.
     */
    private void addRope() {
        ropes.add(new LinkedList<>());
        ropePaths.add(new Path());
    }

    /**
     * Reduces both the level's correct state and the current ropes to lists of links, and ends the
     * game when the lists match, so peg order and the direction a rope runs don't matter.
     * Horizontal and vertical links are split into unit steps stored low to high, so one long link
     * equals a chain of short ones on the same line; any other link is stored in both directions.
     */
    private void checkWin() {
        if (level == null) {
            return;
        }

        // Example: a correct link from (0,3) to (0,0) becomes the three unit steps (0,0)-(0,1),
        // (0,1)-(0,2) and (0,2)-(0,3).
        List<Pair<Point, Point>> correctVectors = new ArrayList<>();

        // build correct vectors
        for (List<Point> cRope : level.getCorrectState()) {
            Iterator<Point> iterator = cRope.iterator();
            Point prevPoint = iterator.next();
            while (iterator.hasNext()) {
                Point current = iterator.next();
                if (current.x == prevPoint.x) {
                    int maxY = Math.max(prevPoint.y, current.y);
                    int minY = Math.min(prevPoint.y, current.y);
                    // minY++ compares the old value and then increments it, so minY - 1 inside the
                    // loop is the lower end of the current step; with minY 0 and maxY 3 the body
                    // runs for 0, 1 and 2.
                    while (minY++ < maxY) {
                        Pair<Point, Point> vector = Pair.create(new Point(prevPoint.x, minY - 1), new Point(prevPoint.x, minY));
                        // The contains check keeps each unit step once, even when ropes overlap or
                        // repeat a stretch.
                        if (!correctVectors.contains(vector)) {
                            correctVectors.add(vector);
                        }
                    }
                } else if (current.y == prevPoint.y) {
                    int maxX = Math.max(prevPoint.x, current.x);
                    int minX = Math.min(prevPoint.x, current.x);
                    while (minX++ < maxX) {
                        Pair<Point, Point> vector = Pair.create(new Point(minX - 1, prevPoint.y), new Point(minX, prevPoint.y));
                        if (!correctVectors.contains(vector)) {
                            correctVectors.add(vector);
                        }
                    }
                } else {
                    // A diagonal link such as (1,1)-(2,2) adds both orderings and so counts as two
                    // entries; live ropes are reduced the same way, which keeps the two sizes
                    // comparable.
                    Pair<Point, Point> vector = Pair.create(prevPoint, current);
                    Pair<Point, Point> vector2 = Pair.create(current, prevPoint);
                    if (!correctVectors.contains(vector) && !correctVectors.contains(vector2)) {
                        correctVectors.add(vector);
                        correctVectors.add(vector2);
                    }
                }
                prevPoint = current;
            }
        }

        // Same reduction for the live ropes; by the time handleTouch calls this, the floating cell
        // has either been removed or given real grid coordinates.
        List<Pair<Point, Point>> linkedRopeVectors = new ArrayList<>();
        // build vectors of the current ropes
        for (List<RopeGameCell> cRope : ropes) {
            Iterator<RopeGameCell> iterator = cRope.iterator();
            RopeGameCell prevCell = iterator.next();
            while (iterator.hasNext()) {
                RopeGameCell current = iterator.next();
                if (current.getGridX() == prevCell.getGridX()) {
                    int maxY = Math.max(prevCell.getGridY(), current.getGridY());
                    int minY = Math.min(prevCell.getGridY(), current.getGridY());
                    while (minY++ < maxY) {
                        Pair<Point, Point> vector = Pair.create(new Point(prevCell.getGridX(), minY - 1), new Point(prevCell.getGridX(), minY));
                        if (!linkedRopeVectors.contains(vector)) {
                            linkedRopeVectors.add(vector);
                        }
                    }
                } else if (current.getGridY() == prevCell.getGridY()) {
                    int maxX = Math.max(prevCell.getGridX(), current.getGridX());
                    int minX = Math.min(prevCell.getGridX(), current.getGridX());
                    while (minX++ < maxX) {
                        Pair<Point, Point> vector = Pair.create(new Point(minX - 1, prevCell.getGridY()), new Point(minX, prevCell.getGridY()));
                        if (!linkedRopeVectors.contains(vector)) {
                            linkedRopeVectors.add(vector);
                        }
                    }
                } else {
                    Pair<Point, Point> vector = Pair.create(new Point(prevCell.getGridX(), prevCell.getGridY()), new Point(current.getGridX(), current.getGridY()));
                    Pair<Point, Point> vector2 = Pair.create(new Point(current.getGridX(), current.getGridY()), new Point(prevCell.getGridX(), prevCell.getGridY()));
                    if (!linkedRopeVectors.contains(vector) && !linkedRopeVectors.contains(vector2)) {
                        linkedRopeVectors.add(vector);
                        linkedRopeVectors.add(vector2);
                    }
                }
                prevCell = current;
            }
        }

        // Both lists are free of duplicates, so equal sizes plus every live link being in the
        // correct list means the two lists hold the same links.
        if (linkedRopeVectors.size() != correctVectors.size()) {
            return;
        }

        for (Pair<Point, Point> ropeVector : linkedRopeVectors) {
            if (!correctVectors.contains(ropeVector)) {
                return;
            }
        }

        // A win is acted on only when a listener is set; clearing isPlaying freezes touches, undo
        // and the hint.
        if (listener != null) {
            isPlaying = false;
            listener.onFinished();
        }
    }

    /**
     * Centres a square of boardSize in the view, insets it by 3% of its side, and divides the
     * shorter inner side by the larger of columns and rows so that cells stay square. With
     * boardSize 972 on a 5 by 5 grid, the inner square is about 913.7 px, cellSize is 182, each
     * cell rect is about 109 px wide after the inset, and the rope stroke is about 27.3 px.
     */
    private void layoutBoard(int width, int height) {
        boardRect = new RectF(width / 2f - boardSize / 2f, height / 2f - boardSize / 2f,
                width / 2f - boardSize / 2f + boardSize, height / 2f - boardSize / 2f + boardSize);

        // New cell objects are created here; onSizeChanged copies states and rope membership
        // across afterwards, while setGridSize starts from fresh cells.
        grid = new RopeGameCell[columns][rows];
        RectF innerRect = new RectF(boardRect);
        innerRect.inset(boardRect.width() * 0.03f, boardRect.height() * 0.03f);

        float minSide = Math.min(innerRect.width(), innerRect.height());
        cellSize = (int) (minSide / (columns < rows ? rows : columns));

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                RectF cellRect = new RectF(innerRect.left + i * cellSize, innerRect.top + j * cellSize,
                        innerRect.left + i * cellSize + cellSize, innerRect.top + j * cellSize + cellSize);
                // Shrinks each slot by a fifth per side, leaving gaps between cells where
                // findCellAt returns null.
                cellRect.inset(cellRect.width() / 5, cellRect.height() / 5);
                RopeGameCell cell = new RopeGameCell(i, j, cellRect);
                grid[i][j] = cell;
            }
        }

        // The stroke is 15% of the cell pitch and also sets the width of the touch band in
        // findRopeSegmentAt.
        ropePaint.setStrokeWidth(cellSize * 0.15f);
    }


    /**
     * Linear scan over the shrunk cell rects; returns null for points in the gaps or outside the
     * board.
     */
    private RopeGameCell findCellAt(float x, float y) {
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (grid[i][j].getRect().contains(x, y)) {
                    return grid[i][j];
                }
            }
        }
        return null;
    }

    /**
     * For each pair of neighbouring cells in every rope with at least two cells, builds a
     * four-sided band around the line between their centres and tests the touch point against it.
     * Returns the first pair hit, in rope order, or null when none is hit.
     */
    private RopeGameCell[] findRopeSegmentAt(int x, int y) {
        Path path = new Path();

        for (LinkedList<RopeGameCell> cRope : ropes) {
            if (cRope.size() < 2) {
                continue;
            }

            Iterator<RopeGameCell> iterator = cRope.iterator();
            RopeGameCell prevCell = iterator.next();

            for (; iterator.hasNext(); ) {
                path.reset();
                RopeGameCell currCell = iterator.next();

                // Half-width of the band is 1.5 times the stroke; with a 27.3 px stroke the band
                // reaches 40 px to each side of the line.
                int inset = (int) (ropePaint.getStrokeWidth() * 1.5f);
                // The branches pick the offset direction that widens the band across the segment:
                // horizontal links shift in y, vertical links in x, and diagonal links along the
                // opposite diagonal.
                if (prevCell.getGridX() > currCell.getGridX()) {
                    if (prevCell.getGridY() > currCell.getGridY()) {
                        path.moveTo((int) currCell.getRect().centerX() - inset, (int) currCell.getRect().centerY() + inset);
                        path.lineTo((int) prevCell.getRect().centerX() - inset, (int) prevCell.getRect().centerY() + inset);
                        path.lineTo((int) prevCell.getRect().centerX() + inset, (int) prevCell.getRect().centerY() - inset);
                        path.lineTo((int) currCell.getRect().centerX() + inset, (int) currCell.getRect().centerY() - inset);
                        path.close();
                    } else if (prevCell.getGridY() == currCell.getGridY()) {
                        path.moveTo((int) currCell.getRect().centerX(), (int) currCell.getRect().centerY() - inset);
                        path.lineTo((int) prevCell.getRect().centerX(), (int) prevCell.getRect().centerY() - inset);
                        path.lineTo((int) prevCell.getRect().centerX(), (int) prevCell.getRect().centerY() + inset);
                        path.lineTo((int) currCell.getRect().centerX(), (int) currCell.getRect().centerY() + inset);
                        path.close();
                    } else {
                        path.moveTo((int) currCell.getRect().centerX() - inset, (int) currCell.getRect().centerY() - inset);
                        path.lineTo((int) prevCell.getRect().centerX() - inset, (int) prevCell.getRect().centerY() - inset);
                        path.lineTo((int) prevCell.getRect().centerX() + inset, (int) prevCell.getRect().centerY() + inset);
                        path.lineTo((int) currCell.getRect().centerX() + inset, (int) currCell.getRect().centerY() + inset);
                        path.close();
                    }

                } else if (prevCell.getGridX() == currCell.getGridX()) {
                    if (prevCell.getGridY() > currCell.getGridY()) {
                        path.moveTo((int) prevCell.getRect().centerX() - inset, (int) prevCell.getRect().centerY());
                        path.lineTo((int) prevCell.getRect().centerX() + inset, (int) prevCell.getRect().centerY());
                        path.lineTo((int) currCell.getRect().centerX() + inset, (int) currCell.getRect().centerY());
                        path.lineTo((int) currCell.getRect().centerX() - inset, (int) currCell.getRect().centerY());
                        path.close();
                    } else {
                        path.moveTo((int) prevCell.getRect().centerX() - inset, (int) prevCell.getRect().centerY());
                        path.lineTo((int) prevCell.getRect().centerX() + inset, (int) prevCell.getRect().centerY());
                        path.lineTo((int) currCell.getRect().centerX() + inset, (int) currCell.getRect().centerY());
                        path.lineTo((int) currCell.getRect().centerX() - inset, (int) currCell.getRect().centerY());
                        path.close();
                    }

                } else {
                    if (prevCell.getGridY() > currCell.getGridY()) {
                        path.moveTo((int) prevCell.getRect().centerX() - inset, (int) prevCell.getRect().centerY() - inset);
                        path.lineTo((int) currCell.getRect().centerX() - inset, (int) currCell.getRect().centerY() - inset);
                        path.lineTo((int) currCell.getRect().centerX() + inset, (int) currCell.getRect().centerY() + inset);
                        path.lineTo((int) prevCell.getRect().centerX() + inset, (int) prevCell.getRect().centerY() + inset);
                        path.close();
                    } else if (prevCell.getGridY() == currCell.getGridY()) {
                        path.moveTo((int) prevCell.getRect().centerX(), (int) prevCell.getRect().centerY() - inset);
                        path.lineTo((int) currCell.getRect().centerX(), (int) currCell.getRect().centerY() - inset);
                        path.lineTo((int) currCell.getRect().centerX(), (int) currCell.getRect().centerY() + inset);
                        path.lineTo((int) prevCell.getRect().centerX(), (int) prevCell.getRect().centerY() + inset);
                        path.close();
                    } else {
                        path.moveTo((int) prevCell.getRect().centerX() + inset, (int) prevCell.getRect().centerY() - inset);
                        path.lineTo((int) currCell.getRect().centerX() + inset, (int) currCell.getRect().centerY() - inset);
                        path.lineTo((int) currCell.getRect().centerX() - inset, (int) currCell.getRect().centerY() + inset);
                        path.lineTo((int) prevCell.getRect().centerX() - inset, (int) prevCell.getRect().centerY() + inset);
                        path.close();
                    }
                }

                // Region.setPath needs a clip region; using the board rect makes points outside
                // the board miss every band.
                Region r = new Region();
                r.setPath(path, new Region((int) boardRect.left, (int) boardRect.top, (int) boardRect.right, (int) boardRect.bottom));
                if (r.contains(x, y)) {
                    // Returned as prev then curr, which is the order matched by the first branch
                    // of insertCellIntoRope.
                    return new RopeGameCell[]{prevCell, currCell};
                }

                prevCell = currCell;
            }
        }
        return null;
    }

    /**
     * Sign of the cross product of p→q and q→r in grid units. Example: p (0,0), q (1,0), r (1,1)
     * gives 0*0 - 1*1 = -1, so the result is 2.
     */
    private int orientation(RopeGameCell p, RopeGameCell q, RopeGameCell r) {
        int val = (q.getGridY() - p.getGridY()) * (r.getGridX() - q.getGridX()) -
                (q.getGridX() - p.getGridX()) * (r.getGridY() - q.getGridY());

        if (val == 0) return 0;  // Collinear
        return (val > 0) ? 1 : 2; // Clockwise or Counterclockwise
    }

    /**
     * Checks only the bounding box of p and r, so it is a valid point-on-segment test only when
     * the caller already knows the three points are collinear.
     */
    private boolean onSegment(RopeGameCell p, RopeGameCell q, RopeGameCell r) {
        return q.getGridX() <= Math.max(p.getGridX(), r.getGridX()) && q.getGridX() >= Math.min(p.getGridX(), r.getGridX()) &&
                q.getGridY() <= Math.max(p.getGridY(), r.getGridY()) && q.getGridY() >= Math.min(p.getGridY(), r.getGridY());
    }

    /**
     * Grid-coordinate test used by causesCrossing; it counts two equal links as intersecting,
     * ignores links that share a single endpoint, and otherwise applies the orientation test.
     */
    private boolean segmentsIntersect(RopeGameCell p1, RopeGameCell p2, RopeGameCell q1, RopeGameCell q2) {
        // Two links with the same two endpoints in either order count as intersecting, so a move
        // that lays a link over an existing one is rejected.
        if (p1.equals(q1) && p2.equals(q2) ||
                p1.equals(q2) && p2.equals(q1)) {
            return true;
        }

        // Sharing exactly one endpoint is allowed, which lets consecutive links of a rope pass, as
        // well as ropes that meet at a common peg.
        if (p1.equals(q1) || p1.equals(q2) || p2.equals(q1) || p2.equals(q2)) {
            return false;
        }

        int o1 = orientation(p1, p2, q1);
        int o2 = orientation(p1, p2, q2);
        int o3 = orientation(q1, q2, p1);
        int o4 = orientation(q1, q2, p2);

        // Proper crossing. Example: (0,0)-(2,2) against (0,2)-(2,0) gives o1 = 2, o2 = 1, o3 = 1
        // and o4 = 2, so both pairs differ and the result is true.
        if (o1 != o2 && o3 != o4) {
            return true;
        }

        // The collinear cases catch an endpoint of one link lying on the other link.
        if (o1 == 0 && onSegment(p1, q1, p2))
            return true;

        if (o2 == 0 && onSegment(p1, q2, p2))
            return true;

        if (o3 == 0 && onSegment(q1, p1, q2))
            return true;

        if (o4 == 0 && onSegment(q1, p2, q2))
            return true;

        return false;
    }

    /**
     * Drops all ropes and paths and rebuilds the grid using the current view size; moveHistory is
     * left as it is, and loadLevel clears it.
     */
    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        ropes.clear();
        ropePaths.clear();
        layoutBoard(getWidth(), getHeight());
        invalidate();
    }

    /**
     * setGridSize must run first because it clears ropes and replaces the grid; start-state points
     * then index grid[x][y], so every x must be below the column count and every y below the row
     * count.
     */
    public void loadLevel(JsonRopeLevel level, GameViewListener listener) {
        this.level = level;
        this.listener = listener;

        setGridSize(level.getColumnCount(), level.getRowCount());
        moveHistory.clear();
        hintUsed = false;

        // Each point marks its grid cell filled and appends that same grid cell object, so ropes
        // that pass through one point share one cell.
        for (List<Point> levelRope : level.getStartState()) {
            LinkedList<RopeGameCell> cRope = new LinkedList<>();
            for (Point tmpPoint : levelRope) {
                RopeGameCell tmpCell = grid[tmpPoint.x][tmpPoint.y];
                if (cRope.size() > 0) {
                    tmpCell.setState(RopeGameCell.STATE_FILLED);
                    cRope.add(tmpCell);
                } else {
                    tmpCell.setState(RopeGameCell.STATE_FILLED);
                    cRope.add(tmpCell);
                }
            }
            ropes.add(cRope);
            ropePaths.add(new Path());
        }

        isPlaying = true;
        invalidate();
    }

    /**
     * Draws in layers: the board, then backgrounds for the pegs, then the rope paths, and last the
     * pegs, so that pegs cover the rope ends.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        RopeGameCell lastMovedCell = null;
        // The last history entry's indices are checked against the current rope sizes before use;
        // the cell found there is drawn with the yellow bitmap.
        if (moveHistory != null && moveHistory.size() > 0 && moveHistory.getLast().first < ropes.size() && moveHistory.getLast().second < ropes.get(moveHistory.getLast().first).size()) {
            lastMovedCell = ropes.get(moveHistory.getLast().first).get(moveHistory.getLast().second);
        }
        canvas.drawBitmap(boardBitmap, null, boardRect, highlightPaint);
        for (RopeGameCell[] cRow : grid) {
            for (RopeGameCell cCell : cRow) {
                Bitmap currentBitmap = cellBackgroundBitmap;

                // do not draw cell if it dragged at the moment, draw it as a circle
                if (draggedCell != null && draggedCell.getRect().centerX() == cCell.getRect().centerX() && draggedCell.getRect().centerY() == cCell.getRect().centerY()) {
                } else {
                    canvas.drawBitmap(currentBitmap, null, cCell.getRect(), cellPaint);
                }
            }
        }

        for (LinkedList<RopeGameCell> cRope : ropes) {
            if (cRope.size() < 2) {
                continue;
            }

            // Each path is rebuilt every frame from cell centres; since the floating cell sits
            // inside its rope, the rope bends through the finger or through the snapped cell.
            Path currentPath = ropePaths.get(ropes.indexOf(cRope));
            currentPath.reset();
            boolean initialized = false;
            for (Iterator<RopeGameCell> iterator = cRope.iterator(); iterator.hasNext(); ) {
                RopeGameCell currentCell = iterator.next();

                // Only the first visit moves the pen, so if the first cell appears again later in
                // the rope, the path draws a line back to it.
                if (cRope.getFirst().equals(currentCell) && !initialized) {
                    initialized = true;
                    currentPath.moveTo(currentCell.getRect().centerX(), currentCell.getRect().centerY());
                    continue;
                }

                currentPath.lineTo(currentCell.getRect().centerX(), currentCell.getRect().centerY());
            }
            canvas.drawPath(currentPath, ropePaint);
        }

        for (RopeGameCell[] cRow : grid) {
            for (RopeGameCell cCell : cRow) {
                Bitmap currentBitmap = redCircleBitmap;

                if (cCell.equals(lastMovedCell)) {
                    currentBitmap = yellowCircleBitmap;
                }

                // The dragged position always gets a red peg; other cells get a peg only when
                // their state is not empty, yellow for the last moved cell.
                if (draggedCell != null && draggedCell.getRect().centerX() == cCell.getRect().centerX() && draggedCell.getRect().centerY() == cCell.getRect().centerY()) {
                    canvas.drawBitmap(redCircleBitmap, null, cCell.getRect(), cellPaint);
                } else if (cCell.getState() != RopeGameCell.STATE_EMPTY) {
                    canvas.drawBitmap(currentBitmap, null, cCell.getRect(), cellPaint);
                }
            }
        }
    }

    /**
     * Example: a 1080 by 1920 view gives boardSize 972; the grid is then rebuilt at the new scale.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int size = (int) (Math.min(w, h) * 0.9f);
        boardSize = size;

        // The old grid has the same dimensions because columns and rows don't change here, so its
        // states copy across index by index.
        RopeGameCell[][] oldGrid = grid;
        layoutBoard(w, h);
        if (oldGrid != null) {
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    grid[i][j].setState(oldGrid[i][j].getState());
                }
            }
        }
        // Swaps each rope cell for the new grid cell at the same coordinates so that rects follow
        // the new layout; cells with negative coordinates, the floating one, are kept as they are.
        for (LinkedList<RopeGameCell> cRope : ropes) {
            for (ListIterator<RopeGameCell> it = cRope.listIterator(); it.hasNext(); ) {
                RopeGameCell oldCell = it.next();
                if (oldCell.getGridX() >= 0 && oldCell.getGridY() >= 0) {
                    it.set(grid[oldCell.getGridX()][oldCell.getGridY()]);
                }
            }
        }
    }

    /**
     * Always returns true, so the view consumes the gesture even while not playing; returning true
     * on ACTION_DOWN is what delivers the later MOVE and UP events.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPlaying) {
            return true;
        }

        final RopeGameCell cell = findCellAt(event.getX(), event.getY());
        handleTouch(event, cell);
        invalidate();

        return true;
    }

    /**
     * Finds the first pair of neighbouring cells in any rope that matches the segment, inserts the
     * cell between or next to them, and returns its index in that rope, or -1 when nothing
     * matches. Example: rope [A,B,C] with segment [B,C] matches at prevIndex 1, becomes [A,B,X,C],
     * and returns 2.
     */
    private int insertCellIntoRope(RopeGameCell[] selectedVector, RopeGameCell cell) {
        for (LinkedList<RopeGameCell> cRope : ropes) {
            int prevIndex = 0;
            Iterator<RopeGameCell> iterator = cRope.iterator();
            RopeGameCell tmpPrevCell = iterator.next();
            for (; iterator.hasNext(); ) {
                RopeGameCell tmpNextCell = iterator.next();

                if (tmpPrevCell.equals(selectedVector[0])) {
                    if (tmpNextCell.equals(selectedVector[1])) {
                        cRope.add(prevIndex + 1, cell);
                        return prevIndex + 1;
                    }
                } else if (tmpPrevCell.equals(selectedVector[1])) {
                    if (tmpNextCell.equals(selectedVector[0])) {
                        cRope.add(prevIndex, cell);
                        return prevIndex;
                    }
                }
                prevIndex++;
                tmpPrevCell = tmpNextCell;
            }
        }

        return -1;
    }

    /**
     * Checks whether the ropes would cross if the floating cell were dropped on targetCell. It
     * breaks every rope into links, splits long horizontal and vertical links into unit steps, and
     * tests every pair of links with segmentsIntersect.
     */
    private boolean causesCrossing(RopeGameCell targetCell) {
        List<Pair<RopeGameCell, RopeGameCell>> ropeVectors = new LinkedList<>();

        // Create vectors
        for (LinkedList<RopeGameCell> cRope : ropes) {
            Iterator<RopeGameCell> iterator = cRope.iterator();
            RopeGameCell prevCell = iterator.next();
            for (; iterator.hasNext(); ) {
                RopeGameCell nextCell = iterator.next();
                // Works on copies so that rewriting the floating cell's coordinates leaves the
                // rope's own cell unchanged.
                RopeGameCell startVectorCell = new RopeGameCell(prevCell);
                RopeGameCell endVectorCell = new RopeGameCell(nextCell);
                // replace all sliding (used when putting a new cell) cells with targetCell
                if (startVectorCell.getGridX() == -1 || startVectorCell.getGridY() == -1) {
                    startVectorCell.setGridX(targetCell.getGridX());
                    startVectorCell.setGridY(targetCell.getGridY());
                }

                if (endVectorCell.getGridX() == -1 || endVectorCell.getGridY() == -1) {
                    endVectorCell.setGridX(targetCell.getGridX());
                    endVectorCell.setGridY(targetCell.getGridY());
                }

                // if vector has many segments, add them all
                if (startVectorCell.getGridX() == endVectorCell.getGridX() && Math.abs(startVectorCell.getGridY() - endVectorCell.getGridY()) > 1) {
                    int minPoint = Math.min(startVectorCell.getGridY(), endVectorCell.getGridY());
                    int maxPoint = Math.max(startVectorCell.getGridY(), endVectorCell.getGridY());
                    for (int i = minPoint; i < maxPoint; ) {
                        ropeVectors.add(new Pair<>(new RopeGameCell(grid[startVectorCell.getGridX()][i]), new RopeGameCell(grid[startVectorCell.getGridX()][++i])));
                    }
                } else if (startVectorCell.getGridY() == endVectorCell.getGridY() && Math.abs(startVectorCell.getGridX() - endVectorCell.getGridX()) > 1) {
                    int minPoint = Math.min(startVectorCell.getGridX(), endVectorCell.getGridX());
                    int maxPoint = Math.max(startVectorCell.getGridX(), endVectorCell.getGridX());
                    for (int i = minPoint; i < maxPoint; ) {
                        ropeVectors.add(new Pair<>(grid[i][startVectorCell.getGridY()], grid[++i][startVectorCell.getGridY()]));
                    }
                } else {
                    ropeVectors.add(new Pair<>(startVectorCell, endVectorCell));
                }
                prevCell = nextCell;
            }
        }

        // Just test all vector pairs for intersection
        for (Pair<RopeGameCell, RopeGameCell> vector : ropeVectors) {
            for (Pair<RopeGameCell, RopeGameCell> vector2 : ropeVectors) {
                if (vector == vector2) {
                    continue;
                }
                if (segmentsIntersect(vector.first, vector.second, vector2.first, vector2.second)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Runs the drag gesture: DOWN inserts a floating cell into the pressed segment, MOVE moves it,
     * UP commits or discards it and checks for a win, and CANCEL discards it.
     */
    private void handleTouch(MotionEvent event, RopeGameCell cell) {
        // check if we hit the segment
        RopeGameCell[] segment = findRopeSegmentAt((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (segment != null) {
                    selectedCells = segment;

                    // The floating cell is one cell pitch square, centred on the finger; its -1
                    // coordinates mark it as not yet on a peg.
                    draggedCell = new RopeGameCell(-1, -1, new RectF(event.getX() - cellSize / 2f, event.getY() - cellSize / 2f, event.getX() + cellSize / 2f, event.getY() + cellSize / 2f));
                    selectedIndex = insertCellIntoRope(segment, draggedCell);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggedCell != null) {
                    if (cell != null) {
                        // Over a cell, the floating cell snaps onto that cell's rect; elsewhere it
                        // stays centred on the finger.
                        draggedCell.getRect().set(cell.getRect().left, cell.getRect().top, cell.getRect().right, cell.getRect().bottom);
                    } else {
                        draggedCell.getRect().offsetTo(event.getX() - draggedCell.getRect().width() / 2f, event.getY() - draggedCell.getRect().height() / 2f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Rejects a release with no drag, one outside any cell, one that would cross a
                // rope, or one whose target equals the floating cell; removing the floating cell
                // returns the rope to its state before the press.
                if (draggedCell == null || cell == null || causesCrossing(cell) || draggedCell.equals(cell)) {
                    removeCellFromRopes(draggedCell);
                } else {
                    // Commit: the floating cell stays in the rope at selectedIndex with the
                    // target's coordinates and rect, and the target peg is marked filled.
                    draggedCell.setGridX(cell.getGridX());
                    draggedCell.setGridY(cell.getGridY());
                    draggedCell.getRect().set(cell.getRect());
                    cell.setState(RopeGameCell.STATE_FILLED);
                    if (selectedIndex >= 0 && selectedCells != null && draggedCell != null) {
                        // Records the rope that holds both segment ends and the new cell, together
                        // with the insertion index that undoMove will remove.
                        for (LinkedList<RopeGameCell> cRope : ropes) {
                            if (cRope.size() < 2) {
                                continue;
                            }

                            if (cRope.contains(selectedCells[0]) && cRope.contains(selectedCells[1]) && cRope.contains(draggedCell)) {
                                moveHistory.add(new Pair<>(ropes.indexOf(cRope), selectedIndex));
                                break;
                            }
                        }
                    }
                }
                // Drag state is cleared before checkWin, so a finished game leaves no floating
                // cell behind.
                draggedCell = null;
                selectedCells = null;
                selectedIndex = -1;

                // Runs on every release, including presses that missed every rope.
                checkWin();
                break;
            // A cancelled gesture drops the floating cell without checking for a win.
            case MotionEvent.ACTION_CANCEL:
                if (draggedCell != null) {
                    removeCellFromRopes(draggedCell);
                }
                draggedCell = null;
                selectedCells = null;
                selectedIndex = -1;
                break;
        }
    }

    /**
     * LinkedList.remove(Object) drops only the first equal element in each rope.
     */
    private void removeCellFromRopes(RopeGameCell cell) {
        // remove the cell from every rope
        for (LinkedList<RopeGameCell> cRope : ropes) {
            cRope.remove(cell);
        }
    }

    /**
     * Undoes moves last-in first-out; undoing the later insertion first keeps the stored indices
     * of earlier moves valid, as long as nothing else has changed the ropes.
     */
    public void undoMove() {
        if (!isPlaying) {
            return;
        }

        if (moveHistory == null || moveHistory.size() <= 0) {
            invalidate();
            return;
        }

        Pair<Integer, Integer> lastMove = moveHistory.getLast();
        RopeGameCell cellToUndo = null;
        // A stale entry makes the method return without popping it.
        if (lastMove.first < ropes.size() && lastMove.second < ropes.get(lastMove.first).size()) {
            cellToUndo = ropes.get(lastMove.first).get(lastMove.second);
        }

        if (cellToUndo == null) {
            return;
        }

        // check if cell is in correct coordinate boundary
        if (cellToUndo.getGridX() < 0 || cellToUndo.getGridX() >= columns || cellToUndo.getGridY() < 0 || cellToUndo.getGridY() >= rows) {
            return;
        }

        // Counts equal cells across all ropes, including the one being undone; below 2 means no
        // other rope or position still uses that peg, so the peg is emptied.
        int counter = 0;
        for (LinkedList<RopeGameCell> cRope : ropes) {
            for (RopeGameCell cCell : cRope) {
                if (cCell.equals(cellToUndo)) {
                    counter++;
                }
            }
        }

        if (counter < 2) {
            grid[cellToUndo.getGridX()][cellToUndo.getGridY()].setState(RopeGameCell.STATE_EMPTY);
        }

        // Remove the specific cell from ropes and undo history
        ropes.get(lastMove.first).remove((int) lastMove.second);
        moveHistory.removeLast();
        invalidate();
    }

    /**
     * Once per level while playing, replaces the ropes with the level's solution and then removes
     * at most one inner cell from each rope with more than two cells; otherwise it calls
     * GameManager's addHints with 1.
     */
    public void showHint() {
        if (level == null) {
            return;
        }

        if (!hintUsed && isPlaying) {
            List<List<Point>> correctState = level.getCorrectState();
            ropes.clear();
            ropePaths.clear();
            // History is cleared because its indices refer to the discarded ropes.
            moveHistory.clear();

            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    grid[i][j].setState(RopeGameCell.STATE_EMPTY);
                }
            }

            for (List<Point> correctRope : correctState) {
                LinkedList<RopeGameCell> cRope = new LinkedList<>();
                for (Point tmpPoint : correctRope) {
                    RopeGameCell tmpCell = grid[tmpPoint.x][tmpPoint.y];
                    tmpCell.setState(RopeGameCell.STATE_FILLED);
                    cRope.add(tmpCell);
                }
                ropes.add(cRope);
                ropePaths.add(new Path());
            }

            Random rand = new Random(System.currentTimeMillis());
            for (LinkedList<RopeGameCell> cRope : ropes) {
                if (cRope.isEmpty() || cRope.size() <= 2) {
                    continue;
                }

                // For a rope of five cells, nextInt(4) + 1 picks an index from 1 to 4; the index 4
                // is the last cell and is skipped below, so only indices 1 to 3 are removed.
                RopeGameCell randomCell = cRope.get(rand.nextInt(cRope.size() - 1) + 1);
                // Rope ends are never removed; indexOf and remove(Object) both act on the first
                // occurrence, so a repeated cell is judged and removed at its first position.
                if (cRope.indexOf(randomCell) == 0 || cRope.indexOf(randomCell) == (cRope.size() - 1)) {
                    continue;
                }
                cRope.remove(randomCell);
                // The removed cell is emptied unless another rope still lists it.
                randomCell.setState(RopeGameCell.STATE_EMPTY);
                for (LinkedList<RopeGameCell> checkRope : ropes) {
                    if (checkRope.contains(randomCell)) {
                        randomCell.setState(RopeGameCell.STATE_FILLED);
                        break;
                    }
                }
            }

            invalidate();
            // If the remaining links still equal the solution, for example when no cell was
            // removed, checkWin finishes the level right away.
            checkWin();
            hintUsed = true;
        } else {
            GameManager.getInstance().addHints(1);
        }
    }
}
