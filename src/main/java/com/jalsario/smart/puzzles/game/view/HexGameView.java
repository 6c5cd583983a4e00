/*
 * Draws a hexagon puzzle board and, below it, a tray of figures that the player drags onto the
 * board. setLevel stores the grid size, figures and blocked cells, clears the old state and
 * requests a layout. onMeasure then sizes the hexes and the board and tray areas, and the next
 * onDraw builds the board lazily. The board's shape is the union of every figure's solution cells
 * and the blocked cells. The touch listener and onDraw share the cell states: onDraw marks
 * drop-preview cells as SHADOW, and ACTION_UP turns them into FIGURE and records them in
 * placedCellOwners and placedFigures. When each solution cell holds a figure, isSolved disables
 * touch and the listener's onFinished is called.
 */
package com.jalsario.smart.puzzles.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.model.hex.HexCell;
import com.jalsario.smart.puzzles.model.hex.HexFigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HexGameView extends View {

    // Cell states: not part of the board, free, occupied by a figure, blocked, drop preview
    private static final int STATE_TAKEN = -1;
    /**
     * buildBoard turns cells that are still EMPTY after marking into TAKEN and turns figure cells
     * into EMPTY, so during play EMPTY means a free board cell.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_FIGURE = 1;
    private static final int STATE_BLOCKED = 2;
    /**
     * Set by onDraw's drop preview and when a placed figure is lifted off the board; ACTION_UP
     * turns SHADOW cells into FIGURE.
     */
    private static final int STATE_SHADOW = 3;

    /**
     * The outer grid index runs over gridColumns and the inner one over gridRows; setLevel
     * replaces both, and onMeasure sizes the hexes from them.
     */
    private int gridColumns = 4, gridRows = 4;

    private List<HexFigure> figures = new ArrayList<>();
    private List<Point> blockedCells = new ArrayList<>();

    /**
     * Distance from a board hex's centre to a vertex, set in onMeasure; hexWidth is twice this and
     * hexHeight is sqrt(3) times it, matching the hexagons createHexCell builds.
     */
    private int hexRadius;
    private int hexWidth;
    private int hexHeight;

    /**
     * Indexed [column][row]; null until the first onDraw after setLevel, and the touch listener
     * and findCellAt treat null as "no board yet".
     */
    private HexCell cells[][];
    /**
     * Each cell's filled area, taken from its path before buildBoard's centring shift; cell
     * bitmaps are drawn at these bounds and every hit test uses these regions.
     */
    private Region cellRegions[][];

    private int highlightColor;
    private int cellFillColor;
    private int cellStrokeColor;

    /**
     * True once buildBoard has finished; onDraw draws nothing until then.
     */
    private boolean laidOut;

    /**
     * Both are set in onMeasure; touches inside boardBounds go to board cells and all other
     * touches go to the tray.
     */
    private RectF boardBounds = new RectF(), trayBounds = new RectF();
    /**
     * Per figure, the outline of its tray cells after scaling; onDraw reads only its bounds, to
     * centre a dragged figure on the finger.
     */
    private Map<HexFigure, Path> figurePaths = new HashMap<>();
    /**
     * Per figure, the unscaled bounds of each of its cells in the tray; the small bitmaps are
     * drawn into these.
     */
    private Map<HexFigure, List<RectF>> figureCellRects = new HashMap<>();

    /**
     * Maps each tray slot to the figure shown in it; findFigureAt looks slots up here.
     */
    private Map<RectF, HexFigure> trayRectFigures = new HashMap<>();
    private RectF trayRects[], primaryTrayRects[], secondaryTrayRects[], trayRowRects[];

    /**
     * The board cell to the figure that occupies it; only cells committed by a drop or by
     * placeFigures are present.
     */
    private Map<HexCell, HexFigure> placedCellOwners = new HashMap<>();
    /**
     * Figures currently on the board; these are hidden from the tray and cannot be picked from it.
     */
    private Set<HexFigure> placedFigures = new HashSet<>();

    private HexFigure selectedFigure;
    private GameViewListener gameListener;

    /**
     * The last finger position while dragging; reset to 0 when a drag ends.
     */
    private float touchX, touchY;

    /**
     * Both lists are indexed by a figure's or cell's colour value and hold six bitmaps, so colours
     * must lie in 0 to 5.
     */
    private List<Bitmap> fullBlockBitmaps;
    private List<Bitmap> smallBlockBitmaps;
    private Bitmap backgroundBitmap;
    private Bitmap blockedBitmap;
    private Bitmap trayBackgroundBitmap;

    private Paint cellFillPaint;
    private Paint cellStrokePaint;
    private Paint highlightPaint;
    private Paint blackFillPaint;
    private Paint tintPaint, clearPaint;
    private RectF tmpBounds = new RectF();

    private RectF tmpRect = new RectF();
    private Region tmpRegion = new Region();
    private Region clipRegion = new Region();

    /**
     * The one list that findDropCells fills and returns; each call clears it, so callers must not
     * keep it between calls.
     */
    private List<HexCell> highlightedCells = new ArrayList<>();
    /**
     * False until setLevel; isSolved sets it back to false, after which every touch is ignored.
     */
    private boolean interactive = false;

    /**
     * One tray row is used for fewer than five figures, otherwise two; the primary count is the
     * top row's slot count.
     */
    private int trayRowCount;
    private int primaryTrayCount;
    private int secondaryTrayCount;

    /**
     * Only sets up paints, the touch listener and bitmaps; nothing is drawn until setLevel
     * supplies figures and a layout pass has run.
     */
    public HexGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Needs boardBounds, trayBounds and the hex sizes from onMeasure, and at least one figure,
     * since the tray sizing reads figures.get(0) and primaryTrayRects[0]; onDraw guarantees both.
     */
    private void buildBoard() {
        cells = new HexCell[gridColumns][gridRows];
        cellRegions = new Region[gridColumns][gridRows];
        HexCell cell;
        Region r;
        Path playFieldPath = new Path();

        // Centre x is left + 1.5 * radius * column + radius; with radius 20, column 0 is at left +
        // 20 and column 1 at left + 50, so neighbouring hexes overlap by a quarter width.
        for (int y = 0; y < gridColumns; y++) {
            for (int x = 0; x < gridRows; x++) {
                // Even columns sit half a hex height higher than odd ones (sqrt(3) * r / 2 against
                // sqrt(3) * r), which lets the columns interlock.
                if (y % 2 == 0)
                    cells[y][x] = createHexCell(
                            y,
                            x,
                            (int) (boardBounds.left + hexWidth * 0.75f * y - hexWidth * 0.5f + hexRadius * 2),
                            (int) (boardBounds.top + hexHeight * x + Math.sqrt(3) * hexRadius - Math.sqrt(3) * hexRadius / 2.),
                            6,
                            hexRadius);
                else
                    cells[y][x] = createHexCell(
                            y,
                            x,
                            (int) (boardBounds.left + hexWidth * 0.75f * y - hexWidth * 0.5f + hexRadius * 2),
                            (int) (boardBounds.top + hexHeight * x + Math.sqrt(3) * hexRadius),
                            6,
                            hexRadius);

                cell = cells[y][x];
                r = new Region();

                // A Region needs a clip; the path's own bounding box makes the region cover
                // exactly the hexagon.
                cell.getHexaPath().computeBounds(tmpRect, true);
                clipRegion.set((int) tmpRect.left, (int) tmpRect.top, (int) tmpRect.right, (int) tmpRect.bottom);
                r.setPath(cell.getHexaPath(), clipRegion);

                cellRegions[y][x] = r;
            }
        }

        // Every figure's solution cells become FIGURE first, then blocked cells are marked, so a
        // cell that is in both lists ends up BLOCKED.
        for (HexFigure figure : figures) {
            for (Point p : figure.getCells()) {
                cells[p.x][p.y].setState(STATE_FIGURE);
            }
        }

        for (Point p : blockedCells) {
            cells[p.x][p.y].setState(STATE_BLOCKED);
        }

        // The EMPTY test must come before the FIGURE test: a figure cell is turned into EMPTY only
        // after that check, so it is not also turned into TAKEN. Swapping the two tests would mark
        // every cell TAKEN.
        for (int y = 0; y < gridColumns; y++) {
            for (int x = 0; x < gridRows; x++) {
                if (cells[y][x].getState() == STATE_EMPTY) {
                    cells[y][x].setState(STATE_TAKEN);
                }
                if (cells[y][x].getState() == STATE_FIGURE) {
                    cells[y][x].setState(STATE_EMPTY);
                }
            }
        }

        // Only board cells (not TAKEN) make up the outline that is centred in boardBounds.
        for (int y = 0; y < gridColumns; y++) {
            for (int x = 0; x < gridRows; x++) {
                if (cells[y][x].getState() == STATE_TAKEN) {
                    continue;
                }
                cell = cells[y][x];
                playFieldPath.addPath(cell.getHexaPath());
            }
        }

        RectF playFieldBounds = new RectF();
        playFieldPath.computeBounds(playFieldBounds, true);
        Region fieldRegion = new Region();
        fieldRegion.setPath(playFieldPath, new Region((int) playFieldBounds.left, (int) playFieldBounds.top, (int) playFieldBounds.right, (int) playFieldBounds.bottom));

        // The shift moves the outline's top-left to the board's top-left and then adds half the
        // leftover space, so the outline ends up centred; e.g. board 400 wide, outline 300 wide,
        // both starting at 50, gives xShift 50.
        float xShift = boardBounds.left - fieldRegion.getBounds().left + boardBounds.width() / 2f - playFieldBounds.width() / 2;
        float yShift = boardBounds.top - fieldRegion.getBounds().top + boardBounds.height() / 2f - playFieldBounds.height() / 2;

        Matrix matrix = new Matrix();
        matrix.setTranslate(xShift, yShift);

        // Only the hex paths move; cellRegions and each cell's stored centre keep their earlier
        // positions.
        for (int y = 0; y < gridColumns; y++) {
            for (int x = 0; x < gridRows; x++) {
                cells[y][x].getHexaPath().transform(matrix);
            }
        }

        Path boardPath = new Path();
        for (int y = 0; y < gridColumns; y++) {
            for (int x = 0; x < gridRows; x++) {
                if (cells[y][x].getState() == STATE_TAKEN) {
                    continue;
                }

                cell = cells[y][x];
                boardPath.addPath(cell.getHexaPath());
            }
        }

        boardPath.computeBounds(playFieldBounds, true);
        fieldRegion.setPath(boardPath, new Region((int) playFieldBounds.left, (int) playFieldBounds.top, (int) playFieldBounds.right, (int) playFieldBounds.bottom));

        // With two rows, even list indices count toward the top row and odd ones toward the
        // bottom; for 5 figures that is 3 and 2.
        trayRowCount = figures.size() < 5 ? 1 : 2;

        if (trayRowCount == 1) {
            primaryTrayCount = figures.size();
            secondaryTrayCount = 0;
        } else {
            primaryTrayCount = 0;
            secondaryTrayCount = 0;
            for (int i = 0; i < figures.size(); i++) {
                if (i % trayRowCount == 0)
                    primaryTrayCount++;
                else
                    secondaryTrayCount++;
            }
        }

        trayRowRects = new RectF[trayRowCount];
        primaryTrayRects = new RectF[primaryTrayCount];
        secondaryTrayRects = new RectF[secondaryTrayCount];

        // The tray height is split evenly between the rows, using integer pixel heights.
        int trayRowHeight = (int) trayBounds.height() / trayRowCount;
        for (int i = 0; i < trayRowCount; i++) {
            trayRowRects[i] = new RectF(trayBounds.left, trayBounds.top + trayRowHeight * i, trayBounds.right, trayBounds.top + trayRowHeight * (i + 1));
        }

        int primaryIndex = 0, secondaryIndex = 0;
        // This pass fixes only slot positions: each row is divided into equal-width slots, one per
        // figure in that row.
        for (int i = 0; i < figures.size(); i++) {
            RectF row = trayRowRects[i % trayRowCount];
            int count = i % trayRowCount == 0 ? primaryTrayCount : secondaryTrayCount;
            int pos = i % trayRowCount == 0 ? primaryIndex : secondaryIndex;
            int trayRectSize = (int) (row.width() / count);
            RectF rect = new RectF(row.left + trayRectSize * (pos % count), row.top, row.left + trayRectSize * (pos % count) + trayRectSize, row.bottom);
            if (i % trayRowCount == 0) {
                primaryTrayRects[primaryIndex] = rect;
                primaryIndex++;
            } else {
                secondaryTrayRects[secondaryIndex] = rect;
                secondaryIndex++;
            }
        }

        // Top-row slots come first, then bottom-row slots, and slot k is paired with
        // figures.get(k). The top row therefore holds the first primaryTrayCount figures in list
        // order, e.g. 0, 1, 2 of 5.
        trayRects = new RectF[primaryTrayCount + secondaryTrayCount];

        System.arraycopy(primaryTrayRects, 0, trayRects, 0, primaryTrayRects.length);
        System.arraycopy(secondaryTrayRects, 0, trayRects, primaryTrayRects.length, secondaryTrayRects.length);

        for (int k = 0; k < trayRects.length; k++) {
            RectF rect = trayRects[k];
            trayRectFigures.put(rect, figures.get(k));
            // The slot's shorter side limits the size of the miniature; width / gridColumns is
            // integer division before the 0.8 or 0.9 factor is applied.
            int width = (int) (rect.width() >= rect.height() ? rect.height() : rect.width());
            int figureHexRadius = (int) (gridColumns >= gridRows ? width / gridColumns * 0.8f : width / gridRows * 0.9f);
            int hexWidth = figureHexRadius * 2;
            int hexHeight = (int) (Math.sqrt(3) * figureHexRadius);

            // Builds a miniature copy of the full grid inside the slot, using the board's layout
            // formula and [column][row] indexing, so a figure's solution points keep their shape.
            HexCell figureCells[][] = new HexCell[gridColumns][gridRows];
            for (int x = 0; x < gridColumns; x++) {
                for (int y = 0; y < gridRows; y++) {

                    if (x % 2 == 0) {
                        figureCells[x][y] = createHexCell(
                                x,
                                y,
                                (int) (rect.left + hexWidth * 0.75f * x - hexWidth * 0.5f + hexWidth),
                                (int) (rect.top + hexHeight * y + Math.sqrt(3) * figureHexRadius - Math.sqrt(3) * figureHexRadius / 2.),
                                6,
                                figureHexRadius);
                    } else {
                        figureCells[x][y] = createHexCell(
                                x,
                                y,
                                (int) (rect.left + hexWidth * 0.75f * x - hexWidth * 0.5f + hexWidth),
                                (int) (rect.top + hexHeight * y + Math.sqrt(3) * figureHexRadius),
                                6,
                                figureHexRadius);
                    }
                }
            }

            for (Point p : figures.get(k).getCells()) {
                figureCells[p.x][p.y].setState(STATE_FIGURE);
            }

            // Only the figure's own cells are added, so the outline is the figure's shape without
            // the rest of the grid.
            Path figurePath = new Path();

            for (int x = 0; x < gridColumns; x++) {
                for (int y = 0; y < gridRows; y++) {
                    if (figureCells[x][y].getState() == STATE_EMPTY) {
                        figureCells[x][y].setState(STATE_TAKEN);
                    }

                    if (figureCells[x][y].getState() == STATE_FIGURE) {
                        figurePath.addPath(figureCells[x][y].getHexaPath());
                    }
                }
            }

            RectF figurePathBounds = new RectF();
            figurePath.computeBounds(figurePathBounds, true);
            // Shifts the outline so that its bounding box is centred in the slot.
            figurePath.offset(rect.left - figurePathBounds.left + (rect.width() - figurePathBounds.width()) / 2.f, rect.top - figurePathBounds.top + (rect.height() - figurePathBounds.height()) / 2.f);
            figurePaths.put(figures.get(k), figurePath);

            List<RectF> cellRects = new ArrayList<>();
            for (int x = 0; x < gridColumns; x++) {
                for (int y = 0; y < gridRows; y++) {

                    if (figureCells[x][y].getState() == STATE_FIGURE) {
                        // Each cell is moved by the same offset as the outline, so the stored cell
                        // rectangles line up with it.
                        figureCells[x][y].getHexaPath().offset(rect.left - figurePathBounds.left + (rect.width() - figurePathBounds.width()) / 2.f, rect.top - figurePathBounds.top + (rect.height() - figurePathBounds.height()) / 2.f);
                        figureCells[x][y].getHexaPath().computeBounds(tmpRect, true);
                        cellRects.add(new RectF(tmpRect));
                    }
                }
            }
            figureCellRects.put(figures.get(k), cellRects);
        }

        // Picks a reference outline by comparing each outline's longer side against the current
        // pick's width and height; every outline's scale is derived from it.
        Path maxSizePath;
        RectF bounds = new RectF();
        maxSizePath = figurePaths.get(figures.get(0));

        for (Path path : figurePaths.values()) {
            path.computeBounds(bounds, true);
            float w = bounds.width();
            float h = bounds.height();
            float size = w > h ? w : h;
            maxSizePath.computeBounds(bounds, true);
            if (size > bounds.width() || size > bounds.height()) {
                maxSizePath = path;
            }

        }

        maxSizePath.computeBounds(bounds, true);

        Matrix m = new Matrix();
        // Each factor is 0.95 times the slot side over the smaller of the outline side and slot
        // side, then the smaller factor is used, capped at 2. E.g. a 200x150 slot and an 80x60
        // outline give 2.375, which is capped to 2.
        float scale1 = 0.95f * primaryTrayRects[0].width() / (bounds.width() > primaryTrayRects[0].width() ? primaryTrayRects[0].width() : bounds.width());
        float scale2 = 0.95f * primaryTrayRects[0].height() / (bounds.height() > primaryTrayRects[0].height() ? primaryTrayRects[0].height() : bounds.height());
        float scaleFactore = scale1 < scale2 ? scale1 : scale2;
        if (scaleFactore > 2)
            scaleFactore = 2;

        // Scaling about each outline's own centre leaves that centre where it was, so the centre
        // onDraw uses for dragging does not move. The cell rectangles are not scaled.
        for (HexFigure f : figurePaths.keySet()) {
            figurePaths.get(f).computeBounds(bounds, true);
            m.setScale(scaleFactore, scaleFactore, bounds.centerX(), bounds.centerY());
            figurePaths.get(f).transform(m);
        }

        laidOut = true;
    }

    /**
     * Dropping cells makes the next onDraw call buildBoard again; init(null) rebuilds the paints,
     * re-registers the touch listener and reloads the bitmaps.
     */
    private void reset() {
        cells = null;
        cellRegions = null;
        laidOut = false;
        placedFigures.clear();
        placedCellOwners.clear();
        figurePaths.clear();
        figureCellRects.clear();
        trayRectFigures.clear();
        init(null);
    }

    /**
     * Checks only cell states, not which figure occupies a cell. Returning true also sets
     * interactive to false as a side effect, so every caller disables touch once the puzzle is
     * solved.
     */
    private boolean isSolved() {
        for (HexFigure figure : figures) {
            for (Point point : figure.getCells()) {
                if (cells[point.x][point.y].getState() != STATE_FIGURE) {
                    return false;
                }
            }
        }

        interactive = false;
        return true;
    }

    /**
     * Vertices lie at multiples of 360 / cornerCount degrees from the centre, starting at angle 0
     * (directly to the right). With 6 corners this gives a hexagon 2 * radius wide and sqrt(3) *
     * radius tall. The grid position and centre are stored in the returned cell.
     */
    private HexCell createHexCell(int x, int y, int startX, int startY, int cornerCount, int radius) {
        Path path = new Path();
        double angle = Math.PI * 2 / cornerCount;

        double cx = startX, cy = startY;
        double newX = cx + radius * Math.cos(0);
        double newY = cy + radius * Math.sin(0);
        path.moveTo((float) newX, (float) newY);

        for (int i = 0; i < cornerCount; ++i) {
            newX = cx + radius * Math.cos(i * angle);
            newY = cy + radius * Math.sin(i * angle);
            path.lineTo((float) newX, (float) newY);
        }

        path.close();

        return new HexCell(0, 0, x, y, startX, startY, path);
    }

    /**
     * Every board cell gets the background bitmap first; the switch then draws an overlay only for
     * BLOCKED, FIGURE and SHADOW. None of these is TAKEN, so the overlay always uses the bounds
     * set just above.
     */
    private void drawCell(Canvas canvas, HexCell cell) {
        if (cell.getState() != STATE_TAKEN) {
            tmpRect.set(cellRegions[cell.getGridX()][cell.getGridY()].getBounds());
            canvas.drawBitmap(backgroundBitmap, null, tmpRect, highlightPaint);
        }

        switch (cell.getState()) {
            case STATE_BLOCKED:
                highlightPaint.setStyle(Paint.Style.FILL);
                highlightPaint.setColor(Color.BLACK);
                canvas.drawBitmap(blockedBitmap, null, tmpRect, highlightPaint);
                break;

            case STATE_FIGURE:
                canvas.drawBitmap(fullBlockBitmaps.get(cell.getColor()), null, tmpRect, highlightPaint);
                break;

            // A preview is drawn at alpha 126 out of 255; alpha is reset afterwards because
            // highlightPaint is shared by every bitmap draw in the view.
            case STATE_SHADOW:
                highlightPaint.setAlpha(126);
                canvas.drawBitmap(fullBlockBitmaps.get(cell.getColor()), null, tmpRect, highlightPaint);
                highlightPaint.setAlpha(255);
                break;
        }
    }

    /**
     * Tests the same cell regions that are used for drawing, so hits match the drawn cells.
     * Returns null before the board exists or when no cell contains the point.
     */
    private HexCell findCellAt(int x, int y) {
        if (cells == null) {
            return null;
        }

        // Cells are scanned column by column and the first region containing the point wins.
        for (int px = 0; px < gridColumns; px++) {
            for (int py = 0; py < gridRows; py++) {
                HexCell cell = cells[px][py];

                cell.getHexaPath().computeBounds(tmpRect, true);
                clipRegion.set((int) tmpRect.left, (int) tmpRect.top, (int) tmpRect.right, (int) tmpRect.bottom);
                tmpRegion.setPath(cell.getHexaPath(), clipRegion);
                if (cellRegions[px][py].contains(x, y)) {
                    return cell;
                }
            }
        }

        return null;
    }

    /**
     * Treats the point as the target for the selected figure's first solution cell and moves the
     * whole shape by the same offset. Returns the free cells under the moved shape, or an empty
     * list unless every figure cell lands on one.
     */
    private List<HexCell> findDropCells(float x, float y) {
        highlightedCells.clear();

        // Clears the previous preview first, so each call, including every probe in onDraw's
        // search, starts from a board without SHADOW cells.
        for (int i = 0; i < gridColumns; i++) {
            for (int j = 0; j < gridRows; j++) {
                if (cells[i][j].getState() == STATE_SHADOW) {
                    cells[i][j].setState(STATE_EMPTY);
                }
            }
        }

        HexCell relativeCell = null;
        for (int i = 0; i < gridColumns; i++) {
            for (int j = 0; j < gridRows; j++) {
                if(cellRegions[i][j].contains((int) x, (int) y)) {
                    relativeCell = cells[i][j];
                    // The break only leaves the inner loop, so if a later column's region also
                    // contains the point, that cell replaces this one.
                    break;
                }
            }
        }

        if (relativeCell == null) {
            return highlightedCells;
        }

        // The offset is the touched cell's centre minus the centre of the figure's first solution
        // cell. E.g. moving that anchor from column 1 to column 3 adds the same offset to every
        // cell's centre, so the shape is kept.
        HexCell comparedCell = cells[selectedFigure.getCells().get(0).x][selectedFigure.getCells().get(0).y];
        for(Point p : selectedFigure.getCells()) {
            for (int i = 0; i < gridColumns; i++) {
                for (int j = 0; j < gridRows; j++) {
                    // Each moved centre is tested against every region, and a cell counts only if
                    // it is still EMPTY; blocked, occupied and non-board cells are rejected.
                    if (cellRegions[i][j].contains(cells[p.x][p.y].getCx() + (relativeCell.getCx() - comparedCell.getCx()), cells[p.x][p.y].getCy() + (relativeCell.getCy() - comparedCell.getCy()))
                            && cells[i][j].getState() == STATE_EMPTY) {
                        // The colour is set even on cells that are later dropped from the list, so
                        // a rejected candidate keeps the figure's colour in its state.
                        cells[i][j].setColor(selectedFigure.getColor());
                        highlightedCells.add(cells[i][j]);
                    }
                }
            }
        }

        // All or nothing: a figure that sticks out of the board or overlaps anything gives an
        // empty list.
        if(highlightedCells.size() != selectedFigure.getCells().size()) {
            highlightedCells.clear();
        }

        return highlightedCells;
    }

    /**
     * Returns the figure in the first tray slot containing the point, skipping figures already on
     * the board.
     */
    private HexFigure findFigureAt(float x, float y) {
        for (RectF rect : trayRects) {
            if (rect.contains(x, y)) {
                if (!placedFigures.contains(trayRectFigures.get(rect))) {
                    return trayRectFigures.get(rect);
                }
            }
        }

        return null;
    }

    /**
     * ACTION_UP uses this to tell whether the last onDraw found a valid drop.
     */
    private boolean hasHighlightedCells() {
        for (int x = 0; x < gridColumns; x++) {
            for (int y = 0; y < gridRows; y++) {
                if (cells[x][y].getState() == STATE_SHADOW) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called by the constructor and again by reset, so every call creates new paints and a new
     * touch listener and reloads every bitmap.
     */
    private void init(AttributeSet attrs) {
        highlightColor = -256;
        cellFillColor = -7829368;
        cellStrokeColor = -12303292;

        cellFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cellFillPaint.setColor(cellFillColor);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(highlightColor);
        blackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackFillPaint.setStyle(Paint.Style.FILL);
        blackFillPaint.setColor(Color.BLACK);
        cellStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellStrokePaint.setStyle(Paint.Style.STROKE);
        cellStrokePaint.setColor(cellStrokeColor);
        tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tintPaint.setStyle(Paint.Style.FILL);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Touch only records the selection and finger position and commits or cancels drops; the
        // drop preview itself is computed in onDraw.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed but ignored before the board exists, before setLevel, and
                // after the puzzle is solved.
                if (cells == null || trayRects == null || !interactive) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        if (boardBounds.contains(event.getX(), event.getY())) {
                            // Picking up a placed figure: the owner lookup returns null when no
                            // cell is hit or the cell is unowned.
                            selectedFigure = placedCellOwners.get(findCellAt((int) event.getX(), (int) event.getY()));

                            if (selectedFigure != null) {
                                // Iterates over a copy because owners are removed inside the loop.
                                // The lifted cells become SHADOW, so releasing before any redraw
                                // puts the figure back where it was.
                                for (HexCell cell : new HashSet<HexCell>(placedCellOwners.keySet())) {
                                    HexFigure placedCellOwner = placedCellOwners.get(cell);
                                    if (placedCellOwner != null && placedCellOwner.equals(selectedFigure)) {
                                        cell.setState(STATE_SHADOW);
                                        cell.setColor(selectedFigure.getColor());

                                        placedCellOwners.remove(cell);
                                    }
                                }

                                // The figure is treated as unplaced while being dragged, so
                                // isSolved cannot succeed with it in hand.
                                placedFigures.remove(selectedFigure);
                            }
                        } else {
                            // Outside boardBounds the touch can only pick an unplaced figure from
                            // the tray.
                            selectedFigure = findFigureAt(event.getX(), event.getY());
                        }
                        // A touch that selects nothing is consumed here, so no drag starts.
                        if (selectedFigure == null) {
                            return true;
                        }

                        touchX = event.getX();
                        touchY = event.getY();
                        invalidate();

                        break;

                    // Only the position changes; the invalidate makes onDraw recompute the preview
                    // under the new position.
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        touchY = event.getY();
                        invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        // The drop uses the SHADOW cells left by the last onDraw; a release on the
                        // board with no valid preview commits nothing, and the figure shows in the
                        // tray again.
                        if (boardBounds.contains(event.getX(), event.getY()) && hasHighlightedCells()) {
                            for (int x = 0; x < gridColumns; x++) {
                                for (int y = 0; y < gridRows; y++) {
                                    if (cells[x][y].getState() == STATE_SHADOW) {
                                        placedCellOwners.put(cells[x][y], selectedFigure);
                                        cells[x][y].setState(STATE_FIGURE);
                                    }
                                }
                            }
                            // placedFigures is a set, so adding a figure that is already present
                            // changes nothing.
                            placedFigures.add(selectedFigure);
                            SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
                        }

                        // Dropping off the board returns the figure and frees any preview cells.
                        if (!boardBounds.contains(event.getX(), event.getY())) {
                            placedFigures.remove(selectedFigure);

                            for (int x = 0; x < gridColumns; x++) {
                                for (int y = 0; y < gridRows; y++) {
                                    if (cells[x][y].getState() == STATE_SHADOW) {
                                        placedCellOwners.remove(cells[x][y]);
                                        cells[x][y].setState(STATE_EMPTY);
                                    }
                                }
                            }

                            SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
                        }

                        // Clearing the selection makes onDraw stop drawing the dragged figure and
                        // stop marking preview cells.
                        selectedFigure = null;
                        touchX = 0;
                        touchY = 0;
                        invalidate();

                        // Checked after every release, even one that moved nothing.
                        if (isSolved() && gameListener != null) {
                            gameListener.onFinished();
                        }
                        break;

                    // A cancelled drag drops the preview without committing it; a figure that was
                    // lifted off the board has already lost its owners, so it returns to the tray.
                    case MotionEvent.ACTION_CANCEL:
                        for (int x = 0; x < gridColumns; x++) {
                            for (int y = 0; y < gridRows; y++) {
                                if (cells[x][y].getState() == STATE_SHADOW) {
                                    cells[x][y].setState(STATE_EMPTY);
                                }
                            }
                        }
                        selectedFigure = null;
                        touchX = 0;
                        touchY = 0;
                        invalidate();
                        break;

                    // Returning false for other actions, such as extra pointers, leaves those
                    // events unconsumed.
                    default:
                        return false;
                }
                return true;
            }
        });

        // Each list is in the same colour order, so one colour value picks matching full-size and
        // small bitmaps.
        fullBlockBitmaps = new ArrayList<>();
        smallBlockBitmaps = new ArrayList<>();

        fullBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.blue_hex));
        fullBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.purple_blue_hex));
        fullBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.green_hex));
        fullBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.pink_hex));
        fullBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.red_hex));
        fullBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.orange_hex));

        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_blue_hex));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_purple_blue_hex));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_green_hex));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_pink_hex));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_red_hex));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_orange_hex));

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hex_background);
        blockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blocked_hex);
        trayBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.figures_bottom_background);
    }

    /**
     * The lists are kept as given, not copied. requestLayout makes onMeasure size the hexes for
     * the new grid before onDraw rebuilds the board.
     */
    public void setLevel(int gridColumns, int gridRows, List<HexFigure> figures, List<Point> blockedCells) {
        this.gridColumns = gridColumns;
        this.gridRows = gridRows;

        this.figures = figures;
        this.blockedCells = blockedCells;

        reset();
        requestLayout();

        interactive = true;
    }

    /**
     * Puts one figure on its solution cells. If a placed figure sits anywhere other than its own
     * solution, all placements are cleared and the first figure is placed again.
     */
    public void placeFigures() {
        // The try block skips any point whose cell lookup fails, for example before the board has
        // been built.
        if (placedFigures.size() == 0 && figures.size() > 0) {
            HexFigure figure = figures.get(0);
            for (Point point : figure.getCells()) {
                try {
                    placedCellOwners.put(cells[point.x][point.y], figure);
                    cells[point.x][point.y].setState(STATE_FIGURE);
                    cells[point.x][point.y].setColor(figure.getColor());

                    placedFigures.add(figure);
                } catch (Exception e) {
                    continue;
                }
            }
        } else {
            boolean shouldReset = false;
            for (HexFigure figure : figures) {
                for (Point point : figure.getCells()) {
                    // A figure counts as misplaced if any of its solution cells has no owner or
                    // has another owner. The break only leaves the inner loop, but the flag is
                    // already set.
                    if (placedFigures.contains(figure) && (placedCellOwners.get(cells[point.x][point.y]) == null || !placedCellOwners.get(cells[point.x][point.y]).equals(figure))) {
                        shouldReset = true;
                        break;
                    }
                }
            }

            // Only FIGURE cells are emptied; BLOCKED and SHADOW cells keep their states.
            if (shouldReset) {
                for (int x = 0; x < gridColumns; x++) {
                    for (int y = 0; y < gridRows; y++) {
                        if (cells[x][y].getState() == STATE_FIGURE) {
                            cells[x][y].setState(STATE_EMPTY);
                        }
                    }
                }

                placedFigures.clear();
                placedCellOwners.clear();

                // With placedFigures now empty, the recursive call takes the first branch, places
                // the first figure and plays the sound itself, so this call returns without doing
                // either again.
                placeFigures();

                return;
            }

            // Figures are placed in list order; e.g. with A and B on their solutions, the next
            // call places C.
            HexFigure figureToPlace = null;
            for (HexFigure figure : figures) {
                if (!placedFigures.contains(figure)) {
                    figureToPlace = figure;
                    break;
                }
            }

            if (figureToPlace != null) {
                for (Point point : figureToPlace.getCells()) {
                    placedCellOwners.put(cells[point.x][point.y], figureToPlace);
                    cells[point.x][point.y].setState(STATE_FIGURE);
                    cells[point.x][point.y].setColor(figureToPlace.getColor());
                    placedFigures.add(figureToPlace);
                }
            }
        }

        SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);

        // A hint that completes the board ends the game just as a drop would.
        if (isSolved() && gameListener != null) {
            gameListener.onFinished();
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing can be laid out before the view has a size.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // The board is built lazily here, because buildBoard needs the bounds from onMeasure and
        // setLevel clears cells.
        if (cells == null && figures.size() > 0) {
            buildBoard();
        }

        if (!laidOut || fullBlockBitmaps == null) {
            return;
        }

        // Draw order is tray background, board cells, tray figures, then the dragged figure, so
        // the dragged figure is drawn over everything else.
        canvas.drawBitmap(trayBackgroundBitmap, null, trayBounds, cellFillPaint);

        for (int gridX = 0; gridX < gridColumns; gridX++) {
            for (int gridY = 0; gridY < gridRows; gridY++) {
                drawCell(canvas, cells[gridX][gridY]);
            }
        }

        tintPaint.setStyle(Paint.Style.FILL);
        clearPaint.setStyle(Paint.Style.STROKE);

        // Figures on the board or in hand are left out of the tray.
        for (HexFigure figure : figurePaths.keySet()) {
            if (selectedFigure != null && figure.equals(selectedFigure) || placedFigures.contains(figure)) {
                continue;
            }

            for (RectF rect : figureCellRects.get(figure)) {
                canvas.drawBitmap(smallBlockBitmaps.get(figure.getColor()), null, rect, highlightPaint);
            }
        }

        if (selectedFigure != null) {
            figurePaths.get(selectedFigure).computeBounds(tmpBounds, true);

            for (RectF rect : figureCellRects.get(selectedFigure)) {
                // Moves each tray cell rectangle so the centre of the figure's outline lands on
                // the finger. E.g. outline left 100 and width 60 (centre 130) with the touch at
                // 300 shifts a cell at left 110 to 280.
                tmpRect.set(
                        touchX - tmpBounds.left - tmpBounds.width() / 2 + rect.left,
                        touchY - tmpBounds.top - tmpBounds.height() / 2 + rect.top,
                        touchX - tmpBounds.left - tmpBounds.width() / 2 + rect.left + rect.width(),
                        touchY - tmpBounds.top - tmpBounds.height() / 2 + rect.top + rect.height());
                canvas.drawBitmap(smallBlockBitmaps.get(selectedFigure.getColor()), null, tmpRect, highlightPaint);
            }

            // Shadows set from here on are drawn on the next onDraw; ACTION_UP commits whatever
            // this pass left marked.
            List<HexCell> cellsToFill = findDropCells(touchX, touchY);

            // If the figure does not fit at the finger but the finger is over a cell, nearby cells
            // are tried as anchors.
            if(cellsToFill.size() == 0) {
                HexCell cell = findCellAt((int) touchX, (int) touchY);
                if(cell != null) {

                    int x = cell.getGridX();
                    int y = cell.getGridY();

                    // Scan neighbouring cells back and forth along both axes for a position where the figure fits
                    int cycleCount = (gridColumns * gridRows);
                    boolean directionX = true;
                    boolean directionY = true;
                    boolean switchDirectionX = false;
                    boolean switchDirectionY = false;
                    int count = 0;
                    // The column moves right from the touched cell, and after passing the last
                    // column it restarts and moves left; every gridColumns passes the row steps up
                    // or down the same way. Each probe calls findDropCells, replacing the shared
                    // list.
                    while (cellsToFill.size() == 0) {

                        if (directionX) {
                            cellsToFill = findDropCells(cells[x][y].getCx(), cells[x][y].getCy());
                            x++;

                            if (x >= gridColumns && cellsToFill.size() == 0) {
                                directionX = switchDirectionX;
                                switchDirectionX = !switchDirectionX;
                                x = cell.getGridX();
                            }

                        }

                        if (switchDirectionX) {
                            cellsToFill = findDropCells(cells[x][y].getCx(), cells[x][y].getCy());
                            x--;

                            if (x < 0 && cellsToFill.size() == 0) {
                                directionX = switchDirectionX;
                                switchDirectionX = !switchDirectionX;
                                x = cell.getGridX();
                            }
                        }

                        count++;

                        // After gridColumns horizontal probes the row moves one step; going past
                        // either edge reverses the direction and restarts from the touched row.
                        if (count >= gridColumns) {

                            if (directionY) {
                                y++;
                                if (y >= gridRows) {
                                    directionY = switchDirectionY;
                                    switchDirectionY = !switchDirectionY;

                                    y = cell.getGridY();
                                }
                            }

                            if (switchDirectionY) {
                                y--;
                                if (y < 0) {
                                    directionY = switchDirectionY;
                                    switchDirectionY = !switchDirectionY;

                                    y = cell.getGridY();
                                }
                            }

                            count = 0;
                        }

                        // Caps the search at gridColumns * gridRows + 1 passes, so the loop ends
                        // even when the figure fits nowhere.
                        if (cycleCount == 0) {
                            break;
                        }
                        cycleCount--;
                    }
                }
            }

            // Only cells still free are marked; the list already holds EMPTY cells only, and the
            // check keeps other states intact.
            for (HexCell c : cellsToFill) {
                if (c == null || c.getState() != STATE_EMPTY) {
                    continue;
                }

                c.setState(STATE_SHADOW);
            }
        }
    }

    /**
     * Uses the full width; a height that is only an upper bound is replaced by the width, making
     * the view square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) heightSize = widthSize;

        // Hexes are sized from 98% of the smaller side. E.g. a width of 1000 with an AT_MOST
        // height on a 4x4 grid gives 980, radius (980 / 4) * 0.5 = 122, hexWidth 244 and hexHeight
        // 211.
        int height = (int) ((widthSize < heightSize ? widthSize : heightSize) * 0.98f);

        hexRadius = gridColumns >= gridRows ? (int) (height / gridColumns * 0.5f) : (int) (height / gridRows * 0.6f);
        hexWidth = hexRadius * 2;
        hexHeight = (int) (Math.sqrt(3) * hexRadius);

        // The board is 0.75 * hexWidth per column plus a quarter width for the last column, and
        // rows * hexHeight plus half a hex for the offset columns; it is centred horizontally, 1%
        // of the height from the top.
        boardBounds.set((widthSize - (hexWidth * 0.75f * gridColumns + hexWidth * 0.25f)) / 2f, 0.01f * heightSize, (widthSize - (hexWidth * 0.75f * gridColumns + hexWidth * 0.25f)) / 2f + hexWidth * 0.75f * gridColumns + hexWidth * 0.25f, 0.01f * heightSize + (gridRows * hexHeight + hexHeight * 0.5f));
        // The tray fills the full width from just below the board to the bottom of the view.
        trayBounds.set(0, boardBounds.bottom + 0.01f * widthSize, widthSize, heightSize);

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * The listener's onFinished is called when a drop or a placeFigures call completes the board.
     */
    public void setGameListener(GameViewListener gameListener) {
        this.gameListener = gameListener;
    }
}
