/*
 * Runs a grid-based tangram puzzle. Each level figure is a closed polygon through the centers of
 * its grid cells: it is drawn full size as part of the board outline, and a movable 0.3-scale copy
 * sits in a slot in the bottom quarter of the view. Sizing must happen before a level loads,
 * because it lays out the board and a per-pixel cell lookup; until then setLevel only stores the
 * level. A dragged figure is enlarged to full size, and on release its top-left corner snaps to a
 * grid point. The drop stands only if the figure barely overlaps the others; otherwise the figure
 * goes back to its slot. When every figure lies on the board, input stops and the listener is
 * notified.
 */
package com.jalsario.smart.puzzles.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.model.tangram.JsonTangramLevel;
import com.jalsario.smart.puzzles.model.tangram.TangramGameCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TangramGameView extends View {

    private JsonTangramLevel level;
    private GameViewListener listener;

    /**
     * Grid size in cells. loadLevel replaces these with the level's counts and rebuilds the layout
     * when they differ.
     */
    private int gridColumns = 8;
    private int gridRows = 8;

    private RectF boardRect;
    /**
     * Bottom quarter of the view, holding the background bitmap and the figure slots.
     */
    private RectF figuresRect;


    private int boardSize;
    /**
     * computeSizes keeps boardSize equal to cellSize times the larger grid dimension.
     */
    private int cellSize;

    // Cells and level
    private TangramGameCell cellGrid[][];
    /**
     * Maps each view pixel to the cell covering it, so a screen point becomes a cell in one
     * lookup. Cells overlap on their shared edge pixels, and the cell filled later wins there.
     */
    private TangramGameCell pixelCells[][];
    /**
     * figureCells, figureColors, templatePaths and figurePaths are all indexed by figure.
     * Templates hold each figure at its solved full-size position, and figurePaths hold the
     * movable copies.
     */
    private List<List<TangramGameCell>> figureCells;
    private List<Integer> figureColors;
    private List<Path> templatePaths;
    private List<Path> figurePaths;
    private Path outline;

    // Drawing
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint figurePaint;
    /**
     * Set once the layout exists; level loading waits for it.
     */
    private boolean sizeReady;
    private Bitmap background;

    // Colors
    private List<Integer> colors;

    // Figure slots
    private RectF[] rowRects;
    /**
     * Slot rectangles inside figuresRect: one row rect per slot row, then the slots of each row,
     * and slotRects with first-row slots before second-row ones.
     */
    private RectF[] firstColumnRects, secondColumnRects, slotRects;

    private int firstColumnCount, secondColumnCount;
    /**
     * Number of slot rows: 1 for fewer than five figures, else 2.
     */
    private int groupColumns;

    /**
     * Each slot's figure, which snapToSlot returns there and canPlace treats as an obstacle.
     */
    private Map<RectF, Path> slotPaths;

    // Interaction
    private Path dragPath;
    private float touchX, touchY;
    /**
     * Cleared once the level is complete; touches are then ignored and checkSolution refunds a
     * hint.
     */
    private boolean inputEnabled;

    /**
     * Scratch objects reused across methods. A value needed after another call must be copied out,
     * as highlightFigure does.
     */
    private RectF tempBounds;
    private Rect tempRect;
    private Region tempRegion;
    /**
     * Figures currently at full size. Enlarging and shrinking consult this list so neither scale
     * is applied twice.
     */
    private List<Path> enlargedPaths;

    public TangramGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Decides whether a dropped figure may stay. It returns false if the center of the figure's
     * bounds lies in any slot. Otherwise it is true only when the slightly shrunken shape meets
     * the other figures, clipped to the board, nowhere, or in pieces whose widest and tallest are
     * both under 5 px.
     */
    private boolean canPlace(Path path) {
        path.computeBounds(tempBounds, true);
        Path figurePath = new Path(path);
        Region pathRegion = new Region();
        pathRegion.setPath(figurePath, new Region((int) tempBounds.left, (int) tempBounds.top, (int) tempBounds.right, (int) tempBounds.bottom));

        // Erode the figure region by intersecting it with slightly shifted copies
        figurePath.computeBounds(tempBounds, true);
        Region clipRegion = new Region((int) tempBounds.left, (int) tempBounds.top, (int) tempBounds.right, (int) tempBounds.bottom);
        Region figureRegion = new Region();
        figureRegion.setPath(figurePath, clipRegion);

        // The four offsets shift the copies 0.1 cell right, left, up and down in turn (+0.1, then
        // -0.2, then +0.1 with -0.1 vertically, then +0.2 vertically). Intersecting them trims
        // about a tenth of a cell from every edge, so figures that only touch along an edge don't
        // count as overlapping.
        figurePath.offset(cellSize * 0.1f, 0);
        Region nextRegion = new Region();
        nextRegion.setPath(figurePath, clipRegion);
        figureRegion.op(figureRegion, nextRegion, Region.Op.INTERSECT);

        figurePath.offset(-cellSize * 0.2f, 0);
        nextRegion = new Region();
        nextRegion.setPath(figurePath, clipRegion);
        figureRegion.op(figureRegion, nextRegion, Region.Op.INTERSECT);

        figurePath.offset(cellSize * 0.1f, -cellSize * 0.1f);
        nextRegion = new Region();
        nextRegion.setPath(figurePath, clipRegion);
        figureRegion.op(figureRegion, nextRegion, Region.Op.INTERSECT);

        figurePath.offset(0, cellSize * 0.2f);
        nextRegion = new Region();
        nextRegion.setPath(figurePath, clipRegion);
        figureRegion.op(figureRegion, nextRegion, Region.Op.INTERSECT);

        Path boundaryPath = figureRegion.getBoundaryPath();


        Path obstaclesPath = new Path();
        // A region that is not a single rectangle is replaced by the eroded shape; a rectangular
        // one is inset instead.
        if (pathRegion.isComplex()) {
            boundaryPath.computeBounds(tempBounds, true);
            pathRegion.setPath(boundaryPath, new Region((int) tempBounds.left, (int) tempBounds.top, (int) tempBounds.right, (int) tempBounds.bottom));
        } else {
            // tempBounds still holds the unshifted figure bounds here. For example, 300x200 bounds
            // give px_x 6 and px_y 4 on each side, leaving 288x192.
            Rect bounds = new Rect((int) tempBounds.left, (int) tempBounds.top, (int) tempBounds.right, (int) tempBounds.bottom);
            // Shrink the bounds by 2% on each axis
            int px_x = (int) ((float) bounds.width() * 0.02f);
            int px_y = (int) ((float) bounds.height() * 0.02f);
            bounds.inset(px_x, px_y);
            pathRegion.set(bounds);
        }

        // Find other figures occupied paths
        for (RectF slotRect : slotPaths.keySet()) {
            Path slotPath = slotPaths.get(slotRect);
            if (slotPath != null && !slotPath.equals(path)) {
                obstaclesPath.addPath(slotPath);
            }
            // tempBounds is the eroded bounds in the complex branch and the original bounds
            // otherwise. A center inside any slot refuses the drop whatever the overlap.
            if (slotRect.contains(tempBounds.centerX(), tempBounds.centerY())) {
                return false;
            }
        }

        Region obstacleRegion = new Region();
        // Clipping to the board means figures still resting in slots below the board add nothing
        // as obstacles.
        obstacleRegion.setPath(obstaclesPath,
                new Region((int) boardRect.left, (int) boardRect.top, (int) boardRect.right, (int) boardRect.bottom));

        Region intersectionRegion = new Region();
        // op reports whether the result is non-empty, so outside means no overlap at all.
        boolean outside = !intersectionRegion.op(pathRegion, obstacleRegion, Region.Op.INTERSECT);
        int width = 0;
        int height = 0;
        RegionIterator iterator = new RegionIterator(intersectionRegion);
        while (iterator.next(tempRect)) {
            if (width < tempRect.width()) {
                width = tempRect.width();
            }
            if (height < tempRect.height()) {
                height = tempRect.height();
            }
        }
        // With no overlap, width and height stay 0 and the result comes from outside, which is
        // true.
        if (width < 5 && height < 5 && !outside) {
            return true;
        } else {
            return outside;
        }
    }

    /**
     * Builds a (gridColumns+1) x (gridRows+1) grid of cells whose centers sit on the board's
     * lattice points, then fills pixelCells from them.
     */
    private void layoutBoard(int width, int height) {
        boardRect = new RectF(
                (width - boardSize) / 2,
                (height - boardSize - figuresRect.height()) / 2,
                (width - boardSize) / 2 + boardSize,
                (height - boardSize - figuresRect.height()) / 2 + boardSize);

        // A half-cell shift centers cell (i, j) on lattice point (i, j). For example, with board
        // left 108 and cellSize 108, cell 0 spans 54 to 162 with its center at 108, the board
        // edge. The offset is undone at the end.
        boardRect.offset(-cellSize / 2, -cellSize / 2);

        cellGrid = new TangramGameCell[gridColumns + 1][gridRows + 1];
        pixelCells = new TangramGameCell[getWidth()][getHeight()];

        for (int i = 0; i <= gridColumns; i++) {
            for (int j = 0; j <= gridRows; j++) {

                RectF gridRect = new RectF(
                        boardRect.left + cellSize * i,
                        boardRect.top + cellSize * j,
                        boardRect.left + cellSize * i + cellSize,
                        boardRect.top + cellSize * j + cellSize);

                cellGrid[i][j] = new TangramGameCell(i, j, gridRect);

                // Inclusive bounds make neighbouring cells share their edge pixels.
                for (int x = (int) gridRect.left; x <= gridRect.right; x++) {
                    for (int y = (int) gridRect.top; y <= gridRect.bottom; y++) {
                        pixelCells[x][y] = cellGrid[i][j];
                    }
                }

                gridRect.inset(cellSize / 4, cellSize / 4);
            }
        }

        boardRect.offset(cellSize / 2, cellSize / 2);
    }

    /**
     * Splits the view into the board area and the slot strip, sizes the grid, and loads any stored
     * level.
     */
    private void computeSizes(int w, int h) {
        figuresRect = new RectF(0, h * 0.75f, getWidth(), getHeight());
        // For example, 1080x1920 gives a strip 480 high and a board of 80% of min(1080, 1440),
        // which is 864; with an 8-cell grid that is cellSize 108.
        boardSize = (int) (Math.min(w, h - figuresRect.height()) * 0.8f);

        int maxValue = Math.max(gridColumns, gridRows);
        cellSize = boardSize / maxValue;
        // When boardSize is not a multiple, both grow: 850 over 8 gives cellSize 106 with 2 left
        // over, so boardSize becomes 856 and cellSize 107.
        if (boardSize - cellSize * maxValue > 0) {
            boardSize = cellSize * maxValue + maxValue;
            cellSize = boardSize / Math.max(gridColumns, gridRows);
        }

        layoutBoard(w, h);
        sizeReady = true;

        // A level set before sizing is loaded now that the layout exists.
        if (level != null) {
            setLevel(level, listener);
        }
    }

    private Path findPathAt(float x, float y) {
        for (Path path : figurePaths) {
            path.computeBounds(tempBounds, true);
            tempRegion.setPath(path, new Region(0, 0, getWidth(), getHeight()));
            if (tempRegion.contains((int) x, (int) y)) {
                return path;
            }
        }

        return null;
    }

    /**
     * Rebuilds templates, slots and small movable copies from the level, so every figure starts
     * over in its slot.
     */
    private void loadLevel(JsonTangramLevel level) {
        if (level.getColumnCount() != gridColumns || level.getRowCount() != gridRows) {
            gridColumns = level.getColumnCount();
            gridRows = level.getRowCount();
            // The grid is rebuilt for the new size, and computeSizes loads the level again.
            computeSizes(getWidth(), getHeight());
            return;
        }
        // Empties the templates before figureCells is refilled.
        clearFigures();

        figureCells.clear();

        for (List<Point> list : level.getFiguresList()) {
            List<TangramGameCell> cellList = new ArrayList<>();
            for (Point p : list) {
                cellList.add(cellGrid[p.x][p.y]);
            }
            figureCells.add(cellList);
            // Colors are only added until there is one per figure. figureColors is never cleared,
            // so figures keep their colors across reloads.
            if (figureColors.size() < level.getFiguresList().size()) {
                figureColors.add(getNextColor());
            }
        }

        buildFigurePaths();

        int slotIndex0 = 0, slotIndex1 = 0;
        firstColumnCount = 0;
        secondColumnCount = 0;
        // With 7 figures, even indexes count toward the top row (4 slots) and odd ones toward the
        // bottom row (3). On a 1080 px width those slots are 270 and 360 px wide.
        groupColumns = figureCells.size() < 5 ? 1 : 2;

        if (groupColumns == 1) {
            firstColumnCount = figureCells.size();
            secondColumnCount = 0;
        } else {
            for (int i = 0; i < figureCells.size(); i++) {
                if (i % groupColumns == 0) {
                    firstColumnCount++;
                } else {
                    secondColumnCount++;
                }
            }
        }

        rowRects = new RectF[groupColumns];
        firstColumnRects = new RectF[firstColumnCount];
        secondColumnRects = new RectF[secondColumnCount];

        int rowHeight = (int) figuresRect.height() / groupColumns;
        for (int i = 0; i < groupColumns; i++) {
            rowRects[i] = new RectF(figuresRect.left, figuresRect.top + rowHeight * i,
                    figuresRect.right, figuresRect.top + rowHeight * (i + 1));
        }

        for (int i = 0; i < figureCells.size(); i++) {
            RectF rowRect = rowRects[i % groupColumns];
            int columns = (i % groupColumns == 0) ? (firstColumnCount) : (secondColumnCount);
            int index = (i % groupColumns == 0) ? (slotIndex0) : (slotIndex1);

            int slotWidth = (int) (rowRect.width() / columns);
            RectF slotRect = new RectF(rowRect.left + slotWidth * (index % columns),
                    rowRect.top, rowRect.left + slotWidth * (index % columns) + slotWidth, rowRect.bottom);

            if (i % groupColumns == 0) {
                firstColumnRects[slotIndex0] = slotRect;
                slotIndex0++;
            } else {
                secondColumnRects[slotIndex1] = slotRect;
                slotIndex1++;
            }
        }

        slotRects = new RectF[firstColumnCount + secondColumnCount];
        System.arraycopy(firstColumnRects, 0, slotRects, 0, firstColumnRects.length);
        System.arraycopy(secondColumnRects, 0, slotRects, firstColumnRects.length, secondColumnRects.length);

        RectF figureRect = new RectF();
        figurePaths.clear();
        slotPaths.clear();
        // Figure i takes slotRects[i], so the first firstColumnCount figures fill the top row.
        for (int i = 0; i < templatePaths.size(); i++) {
            Path path = new Path(templatePaths.get(i));
            RectF slotRect = slotRects[i];

            path.computeBounds(figureRect, true);

            // The scale is about the origin and moves the path, so it is re-centered on the slot
            // afterwards. The factor matches shrinkFigure, and enlargeFigure reverses it.
            Matrix matrix = new Matrix();
            matrix.postScale(0.3f, 0.3f);
            path.transform(matrix);
            path.computeBounds(figureRect, true);
            path.offset(slotRect.centerX() - figureRect.centerX(), slotRect.centerY() - figureRect.centerY());

            figurePaths.add(path);
            slotPaths.put(slotRect, path);
        }

        outline = new Path();
        for (Path path : templatePaths) {
            outline.addPath(path);
        }

        // Turning the union of all templates into a region and back gives one outline of the
        // solved shape, without seams between adjacent figures.
        Region outlineRegion = new Region();
        outlineRegion.setPath(outline, new Region((int) boardRect.left, (int) boardRect.top, (int) boardRect.right, (int) boardRect.bottom));
        outline = outlineRegion.getBoundaryPath();

        Matrix m = new Matrix();
        m.setScale(1f, 1f, 0, 0);
        outline.transform(m, outline);

        invalidate();
    }

    private void notifyCompleted() {
        listener.onFinished();
    }

    /**
     * Picks a random color and removes it from the palette, so no two figures share one; returns 0
     * once all 14 are used.
     */
    private int getNextColor() {
        if (colors.size() > 0) {
            int index = new Random().nextInt(colors.size());
            Integer color = colors.get(index);
            colors.remove(color);
            return color;

        } else {
            return 0;
        }
    }

    /**
     * Shrinking scales about the origin, so the figure is re-centered on its slot afterwards.
     */
    private void snapToSlot(Path path) {
        for (RectF slot : slotRects) {
            if (path.equals(slotPaths.get(slot))) {
                shrinkFigure(path);
                // Get new path bounds and put to the center of the slot
                path.computeBounds(tempBounds, true);
                path.offset(slot.centerX() - tempBounds.centerX(), slot.centerY() - tempBounds.centerY());
            }
        }
    }

    /**
     * Completion is judged only by position: each figure's bounds center must be inside the board,
     * with every edge no more than 10 px outside it.
     */
    private void checkLevelComplete() {
        for (Path path : figurePaths) {
            path.computeBounds(tempBounds, true);
            // If any figure does not fit the board
            if (!boardRect.contains(tempBounds.centerX(), tempBounds.centerY()) ||
                    tempBounds.bottom > boardRect.bottom + 10 ||
                    tempBounds.top < boardRect.top - 10 ||
                    tempBounds.left < boardRect.left - 10 ||
                    tempBounds.right > boardRect.right + 10) {
                return;
            }
        }

        // Disabling input before the delayed call stops further drags from changing the finished
        // board.
        inputEnabled = false;

        postDelayed(() -> notifyCompleted(), 300);
    }

    /**
     * Shows a figure at full size on its solved position, using the index it shares with
     * templatePaths.
     */
    private void highlightFigure(Path path) {
        enlargeFigure(path);

        // Move shape back to the template
        int pathIndex = figurePaths.indexOf(path);
        templatePaths.get(pathIndex).computeBounds(tempBounds, true);
        // Copied because tempBounds is overwritten on the next line.
        RectF correctPosition = new RectF(tempBounds);

        path.computeBounds(tempBounds, true);
        path.offset(correctPosition.centerX() - tempBounds.centerX(), correctPosition.centerY() - tempBounds.centerY());
    }

    private void shrinkFigure(Path path) {
        if (!enlargedPaths.contains(path)) {
            return;
        }

        Matrix m = new Matrix();
        m.postScale(0.3f, 0.3f);
        path.transform(m);

        enlargedPaths.remove(path);
    }

    private void enlargeFigure(Path path) {
        if (enlargedPaths.contains(path)) {
            return;
        } else {
            enlargedPaths.add(path);
        }

        RectF originalRect = new RectF();
        path.computeBounds(originalRect, true);
        float width = originalRect.width();
        float height = originalRect.height();

        // width + width / 30 * 70 equals width * 10 / 3, the inverse of the 0.3 shrink; a 30 px
        // wide figure becomes 100 px. The scale is about the origin, so callers reposition the
        // path afterwards.
        float targetWidth = width + originalRect.width() / 30 * 70;
        float targetHeight = height + originalRect.height() / 30 * 70;

        Matrix m = new Matrix();
        m.postScale(targetWidth / originalRect.width(), targetHeight / originalRect.height());
        path.transform(m);
    }

    /**
     * Polygon vertices follow the order of the level's points, so that order defines each figure's
     * shape.
     */
    private void buildFigurePaths() {
        templatePaths.clear();
        for (List<TangramGameCell> list : figureCells) {
            boolean first = true;
            Path path = new Path();
            for (TangramGameCell cell : list) {
                if (first) {
                    path.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
                    first = false;
                } else {
                    path.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
                }
            }
            path.close();
            templatePaths.add(path);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeSizes(w, h);
    }

    protected void initialize() {
        colors = new ArrayList<>();
        colors.add(Color.parseColor("#96b327"));
        colors.add(Color.parseColor("#1abfaf"));
        colors.add(Color.parseColor("#c86912"));
        colors.add(Color.parseColor("#94005e"));
        colors.add(Color.parseColor("#5313c7"));
        colors.add(Color.parseColor("#dcc02c"));
        colors.add(Color.parseColor("#bf3643"));
        colors.add(Color.parseColor("#2e82d0"));
        colors.add(Color.parseColor("#32942a"));
        colors.add(Color.parseColor("#ba30c3"));
        colors.add(Color.parseColor("#2e7d32"));
        colors.add(Color.parseColor("#ef6c00"));
        colors.add(Color.parseColor("#00796b"));
        colors.add(Color.parseColor("#ffc107"));
        // Shuffling plus the random pick in getNextColor varies the colors between views.
        Collections.shuffle(colors);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#c9c9c9"));
        strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke) * 2);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#1d1c43"));

        figurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        figurePaint.setStyle(Paint.Style.FILL);
        figurePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));

        figureCells = new ArrayList<>();
        figureColors = new ArrayList<>();
        templatePaths = new ArrayList<>();
        figurePaths = new ArrayList<>();
        tempBounds = new RectF();
        tempRect = new Rect();
        tempRegion = new Region();
        slotPaths = new HashMap<>();
        enlargedPaths = new ArrayList<>();

        background = BitmapFactory.decodeResource(getResources(), R.drawable.figures_bottom_background);
    }

    public void clearFigures() {
        figureCells.clear();
        buildFigurePaths();
    }

    /**
     * Before the first sizing this only stores the level and listener; computeSizes loads it
     * later.
     */
    public void setLevel(JsonTangramLevel level, GameViewListener listener) {
        this.level = level;
        this.listener = listener;
        inputEnabled = true;
        if (sizeReady) {
            loadLevel(level);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until both the layout and a level exist.
        if (getWidth() == 0 || getHeight() == 0 || cellGrid == null || outline == null) {
            return;
        }

        canvas.drawBitmap(background, null, figuresRect, fillPaint);
        canvas.drawPath(outline, fillPaint);
        canvas.drawPath(outline, strokePaint);

        if (figurePaths != null && figurePaths.size() > 0) {
            for (Path path : figurePaths) {
                int index = figurePaths.indexOf(path);
                figurePaint.setColor(figureColors.get(index));
                canvas.drawPath(path, figurePaint);
            }

            // The dragged figure is drawn a second time so it appears above the others.
            if (dragPath != null && figurePaths.indexOf(dragPath) >= 0) {
                figurePaint.setColor(figureColors.get(figurePaths.indexOf(dragPath)));
                canvas.drawPath(dragPath, figurePaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            // Returning false means the view gets no further events from this gesture.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Takes the first figure in list order whose filled region contains the touch.
                Path path = findPathAt(event.getX(), event.getY());
                if (path != null) {
                    path.computeBounds(tempBounds, true);
                    touchX = event.getX();
                    touchY = event.getY();
                    dragPath = path;
                    // A touch outside the board picks the figure from its slot, so it is enlarged
                    // to full size first.
                    if (!boardRect.contains(event.getX(), event.getY())) {
                        enlargeFigure(path);
                        path.computeBounds(tempBounds, true);
                    }
                    // Centers the figure on the finger; ACTION_MOVE keeps it there.
                    dragPath.offset(touchX - tempBounds.centerX(), touchY - tempBounds.centerY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPath != null) {
                    touchX = event.getX();
                    touchY = event.getY();
                    dragPath.computeBounds(tempBounds, true);
                    dragPath.offset(touchX - tempBounds.centerX(), touchY - tempBounds.centerY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragPath != null) {
                    dragPath.computeBounds(tempBounds, true);
                    // The top-left corner of the bounds must fall inside the view for the
                    // pixelCells lookup.
                    if (tempBounds.left >= 0 && tempBounds.left < pixelCells.length && tempBounds.top >= 0 && tempBounds.top < pixelCells[0].length) {

                        TangramGameCell cell = pixelCells[(int) tempBounds.left][(int) tempBounds.top];
                        if (cell != null) {
                            float left = cell.getRect().centerX();
                            float top = cell.getRect().centerY();
                            // The figure center sits near the touch point, so this moves the
                            // top-left corner onto the cell center, which is a lattice point. For
                            // example, cell center 216, touch 230 and width 100 give left 180 and
                            // an offset of 36, so left becomes 216.
                            dragPath.offset(left - event.getX() + tempBounds.width() / 2, top - event.getY() + tempBounds.height() / 2);
                        }

                        if (!canPlace(dragPath)) {
                            snapToSlot(dragPath);
                        }
                    } else {
                        snapToSlot(dragPath);
                    }

                    checkLevelComplete();
                }
                dragPath = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag sends the figure back to its slot, as a refused drop does.
                if (dragPath != null) {
                    snapToSlot(dragPath);
                }
                dragPath = null;
                break;
        }

        // Every handled event redraws, and returning true keeps the gesture's events coming.
        invalidate();

        return true;
    }

    /**
     * Compares the cell under each figure's top-left corner with the template's. If any figure is
     * wrong, it resets the level and shows every correct figure plus the first wrong one in place.
     */
    public void checkSolution() {
        if (!inputEnabled) {
            // After completion the check does nothing except credit one hint back.
            GameManager.getInstance().addHints(1);
            return;
        }

        int errors = 0;
        List<Integer> incorrectIndexes = new ArrayList<>();
        List<Integer> correctIndexes = new ArrayList<>();
        for (int i = 0; i < templatePaths.size(); i++) {
            figurePaths.get(i).computeBounds(tempBounds, true);
            RectF figureRect = new RectF(tempBounds);
            templatePaths.get(i).computeBounds(tempBounds, true);
            RectF templateRect = new RectF(tempBounds);

            if (templateRect.left < 0 || templateRect.top < 0 || figureRect.left < 0 || figureRect.top < 0
                    || templateRect.left > getWidth() || templateRect.top > getHeight()
                    || figureRect.left > getWidth() || figureRect.top > getHeight()) {
                // Any bounds outside the view end the check with nothing changed.
                return;
            }

            if (!pixelCells[(int) templateRect.left][(int) templateRect.top]
                    .equals(pixelCells[(int) figureRect.left][(int) figureRect.top])) {
                incorrectIndexes.add(i);
                errors++;
            } else {
                correctIndexes.add(i);
            }
        }

        if (errors > 0) {
            for (Integer incorrectIndex : incorrectIndexes) {
                Path path = figurePaths.get(incorrectIndex);
                shrinkFigure(path);
            }

            // Reloading rebuilds every figure small in its slot, before the chosen ones are
            // placed.
            loadLevel(level);

            for (Integer correctIndex : correctIndexes) {
                Path path = figurePaths.get(correctIndex);
                highlightFigure(path);
            }

            // Highlight only one sample
            for (Integer incorrectIndex : incorrectIndexes) {
                Path path = figurePaths.get(incorrectIndex);
                highlightFigure(path);
                break;
            }

            // If the shown hint was the last missing figure, this completes the level.
            checkLevelComplete();
        }
    }
}
