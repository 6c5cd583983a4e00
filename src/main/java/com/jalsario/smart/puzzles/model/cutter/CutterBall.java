/*
 * Moves a ball diagonally inside a figure region on the board and bounces it off the figure's
 * edges and off cut-away parts of the board. Each updatePosition call steps the centre by speed
 * along one of four diagonals plus an optional quarter-speed nudge, clamps it inside the figure
 * bounds, rebuilds ballRect and then runs checkCollision. checkCollision picks one of three bounce
 * handlers by whether the figure is a single rectangle and whether the ball overlaps board area
 * outside the figure; each handler flips one axis of the direction and picks a random nudge. The
 * shared scratch tempRect carries the rectangle found by checkCollision into handleComplexCollide,
 * so those calls must stay in that order.
 */
package com.jalsario.smart.puzzles.model.cutter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;

import java.util.Random;

public class CutterBall {

    /**
     * Each direction moves the centre by speed on both axes per step; with screen y growing
     * downward, 45 goes right and up, 135 right and down, 225 left and down, and 315 left and up.
     */
    private static final int DIRECTION_45 = 0;
    private static final int DIRECTION_135 = 1;
    private static final int DIRECTION_225 = 2;
    private static final int DIRECTION_315 = 3;

    /**
     * A subdirection adds speed / 4 to one axis with the same sign as the diagonal it is paired
     * with, so it makes the path steeper or flatter without reversing it; SUBDIRECTION_0 adds
     * nothing.
     */
    private static final int SUBDIRECTION_0 = 0;
    private static final int SUBDIRECTION_30 = 1;
    private static final int SUBDIRECTION_60 = 2;
    private static final int SUBDIRECTION_120 = 3;
    private static final int SUBDIRECTION_150 = 4;
    private static final int SUBDIRECTION_210 = 5;
    private static final int SUBDIRECTION_230 = 6;
    private static final int SUBDIRECTION_300 = 7;
    private static final int SUBDIRECTION_330 = 8;

    /**
     * Centre of the ball in pixels, clamped inside the figure bounds by updatePosition.
     */
    private int x;
    private int y;
    private int prevX, prevY;

    private int ballRadius;

    private Region boardRegion;
    /**
     * The constructor copies boardRegion but keeps figureRegion as the caller's object, so later
     * changes to that Region are seen by clamping and collision checks.
     */
    private Region figureRegion;

    private int direction = DIRECTION_45;
    private int subDirection = SUBDIRECTION_0;
    /**
     * Pixels moved per axis per step; set from the board width and halved or doubled by
     * setUseHint.
     */
    private int speed;
    private Rect ballRect;
    private boolean useHint;
    private Random random;

    /**
     * Scratch rectangle filled by region iterators; after checkCollision finds an overlap it still
     * holds the overlapped rectangle for handleComplexCollide.
     */
    private Rect tempRect;
    private int hintColor;

    /**
     * The centre starts tabSize * 5 pixels left of the given x, while ballRect is built around the
     * given x until the first updatePosition rebuilds it. With a board 800 pixels wide the
     * starting speed is 800 / 160 = 5.
     */
    public CutterBall(int x, int y, int tabSize, Region boardRegion, Region figureRegion) {
        this.x = x - tabSize * 5;
        this.y = y;
        ballRadius = tabSize;
        this.boardRegion = new Region(boardRegion);
        this.figureRegion = figureRegion;
        ballRect = new Rect(
                x - ballRadius, y - ballRadius,
                x + ballRadius, y + ballRadius);
        tempRect = new Rect();
        speed = boardRegion.getBounds().width() / 160;
        random = new Random();
        hintColor = Color.parseColor("#FFDB3B");
    }

