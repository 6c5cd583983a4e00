/*
 * Draws a square board of GameCell states above a panel of three figure slots, and runs a
 * drag-and-drop block puzzle on it. A press picks a figure, each move previews where it would
 * land, and release places it. clearFilledLines then removes full rows and columns and hands a
 * SpawnAfterMoveListener to the listener chain, which spawns bonuses, applies gravity, clears
 * again, applies gravity once more and checks for moves. Drawing, touch handling and the animators
 * share the cells grid, the cellRects computed in onDraw and the runningAnimations set. setLevel
 * must run first, and placing a figure needs one onDraw pass.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.JewelsGameActivity;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.model.jewels.AnimatedCell;
import com.jalsario.smart.puzzles.model.jewels.AnimationFinishedListener;
import com.jalsario.smart.puzzles.model.jewels.Figure;
import com.jalsario.smart.puzzles.model.jewels.FilledLinesResult;
import com.jalsario.smart.puzzles.model.jewels.GameCell;
import com.jalsario.smart.puzzles.model.jewels.JewelsJsonLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Cell states are ints. 0 counts as free for placing and spawning, 1 is the drag preview outline
 * and 2 a placed jewel with its own bitmap. 3 draws the crystal, 4 the diamond under chains, 5 the
 * bare diamond and 6 the block, 7 falls under gravity and 8 draws as ice. Grids are indexed
 * [row][column]. Points and AnimatedCells built here carry the row first, except the ice list in
 * spawnBonus.
 */
public class JewelsGameView extends View {

    private Paint paint;
    private List<RectF> figureSlots;
    private List<Figure> figures;
    private List<Bitmap> figureBitmaps = new ArrayList<>();
    /**
     * This is the fraction of the view width by which resting figures are shifted right.
     * generateFigures animates it from 1 to 0, and onTouchEvent ignores input until it is back at
     * 0.
     */
    private float slideOffset = 1f;
    private float touchStartX, touchStartY;
    private float dragOffsetX, dragOffsetY;
    private Figure draggedFigure;
    private Bitmap bottomBackground, chainBitmap, blockBitmap;
    /**
     * These are package-visible so that SpawnAfterMoveListener can give freshly spawned cells
     * their picture.
     */
    Bitmap crystalBitmap, diamondBitmap;

    private List<Bitmap> cellBackgrounds;
    private List<Bitmap> jewelBitmaps;
    private List<Bitmap> chainBitmaps;

    /**
     * These hold the rows and columns of state-6 cells placed by spawnBonus. A later spawn avoids
     * every cell whose row and column both appear here. resetLevel empties both sets.
     */
    private Set<Integer> metalRows = new HashSet<>();
    private Set<Integer> metalColumns = new HashSet<>();
    private RectF boardRect;
    private int score = 0;
    /**
     * Counts finished moves. SpawnAfterMoveListener increments it after each placement's clear,
     * the tutorial hand and the hintMap overlay pick their step by it, and resetLevel zeroes it.
     */
    int comboCount = 0;

    private final int strokeColor = Color.parseColor("#E4A570");
    private final int overlayColor = Color.parseColor("#77000000");

    private List<Bitmap> iceBitmaps;
    private Bitmap singleIceBitmap;
    /**
     * These count how many cells of states 4, 3, 7 and 8 spawnBonus has placed in this level. Each
     * is checked against the matching limit from the level.
     */
    private int acornCount = 0;
    private int beehiveCount = 0;
    private int blueberryCount = 0;
    private int iceCount = 0;
    private boolean dimmed = false;
    private int levelPack;


    private Set<GameCell> fillingCells = new HashSet<>();
    private Set<GameCell> clearingCells = new HashSet<>();
    /**
     * onDraw sets this from runningAnimations on every frame, so touch input waits until a frame
     * has been drawn with no animation running.
     */
    private boolean animationsIdle = true;
    private boolean gameOver = false;

