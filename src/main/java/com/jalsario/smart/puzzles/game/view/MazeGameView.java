/*
 * Draws a grid maze carved at random, moves a mouse sprite through it on fling gestures and
 * reports when the mouse reaches the cheese cell. Both setLevel and onSizeChanged rebuild the grid
 * through generateMaze. It carves passages by depth-first backtracking, puts the player at the
 * top-left cell and picks the finish among dead ends of the lower-right quadrant. In tutorial mode
 * it also replaces the walls with a stored layout and queues hint steps. The MazePlayer is given
 * checkFinish as its callback, which notifies the finish listener and shows the next hint. Walls
 * are cached in a bitmap built lazily in onDraw, while a 16 ms handler loop repaints only while
 * the player is moving.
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
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.game.MazeGameActivity;
import com.jalsario.smart.puzzles.model.maze.JsonMazeLevel;
import com.jalsario.smart.puzzles.model.maze.JsonMazeTutorialLevel;
import com.jalsario.smart.puzzles.model.maze.MazeFinish;
import com.jalsario.smart.puzzles.model.maze.MazeGameCell;
import com.jalsario.smart.puzzles.model.maze.MazePlayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class MazeGameView extends View {

    /**
     * Here it is only checked for null: generateMaze does nothing until setLevel has stored a
     * level.
     */
    private JsonMazeLevel level;

    public interface MoveListener {
        void onMoved();
    }

    private boolean tutorialMode;
    /**
     * Grid dimensions default to 14 by 14 and are replaced by the level's columns and rows in
     * setLevel.
     */
    private int columns = 14;
    private int rows = 14;
    /**
     * Square of side mazeSize centred in the view; every cell rectangle is offset from its
     * top-left corner.
     */
    private RectF mazeRect;
    /**
     * 90% of the view's shorter side, set in onSizeChanged; it is 0 until the first size change.
     */
    private int mazeSize;
    /**
     * Integer pixel side of one cell: mazeSize divided by the larger of columns and rows.
     */
    private int cellSize;
    /**
     * Indexed [column][row], that is [gridX][gridY], with row 0 at the top.
     */
    private MazeGameCell[][] cells;
    private MazePlayer player;
    private MazeFinish finish;
    /**
     * Seeded from the clock in initialize; it drives the neighbour choice while carving.
     */
    private Random random;

    private GestureDetectorCompat gestureDetector;

    private Paint wallPaint;
    /**
     * Cached wall drawing for the whole view; generateMaze sets it to null so the next onDraw
     * redraws the walls of the new grid.
     */
    private Bitmap mazeBitmap;
    private Bitmap mouseBitmap;
    private Bitmap cheeseBitmap;

    private GameViewListener finishListener;

    private Handler handler = new Handler();
    /**
     * Runs about every 16 ms but calls invalidate only while the player is moving, then reposts
     * itself. It is started in onAttachedToWindow and removed in onDetachedFromWindow.
     */
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isMoving()) {
                invalidate();
            }
            handler.postDelayed(redrawTask, 16);
        }
    };

    /**
     * Cleared when the player reaches the finish, after which flings are ignored; isMoveAllowed
     * exposes it.
     */
    private boolean canMove = true;
    private MazeGameActivity.MazeViewListener mazeListener;
    /**
     * Tutorial steps as (from, to) cell rectangles. The last element is the current step:
     * sendHintPath shows it and the next fling takes it.
     */
    private LinkedList<Pair<RectF, RectF>> hintPairs = new LinkedList<>();

    public MazeGameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    /**
     * Compares the player's cell to the finish cell. The move lock is set only when a finish
     * listener exists, so without one the player can keep moving. It then shows whichever hint
     * step is now last.
     */
    private void checkFinish() {
        if (player.getCurrentCell().equals(finish.getCell())) {
            if (finishListener != null) {
                canMove = false;
                finishListener.onFinished();
            }
        }

        sendHintPath();
    }

    /**
     * Cell rectangles are already in view coordinates, so the bitmap spans the whole view and is
     * drawn at (0, 0).
     */
    private void createMazeBitmap() {
        mazeBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mazeBitmap);

        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                cells[col][row].draw(canvas, wallPaint);
            }
        }
    }

    /**
     * Rebuilds the whole game state: new cells, carved passages, a new player at [0][0] and a new
     * finish. It returns early without a level, so a size change before setLevel leaves the view
     * empty.
     */
    private void generateMaze(int width, int height) {
        if (level == null) {
            return;
        }

        Stack<MazeGameCell> stack = new Stack<>();

        // The larger dimension sets the cell size, so a non-square grid still fits inside the
        // square mazeRect.
        int size = columns < rows ? rows : columns;

        // Example: with mazeSize 972 and a 14 by 14 grid, cellSize is 972 / 14 = 69. The grid then
        // covers 966 pixels and leaves 6 unused at the right and bottom of mazeRect.
        cellSize = mazeSize / size;
        // Centres the square: on a 1080 by 1920 view with mazeSize 972, the left edge is 54 and
        // the top is 474.
        mazeRect = new RectF((width - mazeSize) / 2f, (height - mazeSize) / 2f, (width - mazeSize) / 2f + mazeSize, (height - mazeSize) / 2f + mazeSize);

        // New cell objects replace the old grid, so nothing carved before survives; the bitmap is
        // dropped for the same reason.
        cells = new MazeGameCell[columns][rows];
        mazeBitmap = null;
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                RectF neW = new RectF(mazeRect.left + col * cellSize, mazeRect.top + row * cellSize, mazeRect.left + col * cellSize + cellSize, mazeRect.top + row * cellSize + cellSize);
                cells[col][row] = new MazeGameCell(col, row, neW);
            }
        }

        // Carving starts at the top-left cell, which is also where the player starts.
        MazeGameCell current = cells[0][0];
        current.setVisited(true);

        // depth-first carving of the maze
        do {
            // Each step moves into a random unvisited neighbour, opening the wall between the two
            // cells and pushing the cell left behind. At a dead end it pops back to the previous
            // cell on the path, and the loop ends once the stack is empty.
            MazeGameCell next = pickUnvisitedNeighbor(current);

            if (next != null) {
                removeWallBetween(current, next);
                stack.push(current);

                current = next;
                current.setVisited(true);
            } else {
                current = stack.pop();
            }

        } while (!stack.empty());

        // The player gets the grid and checkFinish as its callback.
        player = new MazePlayer(cells, this::checkFinish);
        player.setStart(cells[0][0]);

        // Finish candidates come only from the lower-right quadrant, from index columns / 2 and
        // rows / 2 onward; on a 14 by 14 grid that is columns and rows 7 to 13.
        List<MazeGameCell> cellList = new ArrayList<>();

        for (int i = columns / 2; i < columns; i++) {
            for (int j = rows / 2; j < rows; j++) {
                MazeGameCell cell = cells[i][j];

                int counter = 0;

                if (cell.isLeftWall()) {
                    counter++;
                }

                if (cell.isRightWall()) {
                    counter++;
                }

                if (cell.isTopWall()) {
                    counter++;
                }

                if (cell.isBottomWall()) {
                    counter++;
                }

                // More than two walls marks a dead end, so the cheese sits at the end of a
                // corridor.
                if (counter > 2) {
                    cellList.add(cell);
                }
            }
        }

        // If the quadrant has no dead end, the whole maze is generated again, which replaces the
        // cells, the player and the finish.
        if (cellList.size() == 0) {
            generateMaze(width, height);
        } else {
            Random r = new Random();
            MazeGameCell finishCell = cellList.get(r.nextInt(cellList.size()));

            finish = new MazeFinish(finishCell);
        }

        // The tutorial keeps the carved cells and the player but copies every wall from the stored
        // tutorial layout, so that layout must be at least columns by rows.
        if (tutorialMode) {
            JsonMazeTutorialLevel tutorialLevel = GameManager.getInstance().getMazeTutorialLevel();

            for (int col = 0; col < columns; col++) {
                for (int row = 0; row < rows; row++) {
                    MazeGameCell gMazeGameCell = cells[col][row];
                    MazeGameCell jMazeGameCell = tutorialLevel.getCells()[col][row];

                    gMazeGameCell.setBottomWall(jMazeGameCell.isBottomWall());
                    gMazeGameCell.setTopWall(jMazeGameCell.isTopWall());
                    gMazeGameCell.setLeftWall(jMazeGameCell.isLeftWall());
                    gMazeGameCell.setRightWall(jMazeGameCell.isRightWall());
                }
            }

            // Fixed finish for the tutorial layout; the hint route starts at [0][0].
            finish.setCell(cells[8][6]);

            // Steps are added last-to-first because flings consume them from the end: [0][0] to
            // [2][0] is taken first and [0][3] to [3][3] last.
            hintPairs = new LinkedList<>();
            hintPairs.add(new Pair<>(cells[0][3].getRect(), cells[3][3].getRect()));
            hintPairs.add(new Pair<>(cells[0][1].getRect(), cells[0][3].getRect()));
            hintPairs.add(new Pair<>(cells[2][1].getRect(), cells[0][1].getRect()));
            hintPairs.add(new Pair<>(cells[2][0].getRect(), cells[2][1].getRect()));
            hintPairs.add(new Pair<>(cells[0][0].getRect(), cells[2][0].getRect()));

            // Shows the first step right away.
            sendHintPath();
        }
    }

    /**
     * Collects the in-bounds neighbours to the left, right, above and below that are not yet
     * visited and returns one at random. It returns null when there is none, which makes the
     * carving loop backtrack.
     */
    private MazeGameCell pickUnvisitedNeighbor(MazeGameCell current) {
        List<MazeGameCell> neighbors = new ArrayList<>();

        if (current.getGridX() > 0 && !cells[current.getGridX() - 1][current.getGridY()].isVisited()) {
            neighbors.add(cells[current.getGridX() - 1][current.getGridY()]);
        }

        if (current.getGridX() < columns - 1 && !cells[current.getGridX() + 1][current.getGridY()].isVisited()) {
            neighbors.add(cells[current.getGridX() + 1][current.getGridY()]);
        }

        if (current.getGridY() > 0 && !cells[current.getGridX()][current.getGridY() - 1].isVisited()) {
            neighbors.add(cells[current.getGridX()][current.getGridY() - 1]);
        }

        if (current.getGridY() < rows - 1 && !cells[current.getGridX()][current.getGridY() + 1].isVisited()) {
            neighbors.add(cells[current.getGridX()][current.getGridY() + 1]);
        }

        if (neighbors.size() > 0) {
            return neighbors.get(random.nextInt(neighbors.size()));
        }

        return null;
    }

    private void initialize() {
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture and
                // report a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are ignored while a move is in progress or after the finish.
                if (player != null && !player.isMoving() && canMove) {
                    Pair<RectF, RectF> pair = null;

                    int allowedSide = -1;

                    // In tutorial mode the current step is taken off the end and turned into the
                    // one allowed direction: 1 left, 2 right, 3 up, 4 down.
                    if (tutorialMode && hintPairs.size() > 0) {
                        pair = hintPairs.removeLast();

                        // Equal centre X, truncated to int, means a vertical step. Example: the
                        // first step [0][0] to [2][0] has different X values with first.centerX
                        // smaller, so allowedSide is 2 and only a rightward fling moves.
                        if (((int) pair.first.centerX()) == ((int) pair.second.centerX())) {
                            if (pair.first.centerY() > pair.second.centerY()) {
                                // top side
                                allowedSide = 3;
                            } else {
                                // bottom side
                                allowedSide = 4;
                            }
                        } else {
                            if (pair.first.centerX() > pair.second.centerX()) {
                                // left side
                                allowedSide = 1;
                            } else {
                                // right side
                                allowedSide = 2;
                            }
                        }
                    }

                    // The axis with the stronger velocity decides the direction; positive X is
                    // right and positive Y is down in screen coordinates.
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (velocityX > 0) {
                            // right
                            if (tutorialMode) {
                                if (allowedSide == 2) {
                                    player.moveRight();
                                } else {
                                    // wrong direction: keep the hint for the next fling
                                    if (pair != null) {
                                        // add appends to the end, so the rejected step becomes the
                                        // last element again and stays current. Clearing pair
                                        // keeps the hint callbacks below from firing.
                                        hintPairs.add(pair);
                                        pair = null;
                                    } else {
                                        // Once all steps are used, pair is null and the tutorial
                                        // allows moves in any direction.
                                        player.moveRight();
                                    }
                                }
                            } else {
                                player.moveRight();
                            }
                        } else {
                            // left
                            if (tutorialMode) {
                                if (allowedSide == 1) {
                                    player.moveLeft();
                                } else {
                                    // wrong direction: keep the hint for the next fling
                                    if (pair != null) {
                                        hintPairs.add(pair);
                                        pair = null;
                                    } else {
                                        player.moveLeft();
                                    }
                                }
                            } else {
                                player.moveLeft();
                            }
                        }
                    } else {
                        if (velocityY > 0) {
                            // down
                            if (tutorialMode) {
                                if (allowedSide == 4) {
                                    player.moveDown();
                                } else {
                                    // wrong direction: keep the hint for the next fling
                                    if (pair != null) {
                                        hintPairs.add(pair);
                                        pair = null;
                                    } else {
                                        player.moveDown();
                                    }
                                }
                            } else {
                                player.moveDown();
                            }
                        } else {
                            // up
                            if (tutorialMode) {
                                if (allowedSide == 3) {
                                    player.moveUp();
                                } else {
                                    // wrong direction: keep the hint for the next fling
                                    if (pair != null) {
                                        hintPairs.add(pair);
                                        pair = null;
                                    } else {
                                        player.moveUp();
                                    }
                                }
                            } else {
                                player.moveUp();
                            }
                        }
                    }
                    // Reached only when a step was accepted. The listener first hears that the
                    // hints ran out, then that a hint move was made.
                    if (pair != null && hintPairs.isEmpty()) {
                        mazeListener.onHintsFinished();
                    }
                    if (mazeListener != null && pair != null) {
                        mazeListener.onHintMoved();
                    }
                }
                return true;
            }
        });

        random = new Random(System.currentTimeMillis());
        wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wallPaint.setColor(Color.parseColor("#316f7d"));
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.maze_wall_size));
        mouseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mouse);
        cheeseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cheese);
    }

    /**
     * Opens the shared wall on both cells so each one draws consistently. Since y grows downward,
     * v1.gridY == v2.gridY + 1 means v2 is above v1. Cells that are not orthogonal neighbours are
     * left unchanged.
     */
    private void removeWallBetween(MazeGameCell v1, MazeGameCell v2) {
        if (v1.getGridX() == v2.getGridX() && v1.getGridY() == v2.getGridY() + 1) {
            // v1 top wall; v2 bottom wall
            v1.setTopWall(false);
            v2.setBottomWall(false);
        }

        if (v1.getGridX() == v2.getGridX() && v1.getGridY() == v2.getGridY() - 1) {
            // v1 bottom wall; v2 top wall
            v1.setBottomWall(false);
            v2.setTopWall(false);
        }

        if (v1.getGridX() == v2.getGridX() + 1 && v1.getGridY() == v2.getGridY()) {
            // v1 left wall; v2 right wall
            v1.setLeftWall(false);
            v2.setRightWall(false);
        }

        if (v1.getGridX() == v2.getGridX() - 1 && v1.getGridY() == v2.getGridY()) {
            // v1 right wall; v2 left wall
            v1.setRightWall(false);
            v2.setLeftWall(false);
        }
    }

    /**
     * Asks the activity listener to draw the current step as a line between the centres of its two
     * cells. It does nothing outside the tutorial, when no steps remain, or before a listener is
     * set.
     */
    private void sendHintPath() {
        if (tutorialMode &&
                !hintPairs.isEmpty() &&
                mazeListener != null) {
            Pair<RectF, RectF> last = hintPairs.getLast();

            mazeListener.onShowHint(last.first.centerX(), last.first.centerY(), last.second.centerX(), last.second.centerY());
        }
    }

    public boolean isMoveAllowed() {
        return canMove;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(redrawTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task stops the self-reposting loop.
        handler.removeCallbacks(redrawTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until the view has a size and a maze exists.
        if (getWidth() != 0 && getHeight() != 0 && cells != null) {
            if (mazeBitmap == null) {
                createMazeBitmap();
            }

            // The drawing order puts the walls first, then the cheese, then the mouse, so the
            // mouse appears on top.
            canvas.drawBitmap(mazeBitmap, 0, 0, wallPaint);

            finish.draw(canvas, cheeseBitmap, wallPaint);

            player.draw(canvas, mouseBitmap, wallPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a 1080 by 1920 view gives min 1080, times 0.9, so mazeSize is 972.
        mazeSize = (int) (Math.min(w, h) * 0.9f);

        // Every size change generates a new maze and discards any progress.
        generateMaze(w, h);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its result decides whether the view keeps
        // receiving the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The listeners and the tutorial flag are stored before generation because generateMaze and
     * sendHintPath read them. The grid dimensions come from the level, which must not be null
     * since its getters are called directly.
     */
    public void setLevel(JsonMazeLevel level, GameViewListener finishListener, boolean tutorial, MazeGameActivity.MazeViewListener mazeListener) {
        this.level = level;
        this.finishListener = finishListener;
        this.tutorialMode = tutorial;
        this.mazeListener = mazeListener;

        columns = level.getColumns();
        rows = level.getRows();

        generateMaze(getWidth(), getHeight());
        invalidate();
    }
}
