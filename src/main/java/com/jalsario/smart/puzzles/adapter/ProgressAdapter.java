package com.jalsario.smart.puzzles.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;

import java.util.List;

// SCAFFOLD (temporary, lets the menu compile): the menu developer replaces this file with the real adapter.
public class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface GameClickListener {
        void onGameClick(Game game);
    }

    private final List<GameListItem> items;

    public ProgressAdapter(List<GameListItem> items, GameClickListener listener) {
        this.items = items;
    }

    public int getItemSpanSize(int position) {
        return 1;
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
