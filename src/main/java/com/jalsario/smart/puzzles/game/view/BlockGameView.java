/*
 * Draws and runs a block-fitting puzzle: a square board of cells above a tray of figures that the
 * player drags onto the board. setLevel must run first, because it builds the cell grid from the
 * level field and the figure list from the schemas. onDraw lays out the cell and tray rectangles
 * whenever the canvas size changes, and touch handling and hints rely on those rectangles. Touches
 * move one dragged figure, and placeDraggedFigure writes preview or committed states into the
 * shared cells grid. Filling every playable cell starts a falling animation and reports completion
 * to the listener, while optional highlight stages dim the board except the cells of the current
 * tutorial step.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.model.block.AnimatedCell;
import com.jalsario.smart.puzzles.model.block.BlockJsonLevel;
import com.jalsario.smart.puzzles.model.block.Figure;
import com.jalsario.smart.puzzles.model.block.GameCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BlockGameView extends BitmapRecyclingView {

    /**
     * Base color for cell backgrounds; each state then sets its own alpha on the paint, which is
     * why onDraw resets the color for every row.
     */
    private static final int BLACK = Color.parseColor("#000000");

    /**
     * Margin above the bottom of the view and below the board gap for the tray, read from a
     * dimension resource.
     */
    private float padding;
    private int cornerRadius;
    private Paint blockPaint;
    private Paint clearPaint;
    /**
     * Null until setLevel; onDraw and onTouchEvent do nothing while it is null.
     */
    private BlockJsonLevel level;
    private GameViewListener gameListener;
    // Cell states: 0 free, 1 drop preview, 2 occupied by a figure, 3 blocked, 4 hidden
    private GameCell[][] cells;
    /**
     * Screen rectangle of each cell, indexed [row][column] like cells; onDraw fills it, so entries
     * are null before the first layout.
     */
    private RectF[][] cellRects;
    /**
     * Figures in the order the schema map yields its keys; tray slot i and the hint code both use
     * this order.
     */
    private List<Figure> figures;
    /**
     * Same figures ordered by cell count, largest first; revealNextFigures places them in this
     * order.
     */
    private List<Figure> sortedFigures;
    private Bitmap blockedBitmap;
    private Bitmap figuresBackground;
    /**
     * Indexed by figure id minus one, so ids must run from 1 to the list size. Big images fill
     * board cells; small ones draw tray and dragged figures.
     */
    private List<Bitmap> bigBlockBitmaps;
    private List<Bitmap> smallBlockBitmaps;
    /**
     * Figure under the finger, or null; it is drawn last so it sits above the tray.
     */
    private Figure draggedFigure;
    /**
     * Drag origin; ACTION_MOVE sets the drag offset to the finger position minus this point.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Shift applied to the dragged figure's tray rectangle, giving where it is drawn and where a
     * drop is measured.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Board area from the last layout; a drop counts only when the dragged rectangle overlaps it.
     */
    private RectF boardRect;
    /**
     * Horizontal tray shift as a fraction of the view width; any value above zero blocks touches,
     * and setupFigures sets it to zero.
     */
    private float slideOffset = 1;
    /**
     * Current tutorial step; cells whose highlight value equals stage + 1 are left uncovered by
     * the overlay.
     */
    private int stage = 0;
    private Map<Integer, int[][]> figureSchemas;
    /**
     * Largest row or column count over all schemas; every tray figure uses its slot side divided
     * by this as block size, so all figures share one scale.
     */
    private int maxSchemaSize;
    /**
     * Partly transparent black that dims the board outside the highlighted cells.
     */
    private final int overlayColor = Color.parseColor("#77000000");
    /**
     * The overlay is drawn into its own board-sized bitmap, so CLEAR-mode holes can be cut without
     * erasing the board beneath.
     */
    Canvas overlayCanvas;
    Bitmap overlayBitmap;
    private Random random = new Random();
    /**
     * How many figures revealNextFigures places; resetBoard leaves it alone, so each call reveals
     * one more than the last.
     */
    private int revealedCount = 0;
    /**
     * False while cells animate and once the board is complete; touches are then swallowed and a
     * reveal places nothing.
     */
    private boolean inputEnabled = true;
    /**
     * Size of the last layout; setting these to zero makes the next onDraw rebuild every
     * rectangle.
     */
    int lastWidth = 0;
    int lastHeight = 0;


    /**
     * Groups of cells that are animating, one list per animator; a group is added on start and
     * removed on end or cancel, and onDraw turns input off while any remain.
     */
    Set<List<AnimatedCell>> animatingCells = new HashSet<>();

    /**
     * Bitmaps and paints load here, before any level exists; setLevel must still be called before
     * the view draws the game.
     */
    public BlockGameView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();

    }

    @Override
    public List<Bitmap> getBitmapsToRecycle()
    {
        List<Bitmap> list = new ArrayList<>();
        list.add(blockedBitmap);

        list.add(figuresBackground);
        list.addAll(bigBlockBitmaps);
        list.addAll(smallBlockBitmaps);

        return list;
    }

    /**
     * Rebuilds the figures and cell states from the level field and drops any placed or previewed
     * figure. Stage and the remembered size go back to zero, so the next onDraw lays out the new
     * figures, whose rectangles are unset, and shows the first hint again.
     */
    public void resetBoard() {

        stage = 0;
        lastWidth = 0;
        lastHeight = 0;

        setupFigures();

        for (int i = 0; i < level.getSize(); i++) {
            for (int j = 0; j < level.getSize(); j++) {
                int state;
                // 0 becomes blocked (3) and -1 hidden (4); any other value is the id of the figure
                // that covers the cell in the solution (see revealNextFigures), and the cell
                // starts free.
                if (level.getField().get(i).get(j) == 0) {
                    state = 3;
                } else if (level.getField().get(i).get(j) == -1) {
                    state = 4;
                } else {
                    state = 0;
                }

                cells[i][j] = new GameCell(state);
            }
        }
        invalidate();
    }

    /**
     * Loads a level: sizes both grids to the level size and, for mode 0, fetches the start layout
     * and the highlight stages for the level number. It then computes maxSchemaSize, builds the
     * figures, resets the board and re-enables input.
     */
    public void setLevel(BlockJsonLevel blockJsonLevel, Map<Integer, int[][]> figureSchemas, int mode) {
        level = blockJsonLevel;
        this.figureSchemas = figureSchemas;
        cells = new GameCell[level.getSize()][level.getSize()];
        cellRects = new RectF[level.getSize()][level.getSize()];

        if (mode == 0)
        {
            layout = GameManager.getInstance().getStartLayout(level.getLevelNumber());
            highlights = GameManager.getInstance().getPattern(level.getLevelNumber());
        }

        // Example: schemas of 2 rows by 3 and 4 rows by 1 raise maxSchemaSize to 4.
        for (int key : figureSchemas.keySet()) {
            int[][] schema = figureSchemas.get(key);

            if (schema.length > maxSchemaSize) {
                maxSchemaSize = schema.length;
            }

            if (schema[0].length > maxSchemaSize) {
                maxSchemaSize = schema[0].length;
            }
        }
        setupFigures();
        resetBoard();
        inputEnabled = true;
    }

    /**
     * Hint action: clears the board, then places one more figure than the last call at its
     * solution cells, largest first. A field value equal to a figure id marks that figure's cell.
     * Example: with figures of 5, 4 and 3 cells, the second call places the 5- and 4-cell figures.
     * Revealed figures are hidden in the tray but stay set on their cells, so they can be picked
     * up again.
     */
    public void revealNextFigures() {
        // While input is off, whether animating or already solved, GameManager is given one hint
        // and nothing is revealed.
        if (!inputEnabled)
        {
            GameManager.getInstance().addHints(1);
            return;
        }
        resetBoard();
        invalidate();

        revealedCount++;

        Map<Integer, Figure> figuresToReveal = new HashMap<>();

        for (int i = 0; i < revealedCount; i++) {
            if (i < sortedFigures.size()) {
                figuresToReveal.put(sortedFigures.get(i).getId(), sortedFigures.get(i));
            }
        }

        for (int i = 0; i < level.getSize(); i++) {
            for (int j = 0; j < level.getSize(); j++) {
                Figure figure = figuresToReveal.get(level.getField().get(i).get(j));
                if (figure != null) {
                    cells[i][j].setState(2);
                    cells[i][j].setBitmap(figure.getBitmap());
                    cells[i][j].setFigure(figure);
                    figure.setVisible(false);
                }
            }
        }

        SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);

        // Revealing the last figures can finish the board; isBoardComplete also turns input off.
        if (gameListener != null && isBoardComplete()) {
            inputEnabled = false;
            gameListener.onFinished();
        }
    }

    /**
     * Creates one Figure per schema key with that id's big and small bitmaps; ids outside 1 to 10
     * would index past the bitmap lists. Collections.sort is stable, so figures of equal size keep
     * their list order.
     */
    private void setupFigures() {
        figures = new ArrayList<>();
        for (int key : figureSchemas.keySet()) {
            figures.add(new Figure(key, figureSchemas.get(key), bigBlockBitmaps.get(key - 1), smallBlockBitmaps.get(key - 1)));
        }

        sortedFigures = new ArrayList<>();
        sortedFigures.addAll(figures);
        Collections.sort(sortedFigures, new Comparator<Figure>() {
            @Override
            public int compare(Figure f1, Figure f2) {
                return countCells(f2) - countCells(f1);
            }
        });

        // Puts the tray in place with no slide shift, which also lets touches through.
        slideOffset = 0;
    }

    /**
     * Number of filled squares in the schema, used as the sort key for reveals.
     */
    private int countCells(Figure figure) {
        int w = figure.getSchema()[0].length;
        int h = figure.getSchema().length;
        int count = 0;

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                if (figure.getSchema()[i][j]) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Lays out on a size change, then paints in this order: cells by state, animating cells, tray
     * background, idle figures, the dragged figure, and last the highlight overlay, so later
     * layers cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = canvas.getWidth();
        int h = canvas.getHeight();

        if (w == 0 || h == 0 || level == null) {
            return;
        }

        float boardSpan = Math.min(w, h);

        // The board side is the shorter view side less a margin of a quarter block on each edge.
        // Example: width 1080 and size 8 give a margin of 1080 / 8.5 * 0.25 ≈ 31.8, a board of ≈
        // 1016.5, a block of ≈ 127.1, cell padding ≈ 3.8 and cell size ≈ 119.4.
        float playfieldPadding = boardSpan / (level.getSize() + 0.2f + 0.3f) * 0.25f;
        boardSpan -= (2 * playfieldPadding);

        float blockSize = boardSpan / level.getSize();

        float cellPadding = blockSize * 0.03f;
        float cellSize = blockSize - 2 * cellPadding;

        // This work runs only when the canvas size changes or no layout exists, because it
        // replaces every cell and figure rectangle and recreates the overlay.
        if (lastWidth != w || lastHeight != h || boardRect == null) {
            lastWidth = w;
            lastHeight = h;
            boardRect = new RectF(playfieldPadding, playfieldPadding, boardSpan + playfieldPadding, boardSpan + playfieldPadding);
            // Shifts by half the difference between the left and right margins; when the width is
            // the shorter side, both margins equal the playfield padding and the shift is zero.
            boardRect.offset((boardRect.left - (w - boardRect.right)) / 2f, 0);

            // Cells step by cellSize, not blockSize, each inset by cellPadding on both sides and
            // shifted by half the playfield padding; i is the row and j the column, matching
            // cells[i][j].
            for (int i = 0; i < level.getSize(); i++) {
                for (int j = 0; j < level.getSize(); j++) {
                    RectF rectF = new RectF(
                            boardRect.left + j * cellSize + cellPadding + playfieldPadding / 2,
                            boardRect.top + i * cellSize + cellPadding + playfieldPadding / 2,
                            boardRect.left + (j + 1) * cellSize - cellPadding + playfieldPadding / 2,
                            boardRect.top + (i + 1) * cellSize - cellPadding + playfieldPadding / 2);

                    cellRects[i][j] = rectF;
                }
            }

            // Six or more figures take two rows, with half the slots rounded up. Example: 7
            // figures give 4 slots, with figures 0 to 3 on top and 4 to 6 below.
            int count = figureSchemas.size();
            boolean hasTwoLines = count >= 6;
            boolean hasOddBlocks = false;

            if (hasTwoLines) {
                count /= 2;
                hasOddBlocks = figureSchemas.size() % 2 == 1;
                if (hasOddBlocks) {
                    count++;
                }
            }

            // Slots split the width into count blocks with gaps of 5 percent of a block between
            // and around them. Example: width 1080 and 4 slots give a slot of ≈ 254.1 and a gap of
            // ≈ 12.7.
            float paddingRatio = 0.05f;
            float figuresAreaBlockSize = w / (count + paddingRatio * (count + 1));
            float l = paddingRatio * figuresAreaBlockSize;
            for (int i = 0; i < count; i++) {
                // A slot starts below the board plus a gap of 7 percent of the board side plus the
                // padding, and ends the padding above the bottom.
                RectF r = new RectF(
                        l * (i + 1) + figuresAreaBlockSize * i,
                        (boardSpan + 2 * playfieldPadding) + boardSpan * 0.07f + padding,
                        l * (i + 1) + figuresAreaBlockSize * (i + 1),
                        h - padding);

                // One row: each figure gets the largest square that fits its slot, centered in it.
                if (!hasTwoLines) {
                    float f = Math.min(r.width(), r.height());

                    float x = r.left + (r.width() - f) / 2f;
                    float y = r.top + (r.height() - f) / 2f;

                    RectF figureRect = new RectF(x, y, x + f, y + f);
                    figures.get(i).setRectF(figureRect);
                } else {
                    // Two rows: the square fits half the slot height; the top figure is centered
                    // in the upper half, and the figure count positions later is centered in the
                    // lower half.
                    float f = Math.min(r.width(), r.height() / 2f);

                    float x = r.left + (r.width() - f) / 2f;
                    float y = r.top + (r.height() / 2f - f) / 2f;

                    RectF figureRect = new RectF(x, y, x + f, y + f);

                    figures.get(i).setRectF(figureRect);

                    if (figures.size() > i + count) {
                        // With an odd figure count the lower row holds one fewer figure, so it
                        // moves right by half a slot to sit between the upper ones.
                        if (hasOddBlocks) {
                            x += r.width() / 2f;
                        }

                        y = r.centerY() + (r.height() / 2f - f) / 2f;

                        RectF figureRect2 = new RectF(x, y, x + f, y + f);

                        figures.get(i).setRectF(figureRect);
                        figures.get(i + count).setRectF(figureRect2);
                    }
                }
            }

            // The overlay is sized to the new board, and the hint is shown now because it needs
            // the cell and figure rectangles set above.
            if (highlights != null) {
                overlayBitmap = Bitmap.createBitmap((int) boardRect.width(), (int) boardRect.height(), Bitmap.Config.ARGB_8888);
                overlayCanvas = new Canvas(overlayBitmap);

                showHint();
            }
        }



        // State 3 draws a faint backing plus the blocked image, 1 a darker backing with the figure
        // image at partial alpha as a drop preview, 2 a faint backing with the full image, and 0
        // the darker backing only. Alpha lives on the paint, so it goes back to 255 before the
        // next cell.
        for (int i = 0; i < level.getSize(); i++) {
            blockPaint.setColor(BLACK);
            for (int j = 0; j < level.getSize(); j++) {
                blockPaint.setStyle(Paint.Style.FILL);
                RectF rect = cellRects[i][j];

                GameCell cell = cells[i][j];
                if (cell.getState() == 3) {
                    blockPaint.setAlpha(33);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, blockPaint);
                    blockPaint.setAlpha(255);
                    canvas.drawBitmap(blockedBitmap, null, rect, blockPaint);
                } else if (cell.getState() == 4)
                {
                    // hidden cells are not drawn
                } else if (cell.getState() == 1) {
                    blockPaint.setAlpha(66);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, blockPaint);
                    blockPaint.setAlpha(160);
                    canvas.drawBitmap(cell.getBitmap(), null, rect, blockPaint);
                    blockPaint.setAlpha(255);
                } else if (cell.getState() == 2) {
                    blockPaint.setAlpha(33);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, blockPaint);
                    blockPaint.setAlpha(255);
                    canvas.drawBitmap(cell.getBitmap(), null, rect, blockPaint);
                } else if (cell.getState() == 0) {
                    blockPaint.setAlpha(66);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, blockPaint);
                    blockPaint.setAlpha(255);
                }
            }
        }

        // Input stays off while any group animates; the flag is set again on each such frame.
        if (!animatingCells.isEmpty()) {
            inputEnabled = false;
            for (List<AnimatedCell> animatedCells2 : animatingCells) {
                for (AnimatedCell animatedCell : animatedCells2) {
                    GameCell cell = cells[animatedCell.getX()][animatedCell.getY()];

                    RectF rect = cellRects[animatedCell.getX()][animatedCell.getY()];

                    // A cell with a previous row slides vertically: translation 1 puts it on the
                    // previous row's rectangle and 0 on its own.
                    if (animatedCell.getPrevX() != -1) {
                        RectF prevRect = cellRects[animatedCell.getPrevX()][animatedCell.getY()];

                        rect = new RectF(rect);
                        rect.offset(0, animatedCell.getTranslation() * (prevRect.top - rect.top));
                    }
                    else if (animatedCell.getNextX() != 0 || animatedCell.getNextY() != 0)
                    {
                        rect = new RectF(rect);

                        // parabolic fall path
                        float ft = animatedCell.getTranslation();
                        // The path is in fractions of nextX. dy is about 0 at ft 0 and reaches
                        // -0.15 at ft 0.1732, so the block rises slightly, then falls to about
                        // 3.27 at ft 1, while x drifts by ft * nextX. Example: nextX 540 ends
                        // about 1765 pixels lower and 540 to the side. nextY only selects this
                        // branch.
                        float dy = (Math.abs(ft) - 0.1732f) * (Math.abs(ft) - 0.1732f) * 5f - 0.15f;
                        rect.offset(ft * animatedCell.getNextX(), dy * Math.abs(animatedCell.getNextX()));
                    }

                    // The bitmap is scaled to the cell width times the cell's scale, rotated about
                    // its scaled center, then moved so that a smaller scale stays centered on the
                    // rectangle. The width serves both axes, so cells are treated as square.
                    Matrix m = new Matrix();
                    m.setRotate(animatedCell.getRotation(), rect.width() / 2f * animatedCell.getScale(), rect.height() / 2f * animatedCell.getScale());
                    m.postTranslate(
                            rect.left + rect.width() / 2f * (1f - animatedCell.getScale()),
                            rect.top + rect.width() / 2f * (1f - animatedCell.getScale()));
                    m.preScale(animatedCell.getScale() * (rect.width() / cell.getBitmap().getWidth()), animatedCell.getScale() * (rect.width() / cell.getBitmap().getWidth()));

                    // Only a cell that neither slides nor flies keeps its board bitmap drawn
                    // beneath the animated one.
                    if (animatedCell.getPrevX() == -1 && animatedCell.getNextX() == 0 && animatedCell.getNextY() == 0) {
                        canvas.drawBitmap(cell.getBitmap(), null, rect, blockPaint);

                    }

                    if (animatedCell.getBitmapBackground() != null) {
                        canvas.drawBitmap(animatedCell.getBitmapBackground(), null, rect, blockPaint);
                    }
                    canvas.drawBitmap(animatedCell.getBitmap(), m, blockPaint);

                }
            }
        }

        blockPaint.setStyle(Paint.Style.FILL);

        // The tray background spans from the gap under the board down to the bottom of the view.
        RectF rect = new RectF(0, (2 * playfieldPadding) + boardSpan + boardSpan * 0.07f, w, h);
        canvas.drawBitmap(figuresBackground, null, rect, blockPaint);

        // Idle figures draw in their slots, shifted sideways by the slide fraction of the width
        // when it is nonzero; the dragged figure is skipped here.
        for (int i = 0; i < figureSchemas.size(); i++) {
            if (draggedFigure == null || figures.get(i) != draggedFigure) {
                if (slideOffset != 0) {
                    RectF r = new RectF(figures.get(i).getRectF());
                    r.offset(slideOffset * w, 0);
                    drawFigure(canvas, r, figures.get(i));
                } else {
                    drawFigure(canvas, figures.get(i).getRectF(), figures.get(i));
                }
            }
        }

        // The dragged figure draws last, at its tray rectangle plus the drag offset, and keeps its
        // tray scale.
        if (draggedFigure != null) {
            RectF r = new RectF(draggedFigure.getRectF());
            r.offset(dragOffsetX, dragOffsetY);

            drawFigure(canvas, r, draggedFigure);
        }

        // The overlay redraws only when nothing animates: it is refilled with the dim color, and a
        // hole is cleared for each cell of the current stage. When no cell has that stage value,
        // for example after the last stage, nothing is drawn.
        if (highlights != null && animatingCells.isEmpty()) {
            overlayBitmap.eraseColor(Color.TRANSPARENT);
            overlayCanvas.drawColor(overlayColor);

            boolean redraw = false;

            for (int i = 0; i < level.getSize(); i++) {
                for (int j = 0; j < level.getSize(); j++) {

                    if (highlights[i][j] == stage + 1) {
                        // A zero inset copies the rectangle, so moving it into overlay coordinates
                        // leaves cellRects untouched.
                        RectF r = insetRect(cellRects[i][j], 0);
                        r.offset(-boardRect.left, -boardRect.top);
                        overlayCanvas.drawRoundRect(r, 0, 0, clearPaint);
                        redraw = true;
                    }
                }
            }

            if (redraw) {
                canvas.drawBitmap(overlayBitmap, boardRect.left, boardRect.top, null);
            }
        }


    }

    /**
     * Draws a visible figure with its small block image, centered in rect, one block being the
     * shorter side over maxSchemaSize. Example: a 254-pixel square slot, maxSchemaSize 4 and a
     * 2-row, 3-column schema give 63.5-pixel blocks and a 190.5 by 127 figure, offset 31.75 and
     * 63.5 from the slot corner.
     */
    private void drawFigure(Canvas canvas, RectF rect, Figure figure) {
        if (figure == null || !figure.isVisible()) {
            return;
        }

        float f = Math.min(rect.width(), rect.height());
        int w = figure.getSchema()[0].length;
        int h = figure.getSchema().length;

        float blockSize = f / maxSchemaSize;
        float figureWidth = w * blockSize;
        float figureHeight = h * blockSize;
        float figureXCenter = (rect.width() - figureWidth) / 2f;
        float figureYCenter = (rect.height() - figureHeight) / 2f;
        float figureX = rect.left + figureXCenter;
        float figureY = rect.top + figureYCenter;

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                if (figure.getSchema()[i][j]) {
                    RectF rectF = new RectF(figureX + j * blockSize, figureY + i * blockSize,
                            figureX + (j + 1) * blockSize, figureY + (i + 1) * blockSize);

                    canvas.drawBitmap(figure.getSmallBitmap(), null, rectF, blockPaint);
                }
            }
        }
    }

    /**
     * Finds the cell nearest (x, y) that can anchor the figure, or returns null. The schema's
     * top-left lands at (i - h/2, j - w/2), and the spot fits only if it stays on the board and
     * every filled square meets a free cell (state 0). Example: h 3, w 2 and anchor (4, 4) put the
     * top-left at (3, 3). The Point holds the row in x and the column in y.
     */
    private Point findDropPoint(Figure draggedFigure, float x, float y) {
        int bestI = 0;
        int bestJ = 0;
        double bestDistance = Double.MAX_VALUE;

        int w = draggedFigure.getSchema()[0].length;
        int h = draggedFigure.getSchema().length;
        boolean found = false;

        for (int i = 0; i < level.getSize(); i++) {
            for (int j = 0; j < level.getSize(); j++) {
                RectF rectF = cellRects[i][j];

                float cx = rectF.centerX();
                float cy = rectF.centerY();
                double distance = Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));

                // Fit is tested only for cells nearer than the best so far, so the nearest fitting
                // cell wins.
                if (distance < bestDistance) {
                    int ii = i - h / 2;
                    int jj = j - w / 2;

                    boolean valid = true;

                    if (ii + h - 1 < level.getSize() && jj + w - 1 < level.getSize() && ii >= 0 && jj >= 0) {
                        for (int k = 0; k < h; k++) {
                            for (int t = 0; t < w; t++) {
                                // Preview cells count as taken, which is why placeDraggedFigure
                                // clears previews before calling this.
                                if (draggedFigure.getSchema()[k][t] && cells[ii + k][jj + t].getState() != 0) {
                                    valid = false;
                                }
                            }
                        }
                        if (valid) {
                            found = true;
                            bestI = i;
                            bestJ = j;
                            bestDistance = distance;
                        }
                    }
                }
            }
        }

        if (found) {
            return new Point(bestI, bestJ);
        }
        return null;
    }

    /**
     * Consumes every event, even ignored ones. Down picks a figure from the tray or from a placed
     * cell, move updates the drag offset and preview, and up commits a drop, then falls through to
     * the cancel cleanup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || figures == null || level == null) {
            return true;
        }

        // Touches wait while the tray is shifted.
        if (slideOffset > 0) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tray figures are checked first; a drag from the tray starts with zero offset at
                // the finger.
                for (int i = 0; i < figures.size(); i++) {
                    Figure figure = figures.get(i);
                    if (figure == null || figure.getRectF() == null || !figure.isVisible()) {
                        continue;
                    }
                    if (figure.getRectF().contains(event.getX(), event.getY())) {
                        touchStartX = event.getX();
                        touchStartY = event.getY();

                        draggedFigure = figure;
                        draggedFigure.setVisible(true);

                        dragOffsetX = 0;
                        dragOffsetY = 0;

                        placeDraggedFigure(false);
                        invalidate();

                        return true;
                    }
                }

                // Otherwise a touched board cell hands over its figure; only committed cells carry
                // one, so free, blocked and preview cells start nothing.
                for (int i = 0; i < level.getSize(); i++) {
                    for (int j = 0; j < level.getSize(); j++) {
                        RectF rectF = cellRects[i][j];
                        if (rectF != null && rectF.contains(event.getX(), event.getY())) {
                            draggedFigure = cells[i][j].getFigure();

                            if (draggedFigure != null && draggedFigure.getRectF() != null) {

                                draggedFigure.setVisible(true);

                                // The offset moves the figure's tray rectangle so its center sits
                                // under the finger, and the origin becomes that center, so later
                                // moves keep it there. Example: a touch at (500, 300) with the
                                // tray center at (200, 1500) gives offset (300, -1200).
                                dragOffsetX = event.getX() - draggedFigure.getRectF().centerX();
                                dragOffsetY = event.getY() - draggedFigure.getRectF().centerY();

                                touchStartX = event.getX() - dragOffsetX;
                                touchStartY = event.getY() - dragOffsetY;

                                // This frees the figure's committed cells and previews it where it
                                // lay.
                                placeDraggedFigure(false);
                                invalidate();

                                return true;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With no dragged figure the offset is unused, and the call below only clears
                // previews.
                dragOffsetX = event.getX() - touchStartX;
                dragOffsetY = event.getY() - touchStartY;

                placeDraggedFigure(false);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Commits the drop. If the figure is off the board or no spot fits, its old cells
                // stay freed and it shows in the tray again.
                placeDraggedFigure(true);

                // A cancelled drag commits nothing: it only clears the preview, and the figure
                // returns to the tray.
            case MotionEvent.ACTION_CANCEL:
                // Clearing draggedFigure first means the call below only removes previews, and
                // committed cells stay.
                draggedFigure = null;
                touchStartX = 0;
                touchStartY = 0;
                dragOffsetX = 0;
                dragOffsetY = 0;

                placeDraggedFigure(false);
                invalidate();

                break;
        }

        return true;
    }

    /**
     * Recomputes the drop for the dragged figure. With logic false it marks preview cells (state
     * 1, no figure); with logic true it commits them (state 2, with figure), hides the figure from
     * the tray and checks for a finished board and a finished stage.
     */
    private void placeDraggedFigure(boolean logic) {
        // Every earlier preview is cleared first, whatever the outcome.
        for (int i = 0; i < level.getSize(); i++) {
            for (int j = 0; j < level.getSize(); j++) {
                if (cells[i][j].getState() == 1) {
                    cells[i][j].setState(0);
                    cells[i][j].setFigure(null);
                }
            }
        }

        if (draggedFigure == null) {
            return;
        }

        // The dragged figure's own committed cells become free, so it never blocks itself and can
        // be dropped again, even on the same spot.
        for (int i = 0; i < level.getSize(); i++) {
            for (int j = 0; j < level.getSize(); j++) {
                if (cells[i][j].getState() == 2 && cells[i][j].getFigure() == draggedFigure) {
                    cells[i][j].setState(0);
                    cells[i][j].setFigure(null);
                }
            }
        }

        RectF swipeRect = new RectF(draggedFigure.getRectF());
        swipeRect.offset(dragOffsetX, dragOffsetY);

        // intersect shrinks swipeRect to its overlap with the board, so the drop point is the
        // center of the part over the board, not of the whole figure.
        if (!swipeRect.intersect(boardRect)) {
            return;
        }

        float x = swipeRect.centerX();
        float y = swipeRect.centerY();
        Point p = findDropPoint(draggedFigure, x, y);
        if (p == null) {
            return;
        }

        int w = draggedFigure.getSchema()[0].length;
        int h = draggedFigure.getSchema().length;

        // Same anchor-to-top-left step as findDropPoint, with p.x as the row and p.y as the
        // column.
        int ii = p.x - h / 2;
        int jj = p.y - w / 2;

        for (int k = 0; k < h; k++) {
            for (int t = 0; t < w; t++) {
                if (draggedFigure.getSchema()[k][t]) {
                    cells[ii + k][jj + t].setBitmap(draggedFigure.getBitmap());

                    if (logic) {
                        cells[ii + k][jj + t].setState(2);
                        cells[ii + k][jj + t].setFigure(draggedFigure);
                    } else {
                        cells[ii + k][jj + t].setState(1);
                        cells[ii + k][jj + t].setFigure(null);
                    }
                }
            }
        }

        if (logic) {
            draggedFigure.setVisible(false);

            if (gameListener != null) {
                // onReset runs on every commit, before the completion check.
                gameListener.onReset();

                // When this returns true, isBoardComplete has already turned input off.
                if (isBoardComplete()) {

                    Iterator<Point> pointIterator;

                    final List<AnimatedCell> animatedCells = new ArrayList<>();

                    // Occupied cells are collected from bottom-right to top-left; each becomes
                    // free on the board and gets an AnimatedCell with its bitmap, thrown left or
                    // right by half the view width at random.
                    List<Point> list = new ArrayList<>();
                    for (int i = level.getSize() - 1; i >= 0; i--) {
                        for (int j = level.getSize() - 1; j >= 0; j--) {
                            if (cells[i][j].getState() == 2) {
                                list.add(new Point(i, j));
                            }
                        }
                    }

                    pointIterator = list.iterator();

                    while (pointIterator.hasNext()) {
                        Point point = pointIterator.next();

                        cells[point.x][point.y].setState(0);
                        AnimatedCell animatedCell = new AnimatedCell(cells[point.x][point.y].getState(), point.x, point.y, cells[point.x][point.y].getBitmap());
                        animatedCell.setNextX((random.nextBoolean() ? getWidth() : getWidth() * -1) / 2);
                        animatedCell.setNextY(getHeight());
                        animatedCells.add(animatedCell);
                    }

                    // The animated value runs from 1 to 0 over 700 ms, speeding up, so translation
                    // (1 - value) goes from 0 to 1 and rotation reaches 270 degrees. Each update
                    // moves every registered group, not only this one.
                    final ValueAnimator animator = ValueAnimator.ofFloat(1, 0)
                            .setDuration(700);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            final float f = (float) animation.getAnimatedValue();

                            Iterator<List<AnimatedCell>> iterator = animatingCells.iterator();
                            while (iterator.hasNext()) {
                                List<AnimatedCell> list1 = iterator.next();
                                for (AnimatedCell animatedCell : list1) {
                                    animatedCell.setTranslation(1f - f);
                                    animatedCell.setRotation((1f - f) * 270);
                                }
                            }
                            invalidate();
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The group joins animatingCells only when the animator starts, and
                            // leaves on end or cancel.
                            animatingCells.add(animatedCells);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animatingCells.remove(animatedCells);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            animatingCells.remove(animatedCells);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    animator.start();

                    // onFinished fires 1000 ms after the drop, once the 700 ms fall is over; the
                    // no-argument Handler posts to the looper of the thread that handles touches.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gameListener.onFinished();
                        }
                    }, 1000);

                    inputEnabled = false;
                }
            }

            // After onReset, which hides the hand, so the next stage's swipe hint stays shown.
            if (highlights != null && isStageFilled()) {
                stage++;
                showHint();
            }

            SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
        }
    }

    /**
     * Loads dimensions, paints and bitmaps. The ten block images repeat the first four colors for
     * ids 7 to 10, and clearPaint's CLEAR mode erases overlay pixels to transparent wherever it
     * draws.
     */
    private void initResources() {
        padding = getResources().getDimension(R.dimen.elements_padding);

        blockPaint = new Paint();
        blockPaint.setAntiAlias(true);
        blockPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.stroke));

        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);

        PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        clearPaint.setXfermode(clearMode);

        blockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bloked_block);

        figuresBackground = BitmapFactory.decodeResource(getResources(), R.drawable.figures_bottom_background);

        bigBlockBitmaps = new ArrayList<>();
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.red_block));
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.blue_block));
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.green_block));
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.orange_block));
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.pink_block));
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.purple_block));
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.red_block));
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.blue_block));
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.green_block));
        bigBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.orange_block));

        smallBlockBitmaps = new ArrayList<>();
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_red_block));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_blue_block));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_green_block));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_orange_block));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_pink_block));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_purple_block));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_red_block));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_blue_block));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_green_block));
        smallBlockBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_orange_block));

        cornerRadius = getResources().getDimensionPixelSize(R.dimen.rect_corner_radius);
    }

    /**
     * Complete when every cell is occupied, blocked or hidden; any free or preview cell means it
     * is not. A true result also turns input off.
     */
    private boolean isBoardComplete() {
        boolean complete = true;

        for (int i = 0; i < level.getSize(); i++) {
            for (int j = 0; j < level.getSize(); j++) {
                if (cells[i][j].getState() != 2 &&
                        cells[i][j].getState() != 3 &&
                        cells[i][j].getState() != 4) {
                    complete = false;
                }
            }
        }

        if (complete) {

            inputEnabled = false;
        }

        return complete;
    }

    public void setGameListener(GameViewListener gameViewListener) {
        this.gameListener = gameViewListener;
    }

    /**
     * True only when the stage has at least one highlighted cell and all of them are occupied; a
     * stage with no cells never counts as filled, so stage stops after the last one.
     */
    private boolean isStageFilled() {
        boolean found = false;
        for (int i = 0; i < level.getSize(); i++) {
            for (int j = 0; j < level.getSize(); j++) {
                if (highlights[i][j] == stage + 1) {
                    if (cells[i][j].getState() != 2) {
                        return false;
                    }
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Returns a copy of r shrunk by val on every side; a negative val grows it.
     */
    private RectF insetRect(RectF r, float val) {
        RectF r1 = new RectF(r);
        r1.top += val;
        r1.bottom -= val;

        r1.left += val;
        r1.right -= val;

        return r1;
    }

    /**
     * Start layout fetched for mode 0; here it only gates showHint.
     */
    int[][] layout;
    /**
     * Tutorial stage of each cell, counting from 1, so 0 never matches a stage. Null turns off
     * both the overlay and stage tracking.
     */
    int[][] highlights;

    /**
     * Sends the listener a swipe from a figure's tray center to a target cell, for a few fixed
     * level numbers and stages; other levels get nothing. It reads figure and cell rectangles, so
     * it must run after layout, and its fixed indexes need a large enough board, for example 8
     * rows for level 1.
     */
    private void showHint() {
        if (gameListener == null || layout == null || highlights == null) {
            return;
        }

        switch (level.getLevelNumber()) {
            case 1:
                if (stage == 0) {
                    gameListener.onSwipe(figures.get(0).getRectF().centerX(), figures.get(0).getRectF().centerY(), cellRects[7][1].left, cellRects[7][1].top);
                }
                break;
            case 6:
                if (stage == 0) {
                    gameListener.onSwipe(figures.get(0).getRectF().centerX(), figures.get(0).getRectF().centerY(), cellRects[5][1].left, cellRects[5][1].centerY());
                }
                break;
            case 18:
                if (stage == 0) {
                    gameListener.onSwipe(figures.get(0).getRectF().centerX(), figures.get(0).getRectF().centerY(), cellRects[5][1].left, cellRects[5][1].centerY());
                } else if (stage == 1) {
                    gameListener.onSwipe(figures.get(1).getRectF().centerX(), figures.get(1).getRectF().centerY(), cellRects[6][2].centerX(), cellRects[6][2].centerY());
                }
                break;
            case 33:
                if (stage == 0) {
                    gameListener.onSwipe(figures.get(0).getRectF().centerX(), figures.get(0).getRectF().centerY(), cellRects[1][2].centerX(), cellRects[1][2].bottom);
                } else if (stage == 1) {
                    gameListener.onSwipe(figures.get(1).getRectF().centerX(), figures.get(1).getRectF().centerY(), cellRects[3][2].centerX(), cellRects[3][2].bottom);
                }
                break;
        }
    }
}
