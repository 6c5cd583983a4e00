/*
 * Lays out a pack's levels in ascending key order around one current position. The constructor
 * sorts the map through a TreeMap and finds the first level that has neither stars nor a skip. It
 * stores that index as currentPosition and reports that level's number to the visible-level
 * listener. When every level is passed, currentPosition equals the list size and nothing is
 * reported. onBindViewHolder chooses each row's style from that position and opens only rows at or
 * before it.
 */
package com.jalsario.smart.puzzles.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.model.LevelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The levels grid of one pack. Levels with stars or skipped are passed, the first level after
 * them is the current one, and the levels after it are locked. Only passed levels and the current
 * one react to a tap.
 */
public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.LevelHolder> {

    public interface LevelClickListener {
        void onLevelClick(LevelItem level);
    }

    private final List<LevelItem> levels;
    // 0-2: default/passed/current level drawables, 3-5: default/passed/current number colors
    private final int[] styles;
    private final LevelClickListener clickListener;
    private final int currentPosition;

    public LevelsAdapter(Map<Integer, LevelItem> levels, int[] styles, LevelClickListener clickListener,
                         LevelsActivity.VisibleLevelListener visibleLevelListener) {
        // TreeMap orders the values by key: keys 3, 1, 2 become levels 1, 2, 3 in the grid.
        this.levels = new ArrayList<>(new TreeMap<>(levels).values());
        this.styles = styles;
        this.clickListener = clickListener;
        // Starting at the size means that if no level is unpassed, no row counts as current.
        int current = this.levels.size();
        // Example: stars 3, then 0 with a skip, then 0, 0 makes the first two passed and index 2
        // current.
        for (int i = 0; i < this.levels.size(); i++) {
            if (!isPassed(this.levels.get(i))) {
                current = i;
                break;
            }
        }
        currentPosition = current;
        if (current < this.levels.size()) {
            visibleLevelListener.onLevelVisible(this.levels.get(current).getLevelNumber());
        }
    }

    private static boolean isPassed(LevelItem level) {
        return level.getStars() > 0 || level.isSkipped();
    }

    @NonNull
    @Override
    public LevelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LevelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LevelHolder holder, int position) {
        LevelItem level = levels.get(position);
        // Rows before current use style 1, the current row style 2 and later rows style 0; the
        // matching text color sits three slots further on in styles.
        int style = position < currentPosition ? 1 : position == currentPosition ? 2 : 0;
        holder.itemView.setBackgroundResource(styles[style]);
        holder.number.setTextColor(styles[style + 3]);
        holder.number.setText(String.valueOf(level.getLevelNumber()));
        // A skipped level with no stars shows the skipped label; once it has stars, the stars are
        // shown instead.
        if (level.isSkipped() && level.getStars() == 0) {
            holder.stars.setText(R.string.level_skipped);
        } else {
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < level.getStars(); i++) {
                stars.append('\u2605');
            }
            holder.stars.setText(stars);
        }
        boolean open = position <= currentPosition;
        holder.itemView.setEnabled(open);
        holder.itemView.setAlpha(open ? 1f : 0.5f);
        // The listener is cleared on locked rows because a recycled holder could still carry an
        // open row's listener.
        holder.itemView.setOnClickListener(open ? v -> clickListener.onLevelClick(level) : null);
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    static class LevelHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView stars;

        LevelHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.levelNumber);
            stars = itemView.findViewById(R.id.levelStars);
        }
    }
}
