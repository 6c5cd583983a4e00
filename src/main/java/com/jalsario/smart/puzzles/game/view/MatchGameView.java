/*
 * Draws a matchstick equation puzzle on a square grid of cells and lets the player drag matches
 * until the equations are correct. setLevel builds MatchEquation objects from a JsonMatchLevel
 * after layoutBoard (reached through setGridSize and onSizeChanged) has sized the cells, chosen
 * the play mode from the level's add, remove and replace counts, and set up the panel slots; it
 * then asks MatchSolver for an answer and lays the equations out in bands. onTouchEvent sends each
 * gesture to mode-specific touch-down and touch-up handlers that share draggedMatch, dragRect, the
 * selection fields and slotMatches. After each release it checks every equation and reports a
 * solved board through GameViewListener. onDraw paints the panel, the equations, the panel matches
 * and then the dragged match, in that order.
 */
package com.jalsario.smart.puzzles.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.game.MatchGameActivity;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.matchsolver.EquationCopy;
import com.jalsario.smart.puzzles.matchsolver.MatchSolver;
import com.jalsario.smart.puzzles.model.match.JsonEquation;
import com.jalsario.smart.puzzles.model.match.JsonMatchLevel;
import com.jalsario.smart.puzzles.model.match.Match;
import com.jalsario.smart.puzzles.model.match.MatchCell;
import com.jalsario.smart.puzzles.model.match.MatchDigit;
import com.jalsario.smart.puzzles.model.match.MatchEquation;
import com.jalsario.smart.puzzles.model.match.MatchOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchGameView extends View {

    /**
     * Grid size used by layoutBoard to size and build the cells; it stays 10 by 10 until
     * setGridSize replaces it.
     */
    private int columns = 10;
    private int rows = 10;

    /**
     * Equations built by setLevel in the order of the level's JSON; drawing, hit-testing and the
     * win check all walk this list.
     */
    private List<MatchEquation> equations = new ArrayList<>();
    /**
     * Grid cells indexed [column][row], rebuilt on every layoutBoard; createDigit and
     * createOperator read the cells to the right of and below a start cell, so each start cell
     * needs room for those cells inside the grid.
     */
    private MatchCell cells[][];
    private Match[] reserveMatchesA = new Match[2];
    private Match[] reserveMatchesB = new Match[2];

    private Paint paint;
    /**
     * 90% of the view's shorter side, set in onSizeChanged; the larger of columns and rows divides
     * it into cellSize.
     */
    private int boardSize;
    private int cellSize;
    /**
     * gridRect is the cell grid and panelRect the strip below it that holds the match box; boxRect
     * stays null in replace mode and before a level, and onDraw tests it to skip the panel.
     */
    private RectF gridRect;
    private RectF panelRect;
    private RectF boxRect;

    /**
     * Working bounds written by layoutEquation for the equation it is placing; each call
     * overwrites them.
     */
    private RectF equalsBounds;
    private RectF operatorBounds;
    private RectF secondBounds;
    private RectF firstBounds;
    private RectF resultBounds;

    /**
     * Last pointer position; ACTION_MOVE centres dragRect on it, and it is zeroed when a gesture
     * ends.
     */
    private float touchX, touchY;
    /**
     * Match lifted by the current gesture, already set to state 0 so its place shows empty; the
     * touch-up handlers either set it down somewhere or restore it to state 1.
     */
    private Match draggedMatch;
    /**
     * On-screen rectangle of the match under the finger; it is non-null only during a drag, and
     * its aspect chooses the horizontal or vertical bitmap in onDraw.
     */
    private RectF dragRect;
    /**
     * Turned on at the end of setLevel and off by allEquationsCorrect once the board is solved;
     * while it is off, touches are consumed without effect.
     */
    private boolean inputEnabled;
    private Bitmap horizontalMatchBitmap;
    private Bitmap verticalMatchBitmap;
    private Bitmap equalsBitmap;
    private Bitmap multiplyBitmap;
    private Bitmap placeHorizontalBitmap;
    private Bitmap placeVerticalBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap boxBitmap;
    private JsonMatchLevel matchLevel;
    /**
     * Panel slot areas: one centred quarter-width slot for a single add or remove, or the middle
     * two quarters for two; replace mode does not set them.
     */
    private RectF[] slotRects;
    /**
     * In remove mode, the slot a panel match was lifted from on touch-down, so that a failed drop
     * can put the match back into it.
     */
    private RectF pendingSlotRect;
    // 0 = remove matches, 1 = add matches, 2 = replace matches
    private int matchMode = -1;

    private GameViewListener gameListener;
    /**
     * Maps each slot rect to the match shown in it. Add mode fills every slot at layout with a
     * ready match; remove mode starts empty and gains a match each time one is dropped into a free
     * slot.
     */
    private Map<RectF, Match> slotMatches = new HashMap<>();
    /**
     * Solver output for the current level, produced once in setLevel from copies of the starting
     * equations; null until then.
     */
    private String answer;
    private List<EquationCopy> answerParts;

    /**
     * Equation matches the player has touched: in add mode the places filled from the panel, in
     * remove mode the matches taken out, and in replace mode the start places of moved matches.
     * They are passed to draw so those matches can be shown apart.
     */
    private Match firstSelected;
    private Match secondSelected;
    /**
     * Replace-mode tracking: replaceFirst and replaceSecond keep where each moved match started,
     * and replaceFirstPair and replaceSecondPair where it lies now; when a match returns to its
     * start, both of its fields are cleared.
     */
    private Match replaceFirstPair;
    private Match replaceSecondPair;
    private Match replaceFirst;
    private Match replaceSecond;
    /**
     * When set, hintCallback gets a hint when the level loads and onSolved before onFinished, so
     * it must then be non-null.
     */
    private boolean hintEnabled;
    private MatchGameActivity.HintCallback hintCallback;

    /**
     * Only the paint is created here; everything else waits for the first size change and
     * setLevel.
     */
    public MatchGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Draws back to front so the dragged match lies above the equations and panel matches it
     * crosses. The panel background and box appear only when boxRect exists, so replace mode shows
     * nothing under the grid.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (boxRect != null) {
            canvas.drawBitmap(backgroundBitmap, null, panelRect, paint);
            canvas.drawBitmap(boxBitmap, null, boxRect, paint);
        }

        for (MatchEquation equation : equations) {
            equation.draw(canvas, paint, horizontalMatchBitmap, verticalMatchBitmap, placeHorizontalBitmap, placeVerticalBitmap, multiplyBitmap, equalsBitmap, firstSelected, secondSelected);
        }

        for (RectF rect : slotMatches.keySet()) {
            slotMatches.get(rect).draw(canvas, paint, horizontalMatchBitmap, verticalMatchBitmap, placeHorizontalBitmap, placeVerticalBitmap, firstSelected, secondSelected);
        }

        if (dragRect != null) {
            canvas.drawBitmap(dragRect.width() > dragRect.height() ? horizontalMatchBitmap : verticalMatchBitmap, null, dragRect, paint);
        }
    }

    /**
     * Example: a 1080 by 1920 view gives boardSize 972, so a 10 by 10 grid gets cellSize 97 in
     * layoutBoard. setGridSize also calls this directly with the current size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boardSize = (int) (Math.min(w, h) * 0.9f);
        layoutBoard(w, h);
    }

    /**
     * Each gesture has three steps: touch-down picks up a match according to matchMode, move drags
     * it, and up or cancel hands the drop target to the mode's touch-up handler and then checks
     * for a solved board. Returning true keeps the rest of the gesture coming to this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed, not passed on, both before a level exists and after it is solved.
        if (!inputEnabled) return true;
        if (matchLevel == null) return true;

        // The equation match under the finger is looked up once per event, before the switch, so
        // every branch sees the same hit.
        Match matchUnder = findEquationMatchAt(event.getX(), event.getY());

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // state 0 is an empty place for a match
                if (matchUnder != null && matchUnder.getState() == 0) {
                    // Returning false on ACTION_DOWN declines the whole gesture, so a touch that
                    // starts on an empty place gets no MOVE or UP events here and no redraw.
                    return false;
                }

                touchX = event.getX();
                touchY = event.getY();
                // Each mode handler decides whether to start a drag by setting dragRect and
                // draggedMatch; when none applies, the gesture runs with nothing attached.
                if (matchMode == 1) {
                    handleAddModeTouchDown(event, matchUnder);
                } else if (matchMode == 0) {
                    handleRemoveModeTouchDown(event, matchUnder);
                } else if (matchMode == 2) {
                    handleReplaceModeTouchDown(matchUnder);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                if (dragRect != null) {
                    // Over an empty place of the other orientation, the drag rectangle takes that
                    // place's shape so the match previews turned; a horizontal match held over a
                    // vertical place becomes tall and narrow, and onDraw switches to the vertical
                    // bitmap.
                    if (matchUnder != null && matchUnder.getState() == 0 && isVertical(matchUnder.getRect()) != isVertical(dragRect)) {
                        dragRect = new RectF(matchUnder.getRect());
                    }
                    // Recentres on the finger, keeping whatever size the rectangle now has.
                    dragRect.set(touchX - dragRect.width() / 2f, touchY - dragRect.height() / 2f, touchX + dragRect.width() / 2f, touchY + dragRect.height() / 2f);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Nothing is dropped: with no place or slot under it, the match goes back where
                // it came from.
                matchUnder = null;
                dragRect = null;
            // ACTION_CANCEL falls through to this point with matchUnder and dragRect cleared, so
            // the handlers take their restore paths.
            case MotionEvent.ACTION_UP:
                RectF newSlot = null;
                // The drop slot is found at the dragged match's centre, not at the finger; it
                // stays null in replace mode, where slotRects is not set.
                if (slotRects != null && dragRect != null) {
                    newSlot = findSlotAt(dragRect.centerX(), dragRect.centerY());
                }
                if (matchMode == 1) {
                    handleAddModeTouchUp(matchUnder, newSlot);
                } else if (matchMode == 0) {
                    handleRemoveModeTouchUp(matchUnder, newSlot);
                } else if (matchMode == 2) {
                    handleReplaceModeTouchUp(matchUnder);
                }
                // Drag state is cleared only after the handlers, because they still read
                // draggedMatch and dragRect.
                touchX = 0;
                touchY = 0;
                dragRect = null;
                draggedMatch = null;

                // allEquationsCorrect is evaluated first and switches input off on success, so a
                // solved board stops taking touches even with no listener; the hint callback is
                // told before the listener.
                if (allEquationsCorrect() && gameListener != null) {
                    if (hintEnabled) {
                        hintCallback.onSolved();
                    }
                    gameListener.onFinished();
                }

                break;
        }

        invalidate();

        return true;
    }

    /**
     * Drops the equations, the panel matches and every selection so that a new level starts from
     * nothing. Layout values, slotRects, matchMode and any drag in progress are not touched here.
     */
    public void clearBoard() {
        equations.clear();
        slotMatches.clear();
        reserveMatchesA[0] = null;
        reserveMatchesB[0] = null;
        replaceFirstPair = null;
        replaceSecond = null;
        replaceFirst = null;
        replaceSecondPair = null;
        firstSelected = null;
        secondSelected = null;
        invalidate();
    }

    /**
     * Rebuilds the cells for the new grid at the view's current width and height through
     * onSizeChanged, which also reruns the mode and panel setup in layoutBoard; requestLayout then
     * asks the framework for a new layout pass.
     */
    public void setGridSize(int columns, int rows) {
        clearBoard();
        this.columns = columns;
        this.rows = rows;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        requestLayout();
    }

    /**
     * The listener and the level are stored before setGridSize because layoutBoard reads
     * matchLevel to choose matchMode and build the panel, and the solver below is handed that
     * matchMode. Each JSON equation becomes two operands, a result, an operator and an equals sign
     * anchored at grid start cells; every match place starts empty, and then the listed points are
     * filled.
     */
    public void setLevel(JsonMatchLevel level, GameViewListener listener, boolean hintEnabled, MatchGameActivity.HintCallback hintCallback) {
        this.gameListener = listener;
        this.matchLevel = level;
        this.hintEnabled = hintEnabled;
        this.hintCallback = hintCallback;
        setGridSize(level.getColumnCount(), level.getRowCount());

        for (JsonEquation equation : level.getEquations()) {
            MatchCell firstCell = cells[equation.getFirstStartCell().x][equation.getFirstStartCell().y];
            // Only the number of state lists matters here: one list gives the one-digit value 8
            // and anything else the two-digit 88, and createDigit uses that digit count to take
            // one or two digit columns. The ids 4, 5 and 6 go to the first operand, the second
            // operand and the result.
            MatchDigit firstDigit = createDigit(firstCell, equation.getFirstState().size() == 1 ? 8 : 88, 4);

            MatchDigit secondDigit = createDigit(cells[equation.getSecondStartCell().x][equation.getSecondStartCell().y], equation.getSecondState().size() == 1 ? 8 : 88, 5);

            MatchDigit result = createDigit(cells[equation.getResultStartCell().x][equation.getResultStartCell().y], equation.getResultState().size() == 1 ? 8 : 88, 6);

            MatchOperator operator = createOperator(cells[equation.getOperatorStartCell().x][equation.getOperatorStartCell().y], operatorSymbol(equation.getOperatorType()));

            MatchOperator equalsSign = createOperator(cells[equation.getEqualsStartCell().x][equation.getEqualsStartCell().y], "=");

            MatchEquation mEquation = new MatchEquation(firstDigit, secondDigit, operator, equalsSign, result);
            // Every place in each 3 by 3 digit array is set to state 0 first, so only the points
            // the level lists end up holding a match; null entries are skipped.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if (mEquation.getFirst().getFirstDigit()[i][j] != null) {
                        mEquation.getFirst().getFirstDigit()[i][j].setState(0);
                    }
                    if (mEquation.getFirst().getSecondDigit() != null && mEquation.getFirst().getSecondDigit()[i][j] != null) {
                        mEquation.getFirst().getSecondDigit()[i][j].setState(0);
                    }
                    if (mEquation.getSecond().getFirstDigit()[i][j] != null) {
                        mEquation.getSecond().getFirstDigit()[i][j].setState(0);
                    }
                    if (mEquation.getSecond().getSecondDigit() != null && mEquation.getSecond().getSecondDigit()[i][j] != null) {
                        mEquation.getSecond().getSecondDigit()[i][j].setState(0);
                    }
                    if (mEquation.getResult().getFirstDigit()[i][j] != null) {
                        mEquation.getResult().getFirstDigit()[i][j].setState(0);
                    }
                    if (mEquation.getResult().getSecondDigit() != null && mEquation.getResult().getSecondDigit()[i][j] != null) {
                        mEquation.getResult().getSecondDigit()[i][j].setState(0);
                    }
                }
            }

            // Key 1 of each state map lists the filled points of the first digit and must be
            // present; key 2, for the second digit, is optional and read only when present.
            for (Point point : equation.getFirstState().get(1)) {
                mEquation.getFirst().getFirstDigit()[point.x][point.y].setState(1);
            }

            if (equation.getFirstState().get(2) != null) {
                for (Point point : equation.getFirstState().get(2)) {
                    mEquation.getFirst().getSecondDigit()[point.x][point.y].setState(1);
                }
            }

            for (Point point : equation.getSecondState().get(1)) {
                mEquation.getSecond().getFirstDigit()[point.x][point.y].setState(1);
            }

            if (equation.getSecondState().get(2) != null) {
                for (Point point : equation.getSecondState().get(2)) {
                    mEquation.getSecond().getSecondDigit()[point.x][point.y].setState(1);
                }
            }

            for (Point point : equation.getResultState().get(1)) {
                mEquation.getResult().getFirstDigit()[point.x][point.y].setState(1);
            }

            if (equation.getResultState().get(2) != null) {
                for (Point point : equation.getResultState().get(2)) {
                    mEquation.getResult().getSecondDigit()[point.x][point.y].setState(1);
                }
            }

            // For a plus or minus, the operator's own match is present exactly when key 1 of the
            // operator state is non-empty, and the type follows it: an empty list gives a minus, a
            // non-empty one a plus. Multiply and equals keep the type they were created with.
            if (mEquation.getOperator().getType() == MatchOperator.TYPE_PLUS || mEquation.getOperator().getType() == MatchOperator.TYPE_MINUS) {
                mEquation.getOperator().getMatch().setState(equation.getOperatorState().get(1).size() == 0 ? 0 : 1);
                mEquation.getOperator().setType(equation.getOperatorState().get(1).size() == 0 ? MatchOperator.TYPE_MINUS : MatchOperator.TYPE_PLUS);
            }

            equations.add(mEquation);
        }

        // The solver works on EquationCopy snapshots taken before any touch, together with the
        // matchMode set by layoutBoard during setGridSize and the level's three counts.
        answerParts = new ArrayList<>();
        for (MatchEquation e : equations) {
            answerParts.add(new EquationCopy(e));
        }
        answer = MatchSolver.findSolution(answerParts, matchMode, level.getAddMatch(), level.getRemoveMatch(), level.getReplaceMatch());

        // Layout runs once all equations exist, because the band height depends on their count;
        // the hint is sent last so that it reads the final positions.
        layoutEquations(equations);
        inputEnabled = true;
        invalidate();
        notifyHintCallback();
    }

    /**
     * Returns true only when every equation reports correct, which also holds for an empty list;
     * on success it switches input off, so calling it changes state.
     */
    private boolean allEquationsCorrect() {
        for (MatchEquation equation : equations) {
            if (!equation.isCorrect()) {
                return false;
            }
        }
        inputEnabled = false;
        return true;
    }

    /**
     * Worked example for a 1080 by 1920 view and a 10 by 10 grid: cellSize is 97, the grid spans x
     * 55 to 1025, and the panel is 194 tall. The 756 pixels left over push both down, so the grid
     * runs from 756 to 1726 and the panel from 1726 to the bottom edge at 1920. Bitmaps are
     * decoded again on every call.
     */
    private void layoutBoard(int width, int height) {
        // Integer division by the larger grid side keeps every cell square and the whole grid
        // inside boardSize.
        cellSize = boardSize / (columns > rows ? columns : rows);

        gridRect = new RectF(
                (width - cellSize * columns) / 2f,
                0f,
                (width - cellSize * columns) / 2f + cellSize * columns,
                cellSize * rows
        );

        // The panel is two cells tall when more than that much room is left under the grid;
        // otherwise it runs to the view's bottom edge.
        panelRect = new RectF(
                0,
                gridRect.bottom,
                width,
                height - gridRect.height() > cellSize * 2 ? gridRect.bottom + cellSize * 2 : height
        );

        float free = height - (gridRect.height() + panelRect.height());
        if (free > 0) {
            float offsetY = height - gridRect.height() - panelRect.height();
            gridRect.offset(0, offsetY);
            panelRect.offset(0, offsetY);
        }

        // Each cell's rect is its square on the grid at [x][y], column first.
        cells = new MatchCell[columns][rows];
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                RectF cellRect = new RectF(
                        gridRect.left + cellSize * x,
                        gridRect.top + cellSize * y,
                        gridRect.left + cellSize * x + cellSize,
                        gridRect.top + cellSize * y + cellSize
                );
                cells[x][y] = new MatchCell(x, y, cellRect);
            }
        }

        horizontalMatchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.horizontal_match);
        verticalMatchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vertical_match);
        equalsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.equals);
        multiplyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.multiply);
        placeHorizontalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place_for_a_match_horizontal);
        placeVerticalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place_for_a_match_vertical);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.figures_bottom_background);
        boxBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.box_matches);

        // The mode is chosen by priority: any replace count wins, then a count of one, then a
        // count of two, with add checked before remove at each step. With none of these, matchMode
        // and slotRects keep their earlier values.
        if (matchLevel != null) {
            int plus = matchLevel.getAddMatch();
            int minus = matchLevel.getRemoveMatch();
            int fix = matchLevel.getReplaceMatch();

            // Replace mode has no panel: the grid moves down by half the old panel height, and
            // panelRect collapses to zero so that layoutEquations gives the equations the full
            // height.
            if (fix > 0) {
                matchMode = 2;
                boxRect = null;
                float shift = panelRect.height() / 2;
                gridRect.offset(0, shift);
                panelRect = new RectF(0, 0, 0, 0);
            } else if (plus == 1 || minus == 1) {
                // Example with a 1080-wide panel: w is 270, and the single slot spans x 405 to 675
                // over the full panel height.
                matchMode = plus == 1 ? 1 : 0;
                slotRects = new RectF[1];
                float w = panelRect.width() / 4;
                slotRects[0] = new RectF(
                        panelRect.left + panelRect.width() / 2 - w / 2,
                        panelRect.top,
                        panelRect.left + panelRect.width() / 2 + w / 2,
                        panelRect.bottom
                );
            } else if (plus == 2 || minus == 2) {
                // Two slots take the middle quarters: with w at 270 they span 270 to 540 and 540
                // to 810, sharing one edge.
                matchMode = plus == 2 ? 1 : 0;
                slotRects = new RectF[2];
                float w = panelRect.width() / 4;
                for (int i = 0; i < slotRects.length; i++) {
                    slotRects[i] = new RectF(
                            panelRect.left + w * i + w,
                            panelRect.top,
                            panelRect.left + w * i + w * 2,
                            panelRect.bottom
                    );
                }
            }

            if (matchMode == 1) {
                for (int i = 0; i < slotRects.length; i++) {
                    // Centred ready match, cellSize - 2*(cellSize/20) wide and 2*(cellSize/5)
                    // tall, using integer division on cellSize: for cellSize 97 that is 2*(48-4) =
                    // 88 by 2*19 = 38 pixels, so it lies horizontally.
                    RectF matchRect = new RectF(
                            slotRects[i].left + slotRects[i].width() / 2f - cellSize / 2 + cellSize / 20,
                            slotRects[i].top + slotRects[i].height() / 2f - cellSize / 5,
                            slotRects[i].right - slotRects[i].width() / 2f + cellSize / 2 - cellSize / 20,
                            slotRects[i].bottom - slotRects[i].height() / 2f + cellSize / 5
                    );
                    // The slot is copied for the match's second rect, so the key object in
                    // slotMatches is not shared with the match.
                    Match match = new Match(matchRect, new RectF(slotRects[i]), 1);
                    slotMatches.put(slotRects[i], match);
                }
            }

            // The box picture fills the panel less a 10% margin on each side.
            if (matchMode == 1 || matchMode == 0) {
                boxRect = new RectF(
                        panelRect.left + panelRect.width() * 0.1f,
                        panelRect.top + panelRect.height() * 0.1f,
                        panelRect.right - panelRect.width() * 0.1f,
                        panelRect.bottom - panelRect.height() * 0.1f
                );
            }
        }
    }

    /**
     * A panel match in state 1 is lifted and set to 0 so its slot shows empty, and a panel slot
     * that is already used is ignored. Otherwise only an equation place filled earlier
     * (firstSelected or secondSelected) can be lifted again; other equation matches stay put.
     */
    private void handleAddModeTouchDown(MotionEvent event, Match matchUnder) {
        Match figureMatch = findFigureMatchAt(event.getX(), event.getY());
        if (figureMatch != null && figureMatch.getState() == 0) return;

        if (figureMatch != null && figureMatch.getState() == 1) {
            dragRect = new RectF(figureMatch.getRect());
            draggedMatch = figureMatch;
            draggedMatch.setState(0);
        } else {
            // updateOperatorsFor runs before the state change and sees state 1, so lifting an
            // operator's match turns a plus into a minus.
            if (matchUnder != null && (matchUnder.equals(firstSelected) || matchUnder.equals(secondSelected))) {
                updateOperatorsFor(matchUnder);
                dragRect = new RectF(matchUnder.getRect());
                draggedMatch = matchUnder;
                draggedMatch.setState(0);
            }
        }
    }

    /**
     * Returns the first slot, in slotRects order, that has no entry in slotMatches, or null when
     * each slot has one.
     */
    private RectF getEmptyFigureMatchRect() {
        for (RectF rect : slotRects) {
            if (!slotMatches.containsKey(rect)) {
                return rect;
            }
        }
        return null;
    }

    /**
     * Touching a filled equation match lifts it as the first removal, or as the second when the
     * level allows two; further filled matches are ignored. A touch elsewhere checks the panel:
     * the slot is remembered in pendingSlotRect, and any match shown there is taken out of the map
     * and dragged, so it can go back into an equation place or be moved.
     */
    private void handleRemoveModeTouchDown(MotionEvent event, Match matchUnder) {
        if (matchUnder != null && matchUnder.getState() == 1) {
            if (firstSelected == null) {
                updateOperatorsFor(matchUnder);
                dragRect = new RectF(matchUnder.getRect());
                draggedMatch = matchUnder;
                firstSelected = draggedMatch;
                draggedMatch.setState(0);
            } else if (matchLevel.getRemoveMatch() == 2 && secondSelected == null) {
                updateOperatorsFor(matchUnder);
                dragRect = new RectF(matchUnder.getRect());
                draggedMatch = matchUnder;
                secondSelected = draggedMatch;
                draggedMatch.setState(0);
            }
        } else {
            if (findSlotAt(event.getX(), event.getY()) != null) {
                RectF rect = findSlotAt(event.getX(), event.getY());
                pendingSlotRect = rect;
                Match figureMatch = slotMatches.get(rect);
                if (figureMatch != null) {
                    dragRect = new RectF(figureMatch.getRect());
                    draggedMatch = figureMatch;
                    slotMatches.remove(rect);
                }
            }
        }
    }

    /**
     * Only filled equation matches start a drag. The first one touched becomes replaceFirst; after
     * that, the finger can pick up only where that match now lies (replaceFirstPair), a new second
     * match when two replacements are allowed, or where the second match now lies.
     */
    private void handleReplaceModeTouchDown(Match matchUnder) {
        if (matchUnder != null && matchUnder.getState() == 1) {
            if (replaceFirst == null) {
                updateOperatorsFor(matchUnder);
                replaceFirst = matchUnder;
                replaceFirstPair = matchUnder;
                dragRect = new RectF(matchUnder.getRect());
                draggedMatch = matchUnder;
                draggedMatch.setState(0);
                firstSelected = replaceFirst;
            } else {
                // Picking the moved match up again keeps replaceFirst, so its start place stays
                // highlighted.
                if (replaceFirstPair != null && replaceFirstPair.equals(matchUnder)) {
                    updateOperatorsFor(matchUnder);
                    dragRect = new RectF(matchUnder.getRect());
                    draggedMatch = matchUnder;
                    draggedMatch.setState(0);
                } else {
                    if (replaceSecond == null && matchLevel.getReplaceMatch() == 2) {
                        updateOperatorsFor(matchUnder);
                        replaceSecond = matchUnder;
                        replaceSecondPair = matchUnder;
                        dragRect = new RectF(matchUnder.getRect());
                        draggedMatch = matchUnder;
                        draggedMatch.setState(0);
                        secondSelected = replaceSecond;
                    } else {
                        if (replaceSecondPair != null && replaceSecondPair.equals(matchUnder)) {
                            updateOperatorsFor(matchUnder);
                            dragRect = new RectF(matchUnder.getRect());
                            draggedMatch = matchUnder;
                            draggedMatch.setState(0);
                        } else {
                            // A third match, or a filled match that is neither moved match, starts
                            // no drag.
                            dragRect = null;
                            draggedMatch = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Outside the equations, a match goes back where it was lifted unless it is dropped on a panel
     * slot whose match is gone, which refills that slot and clears its equation selection. On an
     * empty equation place it fills that place and takes a selection; dropped on a filled match,
     * it is restored.
     */
    private void handleAddModeTouchUp(Match matchUnder, RectF newSlot) {
        if (matchUnder == null) {
            if (newSlot == null && draggedMatch != null) {
                updateOperatorsFor(draggedMatch);
                draggedMatch.setState(1);
            } else if (draggedMatch != null && slotMatches.get(newSlot) != null) {
                // A slot whose match is still present cannot take another, so the dragged match is
                // restored; a slot in state 0 is refilled instead, and when that slot is not the
                // one the drag began from, the starting place stays empty.
                if (slotMatches.get(newSlot).getState() == 1) {
                    updateOperatorsFor(draggedMatch);
                    draggedMatch.setState(1);
                } else {
                    slotMatches.get(newSlot).setState(1);
                    if (draggedMatch.equals(firstSelected)) {
                        firstSelected = null;
                    }
                    if (draggedMatch.equals(secondSelected)) {
                        secondSelected = null;
                    }
                }
            }
        } else if (matchUnder.getState() == 0 && draggedMatch != null) {
            updateOperatorsFor(matchUnder);

            // A match moved from a selected place takes that selection over; a new match fills
            // firstSelected first, then secondSelected.
            if (firstSelected == null) {
                firstSelected = matchUnder;
                firstSelected.setState(1);
            } else {
                if (firstSelected.equals(draggedMatch)) {
                    firstSelected = matchUnder;
                    firstSelected.setState(1);
                } else {
                    if (secondSelected == null) {
                        secondSelected = matchUnder;
                        secondSelected.setState(1);
                    } else {
                        if (secondSelected.equals(draggedMatch)) {
                            secondSelected = matchUnder;
                            secondSelected.setState(1);
                        }
                    }
                }
            }

            SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
        } else if (draggedMatch != null) {
            // Dropped onto a filled match, the dragged match is restored; updateOperatorsFor sees
            // state 0 here and picks a plus to match the restored state.
            updateOperatorsFor(draggedMatch);
            draggedMatch.setState(1);
        }
    }

    /**
     * A panel match dropped on an equation place held by a selection refills that place. A match
     * dropped into a free slot becomes a new panel match sized for the slot. Any other drop puts
     * the dragged match back where it was lifted, including its old slot when pendingSlotRect is
     * set.
     */
    private void handleRemoveModeTouchUp(Match matchUnder, RectF newSlot) {
        if (matchUnder != null) {
            // The panel match is not put back into the map (it left it on touch-down); instead the
            // equation match at the selected place returns to state 1, and that selection is
            // cleared.
            if ((matchUnder.equals(firstSelected) || matchUnder.equals(secondSelected)) && pendingSlotRect != null && draggedMatch != null) {
                updateOperatorsFor(matchUnder);
                matchUnder.setState(1);
                pendingSlotRect = null;
                SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
                if (matchUnder.equals(firstSelected)) {
                    firstSelected = null;
                } else {
                    secondSelected = null;
                }
            } else if (draggedMatch != null) {
                // Any other equation target restores the dragged match, files a panel match under
                // its old slot again, and clears a selection held by the dragged match.
                updateOperatorsFor(draggedMatch);
                draggedMatch.setState(1);
                if (pendingSlotRect != null) {
                    slotMatches.put(pendingSlotRect, draggedMatch);
                    pendingSlotRect = null;
                }
                if (draggedMatch.equals(firstSelected)) {
                    firstSelected = null;
                } else if (draggedMatch.equals(secondSelected)) {
                    secondSelected = null;
                }
                draggedMatch = null;
                dragRect = null;
            }
        } else if (draggedMatch != null) {
            // A missing or occupied slot sends the match back in the same way.
            if (newSlot == null || slotMatches.get(newSlot) != null) {
                updateOperatorsFor(draggedMatch);
                draggedMatch.setState(1);
                if (pendingSlotRect != null) {
                    slotMatches.put(pendingSlotRect, draggedMatch);
                    pendingSlotRect = null;
                }
                if (draggedMatch.equals(firstSelected)) {
                    firstSelected = null;
                } else if (draggedMatch.equals(secondSelected)) {
                    secondSelected = null;
                }
            } else {
                // Dropping into a free slot leaves the dragged object in state 0 and creates a new
                // state-1 match for the slot; an equation match keeps its selection, so its place
                // stays marked as removed.
                draggedMatch.setState(0);
                SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
                RectF rect;
                // Orientation follows the drag shape: for cellSize 100, a horizontal match is 80
                // by 25 and a vertical one 25 by 80, both centred in the slot.
                if (dragRect.width() > dragRect.height()) {
                    rect = new RectF(
                            newSlot.left + newSlot.width() / 2f - cellSize / 2f + cellSize / 10f,
                            newSlot.top + newSlot.height() / 2f - cellSize / 8f,
                            newSlot.right - newSlot.width() / 2f + cellSize / 2f - cellSize / 10f,
                            newSlot.bottom - newSlot.height() / 2f + cellSize / 8f
                    );
                } else {
                    rect = new RectF(
                            newSlot.left + newSlot.width() / 2f - cellSize / 8f,
                            newSlot.top + newSlot.height() / 2f - cellSize / 2f + cellSize / 10f,
                            newSlot.right - newSlot.width() / 2f + cellSize / 8f,
                            newSlot.bottom - newSlot.height() / 2f + cellSize / 2f - cellSize / 10f
                    );
                }
                Match placedMatch = new Match(rect, newSlot, 1);
                slotMatches.put(newSlot, placedMatch);
            }
        }
    }

    /**
     * On an empty equation place, the match is set down and its pair field follows it; if that
     * place is where the match started, the move is undone and its replace fields are cleared. Any
     * other release restores the dragged match and clears a replace pair still at its start, so a
     * pick-up that went nowhere does not use up a replacement.
     */
    private void handleReplaceModeTouchUp(Match matchUnder) {
        if (matchUnder != null && matchUnder.getState() == 0 && draggedMatch != null) {
            updateOperatorsFor(matchUnder);
            matchUnder.setState(1);
            SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
            if (replaceFirst != null && draggedMatch.equals(replaceFirstPair)) {
                replaceFirstPair = matchUnder;
                if (replaceFirst.equals(matchUnder)) {
                    replaceFirst = null;
                    replaceFirstPair = null;
                    firstSelected = null;
                }
            } else if (replaceSecond != null && draggedMatch.equals(replaceSecondPair)) {
                replaceSecondPair = matchUnder;
                if (replaceSecond.equals(matchUnder)) {
                    replaceSecond = null;
                    replaceSecondPair = null;
                    secondSelected = null;
                }
            }
        } else if (draggedMatch != null) {
            updateOperatorsFor(draggedMatch);
            draggedMatch.setState(1);
            if (replaceFirst != null && replaceFirst.equals(replaceFirstPair)) {
                replaceFirst = null;
                replaceFirstPair = null;
                firstSelected = null;
            }
            if (replaceSecond != null && replaceSecond.equals(replaceSecondPair)) {
                replaceSecond = null;
                replaceSecondPair = null;
                secondSelected = null;
            }
        }
    }

    /**
     * Returns the first slot that contains the point. RectF.contains leaves out the right and
     * bottom edges, so the shared edge of two slots belongs to the right-hand one. slotRects must
     * be set, as it is in add and remove modes.
     */
    private RectF findSlotAt(float x, float y) {
        for (RectF rect : slotRects) {
            if (rect.contains(x, y)) {
                return rect;
            }
        }
        return null;
    }

    /**
     * Looks up the panel match whose slot contains the point; the slots do not overlap, so the
     * map's iteration order does not change the result.
     */
    private Match findFigureMatchAt(float x, float y) {
        for (RectF rect : slotMatches.keySet()) {
            if (rect.contains(x, y)) {
                return slotMatches.get(rect);
            }
        }
        return null;
    }

    /**
     * Returns the match reported by the first equation, in list order, whose containsTouch finds
     * one, or null.
     */
    private Match findEquationMatchAt(float x, float y) {
        for (MatchEquation e : equations) {
            Match match = e.containsTouch(x, y);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1f);
    }

    /**
     * Strictly taller than wide, so a square counts as horizontal.
     */
    private boolean isVertical(RectF rect) {
        return rect.height() > rect.width();
    }

    /**
     * A one-digit value takes the rects of the start cell and the cell below it; a two-digit value
     * also takes the pair two columns to the right, and any other digit count returns null.
     * Example: start cell (3,1) with 88 reads cells (3,1), (3,2), (5,1) and (5,2).
     */
    private MatchDigit createDigit(MatchCell startCell, int digit, int id) {
        MatchDigit matchNumber = null;
        if (String.valueOf(digit).length() == 1) {
            RectF[][] matchStates = new RectF[1][2];
            matchStates[0][0] = cells[startCell.getX()][startCell.getY()].getRect();
            matchStates[0][1] = cells[startCell.getX()][startCell.getY() + 1].getRect();
            matchNumber = new MatchDigit(startCell, id, String.valueOf(digit).length(), digit, matchStates);
        }
        if (String.valueOf(digit).length() == 2) {
            RectF[][] matchStates = new RectF[2][2];
            matchStates[0][0] = cells[startCell.getX()][startCell.getY()].getRect();
            matchStates[0][1] = cells[startCell.getX()][startCell.getY() + 1].getRect();
            matchStates[1][0] = cells[startCell.getX() + 2][startCell.getY()].getRect();
            matchStates[1][1] = cells[startCell.getX() + 2][startCell.getY() + 1].getRect();
            matchNumber = new MatchDigit(startCell, id, String.valueOf(digit).length(), digit, matchStates);
        }
        return matchNumber;
    }

    /**
     * Maps the symbol to its MatchOperator type (an unknown symbol leaves -1) and passes the 2 by
     * 2 block of cell rects made of the start cell, the cell one column right and the row below
     * both.
     */
    private MatchOperator createOperator(MatchCell startCell, String symbol) {
        int id = -1;
        switch (symbol) {
            case "+": {
                id = MatchOperator.TYPE_PLUS;
                break;
            }
            case "-": {
                id = MatchOperator.TYPE_MINUS;
                break;
            }
            case "*": {
                id = MatchOperator.TYPE_MULTIPLIER;
                break;
            }
            case "=": {
                id = MatchOperator.TYPE_EQUALS;
                break;
            }
        }
        RectF[][] matchStates = new RectF[2][2];
        matchStates[0][0] = cells[startCell.getX()][startCell.getY()].getRect();
        matchStates[0][1] = cells[startCell.getX()][startCell.getY() + 1].getRect();
        matchStates[1][0] = cells[startCell.getX() + 1][startCell.getY()].getRect();
        matchStates[1][1] = cells[startCell.getX() + 1][startCell.getY() + 1].getRect();
        return new MatchOperator(startCell, id, matchStates);
    }

    /**
     * Reverse of the mapping in createOperator; setLevel uses it to turn the level's operator type
     * into a symbol, and unknown types give null.
     */
    private String operatorSymbol(int type) {
        switch (type) {
            case MatchOperator.TYPE_PLUS:
                return "+";
            case MatchOperator.TYPE_MINUS:
                return "-";
            case MatchOperator.TYPE_MULTIPLIER:
                return "*";
            case MatchOperator.TYPE_EQUALS:
                return "=";
        }
        return null;
    }

    /**
     * Lays one equation out as two rows inside area: first operand, operator and second operand
     * across the top, with equals and result below. It measures each part's current bounds, works
     * out equal gaps, and moves every drawing and touch rect by the difference between target and
     * current position. Because offset is relative, running it twice on the same equation would
     * shift it twice.
     */
    private void layoutEquation(MatchEquation equation, RectF area) {
        // union on an empty RectF takes the other rect, so each bounds spans from the first
        // digit's [0][0] place to the [2][2] place of its last digit.
        firstBounds = new RectF();
        firstBounds.union(equation.getFirst().getFirstDigit()[0][0].getRect());
        firstBounds.union(equation.getFirst().getFirstDigit()[2][2].getRect());
        if (equation.getFirst().getSecondDigit() != null) {
            firstBounds.union(equation.getFirst().getSecondDigit()[2][2].getRect());
        }

        secondBounds = new RectF();
        secondBounds.union(equation.getSecond().getFirstDigit()[0][0].getRect());
        secondBounds.union(equation.getSecond().getFirstDigit()[2][2].getRect());
        if (equation.getSecond().getSecondDigit() != null) {
            secondBounds.union(equation.getSecond().getSecondDigit()[2][2].getRect());
        }

        resultBounds = new RectF();
        resultBounds.union(equation.getResult().getFirstDigit()[0][0].getRect());
        resultBounds.union(equation.getResult().getFirstDigit()[2][2].getRect());
        if (equation.getResult().getSecondDigit() != null) {
            resultBounds.union(equation.getResult().getSecondDigit()[2][2].getRect());
        }

        operatorBounds = equation.getOperator().getRects()[0][0];
        operatorBounds.union(equation.getOperator().getRects()[1][1]);

        equalsBounds = equation.getEquals().getStartCell().getRect();

        float equationEnv = area.width();
        float equationEnvHeight = area.height();

        // dx splits the width left over on the top row into four parts, and dy splits the bottom
        // row's left-over width into three; dh splits the height left after both rows into three.
        float dx = (equationEnv - firstBounds.width() - operatorBounds.width() - secondBounds.width()) / 4;
        float dy = (equationEnv - equalsBounds.width() - resultBounds.width()) / 3;
        float dh = (equationEnvHeight - firstBounds.height() - resultBounds.height()) / 3;

        // Top-row example: an area 1080 wide at left 0, with parts 150, 200 and 150 wide, gives dx
        // 145, so the first operand starts at 217.5, the operator at 440 and the second operand at
        // 712.5, with half-dx gaps between them.
        float leftX = area.left + dx * 1.5f;
        float leftY = area.top + dh * 1.5f;

        float opX = area.left + dx * 2 + firstBounds.width();
        float opY = leftY + (firstBounds.height() - operatorBounds.height()) / 2;

        float rightX = firstBounds.width() + leftX + dx * 0.5f + operatorBounds.width() + dx * 0.5f;
        float rightY = leftY;

        // The bottom row starts 1.5 dy in, with the result half a dy after the equals sign; the
        // equals sign sits half a dh below the top row.
        float equalX = area.left + dy * 1.5f;
        float equalY = leftY + firstBounds.height() + dh * 0.5f + (equalsBounds.height() - equalsBounds.height()) / 2;

        float bottomX = area.left + dy * 2 + equalsBounds.width();
        float bottomY = area.top + dh * 2 + firstBounds.height();

        // Each 3 by 3 digit array may hold null entries, which are skipped; the drawn rect and the
        // touch rect both move, so drawing and hit-testing stay together.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (equation.getFirst().getFirstDigit()[i][j] != null) {
                    equation.getFirst().getFirstDigit()[i][j].getRect().offset(leftX - firstBounds.left, leftY - firstBounds.top);
                    equation.getFirst().getFirstDigit()[i][j].getTouchRect().offset(leftX - firstBounds.left, leftY - firstBounds.top);
                }
                if (equation.getFirst().getSecondDigit() != null) {
                    if (equation.getFirst().getSecondDigit()[i][j] != null) {
                        equation.getFirst().getSecondDigit()[i][j].getRect().offset(leftX - firstBounds.left, leftY - firstBounds.top);
                        equation.getFirst().getSecondDigit()[i][j].getTouchRect().offset(leftX - firstBounds.left, leftY - firstBounds.top);
                    }
                }
                if (equation.getSecond().getFirstDigit()[i][j] != null) {
                    equation.getSecond().getFirstDigit()[i][j].getRect().offset(rightX - secondBounds.left, rightY - secondBounds.top);
                    equation.getSecond().getFirstDigit()[i][j].getTouchRect().offset(rightX - secondBounds.left, rightY - secondBounds.top);
                }
                if (equation.getSecond().getSecondDigit() != null) {
                    if (equation.getSecond().getSecondDigit()[i][j] != null) {
                        equation.getSecond().getSecondDigit()[i][j].getRect().offset(rightX - secondBounds.left, rightY - secondBounds.top);
                        equation.getSecond().getSecondDigit()[i][j].getTouchRect().offset(rightX - secondBounds.left, rightY - secondBounds.top);
                    }
                }
                if (equation.getResult().getFirstDigit()[i][j] != null) {
                    equation.getResult().getFirstDigit()[i][j].getRect().offset(bottomX - resultBounds.left, bottomY - resultBounds.top);
                    equation.getResult().getFirstDigit()[i][j].getTouchRect().offset(bottomX - resultBounds.left, bottomY - resultBounds.top);
                }
                if (equation.getResult().getSecondDigit() != null) {
                    if (equation.getResult().getSecondDigit()[i][j] != null) {
                        equation.getResult().getSecondDigit()[i][j].getRect().offset(bottomX - resultBounds.left, bottomY - resultBounds.top);
                        equation.getResult().getSecondDigit()[i][j].getTouchRect().offset(bottomX - resultBounds.left, bottomY - resultBounds.top);
                    }
                }
            }
        }

        // The operator and the equals sign each move as one block, by the shift taken from their
        // own bounds.
        equation.getOperator().getInactiveRect().offset(opX - operatorBounds.left, opY - operatorBounds.top);
        equation.getOperator().getActiveRect().offset(opX - operatorBounds.left, opY - operatorBounds.top);
        equation.getOperator().getMatch().getTouchRect().offset(opX - operatorBounds.left, opY - operatorBounds.top);

        equation.getEquals().getInactiveRect().offset(equalX - equalsBounds.left, equalY - equalsBounds.top);
        equation.getEquals().getActiveRect().offset(equalX - equalsBounds.left, equalY - equalsBounds.top);
    }

    /**
     * Stacks the equations in equal full-width bands from the top of the view, sharing the height
     * the panel does not use: height 1920 with a 194-pixel panel and two equations gives bands 0
     * to 863 and 863 to 1726.
     */
    private void layoutEquations(List<MatchEquation> equations) {
        int equationHeight = (int) ((getHeight() - panelRect.height()) / equations.size());

        for (int i = 0; i < equations.size(); i++) {
            RectF equationsArea = new RectF(0, equationHeight * i, getWidth(), (equationHeight * i) + equationHeight);
            layoutEquation(equations.get(i), equationsArea);
        }
    }

    /**
     * Callers pass a match before changing its state, so the state seen here is the old one: 0
     * means the match is about to be placed and the operator becomes a plus, and 1 means it is
     * about to be lifted and the operator becomes a minus. Only equations whose isPlusOrMinus
     * accepts the match are changed.
     */
    private void updateOperatorsFor(Match m) {
        for (MatchEquation eq : equations) {
            if (eq.isPlusOrMinus(m)) {
                if (m.getState() == 0) {
                    eq.getOperator().setType(MatchOperator.TYPE_PLUS);
                } else {
                    eq.getOperator().setType(MatchOperator.TYPE_MINUS);
                }
            }
        }
    }

    /**
     * Sends a start point and an end point for the hint: level 1 runs between two places in the
     * second operand's first digit, level 2 from the operator's match to the panel centre, and any
     * other level sends four zeros. The equations must already be laid out so that the centres are
     * final.
     */
    private void notifyHintCallback() {
        if (!hintEnabled) return;

        float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        if (matchLevel.getLevelNumber() == 1) {
            x1 = equations.get(0).getSecond().getFirstDigit()[2][2].getRect().centerX();
            y1 = equations.get(0).getSecond().getFirstDigit()[2][2].getRect().centerY();
            x2 = equations.get(0).getSecond().getFirstDigit()[2][0].getRect().centerX();
            y2 = equations.get(0).getSecond().getFirstDigit()[2][0].getRect().centerY();
        } else if (matchLevel.getLevelNumber() == 2) {
            x1 = equations.get(0).getOperator().getMatch().getRect().centerX();
            y1 = equations.get(0).getOperator().getMatch().getRect().centerY();
            x2 = panelRect.centerX();
            y2 = panelRect.centerY();
        }
        hintCallback.showHint(x1, y1, x2, y2);
    }

}