    public JewelsGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Color.parseColor("#371B10");
        initResources();
    }

    /**
     * Size of the last layout. onDraw rebuilds the board, cell and slot rectangles when the canvas
     * size differs, and resetLevel zeroes both values to force that rebuild.
     */
    int lastWidth = 0;
    int lastHeight = 0;

    private Random random;

    /**
     * These are tutorial masks from GameManager. When this is non-null, figures come from the
     * tutorial list, spawnBonus does nothing, and the mask gives each cell its starting state.
     */
    int[][] initialStates;
    /**
     * Holds a step number for each cell. Cells whose value equals comboCount + 1 are cut out of
     * the dark overlay, so the target of the next tutorial move shows through.
     */
    int[][] hintMap;
    Bitmap highlightBitmap;
    /**
     * Board-sized offscreen layer that holds the tutorial overlay. onDraw's layout step creates it
     * only when hintMap is set.
     */
    Canvas highlightCanvas;
    private Paint clearPaint;

    private boolean busy;
    JewelsGameActivity.GameListener gameListener;

    private void drawSlot(Canvas canvas, RectF rect) {
    }

    /**
     * Draws the true cells of the schema, centred in bounds. The cell size comes from the shorter
     * side, not from the figure: five cells plus six gaps of 0.05 cell make 5.3 cells, so a schema
     * five wide fills that side. In a 266.7 px slot a cell is about 50.3 px, and a three-wide
     * figure spans 3 × 50.3 + 4 × 2.5 ≈ 161 px.
     */
    private void drawFigure(Canvas canvas, RectF bounds, Figure figure, Bitmap cellBitmap) {
        if (figure == null) return;

        float w = Math.min(bounds.width(), bounds.height());
        float cellSize = w / (5.3f);

        int cols = figure.getSchema()[0].length;
        int rows = figure.getSchema().length;
        float spacing = cellSize * 0.05f;

        float startX = bounds.left + (bounds.width() - (cols * cellSize + (cols + 1) * spacing)) / 2f;
        float startY = bounds.top + (bounds.height() - (rows * cellSize + (rows + 1) * spacing)) / 2f;


        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (figure.getSchema()[y][x]) {
                    RectF r = new RectF(
                            startX + x * cellSize + (x + 1) * spacing,
                            startY + y * cellSize + (y + 1) * spacing,
                            startX + (x + 1) * cellSize + (x + 1) * spacing,
                            startY + (y + 1) * cellSize + (y + 1) * spacing
                    );
                    canvas.drawBitmap(cellBitmap, null, r, paint);
                }
            }
        }
    }

    private JewelsJsonLevel level;


    /**
     * Deals three new figures. They come from the tutorial list when initialStates is set, and
     * otherwise from the level's shapes. Each slot gets a random jewel bitmap, and the panel
     * slides in from the right as slideOffset animates from 1 to 0 over 500 ms.
     */
    private void generateFigures() {
        if (initialStates == null) {
            figures = GameManager.getInstance().getJewelsFigures(getContext(), 3, level.getShapes());
        } else {
            figures = GameManager.getInstance().getTutorialFigures(getContext(), levelPack, level.getLevelNumber());
        }
        // Index i of figureBitmaps pairs with figures.get(i) and figureSlots.get(i).
        // tryPlaceFigure uses that bitmap for the cells it places.
        figureBitmaps.clear();
        for (int i = 0; i < 3; i++) {
            figureBitmaps.add(jewelBitmaps.get(random.nextInt(jewelBitmaps.size())));
        }

        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(animation -> {
            slideOffset = (Float) animation.getAnimatedValue();
            invalidate();
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    /**
     * Deals a new set only when all three slots are empty, so every figure must be used before
     * more arrive.
     */
    private void refillFigures() {
        boolean allUsed = true;
        for (Figure f : figures) {
            if (f != null) {
                allUsed = false;
                break;
            }
        }
        if (allUsed) {
            generateFigures();
        }
    }

    private RectF[][] cellRects;

    private GameCell[][] cells;
    private RectF panelRect;


    /**
     * Returns a copy shrunk by size on every side. A negative size grows it, which the tutorial
     * overlay uses to pad each hinted cell by three spacings.
     */
    private RectF inset(RectF rect, float size) {
        RectF newRect = new RectF(rect);
        newRect.top += size;
        newRect.bottom -= size;
        newRect.left += size;
        newRect.right -= size;

        return newRect;
    }

    /**
     * Holds the lists of AnimatedCells that are animating now. Each animator adds its list on
     * start and removes it on end or cancel. onDraw draws every listed cell on top of the board
     * and derives animationsIdle from whether the set is empty.
     */
    Set<List<AnimatedCell>> runningAnimations = new HashSet<>();

    /**
     * Removes the given cell, matched by identity, and sends a copy flying off in an arc. The
     * state is zeroed at once, and the animation only draws the copy. finishedListener runs when
     * the 700 ms animation ends or is cancelled, or right away when the cell is not on the board.
     */
    private void dropCell(AnimationFinishedListener finishedListener, GameCell cell) {
        final List<AnimatedCell> animated = new ArrayList<>();

        for (int y = 0; y < level.getSize(); y++) {
            for (int x = 0; x < level.getSize(); x++) {
                GameCell tmpCell = cells[y][x];
                if (cell == tmpCell) {
                    AnimatedCell animationCell = new AnimatedCell(tmpCell.getState(), y, x, tmpCell.getFilledBitmap());
                    // nextX is half the view width, to the left or right at random. onDraw uses it
                    // for both the sideways drift and the height of the arc, while nextY only
                    // marks the cell as a flying one.
                    animationCell.setNextX((random.nextBoolean() ? getWidth() : -getWidth()) / 2);
                    animationCell.setNextY(getHeight());
                    animated.add(animationCell);
                    tmpCell.setState(0);
                }
            }
        }

        if (!animated.isEmpty()) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(700);
            animator.setInterpolator(new AccelerateInterpolator());
            // Translation runs from 0 to 1 and rotation from 0 to 270 degrees, speeding up under
            // the accelerate interpolator.
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();

                for (AnimatedCell animatedCell : animated) {
                    animatedCell.setTranslation(1 - value);
                    animatedCell.setRotation((1 - value) * 270f);
                }
                invalidate();
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimations.add(animated);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runningAnimations.remove(animated);
                    finishedListener.onAnimationFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runningAnimations.remove(animated);
                    finishedListener.onAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        if (animated.isEmpty()) {
            finishedListener.onAnimationFinished();
        }

    }

    /**
     * Clears every full row and column found by getFilledLines, scores them, notifies
     * gameListener, starts the removal animations and then calls finishedListener. Board states
     * change immediately, and the animators only redraw copies of the removed cells. When
     * fillBitmap is null, it becomes the bitmap of the first flying cell met, and all flying cells
     * share it. After a placement, they therefore take the placed figure's jewel. centerX and
     * centerY only go to onScoreChanged.
     */
    final void clearFilledLines(float centerX, float centerY, Bitmap fillBitmap, AnimationFinishedListener finishedListener) {

        final FilledLinesResult result = getFilledLines();
        final Set<Point> cellsToClear = result.getCells();

        SoundManager.SoundType soundType = SoundManager.SoundType.DONE_STROKE;

        // With no full lines, getScore is 0 and the point set is empty. onScoreChanged still fires
        // with a line count of 0, and the listener is called at the end.
        score += result.getScore();

        final List<AnimatedCell> animated = new ArrayList<>();
        final List<AnimatedCell> bonusCells = new ArrayList<>();
        final List<AnimatedCell> iceCells = new ArrayList<>();

        // Counts the ice cells among the cleared points; only the ice-break rule in getFilledLines
        // adds them. This local hides the field of the same name, so the spawn limit for ice is
        // untouched.
        int iceCount = 0;
        for (Point point : cellsToClear) {
            if (cells[point.x][point.y].getState() == 8) {
                iceCount++;
            }
        }

        // The ice sound is chosen only when a listener exists. A diamond or crystal met later in
        // the loop replaces it with the bonus sound.
        if (iceCount > 0 && gameListener != null) {
            gameListener.onIceCleared(iceCount);
            soundType = SoundManager.SoundType.DONE_ICE;
        }

        for (Point point : cellsToClear) {

            if (cells[point.x][point.y].getState() == 4) {
                // a chained diamond loses its chains and stays on the board
                cells[point.x][point.y].setState(5);
                // The chain frames play over the diamond. continue skips the reset to 0 at the end
                // of the loop, which would otherwise remove the diamond.
                bonusCells.add(new AnimatedCell(4, point.x, point.y, chainBitmap));
                continue;
            } else {
                // A bare diamond (state 5) or a crystal (state 3) is reported with its cell's
                // rectangle. It then vanishes without animation when its state is zeroed below.
                if (cells[point.x][point.y].getState() == 5) {
                    if (gameListener != null) {
                        RectF rect = cellRects[point.x][point.y];
                        gameListener.onDiamondCollected(rect.left, rect.top, rect.width());
                    }
                    soundType = SoundManager.SoundType.BONUS_ELEMENT;

                } else {
                    if (cells[point.x][point.y].getState() == 3) {
                        if (gameListener != null) {
                            RectF rect = cellRects[point.x][point.y];
                            gameListener.onCrystalCollected(rect.left, rect.top, rect.width());
                        }
                        soundType = SoundManager.SoundType.BONUS_ELEMENT;

                    } else {
                        // Ice breaks in place with a frame animation, and every other cleared cell
                        // flies off along the arc set up as in dropCell.
                        if (cells[point.x][point.y].getState() == 8) {
                            iceCells.add(new AnimatedCell(8, point.x, point.y, singleIceBitmap));
                        } else {
                            if (fillBitmap == null) {
                                fillBitmap = cells[point.x][point.y].getFilledBitmap();
                            }
                            AnimatedCell animationCell = new AnimatedCell(cells[point.x][point.y].getState(), point.x, point.y, fillBitmap);
                            animationCell.setNextX((random.nextBoolean() ? getWidth() : -getWidth()) / 2);
                            animationCell.setNextY(getHeight());
                            if (cells[point.x][point.y].getState() != 8) {
                                animated.add(animationCell);
                            }
                        }
                    }
                }

            }
            cells[point.x][point.y].setState(0);
        }

        // Sound plays only when a line was cleared. lineCount leaves out a broken ice row, which
        // can only break together with a cleared row.
        if (result.getLineCount() > 0) {
            SoundManager.playSound(soundType);
        }

        if (gameListener != null) {
            gameListener.onScoreChanged(score, result.getLineCount(), centerX, centerY);
        }

        if (!animated.isEmpty()) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(700);
            animator.setInterpolator(new AccelerateInterpolator());

            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();

                for (AnimatedCell animatedCell : animated) {
                    animatedCell.setTranslation(1 - value);
                    animatedCell.setRotation((1 - value) * 270f);
                }
                invalidate();
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimations.add(animated);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runningAnimations.remove(animated);
                    finishedListener.onAnimationFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runningAnimations.remove(animated);
                    finishedListener.onAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        if (!bonusCells.isEmpty()) {
            // Steps through chainBitmaps from index 0 upward over 300 ms and draws each frame over
            // the diamond. This is the reverse of the order animateSpawnedCells uses.
            ValueAnimator animator = ValueAnimator.ofInt(0, chainBitmaps.size() - 1).setDuration(300);
            animator.setInterpolator(new LinearInterpolator());

            animator.addUpdateListener(animation -> {
                Integer value = (Integer) animation.getAnimatedValue();

                for (AnimatedCell animatedCell : bonusCells) {
                    animatedCell.setBitmap(chainBitmaps.get(value));
                    animatedCell.setBitmapBackground(diamondBitmap);
                }

                invalidate();
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimations.add(bonusCells);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runningAnimations.remove(bonusCells);
                    // The 700 ms flight reports completion when any cell flies off. This shorter
                    // animation reports it only when none did.
                    if (animated.isEmpty()) {
                        finishedListener.onAnimationFinished();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runningAnimations.remove(bonusCells);
                    if (animated.isEmpty()) {
                        finishedListener.onAnimationFinished();
                    }

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animator.start();
        }

        if (!iceCells.isEmpty()) {
            // Plays the iceBitmaps frames in list order over 800 ms, and each ice cell breaks in
            // place.
            ValueAnimator animator = ValueAnimator.ofInt(0, iceBitmaps.size() - 1).setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                Integer value = (Integer) animation.getAnimatedValue();

                for (AnimatedCell animatedCell : iceCells) {
                    animatedCell.setBitmap(iceBitmaps.get(value));
                }

                invalidate();
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimations.add(iceCells);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runningAnimations.remove(iceCells);
                    if (animated.isEmpty()) {
                        finishedListener.onAnimationFinished();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runningAnimations.remove(iceCells);
                    if (animated.isEmpty()) {
                        finishedListener.onAnimationFinished();
                    }

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        // Nothing needs animating, so completion is reported at once and the listener chain goes
        // on.
        if (animated.isEmpty() && bonusCells.isEmpty() && iceCells.isEmpty()) {
            finishedListener.onAnimationFinished();
        }

    }

    /**
     * Points the tutorial hand from a figure slot's centre to a fixed board cell for the listed
     * tutorial levels. The slot and the cell are picked by comboCount, the number of moves made so
     * far. It needs gameListener, the layout from onDraw and both tutorial maps. Levels not listed
     * and moves past those listed show nothing. Row 7 is used, so these boards must be at least
     * eight cells across.
     */
    final void showTutorialHint() {
        if (gameListener != null) {
            if (figureSlots != null && initialStates != null && hintMap != null) {

                switch (level.getLevelNumber()) {
                    case 1:
                        if (comboCount == 0) {
                            gameListener.showHintHand(figureSlots.get(0).centerX(), figureSlots.get(0).centerY(), cellRects[7][1].left, cellRects[7][1].top);
                        }
                        break;
                    case 4:
                        if (comboCount == 0) {
                            gameListener.showHintHand(figureSlots.get(0).centerX(), figureSlots.get(0).centerY(), cellRects[5][1].left, cellRects[5][1].centerY());
                        }
                        break;
                    case 7:
                        if (comboCount == 0) {
                            gameListener.showHintHand(figureSlots.get(0).centerX(), figureSlots.get(0).centerY(), cellRects[5][1].left, cellRects[5][1].centerY());
                        } else {
                            if (comboCount == 1) {
                                gameListener.showHintHand(figureSlots.get(1).centerX(), figureSlots.get(1).centerY(), cellRects[6][2].centerX(), cellRects[6][2].centerY());
                            }
                        }
                        break;
                    case 14:
                        if (comboCount == 0) {
                            gameListener.showHintHand(figureSlots.get(0).centerX(), figureSlots.get(0).centerY(), cellRects[6][1].left, cellRects[6][1].top);
                        }
                        break;
                    case 61:
                        if (comboCount == 0) {
                            gameListener.showHintHand(figureSlots.get(0).centerX(), figureSlots.get(0).centerY(), cellRects[6][1].left, cellRects[6][1].top);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Moves state-7 cells straight down through empty cells and then calls finishedListener. Cells
     * are scanned from the bottom row up and right to left, so a lower cell moves before the cell
     * above it and leaves room for it to follow. A cell that reaches the bottom row is removed and
     * reported through onBlueberryCollected.
     */
    final void applyGravity(AnimationFinishedListener finishedListener) {

        final List<Point> cellsToMove = new ArrayList<>();

        for (int y = level.getSize() - 1; y >= 0; y--) {
            for (int x = level.getSize() - 1; x >= 0; x--) {
                if (cells[y][x].getState() == 7) {
                    cellsToMove.add(new Point(y, x));
                }
            }
        }

        final List<AnimatedCell> animated = new ArrayList<>();

        // blueberries fall down through empty cells and are collected on the bottom row
        for (Point point : cellsToMove) {
            // Worked example on an 8-row board, with a cell at row 5 and rows 6 and 7 empty. i = 6
            // moves it to row 6, and i = 7 is the bottom row, so that cell stays 0, the cell is
            // reported as collected and row 6 is cleared. If row 7 were occupied, it would stop at
            // row 6. A cell already on the bottom row never moves.
            for (int i = point.x + 1; i < level.getSize(); i++) {
                if (cells[i][point.y].getState() == 0) {
                    if (i != level.getSize() - 1) {
                        cells[i][point.y].setState(7);
                    } else {
                        cells[i][point.y].setState(0);
                        if (gameListener != null) {
                            gameListener.onBlueberryCollected();
                        }
                    }

                    cells[i - 1][point.y].setState(0);
                } else {
                    break;
                }
            }
        }

        if (animated.isEmpty()) {
            finishedListener.onAnimationFinished();
            return;
        }


        // Each listed cell's translation runs from 1 to 0 over 300 ms. onDraw offsets a cell that
        // has prevX set by that fraction of the distance between rows, so the cell starts at its
        // old row and ends in its own.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(300);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();

            for (AnimatedCell animatedCell : animated) {
                animatedCell.setTranslation(value);
            }
            invalidate();
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                runningAnimations.add(animated);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnimations.remove(animated);
                finishedListener.onAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runningAnimations.remove(animated);
                finishedListener.onAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();


    }

    /**
     * Previews the dragged figure (commit false) or places it (commit true) at the fitting spot
     * nearest its drop point. Every call first erases the previous preview, so a call with no
     * dragged figure only clears the outline. Preview cells get state 1. A commit writes state 2
     * with the slot's jewel bitmap, scores one point per figure cell, empties the slot and starts
     * the post-move chain through clearFilledLines.
     */
    private void tryPlaceFigure(boolean commit) {

        for (int y = 0; y < level.getSize(); y++) {
            for (int x = 0; x < level.getSize(); x++) {
                if (cells[y][x].getState() == 1) {
                    cells[y][x].setState(0);
                }
            }
        }

        if (draggedFigure == null) return;

        int addScore = 0;

        float spawnX = 0;
        float spawnY = 0;
        Bitmap fillBitmap = null;

        for (int i = 0; i < 3; i++) {
            if (figures.get(i) == draggedFigure) {
                RectF draggedRect = new RectF(figureSlots.get(i));
                draggedRect.offset(dragOffsetX, dragOffsetY);

                // RectF.intersect also shrinks draggedRect to its overlap with the board, so the
                // drop point is the centre of the part over the board, not of the whole slot. No
                // overlap, like no fitting spot below, returns before the commit block and leaves
                // the board and the slot unchanged.
                if (!draggedRect.intersect(boardRect)) {
                    return;
                }

                float dropX = draggedRect.centerX();
                float dropY = draggedRect.centerY();


                Point point = findFitPosition(draggedFigure, dropX, dropY);
                if (point == null) {
                    return;
                }
                RectF matchedCell = cellRects[point.x][point.y];
                spawnX = matchedCell.centerX();
                spawnY = matchedCell.centerY();

                int figCols = draggedFigure.getSchema()[0].length;
                int figRows = draggedFigure.getSchema().length;
                // The anchor cell holds the figure's middle, matching the bounds test in
                // findFitPosition. For a schema of two rows and three columns anchored at (4, 4),
                // the top-left cell is (3, 3).
                int startRow = point.x - (figRows / 2);
                int startCol = point.y - (figCols / 2);

                fillBitmap = figureBitmaps.get(i);

                for (int dy = 0; dy < figRows; dy++) {
                    for (int dx = 0; dx < figCols; dx++) {
                        if (draggedFigure.getSchema()[dy][dx]) {
                            if (commit) {
                                addScore++;
                                cells[startRow + dy][startCol + dx].setState(2);
                                cells[startRow + dy][startCol + dx].setFilledBitmap(fillBitmap);

                            } else {
                                cells[startRow + dy][startCol + dx].setState(1);
                            }
                        }
                    }
                }

                // Scoring and emptying the slot happen only on commit. refillFigures then deals
                // new figures if this slot was the last one in use.
                if (commit) {
                    score += addScore;
                    figures.set(i, null);
                    refillFigures();
                }
                break;
            }
        }

        // POP plays and onFigurePlaced fires before any line is checked. The matched cell's centre
        // goes to onScoreChanged now, and SpawnAfterMoveListener stores it for the second clear.
        if (commit) {
            if (gameListener != null) {
                gameListener.onFigurePlaced();
            }
            SoundManager.playSound(SoundManager.SoundType.POP);
            clearFilledLines(spawnX, spawnY, fillBitmap, new SpawnAfterMoveListener(this, spawnX, spawnY));
        }

    }

    /**
     * Finds the full rows and columns and scores them without changing the board. A line is full
     * when none of its cells is 0, 6, 7 or 8. Preview cells (state 1) therefore count, which lets
     * onDraw show what a drop would clear. For n lines, the score is 10 × n × (1 + 0.5 × (n − 1)),
     * rounded: 1 line gives 10, 2 give 30 and 3 give 60.
     */
    private FilledLinesResult getFilledLines() {
        int lines = 0;

        // Collects the rows that hold any state-8 cell, from top to bottom. Such a row, and every
        // column through an ice cell, can never be full.
        List<Integer> iceRows = new ArrayList<>();
        for (int row = 0; row < level.getSize(); row++) {
            boolean hasIcesInRow = false;
            for (int column = 0; column < level.getSize(); column++) {
                if (cells[row][column].getState() == 8) {
                    hasIcesInRow = true;
                    break;
                }
            }

            if (hasIcesInRow) {
                iceRows.add(row);
            }
        }

        List<Integer> rowsToClear = new ArrayList<>();
        for (int row = 0; row < level.getSize(); row++) {

            boolean rowIsComplete = true;

            for (int column = 0; column < level.getSize(); column++) {
                if (cells[row][column].getState() == 0
                        || cells[row][column].getState() == 6
                        || cells[row][column].getState() == 7
                        || cells[row][column].getState() == 8) {
                    rowIsComplete = false;
                    break;
                }
            }
            if (rowIsComplete) {
                rowsToClear.add(row);
            }
        }
        List<Integer> columnsToClear = new ArrayList<>();

        for (int column = 0; column < level.getSize(); column++) {
            boolean columnIsComplete = true;

            for (int row = 0; row < level.getSize(); row++) {
                if (cells[row][column].getState() == 0
                        || cells[row][column].getState() == 6
                        || cells[row][column].getState() == 7
                        || cells[row][column].getState() == 8) {
                    columnIsComplete = false;
                    break;
                }
            }
            if (columnIsComplete) {
                columnsToClear.add(column);
            }
        }

        lines += rowsToClear.size() + columnsToClear.size();

        // The points go into a set, so a cell where a full row crosses a full column is cleared
        // and animated only once.
        Set<Point> cellsToClear = new HashSet<>();

        for (int row : rowsToClear) {
            for (int j = 0; j < level.getSize(); j++) {
                cellsToClear.add(new Point(row, j));
            }
        }
        for (int col : columnsToClear) {
            for (int i = 0; i < level.getSize(); i++) {
                cellsToClear.add(new Point(i, col));
            }
        }

        int filledIceLine = 0;
        boolean iceExists = false;

        // ice breaks when the row right above it is cleared
        if (iceRows.size() > 0 && rowsToClear.size() > 0) {
            // Per call, only the first ice row found with a cleared row directly above it (index
            // one less) breaks. Only that row's state-8 cells are added below, and the rest of the
            // row stays as it is.
            found:
            for (Integer iceRow : iceRows) {
                for (Integer clearRow : rowsToClear) {
                    if (clearRow + 1 == iceRow) {
                        iceExists = true;
                        filledIceLine = iceRow;
                        break found;
                    }
                }
            }
        }

        // A broken ice row counts as one more line for the score but not in lines, the count that
        // goes to sounds and listeners.
        int linesSize = rowsToClear.size() + columnsToClear.size();
        if (iceExists) {
            linesSize++;
            for (int column = 0; column < level.getSize(); column++) {
                if (cells[filledIceLine][column].getState() == 8) {
                    cellsToClear.add(new Point(filledIceLine, column));
                }
            }
        }

        double lineMultiplier = 1;
        for (int i = 2; i <= linesSize; i++) {
            lineMultiplier += 0.5d;
        }

        int score = (int) Math.round(10 * linesSize * lineMultiplier);

        return new FilledLinesResult(lines, score, cellsToClear);
    }

    /**
     * Places one cell of the given state at a random spot and returns it for animation. It returns
     * null on tutorial levels, when the level's limit for that state is reached, when no cell is
     * free, and for ice, which placeIceCell adds without animation. State 6 has no limit here.
     */
    final List<AnimatedCell> spawnBonus(int state) {
        // Tutorial boards come entirely from initialStates, and this return also keeps resetLevel
        // from adding ice, metal or bonuses to them.
        if (initialStates != null) {
            return null;
        }

        // Each limit check uses >=, so a level limit of 0 spawns none of that kind.
        switch (state) {
            case 4:
                if (acornCount >= level.getAcorn()) {
                    return null;
                }
                acornCount++;
                break;
            case 3:
                if (beehiveCount >= level.getBeehive()) {
                    return null;
                }
                beehiveCount++;
                break;
            case 7:
                if (blueberryCount >= level.getBlueberry()) {
                    return null;
                }
                blueberryCount++;
                break;
            case 8:
                if (iceCount >= level.getIce()) {
                    return null;
                }
                iceCount++;
                break;
            default:
                break;
        }

        if (state == 8) {
            placeIceCell();
        } else {

            // Ice positions are collected as Point(column, row), unlike the rest of the class.
            // Sorting by row puts the topmost ice cell at get(0).
            List<Point> iceCells = new ArrayList<>();

            for (int row = level.getSize() - 1; row >= 0; row--) {
                for (int column = 0; column < level.getSize(); column++) {
                    if (cells[row][column].getState() == 8) {
                        iceCells.add(new Point(column, row));
                    }
                }
            }

            Collections.sort(iceCells, new Comparator<Point>() {
                @Override
                public int compare(Point o1, Point o2) {
                    return o1.y - o2.y;
                }
            });

            // A free spot is an empty cell that does not sit where a metal row crosses a metal
            // column. When ice exists, it must also lie at least two rows above the topmost ice:
            // with ice on row 6, only rows 0 to 4 qualify. Metals at (1, 2) and (5, 7) also bar
            // (1, 7) and (5, 2).
            boolean anyFree = false;
            for (int row = 0; row < level.getSize(); row++) {
                for (int column = 0; column < level.getSize(); column++) {
                    if (!(iceCells.size() > 0 && row >= iceCells.get(0).y - 1) && cells[row][column].getState() == 0
                            && !(metalColumns.contains(column) && metalRows.contains(row))) {
                        anyFree = true;
                    }
                }
            }
            // With no free cell nothing is placed, so the spawn is not counted against the limit.
            if (!anyFree) {
                if (state == 4) {
                    acornCount--;
                } else if (state == 3) {
                    beehiveCount--;
                } else if (state == 7) {
                    blueberryCount--;
                }
                return null;
            }

            int x, y;

            // Picks random spots until a free one comes up. The anyFree check above ensures one
            // exists, so the loop ends.
            do {
                x = random.nextInt(level.getSize());
                y = random.nextInt(level.getSize());

            } while ((iceCells.size() > 0 && y >= iceCells.get(0).y - 1) || cells[y][x].getState() != 0
                    || (metalColumns.contains(x) && metalRows.contains(y)));


            cells[y][x].setState(state);
            if (state == 6) {
                metalColumns.add(x);
                metalRows.add(y);
            }

            // The returned cell carries no bitmap. SpawnAfterMoveListener sets one for states 4
            // and 3 before animating it.
            return Collections.singletonList(new AnimatedCell(state, y, x, null));
        }

        return null;
    }

    /**
     * Grows each spawned cell from nothing while turning it 270 degrees back to upright over 300
     * ms. When that ends, state-4 cells replay chainBitmaps from the last frame to the first over
     * the diamond. finishedListener runs after that second animation, or directly when no cell had
     * state 4. An empty list calls the listener at once.
     */
    final void animateSpawnedCells(List<AnimatedCell> animatedCells, AnimationFinishedListener finishedListener) {
        if (animatedCells.isEmpty()) {
            finishedListener.onAnimationFinished();
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f).setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();

            for (AnimatedCell animatedCell : animatedCells) {
                animatedCell.setScale(value);
                animatedCell.setRotation((1 - value) * 270f);
            }
            invalidate();
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                runningAnimations.add(animatedCells);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                List<AnimatedCell> bonusCells = new ArrayList<>();
                for (AnimatedCell cell : animatedCells) {
                    if (cell.getState() == 4) {
                        bonusCells.add(cell);
                    }
                }

                runningAnimations.remove(animatedCells);
                if (bonusCells.isEmpty()) {
                    finishedListener.onAnimationFinished();
                } else {
                    ValueAnimator animator = ValueAnimator.ofInt(chainBitmaps.size() - 1, 0).setDuration(300);
                    animator.setInterpolator(new LinearInterpolator());

                    animator.addUpdateListener(chainAnimation -> {
                        Integer value = (Integer) chainAnimation.getAnimatedValue();

                        for (AnimatedCell animatedCell : bonusCells) {
                            animatedCell.setBitmap(chainBitmaps.get(value));
                            animatedCell.setBitmapBackground(diamondBitmap);
                        }

                        invalidate();
                    });

                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            runningAnimations.add(bonusCells);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            runningAnimations.remove(bonusCells);
                            finishedListener.onAnimationFinished();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            runningAnimations.remove(bonusCells);
                            finishedListener.onAnimationFinished();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animator.start();

                }
            }

            // A cancelled animation is handled like a finished one, so the chain still continues.
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();


    }

    /**
     * Finds the lowest row that has an empty cell and turns its leftmost empty cell into ice.
     * Repeated calls fill the bottom row from left to right, then the row above. With no empty
     * cell, nothing changes.
     */
    private void placeIceCell() {
        for (int row = level.getSize() - 1; row >= 0; row--) {
            boolean iceCountFilled = false;
            for (int column = 0; column < level.getSize(); column++) {
                if (cells[row][column].getState() == 0) {
                    cells[row][column].setState(8);
                    iceCountFilled = true;
                    break;
                }
            }
            if (iceCountFilled) {
                break;
            }
        }
    }

    /**
     * Returns the anchor cell nearest (dropX, dropY) where the figure, centred as in
     * tryPlaceFigure, lies inside the board over cells that are all state 0. It returns null when
     * there is none. Distance only chooses among fitting anchors. The test is strictly less, so on
     * a tie the first anchor in row-major order wins.
     */
    private Point findFitPosition(Figure figure, float dropX, float dropY) {
        int figCols = figure.getSchema()[0].length;
        int figRows = figure.getSchema().length;

        double min = Double.MAX_VALUE;
        Point fitPosition = null;

        for (int y = 0; y < level.getSize(); y++) {
            for (int x = 0; x < level.getSize(); x++) {
                RectF cellRect = cellRects[y][x];
                float centerX = cellRect.centerX();
                float centerY = cellRect.centerY();

                double distance = Math.sqrt(Math.pow(dropX - centerX, 2) + Math.pow(dropY - centerY, 2));

                if (distance < min) {
                    int startRow = y - figRows / 2;
                    int startCol = x - figCols / 2;

                    if (startRow + figRows - 1 < level.getSize()
                            && startCol + figCols - 1 < level.getSize()
                            && startRow >= 0 && startCol >= 0) {
                        boolean fits = true;

                        for (int dy = 0; dy < figRows; dy++) {
                            for (int dx = 0; dx < figCols; dx++) {
                                // Any state other than 0 blocks, including the state-1 preview.
                                // That is why tryPlaceFigure erases the preview before searching.
                                if (figure.getSchema()[dy][dx] && cells[startRow + dy][startCol + dx].getState() != 0) {
                                    fits = false;
                                }
                            }
                        }

                        if (fits) {
                            min = distance;
                            fitPosition = new Point(y, x);
                        }
                    }
                }
            }
        }
        return fitPosition;
    }

    /**
     * Uses findFitPosition as an existence test: the drop point (0, 0) only affects which spot is
     * chosen, not whether one is found. Empty slots are skipped, so with all three empty this
     * returns true.
     */
    final boolean noValidMoves() {
        for (Figure figure : figures) {
            if (figure != null && findFitPosition(figure, 0, 0) != null) {
                return false; // this figure still fits somewhere
            }
        }
        return true;
    }

    /**
     * Seeds the Random used for jewel colours, cell backgrounds and spawn spots from the clock and
     * prints the seed to standard error. Passing the same seed to new Random gives the same
     * sequence of numbers. Every bitmap is decoded here once. clearPaint's CLEAR mode makes
     * whatever it draws transparent, which is how the tutorial overlay cuts its holes.
     */
    private void initResources() {
        long seed = System.currentTimeMillis();
        System.err.println("seed = " + seed);
        random = new Random(seed);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.stroke));

        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        crystalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.triangular_crystal);
        blockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bloked_block);

        diamondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diamond_jewels);
        chainBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chains100_diamond);
        bottomBackground = BitmapFactory.decodeResource(getResources(), R.drawable.figures_bottom_background);

        cellBackgrounds = new ArrayList<>();
        cellBackgrounds.add(BitmapFactory.decodeResource(getResources(), R.drawable.square));
        cellBackgrounds.add(BitmapFactory.decodeResource(getResources(), R.drawable.square));
        cellBackgrounds.add(BitmapFactory.decodeResource(getResources(), R.drawable.square));
        cellBackgrounds.add(BitmapFactory.decodeResource(getResources(), R.drawable.square));

        jewelBitmaps = new ArrayList<>();
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.blue_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.dark_blue_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.green_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.purple_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.red_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.yellow_jewel));

        // These are the chain frames in the order clearFilledLines plays them when chains come
        // off. animateSpawnedCells plays them backwards.
        chainBitmaps = new ArrayList<>();
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains100_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains90_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains80_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains70_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains60_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains50_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains40_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains30_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains20_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains10_diamond));

        iceBitmaps = new ArrayList<>();
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels1));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels2));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels3));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels4));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels5));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels6));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels7));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels8));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels9));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels10));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels11));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels12));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels13));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels14));
        singleIceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels);

    }

    /**
     * Draws in layers: the panel background, resting figures, the remove-mode dim, board cells,
     * the jewel colour on lines a drop would clear, the dragged figure, running animations and the
     * tutorial overlay.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        if (width == 0 || height == 0 || level == null) {
            return;
        }

        // Worked example for a 1000 × 1600 canvas without padding and 8 cells. boardSize starts at
        // 1000 and boardTop is 20, so the board shrinks to 960 with its left edge at 20. The
        // border is 41.95, cellSize = 876.1 / 8.35 ≈ 104.9 and spacing ≈ 5.25. Eight cells and
        // seven gaps then exactly fill the inner width.
        float boardSize = Math.min(width, height) - getPaddingLeft() - getPaddingRight();

        float boardTop = boardSize * 0.02f;
        boardSize -= boardTop * 2;
        float boardLeft = (width - boardSize) / 2f;

        float borderSize = boardSize * 0.0437f;

        float cellSize = (boardSize - borderSize * 2) / (level.getSize() + (level.getSize() - 1) * 0.05f);
        float spacing = cellSize * 0.05f;

        // Layout is cached and rebuilt only when the canvas size changes or a piece is missing.
        // cellRects is filled here, so nothing that reads it works before the first draw.
        if (lastWidth != width || lastHeight != height || boardRect == null || figureSlots == null || panelRect == null) {
            lastWidth = width;
            lastHeight = height;
            boardRect = new RectF(boardLeft, boardTop, boardLeft + boardSize, boardTop + boardSize);

            for (int y = 0; y < level.getSize(); y++) {
                for (int x = 0; x < level.getSize(); x++) {
                    cellRects[y][x] = new RectF(
                            boardLeft + borderSize + x * cellSize + x * spacing,
                            boardTop + borderSize + y * cellSize + y * spacing,
                            boardLeft + borderSize + (x + 1) * cellSize + x * spacing,
                            boardTop + borderSize + (y + 1) * cellSize + y * spacing);
                }
            }

            // Continuing the example: slotGap is 20 and the available width is 1000 − 40 − 160 =
            // 800, giving three slots 266.7 wide from x = 80 with 20 px between them. Each slot
            // spans y from 1020 to 1540 and is cut to a centred square 266.7 on a side.
            float slotGap = boardTop;
            float availableWidth = width - (2 * boardLeft) - (8 * slotGap);
            float slotWidth = availableWidth / 3;

            figureSlots = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                float left = boardLeft + (i + 3) * slotGap + i * slotWidth;
                float top = boardTop * 3 + boardSize;
                float right = boardLeft + (i + 3) * slotGap + (i + 1) * slotWidth;
                float bottom = height - boardTop * 3;

                RectF rect = new RectF(left, top, right, bottom);

                float slotPadding = Math.min(rect.width(), rect.height());
                float cx = rect.left + (rect.width() - slotPadding) / 2;
                float cy = rect.top + (rect.height() - slotPadding) / 2;

                figureSlots.add(new RectF(cx, cy, cx + slotPadding, cy + slotPadding));
            }

            panelRect = new RectF(0, boardTop * 2 + boardSize, width, height);

            // The overlay layer and the first tutorial hint wait for the layout, because
            // showTutorialHint reads figureSlots and cellRects.
            if (hintMap != null) {
                highlightBitmap = Bitmap.createBitmap((int) boardRect.width(), (int) boardRect.height(), Bitmap.Config.ARGB_8888);
                highlightCanvas = new Canvas(highlightBitmap);
                showTutorialHint();
            }
        }


        paint.setStyle(Paint.Style.FILL);

        canvas.drawBitmap(bottomBackground, null, panelRect, paint);


        for (int i = 0; i < figureSlots.size(); i++) {
            drawSlot(canvas, figureSlots.get(i));
        }


        // Resting figures are shifted right by slideOffset times the width. The dragged figure is
        // skipped here and drawn later, on top of the board.
        for (int i = 0; i < 3; i++) {
            if (draggedFigure == null || figures.get(i) != draggedFigure) {
                if (slideOffset != 0) {
                    RectF r = new RectF(figureSlots.get(i));
                    r.offset(slideOffset * width, 0);
                    drawFigure(canvas, r, figures.get(i), figureBitmaps.get(i));
                } else {
                    drawFigure(canvas, figureSlots.get(i), figures.get(i), figureBitmaps.get(i));
                }

            }

        }

        // Remove mode darkens the whole view with translucent black. The board is drawn
        // afterwards, so only the figure panel stays dark.
        if (dimmed) {
            paint.setColor(Color.parseColor("#99000000"));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, lastWidth, lastHeight, paint);
            paint.setColor(Color.BLACK);
        }

        for (int y = 0; y < level.getSize(); y++) {
            for (int x = 0; x < level.getSize(); x++) {
                RectF tmpRect = cellRects[y][x];
                GameCell tmpCell = cells[y][x];

                // Every cell first gets its empty background, then the picture for its state.
                canvas.drawBitmap(tmpCell.getEmptyBitmap(), null, tmpRect, paint);

                if (tmpCell.getState() == 3) {
                    canvas.drawBitmap(crystalBitmap, null, tmpRect, paint);
                } else if (tmpCell.getState() == 4) {
                    canvas.drawBitmap(diamondBitmap, null, tmpRect, paint);
                    canvas.drawBitmap(chainBitmap, null, tmpRect, paint);
                } else if (tmpCell.getState() == 5) {
                    canvas.drawBitmap(diamondBitmap, null, tmpRect, paint);
                } else if (tmpCell.getState() == 6) {
                    canvas.drawBitmap(blockBitmap, null, tmpRect, paint);
                } else if (tmpCell.getState() == 1) {
                    // The preview is a rounded outline, inset by the stroke width so that it stays
                    // inside the cell. paint's style is set back to FILL after the loop.
                    paint.setColor(strokeColor);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(inset(tmpRect, paint.getStrokeWidth()), spacing, spacing, paint);
                } else if (tmpCell.getState() == 2) {
                    canvas.drawBitmap(tmpCell.getFilledBitmap(), null, tmpRect, paint);
                } else if (tmpCell.getState() == 8) {
                    canvas.drawBitmap(singleIceBitmap, null, tmpRect, paint);
                }
            }
        }


        paint.setStyle(Paint.Style.FILL);

        // While a figure is dragged, getFilledLines treats the state-1 preview as filled. Placed
        // and preview cells on lines the drop would complete are therefore painted in the dragged
        // figure's jewel, before the figure itself is drawn at its drag offset.
        for (int i = 0; i < 3; i++) {
            if (draggedFigure != null && figures.get(i) == draggedFigure) {
                FilledLinesResult result = getFilledLines();
                Set<Point> cellsToClear = result.getCells();
                for (Point point : cellsToClear) {
                    GameCell tmpCell = cells[point.x][point.y];

                    if (tmpCell.getState() == 2 || tmpCell.getState() == 1) {
                        RectF tmpRect = cellRects[point.x][point.y];
                        canvas.drawBitmap(figureBitmaps.get(i), null, tmpRect, paint);
                    }
                }

                RectF rect = new RectF(figureSlots.get(i));
                rect.offset(dragOffsetX, dragOffsetY);
                drawFigure(canvas, rect, draggedFigure, figureBitmaps.get(i));
            }

        }

        if (runningAnimations.isEmpty()) {
            animationsIdle = true;
        } else {
            animationsIdle = false;

            for (List<AnimatedCell> animatedCellList : runningAnimations) {

                for (AnimatedCell cell : animatedCellList) {
                    // AnimatedCell coordinates are row then column. The real GameCell at that spot
                    // supplies the background painted under cells that stay in place.
                    GameCell tmpCell = cells[cell.getX()][cell.getY()];
                    RectF r = cellRects[cell.getX()][cell.getY()];

                    // When prevX is set, the cell slides vertically from row prevX toward its own
                    // row, by its translation times the distance between the two rows.
                    if (cell.getPrevX() != -1) {
                        RectF prevRect = cellRects[cell.getPrevX()][cell.getY()];
                        r = new RectF(r);
                        float distance = prevRect.top - r.top;
                        r.offset(0, distance * cell.getTranslation());
                    } else if (cell.getNextX() != 0 || cell.getNextY() != 0) {
                        r = new RectF(r);
                        float tr = cell.getTranslation();
                        float tr2 = (Math.abs(tr) - 0.1732f) * (Math.abs(tr) - 0.1732f) * 5 - 0.15f;

                        r.offset(tr * cell.getNextX(), tr2 * Math.abs(cell.getNextX()));
                    }

                    // The matrix scales the bitmap to the cell width times the cell's scale, turns
                    // it about the scaled centre, and shifts it so that a partly grown cell stays
                    // centred in r.
                    Matrix matrix = new Matrix();
                    matrix.setRotate(cell.getRotation(),
                            r.width() / 2 * cell.getScale(),
                            r.height() / 2 * cell.getScale());
                    matrix.postTranslate(r.left + r.width() / 2 * (1 - cell.getScale()), r.top + r.width() / 2 * (1 - cell.getScale()));
                    float scale = r.width() / cell.getBitmap().getWidth();
                    matrix.preScale(scale * cell.getScale(), scale * cell.getScale());
                    // Cells with prevX of −1 and no nextX or nextY stay in place. They get the
                    // empty background first, which covers the board's own drawing of that cell.
                    if (cell.getPrevX() == -1 && cell.getNextX() == 0 && cell.getNextY() == 0) {
                        canvas.drawBitmap(tmpCell.getEmptyBitmap(), null, r, paint);
                    }
                    if (cell.getBitmapBackground() != null) {
                        canvas.drawBitmap(cell.getBitmapBackground(), null, r, paint);
                    }
                    canvas.drawBitmap(cell.getBitmap(), matrix, paint);
                }
            }
        }

        // The tutorial overlay is rebuilt on each idle frame. The layer is cleared and filled with
        // overlayColor. A rounded hole three spacings larger than each cell whose hintMap value is
        // comboCount + 1 is then cut, shifted into the layer's board-relative coordinates. When no
        // cell matches, nothing is drawn, so the overlay disappears once the listed steps are
        // done.
        if (hintMap != null && runningAnimations.isEmpty()) {
            highlightBitmap.eraseColor(Color.TRANSPARENT);
            highlightCanvas.drawColor(overlayColor);
            boolean showHint = false;

            for (int y = 0; y < level.getSize(); y++) {
                for (int x = 0; x < level.getSize(); x++) {
                    if (hintMap[y][x] == comboCount + 1) {
                        RectF r = inset(cellRects[y][x], -spacing * 3f);
                        r.offset(-boardRect.left, -boardRect.top);
                        highlightCanvas.drawRoundRect(r, spacing * 2f, spacing * 2f, clearPaint);
                        showHint = true;
                    }
                }
            }
            if (showHint) {
                canvas.drawBitmap(highlightBitmap, boardRect.left, boardRect.top, null);
            }
        }

    }

    /**
     * Consumes every event. Input is ignored until setLevel and the first layout have run, while
     * the last frame showed any animation, after setGameOver(true), while new figures slide in,
     * and while fillingCells or clearingCells hold anything.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (figures == null
                || figureSlots == null
                || level == null
                || !animationsIdle
                || gameOver
                || slideOffset != 0
                || !fillingCells.isEmpty()
                || !clearingCells.isEmpty()) {
            return true;
        }

        // In remove mode, only a press matters. Pressing a placed jewel (state 2) leaves remove
        // mode, reports the cell to gameListener and drops the cell after 650 ms. Pressing
        // anywhere else reports onRemoveModeCancelled and leaves dimmed as it is.
        if (dimmed && event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int y = 0; y < level.getSize(); y++) {
                for (int x = 0; x < level.getSize(); x++) {
                    RectF rect = cellRects[y][x];
                    if (rect.contains(event.getX(), event.getY())) {
                        if (cells[y][x].getState() == 2) {
                            dimmed = false;
                            invalidate();
                            if (gameListener != null) {
                                gameListener.onCellRemoved((int) rect.centerX(), (int) rect.centerY(), (int) rect.width());
                            }
                            GameCell cell = cells[y][x];
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dropCell(new AnimationFinishedListener() {
                                        @Override
                                        public void onAnimationFinished() {
                                            busy = false;
                                        }
                                    }, cell);
                                    cell.setState(0);

                                }
                            }, 650);
                            return true;
                        }
                    }
                }
            }
            if (gameListener != null) {
                gameListener.onRemoveModeCancelled();
            }
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing a slot starts a drag of its figure. For a used slot that figure is
                // null, so tryPlaceFigure only clears the preview and nothing is dragged.
                for (int i = 0; i < figureSlots.size(); i++) {
                    RectF slot = figureSlots.get(i);
                    Figure fig = figures.get(i);
                    if (slot.contains(event.getX(), event.getY())) {
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        draggedFigure = fig;
                        dragOffsetX = 0;
                        dragOffsetY = 0;
                        tryPlaceFigure(false);
                        invalidate();
                        break;
                    }
                }
                return true;

            // Each move previews from scratch: the offset is measured from the press point, and
            // tryPlaceFigure wipes the old preview first.
            case MotionEvent.ACTION_MOVE:
                dragOffsetX = event.getX() - touchStartX;
                dragOffsetY = event.getY() - touchStartY;
                tryPlaceFigure(false);
                invalidate();
                break;

            // Release commits and then falls through, with no break, into the cancel branch. That
            // branch ends the drag and, with draggedFigure now null, wipes any preview.
            case MotionEvent.ACTION_UP:

                tryPlaceFigure(true); // застосувати переміщення
                // A cancelled drag commits nothing and only clears the drag.
            case MotionEvent.ACTION_CANCEL:
                draggedFigure = null;
                touchStartX = 0;
                touchStartY = 0;
                dragOffsetX = 0;
                dragOffsetY = 0;
                tryPlaceFigure(false);
                invalidate();
                break;

        }
        return true;
    }


    /**
     * Loads a level: it sizes the grids, fetches the tutorial masks and hint map from GameManager
     * and resets the board. cellRects is only allocated here. onDraw fills it on the next draw,
     * because resetLevel zeroes lastWidth.
     */
    public void setLevel(JewelsJsonLevel level, int levelPack) {
        this.level = level;
        this.levelPack = levelPack;
        cells = new GameCell[level.getSize()][level.getSize()];
        cellRects = new RectF[level.getSize()][level.getSize()];

        initialStates = GameManager.getInstance().getLayoutMasks(levelPack, level.getLevelNumber());
        hintMap = GameManager.getInstance().getLayoutTiles(levelPack, level.getLevelNumber());

        generateFigures();
        resetLevel();
    }

    /**
     * Restarts the current level. It zeroes the score, move count and spawn counters, clears the
     * metal record and deals new figures. Every cell is rebuilt from initialStates (0 where there
     * is no mask) with a random background, and state 2 gets a random jewel. It then spawns the
     * level's ice, then its metal, then one each of states 7, 4 and 3. Ice comes first so that
     * later spawns keep their distance from it. The spawns appear without animation, because the
     * returned lists are not used.
     */
    public void resetLevel() {

        score = 0;
        comboCount = 0;
        acornCount = 0;
        beehiveCount = 0;
        blueberryCount = 0;
        iceCount = 0;
        lastWidth = 0;
        lastHeight = 0;
        gameOver = false;

        metalRows.clear();
        metalColumns.clear();

        generateFigures();


        for (int y = 0; y < level.getSize(); y++) {
            for (int x = 0; x < level.getSize(); x++) {
                Bitmap background = cellBackgrounds.get(random.nextInt(cellBackgrounds.size()));
                int mapState = initialStates != null && initialStates[y][x] != 0 ? initialStates[y][x] : 0;
                cells[y][x] = new GameCell(mapState, background);

                if (mapState == 2) {
                    cells[y][x].setFilledBitmap(jewelBitmaps.get(random.nextInt(jewelBitmaps.size())));
                }
            }
        }

        for (int i = 0; i < level.getIce(); i++) {
            spawnBonus(8);
        }

        for (int i = 0; i < level.getMetal(); i++) {
            spawnBonus(6);
        }

        spawnBonus(7);
        spawnBonus(4);
        spawnBonus(3);


        invalidate();
    }

    public void setGameListener(JewelsGameActivity.GameListener gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * While this is true, onTouchEvent ignores all input. resetLevel sets it back to false.
     */
    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }

    /**
     * Turns remove mode on or off: while dimmed, a tap on a placed jewel removes it.
     */
    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        invalidate();
    }
}