    /**
     * A hit is either overlap with board area outside the figure (board minus figure) or touching
     * or passing an edge of the figure's bounding box. A single-rectangle figure uses
     * handleSimpleCollide; for a figure made of several rectangles, overlap uses
     * handleComplexCollide with the overlapped rectangle and an edge touch uses
     * handleSimpleInComplexCollide. With no hit the direction is unchanged.
     */
    private void checkCollision() {

        Region region = new Region();
        Rect ballRectLeft = new Rect(this.ballRect);
        region.set(boardRegion);
        region.op(figureRegion, Region.Op.DIFFERENCE);

        // The loop stops at the first overlapping rectangle so tempRect keeps it for
        // handleComplexCollide.
        RegionIterator regionIterator = new RegionIterator(region);
        boolean intersectFigure = false;
        while (regionIterator.next(tempRect)) {
            if (tempRect.intersects(ballRectLeft.left, ballRectLeft.top,
                    ballRectLeft.right, ballRectLeft.bottom) ||
                    ballRectLeft.intersects(tempRect.left, tempRect.top, tempRect.right,
                            tempRect.bottom)) {
                intersectFigure = true;
                break;
            }
        }

        // The bounds test uses <= and >=, so a ball clamped flush against an edge by
        // updatePosition counts as a hit.
        Rect bounds = figureRegion.getBounds();
        if (intersectFigure
                || ballRect.left <= bounds.left
                || ballRect.top <= bounds.top
                || ballRect.right >= bounds.right
                || ballRect.bottom >= bounds.bottom) {
            if (!figureRegion.isComplex()) {
                handleSimpleCollide();
            } else {
                if (intersectFigure) {
                    handleComplexCollide(tempRect.left, tempRect.bottom, tempRect.right,
                            tempRect.top);
                } else {
                    handleSimpleInComplexCollide();
                }
            }
        }
    }

