/*
 * Implements the board of a connect-the-dots puzzle, where the player traces, line by line, a path
 * through dot cells given by the level. setLevel lays out a square grid, marks the dot cells, and
 * builds one GameLine per step of the path, each with offset shadow and highlight copies kept at
 * the same index. Touch events move an end point (currentCell) from dot to dot along lines not yet
 * connected; the three selected lists grow together, and onDraw paints them in layers. Finishing
 * every line notifies both listeners, undoLastLine walks the end point back one line, and
 * playSolution connects a quarter of the lines automatically on a timer. onSizeChanged calls
 * setLevel again, so the board is rebuilt whenever the view is resized.
 */
package com.jalsario.smart.puzzles.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.game.LinesGameActivity;
import com.jalsario.smart.puzzles.model.lines.GameCell;
import com.jalsario.smart.puzzles.model.lines.GameLine;
import com.jalsario.smart.puzzles.model.lines.JsonLinesLevel;
import com.jalsario.smart.puzzles.unlock.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Custom view that owns both the puzzle state and its rendering; the level, listeners and hint
 * flag it is given are kept so the board can be rebuilt at a new size.
 */
public class LinesGameView extends View {
    /**
     * The grid size starts at 4 by 4 and is replaced by the level's column and row counts in
     * setLevel.
     */
    private int columns = 4;
    private int rows = 4;

    private JsonLinesLevel level;
    /**
     * The grid is indexed as [column][row], and is recreated on every initBoard call.
     */
    private GameCell[][] cells;
    /**
     * Set to true at the end of setLevel and to false on completion, so touches, undo and
     * playSolution are ignored outside a running game.
     */
    private boolean ready;
    private RectF boardRect;
    private int cellSize;
    private Path activePath, activeHighlightPath, activeShadowPath;
    private Path levelPath;
    private Paint borderPaint, textPaint, bitmapPaint, guidePaint, linePaint;
    private Bitmap yellowCircleBitmap, shadowBitmap, yellowFinishBitmap;
    private float touchX, touchY;
    /**
     * Dot cells in level order, with consecutive repeats dropped; line i joins entries i and i+1.
     */
    private List<GameCell> pathCells;
    /**
     * The end of the connected chain, where the next line must start; null while no line is being
     * drawn.
     */
    private GameCell currentCell;
    private Path pathBuffer;
    private GameViewListener gameListener;
    private LinesGameActivity.LinesGameListener listener;
    private int lineColor, darkLineColor, shadowColor;
    /**
     * lines, shadowLines and highlightLines are index-aligned copies of each segment, and the
     * three selected lists grow and shrink together in the same order.
     */
    private List<GameLine> lines, selectedLines, highlightLines, selectedDarkLines;
    private List<GameLine> shadowLines, selectedShadowLines;

    /**
     * Vertical shifts of the shadow and highlight layers: a third and a quarter of the stroke
     * width.
     */
    private float shadowOffset, highlightOffset;
    private boolean hintsEnabled;

    private int boardSize;

    private boolean freeMove = true;     //while true, every touch restarts from the touched cell
    /**
     * True while playSolution's scheduled steps run, so that user touches cannot interleave with
     * them.
     */
    private boolean inputLocked;

    public LinesGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * The puzzle is complete once every line is selected; input then stops, because ready is
     * false.
     */
    private void checkCompletion() {
        if (selectedLines.size() == lines.size()) {
            if (gameListener != null) {
                ready = false;
                listener.onLinesCompleted();
                gameListener.onFinished();
            }
        }
    }

