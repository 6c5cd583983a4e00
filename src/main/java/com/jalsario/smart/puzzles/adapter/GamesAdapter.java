package com.jalsario.smart.puzzles.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;

import java.util.List;

// SCAFFOLD (temporary, lets the menu compile): the menu developer replaces this file with the real adapter.
public class GamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface GameItemListener {
        void onLoadMoreClick();

        void onGameClick(Game game);

        void onGameLongClick(Game game);
    }

    private final List<GameListItem> items;

    public GamesAdapter(List<GameListItem> items, GameItemListener listener) {
        this.items = items;
    }

    public void updateGameData() {
        notifyDataSetChanged();
    }

    public void insertItem(int position, GameListItem item) {
        items.add(Math.min(position, items.size()), item);
    }

    public void addItem(GameListItem item) {
        items.add(item);
    }

    public void addTopItem(GameListItem item) {
        items.add(0, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
