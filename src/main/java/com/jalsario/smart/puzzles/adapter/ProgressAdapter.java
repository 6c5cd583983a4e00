/*
 * Builds the progress tab from a shared list of typed items, using each item's type as its view
 * type. getItemSpanSize gives game cells one column and every other row four, for a four-column
 * grid to query. onCreateViewHolder picks a layout per type, and any type it does not list gets
 * the gap layout. onBindViewHolder finds its views by id on every bind, because the holder keeps
 * no references. Rank rows read the user's points and matching UserLevel from GameManager, the
 * diagram row receives the full item list, and game cells report taps through GameClickListener.
 */
package com.jalsario.smart.puzzles.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;
import com.jalsario.smart.puzzles.model.UserLevel;
import com.jalsario.smart.puzzles.view.ProgressView;

import java.util.List;
import java.util.Locale;

/**
 * The progress tab's items: -10 the user's rank, -40 a section title, 0 a game cell (empty
 * without a game), -30 a gap, -20 the progress diagram of all games. Only game cells share a row
 * of the 4-column grid.
 */
public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ViewHolder> {

    public interface GameClickListener {
        void onGameClick(Game game);
    }

    private final List<GameListItem> items;
    private final GameClickListener listener;

    public ProgressAdapter(List<GameListItem> items, GameClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Example: four consecutive game items share one row, while any other item fills a row of its
     * own.
     */
    public int getItemSpanSize(int position) {
        return items.get(position).getType() == 0 ? 1 : 4;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case -10:
                layout = R.layout.item_progress_rank;
                break;
            case -40:
                layout = R.layout.item_progress_title;
                break;
            case -20:
                layout = R.layout.item_progress_diagram;
                break;
            case 0:
                layout = R.layout.item_progress_game;
                break;
            // The default catches -30 and any other unlisted type.
            default:
                layout = R.layout.item_progress_gap;
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameListItem item = items.get(position);
        View view = holder.itemView;
        switch (item.getType()) {
            case -10:
                User user = GameManager.getInstance().getUser();
                UserLevel level = GameManager.getInstance().getUserLevel(user.getPoints());
                ((TextView) view.findViewById(R.id.rankPoints)).setText(String.valueOf(user.getPoints()));
                // Without a matching level only the points text is updated, and the icon, title
                // and bar keep what the layout or a recycled rank row already showed.
                if (level != null) {
                    ((ImageView) view.findViewById(R.id.rankIcon)).setImageResource(level.getIcon());
                    ((TextView) view.findViewById(R.id.rankTitle)).setText(level.getTitle());
                    ProgressBar bar = view.findViewById(R.id.rankProgress);
                    // The bar covers only the current level's range: start 100, end 300 and 160
                    // points give max 200 and progress 60.
                    bar.setMax(level.getEnd() - level.getStart());
                    bar.setProgress(user.getPoints() - level.getStart());
                }
                break;
            case -40:
                ((TextView) view).setText(item.getTitle());
                break;
            // The diagram layout's root must itself be a ProgressView for this cast; the title
            // case relies on a TextView root in the same way.
            case -20:
                ((ProgressView) view).setGames(items);
                break;
            case 0:
                Game game = item.getGame();
                ImageView icon = view.findViewById(R.id.progressGameIcon);
                TextView percent = view.findViewById(R.id.progressGamePercent);
                // An empty cell pads out a grid row. Its icon, text and listener are cleared
                // because the holder may have shown a game before.
                if (game == null) {
                    icon.setImageDrawable(null);
                    percent.setText(null);
                    view.setOnClickListener(null);
                } else {
                    icon.setImageResource(game.getSmallIcon());
                    // Formatted the same way as the menu's game list: the fraction times 100,
                    // rounded, with US digits.
                    percent.setText(String.format(Locale.US, "%d%%", Math.round(game.getCurrentProgress() * 100)));
                    view.setOnClickListener(v -> listener.onGameClick(game));
                }
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