    /**
     * Bounces off the rectangle left in tempRect by working out which side of it the ball centre
     * lies on; it reads tempRect rather than the arguments. Angles come from atan2 on screen
     * coordinates with y down, brought into 0 to 360 degrees, so for a square the corners sit at
     * 45 (bottom-right), 135 (bottom-left), 225 (top-left) and 315 (top-right). The angle from the
     * rectangle centre to the ball is compared with those corner angles to pick the side.
     */
    private void handleComplexCollide(int left, int bottom, int right, int top) {
        int colAngle = (int) Math.toDegrees(Math.atan2(y - tempRect.centerY(), x -
                tempRect.centerX()));
        // atan2 returns -180 to 180 and the cast truncates toward zero, so negative results are
        // shifted by 360 to compare against the corner angles, which get the same treatment below.
        if (colAngle < 0)
            colAngle += 360;
        int t00 = (int) Math.toDegrees(Math.atan2(tempRect.top - tempRect.centerY(), tempRect.left
                - tempRect.centerX()));
        int t01 = (int) Math.toDegrees(Math.atan2(tempRect.bottom - tempRect.centerY(),
                tempRect.left - tempRect.centerX()));
        int t11 = (int) Math.toDegrees(Math.atan2(tempRect.top - tempRect.centerY(),
                tempRect.right - tempRect.centerX()));
        int t10 = (int) Math.toDegrees(Math.atan2(tempRect.bottom - tempRect.centerY(),
                tempRect.right - tempRect.centerX()));

        if (t00 < 0)
            t00 += 360;
        if (t01 < 0)
            t01 += 360;
        if (t11 < 0)
            t11 += 360;
        if (t10 < 0)
            t10 += 360;

        // Example: a 100-pixel square centred at (50, 50) gives t01 = 135 and t00 = 225; a ball
        // centre at (-10, 50) gives 180, so it lies left of the rectangle. Only a rightward
        // direction (45 or 135) flips to the leftward one with the same vertical sign; other
        // directions are left as they are.
        if (colAngle >= t01 && colAngle <= t00) {
            // handle left collision
            if (direction == DIRECTION_45) {
                direction = DIRECTION_315;
                // Picks the plain diagonal or one of the two nudges that speed up x or y in the
                // new direction, each with chance one in three.
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_300;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_330;
                        break;
                }
            } else if (direction == DIRECTION_135) {
                direction = DIRECTION_225;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_210;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_230;
                        break;
                }
            }
        } else if (colAngle >= t10 && colAngle <= t01) {
            // handle bottom collision
            if (direction == DIRECTION_45) {
                direction = DIRECTION_135;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_120;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_150;
                        break;
                }
            } else if (direction == DIRECTION_315) {
                direction = DIRECTION_225;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_210;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_230;
                        break;
                }
            }
        } else if (colAngle >= t11 || (colAngle >= 0 && colAngle <= t10)) {
            // handle right collision
            if (direction == DIRECTION_225) {
                direction = DIRECTION_135;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_120;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_150;
                        break;
                }
            } else if (direction == DIRECTION_315) {
                direction = DIRECTION_45;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_30;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_60;
                        break;
                }
            }
        } else if (colAngle >= t00 && colAngle <= t11) {
            // handle top collision
            if (direction == DIRECTION_135) {
                direction = DIRECTION_45;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_30;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_60;
                        break;
                }
            } else if (direction == DIRECTION_225) {
                direction = DIRECTION_315;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_300;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_330;
                        break;
                }
            }
        }
    }

    /**
     * For a figure that is a single rectangle: finds the figure rectangle holding the ball centre,
     * then checks the right, top, left and bottom edges in that order, so a corner hit is handled
     * by the first side that matches and only one axis flips per step.
     */
    private void handleSimpleCollide() {
        // get the collided rect
        RegionIterator regionIterator = new RegionIterator(figureRegion);
        while (regionIterator.next(tempRect)) {
            if (tempRect.contains(ballRect.centerX(), ballRect.centerY())) {
                break;
            }
        }
        // At the right edge only a rightward direction reverses horizontally; a ball already
        // heading left keeps going.
        if (ballRect.right >= tempRect.right) {
            // handle right collision
            if (direction == DIRECTION_45) {
                direction = DIRECTION_315;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_300;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_330;
                        break;
                }
            } else if (direction == DIRECTION_135) {
                direction = DIRECTION_225;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_210;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_230;
                        break;
                }
            }
        } else if (ballRect.top <= tempRect.top) {
            // handle top collision
            if (direction == DIRECTION_45) {
                direction = DIRECTION_135;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_120;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_150;
                        break;
                }
            } else if (direction == DIRECTION_315) {
                direction = DIRECTION_225;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_210;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_230;
                        break;
                }
            }
        } else if (ballRect.left <= tempRect.left) {
            // handle left collision
            if (direction == DIRECTION_225) {
                direction = DIRECTION_135;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_120;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_150;
                        break;
                }
            } else if (direction == DIRECTION_315) {
                direction = DIRECTION_45;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_30;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_60;
                        break;
                }
            }
        } else if (ballRect.bottom >= tempRect.bottom) {
            // handle bottom collision
            if (direction == DIRECTION_135) {
                direction = DIRECTION_45;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_30;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_60;
                        break;
                }
            } else if (direction == DIRECTION_225) {
                direction = DIRECTION_315;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_300;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_330;
                        break;
                }
            }
        }
    }

    /**
     * Same edge order and flips as handleSimpleCollide, but against the bounding box of a
     * multi-rectangle figure, used when the ball touched the outer bounds without overlapping a
     * cut-away part.
     */
    private void handleSimpleInComplexCollide() {
        if (ballRect.right >= figureRegion.getBounds().right) {
            // handle right collision
            if (direction == DIRECTION_45) {
                direction = DIRECTION_315;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_300;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_330;
                        break;
                }
            } else if (direction == DIRECTION_135) {
                direction = DIRECTION_225;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_210;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_230;
                        break;
                }
            }
        } else if (ballRect.top <= figureRegion.getBounds().top) {
            // handle top collision
            if (direction == DIRECTION_45) {
                direction = DIRECTION_135;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_120;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_150;
                        break;
                }
            } else if (direction == DIRECTION_315) {
                direction = DIRECTION_225;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_210;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_230;
                        break;
                }
            }
        } else if (ballRect.left <= figureRegion.getBounds().left) {
            // handle left collision
            if (direction == DIRECTION_225) {
                direction = DIRECTION_135;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_120;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_150;
                        break;
                }
            } else if (direction == DIRECTION_315) {
                direction = DIRECTION_45;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_30;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_60;
                        break;
                }
            }
        } else if (ballRect.bottom >= figureRegion.getBounds().bottom) {
            // handle bottom collision
            if (direction == DIRECTION_135) {
                direction = DIRECTION_45;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_30;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_60;
                        break;
                }
            } else if (direction == DIRECTION_225) {
                direction = DIRECTION_315;
                int random = this.random.nextInt(3);
                switch (random) {
                    case 0:
                        subDirection = SUBDIRECTION_0;
                        break;
                    case 1:
                        subDirection = SUBDIRECTION_300;
                        break;
                    case 2:
                        subDirection = SUBDIRECTION_330;
                        break;
                }
            }
        }
    }

    /**
     * Draws the ball at its centre in the hint colour while the hint is active, otherwise white;
     * the paint's colour stays changed for the caller.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (useHint) {
            paint.setColor(hintColor);
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawCircle(x, y, ballRadius, paint);
    }

    public Rect getBallRect() {
        return ballRect;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Levels 1 to 6 lower the divisor from 140 to 90, making the ball faster; any other level
     * keeps 160. With a board 900 pixels wide, level 6 gives 900 / 90 = 10 and level 1 gives 900 /
     * 140 = 6. Integer division yields speed 0 for a board narrower than the divisor. The result
     * ignores useHint, so calling this while the hint is on restores full speed.
     */
    public void initSpeed(int level) {
        int sizeDividor = 160;
        switch (level) {
        case 1:
            sizeDividor = 140;
            break;
        case 2:
            sizeDividor = 120;
            break;
        case 3:
            sizeDividor = 110;
            break;
        case 4:
            sizeDividor = 105;
            break;
        case 5:
            sizeDividor = 100;
            break;
        case 6:
            sizeDividor = 90;
            break;
        }
        speed = boardRegion.getBounds().width() / sizeDividor;
    }

    public boolean isUseHint() {
        return useHint;
    }

    /**
     * The new region is used by the next clamp and collision check; boardRegion is not changed.
     */
    public void setFigureRegion(Region figureRegion) {
        this.figureRegion = figureRegion;
    }

    /**
     * Each call rescales speed whatever the previous flag was, so true followed by false only
     * restores an even speed: 7 becomes 3 and then 6. Two calls with true in a row quarter it.
     */
    public void setUseHint(boolean useHint) {
        this.useHint = useHint;
        if (this.useHint) {
            speed /= 2;
        } else {
            speed *= 2;
        }
    }

    /**
     * Setting x or y does not rebuild ballRect; that happens on the next updatePosition.
     */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Advances one frame: records the old centre, moves along the diagonal, adds the nudge,
     * clamps, rebuilds ballRect and checks collisions, so a bounce changes the direction used by
     * the next call. With speed 8, direction 135 and SUBDIRECTION_150 the centre moves 8 right and
     * 10 down.
     */
    public void updatePosition() {
        prevX = x;
        prevY = y;
        switch (direction) {
        case DIRECTION_45:
            x += speed;
            y -= speed;
            break;
        case DIRECTION_135:
            x += speed;
            y += speed;
            break;
        case DIRECTION_225:
            x -= speed;
            y += speed;
            break;
        case DIRECTION_315:
            x -= speed;
            y -= speed;
            break;
        }
        // Nudges use speed / 4, which is 0 when speed is below 4, so the path is then a plain
        // diagonal.
        switch (subDirection) {
        case SUBDIRECTION_0:
            break;
        case SUBDIRECTION_30:
            x += speed / 4;
            break;
        case SUBDIRECTION_60:
            y -= speed / 4;
            break;
        case SUBDIRECTION_120:
            x += speed / 4;
            break;
        case SUBDIRECTION_150:
            y += speed / 4;
            break;
        case SUBDIRECTION_210:
            x -= speed / 4;
            break;
        case SUBDIRECTION_230:
            y += speed / 4;
            break;
        case SUBDIRECTION_300:
            x -= speed / 4;
            break;
        case SUBDIRECTION_330:
            y -= speed / 4;
            break;
        }
        // Clamping keeps the whole ball inside the figure's bounding box, with the centre at least
        // ballRadius from each edge; checkCollision then sees the flush edge as a hit.
        if (x > figureRegion.getBounds().right - ballRadius)
            x = figureRegion.getBounds().right - ballRadius;
        if (x < figureRegion.getBounds().left + ballRadius)
            x = figureRegion.getBounds().left + ballRadius;
        if (y > figureRegion.getBounds().bottom - ballRadius)
            y = figureRegion.getBounds().bottom - ballRadius;
        if (y < figureRegion.getBounds().top + ballRadius)
            y = figureRegion.getBounds().top + ballRadius;
        // ballRect must match the new centre before checkCollision, which tests it against the
        // regions.
        ballRect.set(x - ballRadius, y - ballRadius, x + ballRadius, y + ballRadius);
        checkCollision();
    }
}
