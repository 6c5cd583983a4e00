/*
 * Lists achievements and shows a separator row wherever the list holds null. The adapter works on
 * its own copy of the items, so later changes to the caller's list are not seen until setItems is
 * called. getItemViewType maps null to the separator type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills an AchievementHolder only for non-null items.
 */
package com.jalsario.smart.puzzles.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.Achievement;

import java.util.ArrayList;
import java.util.List;

/**
 * The achievements list. A null item is the separator that GameManager puts before the completed
 * achievements.
 */
public class AchievementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ACHIEVEMENT = 0;
    private static final int TYPE_SEPARATOR = 1;

    private final List<Achievement> items;

    public AchievementsAdapter(List<Achievement> items) {
        // Copying means the clear in setItems never empties the caller's list.
        this.items = new ArrayList<>(items);
    }

    /**
     * The whole list is replaced and every row rebound, because the separator's position can move
     * between calls.
     */
    public void setItems(List<Achievement> achievements) {
        items.clear();
        items.addAll(achievements);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? TYPE_SEPARATOR : TYPE_ACHIEVEMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SEPARATOR) {
            // ViewHolder is abstract, so the separator uses an empty anonymous subclass; it has
            // nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_achievement_separator, parent, false)) {
            };
        }
        return new AchievementHolder(inflater.inflate(R.layout.item_achievement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Achievement achievement = items.get(position);
        // Separator rows stop here, which also keeps the AchievementHolder cast below from running
        // on their holder.
        if (achievement == null) {
            return;
        }
        AchievementHolder holder = (AchievementHolder) viewHolder;
        holder.itemView.setBackgroundResource(achievement.getBackground());
        holder.icon.setImageResource(achievement.getIcon());
        holder.level.setText(achievement.getLevelTitle());
        holder.title.setText(achievement.getTitle());
        holder.description.setText(achievement.getDescription());
        holder.progress.setProgressDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),
                achievement.getProgressDrawable()));
        // The max is set before the progress. The progress is capped at the total: current 12 of
        // total 10 shows a full bar and the text 10 of 10.
        holder.progress.setMax(achievement.getTotalProgress());
        int current = Math.min(achievement.getCurrentProgress(), achievement.getTotalProgress());
        holder.progress.setProgress(current);
        holder.progressText.setText(holder.itemView.getContext().getString(R.string.achievement_progress,
                current, achievement.getTotalProgress()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AchievementHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView level;
        final TextView title;
        final TextView description;
        final ProgressBar progress;
        final TextView progressText;

        AchievementHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.achievementIcon);
            level = itemView.findViewById(R.id.achievementLevel);
            title = itemView.findViewById(R.id.achievementTitle);
            description = itemView.findViewById(R.id.achievementDescription);
            progress = itemView.findViewById(R.id.achievementProgress);
            progressText = itemView.findViewById(R.id.achievementProgressText);
        }
    }
}
