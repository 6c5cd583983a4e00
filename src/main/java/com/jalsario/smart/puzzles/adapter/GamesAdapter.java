/*
 * Backs the menu's game list and shares the caller's list, so insertItem, addItem and addTopItem
 * change that list as well and notify only the inserted position. A row's view type is its item's
 * type: 0 inflates the game layout, 1 the workout layout, and any other type gets an empty plain
 * View. A game row reads the user's unlocked game ids each time it is bound, so updateGameData's
 * full rebind picks up a new unlock. Taps go through GameItemListener: the workout row calls
 * onLoadMoreClick, and a game row calls onGameClick or onGameLongClick depending on its lock
 * state.
 */
package com.jalsario.smart.puzzles.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;

import java.util.List;
import java.util.Locale;

/**
 * The menu's game list. Type 0 is a game, 1 the workout row on top; the other types (2, 3 and 4,
 * the ad and cross-promotion slots) show nothing. An unlocked game's tap opens it; a locked game's
 * tap or long tap asks to unlock it.
 */
public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.ViewHolder> {

    public interface GameItemListener {
        void onLoadMoreClick();

        void onGameClick(Game game);

        void onGameLongClick(Game game);
    }

    private final List<GameListItem> items;
    private final GameItemListener listener;

    public GamesAdapter(List<GameListItem> items, GameItemListener listener) {
        // Not copied; the adapter and the caller modify the same list.
        this.items = items;
        this.listener = listener;
    }

    public void updateGameData() {
        notifyDataSetChanged();
    }

    public void insertItem(int position, GameListItem item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addItem(GameListItem item) {
        items.add(item);
        // After appending, the new item sits at size() - 1: with 5 items before the add, position
        // 5 is notified.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Inserting at 0 shifts every existing row down by one.
     */
    public void addTopItem(GameListItem item) {
        insertItem(0, item);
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
        if (viewType == 0 || viewType == 1) {
            int layout = viewType == 0 ? R.layout.item_game : R.layout.item_workout;
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }
        // For the empty View all four holder lookups return null, and onBindViewHolder never
        // touches them for these types.
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameListItem item = items.get(position);
        if (item.getType() == 1) {
            holder.itemView.setOnClickListener(v -> listener.onLoadMoreClick());
        } else if (item.getType() == 0) {
            Game game = item.getGame();
            // The unlock check runs on each bind, so the lock shown reflects the user state at
            // bind time.
            boolean unlocked = GameManager.getInstance().getUser().getUnlockedGameIds().contains(game.getId());
            holder.itemView.setBackgroundResource(game.getPreviewBox());
            holder.preview.setImageResource(game.getPreview());
            holder.name.setText(game.getName());
            // The progress value is scaled by 100 and rounded, so 0.427 shows as 43%. Locale.US
            // keeps the digits ASCII.
            holder.progress.setText(String.format(Locale.US, "%d%%", Math.round(game.getCurrentProgress() * 100)));
            holder.lock.setVisibility(unlocked ? View.GONE : View.VISIBLE);
            // The lock text is set even when the lock is hidden, so a recycled row that becomes
            // locked already shows the right price.
            holder.lock.setText(holder.itemView.getContext().getString(R.string.menu_game_locked, game.getUnlockPrice()));
            // A plain tap on a locked game goes to the same callback as a long tap.
            holder.itemView.setOnClickListener(v -> {
                if (unlocked) {
                    listener.onGameClick(game);
                } else {
                    listener.onGameLongClick(game);
                }
            });
            // Returning true consumes the long press only for locked games; for unlocked games it
            // returns false and the long press is left unhandled.
            holder.itemView.setOnLongClickListener(v -> {
                if (!unlocked) {
                    listener.onGameLongClick(game);
                }
                return !unlocked;
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;
        final TextView progress;
        final TextView lock;

        ViewHolder(View view) {
            super(view);
            preview = view.findViewById(R.id.gamePreview);
            name = view.findViewById(R.id.gameName);
            progress = view.findViewById(R.id.gameProgress);
            lock = view.findViewById(R.id.gameLock);
        }
    }
}
