/*
 * Draws a pie chart of each game's share of the summed progress, with legend columns on the left
 * and right. Each legend row shows a game's coloured circle, its upper-case name and its
 * percentage. setGames computes the slice sweeps and deals games into the two columns by the
 * measured width of their names; it does not trigger a redraw itself. onDraw recomputes the
 * geometry when the size changes. It then draws the slices, the white separators, a central hub
 * with "%", the outline and finally both legends.
 */
package com.jalsario.smart.puzzles.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.GameListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProgressView extends View {

    private RectF pieBounds = new RectF();
    private Paint paint = new Paint();

    private float centerX = 0;
    private float centerY = 0;
    private float radius;
    /**
     * Last drawn size, used to detect resizes so the centre, radius and pieBounds are recomputed
     * only then.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Insertion order sets the slice order, drawn clockwise from 3 o'clock. The sweeps sum to 360
     * degrees.
     */
    private Map<GameListItem, Float> sliceAngles = new LinkedHashMap<>();
    /**
     * Legend rows from top to bottom, filled by setGames.
     */
    private List<GameListItem> leftGames = new ArrayList<>();
    private List<GameListItem> rightGames = new ArrayList<>();

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Uses the system display density. With a density of 2, 4 dp becomes 8 px.
     */
    public static float dpToPixels(float dp) {
        return dp * (Resources.getSystem().getDisplayMetrics().density);
    }

    private void initPaint() {
        paint.setAntiAlias(true); // Enable anti-aliasing for smooth drawing
        paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.carlito_bold));
        paint.setTextAlign(Paint.Align.CENTER); // Center horizontally at the specified x position
    }

    /**
     * Sorts by descending on-screen width of the upper-case name. The result depends on the
     * paint's current text size, so setGames fixes that size before sorting.
     */
    private int compareByNameWidth(GameListItem o1, GameListItem o2) {
        String name1 = getResources().getString(o1.getGame().getName()).toUpperCase();
        String name2 = getResources().getString(o2.getGame().getName()).toUpperCase();

        float width1 = paint.measureText(name1);
        float width2 = paint.measureText(name2);

        return Float.compare(width2, width1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return; // Avoid rendering when size is not determined
        }

        int width = getWidth();
        int height = getHeight();

        if (width != viewWidth || height != viewHeight) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            centerX = viewWidth * 0.5f;
            centerY = viewHeight * 0.5f;
            // The pie may use only the middle half of the width, leaving the outer quarters for
            // the legends. For an 800x300 view, the centre is (400, 150) and the radius is
            // min(200, 150) = 150.
            radius = Math.min(centerX * 0.5f, centerY);

            // Create the bounds of the pie chart
            pieBounds.set(
                    centerX - radius,
                    centerY - radius,
                    centerX + radius,
                    centerY + radius
            );
        }

        paint.setStyle(Paint.Style.FILL);
        // drawArc takes the start angle and sweep in degrees, clockwise from the positive x axis.
        float startAngle = 0;

        for (GameListItem gli : sliceAngles.keySet()) {
            paint.setColor(gli.getGame().getColor());

            float endAngle = sliceAngles.get(gli);
            canvas.drawArc(pieBounds, startAngle, endAngle, true, paint);
            startAngle += endAngle;
        }

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dpToPixels(1));

        startAngle = 0;

        // A white line is drawn at each slice's start angle. The angle is converted to radians for
        // cos and sin.
        for (GameListItem gli : sliceAngles.keySet()) {
            float endX = centerX + radius * (float) Math.cos(Math.toRadians(startAngle));
            float endY = centerY + radius * (float) Math.sin(Math.toRadians(startAngle));
            canvas.drawLine(centerX, centerY, endX, endY, paint);
            startAngle += sliceAngles.get(gli);
        }

        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, radius * 0.2f, paint);

        paint.setColor(Color.parseColor("#c45b82"));
        paint.setTextSize(radius * 0.3f);
        // The baseline is lowered by 0.1 radius so the glyph sits roughly in the middle of the
        // hub.
        canvas.drawText("%", centerX, centerY + radius * 0.1f, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE); // Set style to stroke to draw only the outline
        paint.setStrokeWidth(dpToPixels(4)); // Set the thickness of the outline
        canvas.drawCircle(centerX, centerY, radius, paint);

        // Row height comes from the taller column. For example, a height of 300 with 3 rows gives
        // 100 per row and a circle radius of 45. With no games, the float division yields Infinity
        // rather than throwing.
        float avgHeight = (float) getHeight() / Math.max(leftGames.size(), rightGames.size());
        float circleRadius = avgHeight * 0.45f;

        paint.setStyle(Paint.Style.FILL);

        // The circle sits 5 dp from the edge, and the name starts after the circle's diameter plus
        // 9 dp. The right column mirrors these offsets from getWidth().
        float xPosLeftCircle = dpToPixels(5) + circleRadius;
        float yPosLeftCircle = 0.5f * avgHeight;

        float xPosLeftText = 2 * circleRadius + dpToPixels(4) + dpToPixels(5);
        // The name's baseline is 0.15 of a row below the row centre.
        float yPosLeftText = 0.5f * avgHeight + 0.15f * avgHeight;

        float xPosRightCircle = dpToPixels(5) + circleRadius;
        float yPosRightCircle = 0.5f * avgHeight;

        float xPosRightText = 2 * circleRadius + dpToPixels(4) + dpToPixels(5);
        float yPosRightText = 0.5f * avgHeight + 0.15f * avgHeight;

        for (GameListItem item : leftGames) {
            paint.setColor(item.getGame().getColor());
            canvas.drawCircle(xPosLeftCircle, yPosLeftCircle, circleRadius, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(0.5f * avgHeight);
            // The alignment is switched to LEFT for the name and back to CENTER for the percentage
            // inside the circle on each row.
            paint.setTextAlign(Paint.Align.LEFT);

            String textId = getResources().getString(item.getGame().getName()).toUpperCase();
            canvas.drawText(textId, xPosLeftText, yPosLeftText, paint);

            paint.setTextSize(0.3f * avgHeight);
            paint.setTextAlign(Paint.Align.CENTER);

            // Progress is shown as a percentage with two decimals. For example, 0.4567 becomes
            // "45.67%".
            canvas.drawText(
                    String.format(Locale.US, "%.2f%%", item.getGame().getCurrentProgress() * 100),
                    xPosLeftCircle,
                    yPosLeftCircle + avgHeight * 0.1f, paint);

            yPosLeftCircle += avgHeight;
            yPosLeftText += avgHeight;
        }

        for (GameListItem item : rightGames) {
            paint.setColor(item.getGame().getColor());
            canvas.drawCircle(getWidth() - xPosRightCircle, yPosRightCircle, circleRadius, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(0.5f * avgHeight);
            paint.setTextAlign(Paint.Align.RIGHT);

            String textId = getResources().getString(item.getGame().getName()).toUpperCase();
            canvas.drawText(textId, getWidth() - xPosRightText, yPosRightText, paint);

            paint.setTextSize(0.25f * avgHeight);
            paint.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(
                    String.format(Locale.US, "%.2f%%", item.getGame().getCurrentProgress() * 100),
                    getWidth() - xPosRightCircle,
                    yPosRightCircle + avgHeight * 0.1f, paint);

            yPosRightCircle += avgHeight;
            yPosRightText += avgHeight;
        }
    }

    /**
     * Items whose game is null are dropped. Every remaining game gets a legend row, but only games
     * with positive progress get a slice. Progress of 0.2 and 0.6 sums to 0.8, giving sweeps of 90
     * and 270 degrees.
     */
    public void setGames(List<GameListItem> items) {
        sliceAngles.clear();

        List<GameListItem> itemsWithProgress = new ArrayList<>();
        List<GameListItem> allItems = new ArrayList<>();

        float totalProgress = 0;

        for (GameListItem item : items) {
            if (item.getGame() != null) {
                allItems.add(item);
                if (item.getGame().getCurrentProgress() > 0) {
                    totalProgress += item.getGame().getCurrentProgress();
                    itemsWithProgress.add(item);
                }
            }
        }

        for (GameListItem item : itemsWithProgress) {
            float sliceAngle = ((item.getGame().getCurrentProgress() / totalProgress) * 360f);
            sliceAngles.put(item, sliceAngle);
        }

        // The text size is fixed at 100 before sorting because measureText depends on it. Sorting
        // puts the widest names first.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(100);
        Collections.sort(allItems, (o1, o2) -> compareByNameWidth(o1, o2));

        List<GameListItem> left1 = new ArrayList<>();
        List<GameListItem> right1 = new ArrayList<>();
        List<GameListItem> left2 = new ArrayList<>();
        List<GameListItem> right2 = new ArrayList<>();

        // Deals sorted items in fours: left, right, left, right. The last group may be shorter.
        for (int i = 0; i < allItems.size(); i+=4) {
            left1.add(allItems.get(i));
            if (i + 1 < allItems.size()) right1.add(allItems.get(i + 1));
            if (i + 2 < allItems.size()) left2.add(allItems.get(i + 2));
            if (i + 3 < allItems.size()) right2.add(allItems.get(i + 3));
        }

        leftGames = left1;
        // Reversing the second group runs its entries back up toward the column end. With 8 sorted
        // items, the left column gets 0, 4, 6, 2 and the right gets 1, 5, 7, 3. The left column
        // never has fewer rows than the right and has at most one more.
        Collections.reverse(left2);
        leftGames.addAll(left2);

        rightGames = right1;
        Collections.reverse(right2);
        rightGames.addAll(right2);
    }

}