    /**
     * Fits the grid into a centred square of side boardSize and derives the stroke width and layer
     * offsets from the cell size.
     */
    private void initBoard(int width, int height) {
        // The larger dimension sets the cell size, e.g. boardSize 900 with 5 columns and 6 rows
        // gives 150 px cells, a stroke of 22.5, a shadow offset of 7.5 and a highlight offset of
        // 5.625.
        cellSize = boardSize / (columns < rows ? rows : columns);
        guidePaint.setStrokeWidth(cellSize * 0.15f);
        linePaint.setStrokeWidth(cellSize * 0.15f);
        shadowOffset = linePaint.getStrokeWidth() / 3f;
        highlightOffset = linePaint.getStrokeWidth() / 4f;

        // Centres the board, e.g. a 1000x1200 view with boardSize 900 places it at left 50, top
        // 150.
        boardRect = new RectF((width - boardSize) / 2f,
                (height - boardSize) / 2f,
                (width - boardSize) / 2f + boardSize,
                (height - boardSize) / 2f + boardSize
        );
        cells = new GameCell[columns][rows];
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                cells[x][y] = new GameCell(x, y, new RectF(boardRect.left + cellSize * x,
                        boardRect.top + cellSize * y,
                        boardRect.left + cellSize * x + cellSize,
                        boardRect.top + cellSize * y + cellSize));

            }
        }
    }

    /**
     * Once a chain is started, this returns currentCell wherever the finger is, so extensions are
     * always measured from the chain's end; otherwise it returns the first dot cell under the
     * point, or null.
     */
    private GameCell findCellAt(float x, float y) {
        if (currentCell != null) {
            return currentCell;
        }
        for (GameCell cell : pathCells) {
            if (cell.getRect().contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Takes the last dot cell under the finger other than currentCell as the target, then returns
     * the first unconnected line in level order that joins the target and currentCell; the result
     * is null if no such line exists.
     */
    private GameLine findLineAt(float x, float y) {
        GameCell targetCell = null;
        for (GameCell cell : pathCells) {
            if (cell.getRect().contains(x, y) && !cell.equals(currentCell)) {
                targetCell = cell;
            }
        }

        // If the path visits the same pair of cells more than once, the earliest unconnected
        // occurrence is used.
        for (GameLine line : lines) {
            if (!selectedLines.contains(line)) { //is not already connected
                if (line.getFirstCell().equals(targetCell) || line.getSecondCell().equals(targetCell)) {
                    if (!selectedLines.contains(line)) {
                        if ((line.getFirstCell().equals(currentCell) || line.getSecondCell().equals(currentCell))) {
                            return line;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Connects line by moving currentCell from its end equal to cell to the opposite end, and
     * appends the matching shadow and highlight copies, found by the line's index, so the selected
     * lists stay parallel.
     */
    private void extendPath(GameCell cell, GameLine line) {
        if (line != null) {
            if (currentCell != null) {
                //mark line as connected
                if (line.getFirstCell().equals(cell)) {
                    currentCell = line.getSecondCell();
                    selectedLines.add(line);
                    selectedShadowLines.add(shadowLines.get(lines.indexOf(line)));
                    selectedDarkLines.add(highlightLines.get(lines.indexOf(line)));
                    showNextHint();
                } else if (line.getSecondCell().equals(cell)) {
                    currentCell = line.getFirstCell();
                    selectedLines.add(line);
                    selectedShadowLines.add(shadowLines.get(lines.indexOf(line)));
                    selectedDarkLines.add(highlightLines.get(lines.indexOf(line)));
                    showNextHint();
                }
            }
            // The sound plays whenever a line was found, even if neither of its ends matched cell.
            SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
        }
        // Always refreshes the rubber band, so a finger move with no new line still redraws it
        // from the current end.
        updateActivePath();
    }

    private void initPaints() {
        lineColor = Color.parseColor("#007480");
        darkLineColor = Color.parseColor("#006874");
        shadowColor = Color.parseColor("#30000000");

        pathCells = new ArrayList<>();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        borderPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lines_hint_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColor(Color.RED);
        bitmapPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(Color.parseColor("#8accd5"));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.YELLOW);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        yellowCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_circle_line);
        yellowFinishBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_finish_circle_line);
        shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_shadow_line);
    }

    /**
     * Asks the listener to show the next line in level order, but only while every earlier
     * selection follows that order; this is checked by comparing the most recent selection with
     * the line at the same index.
     */
    private void showNextHint() {
        if (hintsEnabled && selectedLines.size() < lines.size()) {
            GameLine nextLine = lines.get(selectedLines.size());
            if (selectedLines.size() > 0) {
                GameLine lastLine = lines.get(selectedLines.size() - 1);
                if (!lastLine.equals(selectedLines.get(selectedLines.size() - 1))) {
                    return;
                }
            }
            // The last line was built with its ends reversed, so the points are swapped here to
            // keep the hint running forward along the path.
            if (selectedLines.size() == lines.size() - 1) { //last line
                listener.showHint(nextLine.getSecondCell().getRect().centerX(),
                        nextLine.getSecondCell().getRect().centerY(),
                        nextLine.getFirstCell().getRect().centerX(),
                        nextLine.getFirstCell().getRect().centerY());
            } else {
                listener.showHint(nextLine.getFirstCell().getRect().centerX(),
                        nextLine.getFirstCell().getRect().centerY(),
                        nextLine.getSecondCell().getRect().centerX(),
                        nextLine.getSecondCell().getRect().centerY());
            }
        }
    }

    /**
     * Builds the rubber band from the centre of currentCell to the finger, plus copies shifted
     * down for the shadow and highlight layers; a touch position of 0,0 means no band is drawn.
     */
    private void updateActivePath() {
        activePath = null;
        activeShadowPath = null;
        activeHighlightPath = null;
        if (currentCell != null && touchX > 0 && touchY > 0) {
            activePath = new Path();
            activeShadowPath = new Path();
            activeHighlightPath = new Path();

            activePath.moveTo(currentCell.getRect().left + currentCell.getRect().width() / 2,
                    currentCell.getRect().top + currentCell.getRect().height() / 2);
            activePath.lineTo(touchX, touchY);

            activeShadowPath.moveTo(currentCell.getRect().left + currentCell.getRect().width() / 2,
                    currentCell.getRect().top + currentCell.getRect().height() / 2 + shadowOffset);
            activeShadowPath.lineTo(touchX, touchY + shadowOffset);

            activeHighlightPath.moveTo(currentCell.getRect().left + currentCell.getRect().width() / 2,
                    currentCell.getRect().top + currentCell.getRect().height() / 2 + highlightOffset);
            activeHighlightPath.lineTo(touchX, touchY + highlightOffset);
        }
    }

    /**
     * Rebuilds the whole game from the level: grid, dot cells, guide path and lines; any connected
     * lines are dropped, because all selected lists are recreated.
     */
    public void setLevel(JsonLinesLevel level, GameViewListener listener, boolean hintsEnabled, LinesGameActivity.LinesGameListener linesListener) {
        this.level = level;
        gameListener = listener;
        this.listener = linesListener;
        this.columns = level.getColumnCount();
        this.rows = level.getRowCount();
        pathCells = new Stack<>();
        this.hintsEnabled = hintsEnabled;
        currentCell = null;

        // Uses the current view size, so before layout the geometry is degenerate, and it is
        // correct only once onSizeChanged calls this again.
        initBoard(getWidth(), getHeight());

        levelPath = new Path();
        pathBuffer = new Path();

        for (Point p : level.getPoints()) {
            // A point equal to the previous one adds no cell, which prevents zero-length lines.
            if (pathCells.size() != 0 && pathCells.get(pathCells.size() - 1).equals(cells[p.x][p.y])) { //skip repeated point
                continue;
            }
            // State 1 marks a dot cell, the cells that onDraw paints with the circle bitmaps.
            cells[p.x][p.y].setState(1);
            pathCells.add(cells[p.x][p.y]);
        }

        // The guide polyline runs through every dot centre and is drawn underneath as the pale
        // trace to follow.
        for (int x = 0; x < pathCells.size(); x++) {
            RectF buttonRect = pathCells.get(x).getRect();
            if (x == 0) {
                levelPath.moveTo(buttonRect.left + buttonRect.width() / 2, buttonRect.top + buttonRect.height() / 2);

            } else {
                levelPath.lineTo(buttonRect.left + buttonRect.width() / 2, buttonRect.top + buttonRect.height() / 2);
            }
        }

        lines = new ArrayList<>();
        highlightLines = new ArrayList<>();
        shadowLines = new ArrayList<>();
        selectedLines = new ArrayList<>();
        selectedDarkLines = new ArrayList<>();
        selectedShadowLines = new ArrayList<>();
        // This builds lines for every step except the last one, which is added below with its ends
        // reversed; n dot cells always yield n-1 lines, and at least two dot cells are required.
        for (int x = 0; x < pathCells.size() - 2; x++) {
            Path path = new Path();
            RectF rect = pathCells.get(x).getRect();
            RectF rect2 = pathCells.get(x + 1).getRect();
            path.moveTo(rect.left + rect.width() / 2, rect.top + rect.height() / 2);
            path.lineTo(rect2.left + rect2.width() / 2, rect2.top + rect2.height() / 2);

            GameLine line = new GameLine(pathCells.get(x), pathCells.get(x + 1), path);
            lines.add(line);

            GameLine shadowSide = new GameLine(line.getFirstCell(), line.getSecondCell(), new Path(line.getPath()));
            shadowSide.getPath().offset(0, shadowOffset);
            shadowLines.add(shadowSide);

            GameLine darkSide = new GameLine(line.getFirstCell(), line.getSecondCell(), new Path(line.getPath()));
            darkSide.getPath().offset(0, highlightOffset);
            highlightLines.add(darkSide);
        }
        // The last line starts at the final dot, so its first cell is the path's end point.
        Path lastPath = new Path();
        RectF rectLast1 = pathCells.get(pathCells.size() - 1).getRect();
        RectF rectLast2 = pathCells.get(pathCells.size() - 2).getRect();
        lastPath.moveTo(rectLast1.left + rectLast1.width() / 2, rectLast1.top + rectLast1.height() / 2);
        lastPath.lineTo(rectLast2.left + rectLast2.width() / 2, rectLast2.top + rectLast2.height() / 2);
        GameLine line = new GameLine(pathCells.get(pathCells.size() - 1), pathCells.get(pathCells.size() - 2), lastPath);
        lines.add(line);


        GameLine shadowSide = new GameLine(line.getFirstCell(), line.getSecondCell(), new Path(line.getPath()));
        shadowSide.getPath().offset(0, shadowOffset);
        shadowLines.add(shadowSide);

        GameLine darkSide = new GameLine(line.getFirstCell(), line.getSecondCell(), new Path(line.getPath()));
        darkSide.getPath().offset(0, highlightOffset);
        highlightLines.add(darkSide);

        updateActivePath();
        invalidate();
        showNextHint();
        ready = true;
    }

    /**
     * Removes the most recent line and moves currentCell back to that line's end that it does not
     * hold now; clearing the touch position hides the rubber band.
     */
    public void undoLastLine() {
        if (!ready) {
            return;
        }
        if (selectedLines.size() > 0) {
            GameLine line = selectedLines.get(selectedLines.size() - 1);
            if (line.getFirstCell().equals(currentCell)) {
                currentCell = line.getSecondCell();
            } else {
                currentCell = line.getFirstCell();
            }
            selectedLines.remove(selectedLines.size() - 1);
            selectedDarkLines.remove(selectedDarkLines.size() - 1);
            selectedShadowLines.remove(selectedShadowLines.size() - 1);
            activePath = null;
            touchX = 0;
            touchY = 0;
            // With no lines left, the chain is dropped, so the next touch may start at any dot.
            if (selectedLines.size() == 0) {
                currentCell = null;
            }
        } else {
            activePath = null;
            currentCell = null;
            touchX = 0;
            touchY = 0;
        }

        invalidate();
        showNextHint();
    }

    /**
     * Paints bottom-up: guide, translucent shadows, dot shadows, dark highlight lines, main lines,
     * then the dots, so each layer covers the one beneath. The same linePaint is recoloured for
     * each line layer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() != 0 && getHeight() != 0) {
            // pathBuffer and levelPath are created together in setLevel, so this only skips the
            // guide before a level is loaded.
            if (pathBuffer != null) {
                canvas.drawPath(levelPath, guidePaint);
            }

            linePaint.setColor(shadowColor);
            for (GameLine l : selectedShadowLines) {
                canvas.drawPath(l.getPath(), linePaint);
            }
            if (activeShadowPath != null) {
                canvas.drawPath(activeShadowPath, linePaint);
            }

            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    if (cells[x][y].getState() == 1) {
                        RectF rect = cells[x][y].getRect();
                        // Dot shadows are shifted down by highlightOffset, while the dots below
                        // are lifted by shadowOffset, which gives a raised look.
                        canvas.drawBitmap(shadowBitmap,
                                rect.centerX() - yellowCircleBitmap.getWidth() / 2,
                                rect.centerY() + highlightOffset - yellowCircleBitmap.getHeight() / 2,
                                bitmapPaint);
                    }
                }
            }
            linePaint.setColor(darkLineColor);
            for (GameLine l : selectedDarkLines) {
                canvas.drawPath(l.getPath(), linePaint);
            }
            if (activeHighlightPath != null) {
                canvas.drawPath(activeHighlightPath, linePaint);
            }

            linePaint.setColor(lineColor);
            for (GameLine l : selectedLines) {
                canvas.drawPath(l.getPath(), linePaint);
            }
            if (activePath != null) {
                canvas.drawPath(activePath, linePaint);
            }

            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    if (cells[x][y].getState() == 1) {
                        RectF rect = cells[x][y].getRect();
                        // The chain's current end is drawn with the finish bitmap so the player
                        // can see where to continue.
                        if (currentCell != null && rect.equals(currentCell.getRect())) {
                            canvas.drawBitmap(yellowFinishBitmap,
                                    rect.centerX() - yellowFinishBitmap.getWidth() / 2,
                                    rect.centerY() - shadowOffset - yellowFinishBitmap.getHeight() / 2,
                                    bitmapPaint);
                        } else {
                            canvas.drawBitmap(yellowCircleBitmap,
                                    rect.centerX() - yellowCircleBitmap.getWidth() / 2,
                                    rect.centerY() - shadowOffset - yellowCircleBitmap.getHeight() / 2,
                                    bitmapPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses 90% of the shorter side, e.g. a 1080x1920 view gives a 972 px board, then rebuilds the
     * level at that size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boardSize = (int) (Math.min(w, h) * 0.9f);
        setLevel(level, gameListener, hintsEnabled, listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are always consumed, even when ignored, so the gesture stream stays with this
        // view.
        if (inputLocked || !ready) {
            return true;
        }
        GameCell cell = findCellAt(event.getX(), event.getY());
        GameLine line = findLineAt(event.getX(), event.getY());

        // With no chain started, a touch outside every dot is ignored.
        if (cell == null) {
            return true;
        }

        // Because findCellAt returns currentCell whenever one is set, this only changes anything
        // when no chain exists: the touched dot becomes the start.
        if (currentCell == null || freeMove) {
            currentCell = cell;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                touchX = event.getX();
                touchY = event.getY();
                extendPath(cell, line);
                break;
            }
            // A down event does not update the touch position, so any rubber band stays where the
            // last gesture left it until the finger moves.
            case MotionEvent.ACTION_DOWN: {
                extendPath(cell, line);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // On release the rubber band is dropped and the touch position is parked at the
            // chain's end.
            case MotionEvent.ACTION_UP: {
                activePath = null;
                activeShadowPath = null;
                activeHighlightPath = null;
                touchX = currentCell.getRect().left + currentCell.getRect().width() / 2;
                touchY = currentCell.getRect().top + currentCell.getRect().height() / 2;
                // With at least one line connected, the chain is kept (freeMove stays false from
                // then on) and the next gesture continues from currentCell; otherwise the chain is
                // discarded.
                if (selectedLines.size() > 0) {
                    freeMove = false;
                } else {
                    currentCell = null;
                    touchX = 0;
                    touchY = 0;
                }
                checkCompletion();
            }
        }

        invalidate();
        return true;
    }

    /**
     * Before a game is ready, one hint is added through GameManager and nothing else happens.
     */
    public void playSolution() {
        if (!ready) {
            GameManager.getInstance().addHints(1);
            return;
        }
        inputLocked = true;

        // Connects about a quarter of the lines, rounded half up: 10 lines give 3, 6 give 2, and 1
        // gives 0.
        final int linesToConnect = (int) ((lines.size() * 0.25f) + 0.5f);

        int currentCount = 0;
        // Counts the selected lines that match level order from the start, e.g. [L0, L1, L3] gives
        // 2, and cuts all three selected lists back to that prefix.
        if (selectedLines.size() > 0) {
            boolean cutRequired = false;
            for (int x = 0; x < selectedLines.size(); x++) {
                GameLine l = selectedLines.get(x);
                if (lines.indexOf(l) == x) {
                    currentCount++;
                } else {
                    cutRequired = true;
                    break;
                }
            }
            if (cutRequired) {
                selectedLines = selectedLines.subList(0, currentCount);
                selectedShadowLines = selectedShadowLines.subList(0, currentCount);
                selectedDarkLines = selectedDarkLines.subList(0, currentCount);
            }
        }
        currentCell = null;
        activePath = null;
        touchX = 0;
        touchY = 0;
        invalidate();

        // Lines are added at 500, 1100, 1700 ms and so on; each step makes the line's first cell
        // the current one so that extendPath appends it and moves the end forward.
        long delayCounter = 500;
        int stopIndex = currentCount + linesToConnect;
        if (stopIndex > lines.size()) {
            stopIndex = lines.size();
        }
        for (int x = currentCount; x < stopIndex; x++) {
            final int lineIndex = x;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameLine lineToConnect = lines.get(lineIndex);
                    currentCell = lineToConnect.getFirstCell();
                    extendPath(lineToConnect.getFirstCell(), lineToConnect);
                    invalidate();
                }
            }, delayCounter);
            delayCounter += 600;
        }

        // Runs before any scheduled line is added, so the hint reflects the trimmed selection.
        showNextHint();
        // Unlocks input 250 ms after the last scheduled step, e.g. 3 lines end at 1700 ms and
        // unlock at 2550 ms, and then checks whether the puzzle is solved.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputLocked = false;
                invalidate();
                checkCompletion();
            }
        }, delayCounter + 250);
    }
}
