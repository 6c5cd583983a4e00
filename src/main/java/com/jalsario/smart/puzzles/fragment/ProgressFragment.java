/*
 * Lists games through a ProgressAdapter in a vertical RecyclerView. The host must implement
 * GamesFragment.GamesListener, which onAttach checks by cast. getLayoutId throws here, so the
 * layout has to come from a subclass. Once the view exists a GameListLoadTask runs, each progress
 * step calls onGamesLoaded, and the finished list gets an item built with -10 at its front before
 * the adapter is built. Clicks open a game only when its id is among the user's unlocked ids.
 */
package com.jalsario.smart.puzzles.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.adapter.ProgressAdapter;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;

import java.util.List;

public class ProgressFragment extends BaseLayoutFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private GamesFragment.GamesListener listener;
    private ProgressAdapter adapter;

    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (GamesFragment.GamesListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be Activity");
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadProgress();
    }

    private void loadProgress() {
        new GameManager.GameListLoadTask(new GameManager.GameListLoadTask.GameListListener() {


            @Override
            public void onGameListLoaded(List<GameListItem> result) {
                if (listener != null && result != null) {
                    // The loaded list is changed in place, so every game shifts down one position;
                    // a list of 12 becomes 13 with the new item at index 0.
                    result.add(0, new GameListItem(null, -10));

                    adapter = new ProgressAdapter(result, ProgressFragment.this::handleGameClick);

                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onGameListProgress(GameListItem... item) {
                // Runs once per streamed item, so the host may receive onGamesLoaded several
                // times.
                if (listener != null) {
                    listener.onGamesLoaded();
                }
            }
        }).execute();
    }


    private void handleGameClick(Game game) {
        // Unlocked ids are read from the current user on every click, so a game unlocked later
        // opens without reloading.
        if (GameManager.getInstance().getUser().getUnlockedGameIds().contains(game.getId())) {
            listener.onGameClicked(game);
        } else {
            Toast.makeText(App.getInstance(), R.string.locked_game_text, Toast.LENGTH_SHORT).show();
        }
    }
}
