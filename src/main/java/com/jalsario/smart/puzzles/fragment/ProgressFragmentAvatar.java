/*
 * Shows the loaded games as a 4-column grid split into unlocked and locked sections, using the
 * fragment_progress_avatar layout. Because super.onAttach runs first, the host must pass
 * ProgressFragment's GamesListener cast as well as be an Activity, which is kept until onDetach.
 * When the GameListLoadTask finishes, items are split by the user's unlocked ids and each group is
 * padded to whole rows. The list is then rebuilt with marker items around the sections before a
 * ProgressAdapter and a span lookup are installed. Clicking an unlocked game navigates to its
 * packs or levels and closes the activity.
 */
package com.jalsario.smart.puzzles.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.adapter.ProgressAdapter;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;

import java.util.ArrayList;
import java.util.List;

public class ProgressFragmentAvatar extends ProgressFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Used by handleGameClick to navigate and finish; null after onDetach.
     */
    private Activity activity;
    private ProgressAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_progress_avatar;
    }

    public static ProgressFragmentAvatar newInstance() {
        ProgressFragmentAvatar fragment = new ProgressFragmentAvatar();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (Activity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be Activity");
        }
    }

    @Override
    public void onDetach() {
        activity = null;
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
                // Skips building the grid when the fragment is detached or the load produced no
                // list.
                if (isDetached() || result == null) {
                    return;
                }

                List<GameListItem> availableItems = new ArrayList<>();
                List<GameListItem> lockedItems = new ArrayList<>();
                List<Integer> unlockedGameIds = GameManager.getInstance().getUser().getUnlockedGameIds();
                for (GameListItem item : result) {
                    // Each group keeps the loaded order, and every item lands in exactly one
                    // group.
                    if (unlockedGameIds.contains(item.getId())) {
                        availableItems.add(item);
                    } else {
                        lockedItems.add(item);
                    }
                }

                // Pad each section so it fills whole rows of the 4-column grid
                while (availableItems.size() % 4 != 0) {
                    // Type 0 items fill the gap: 6 unlocked games get 2 fillers to make 8, and an
                    // empty group gets none.
                    availableItems.add(new GameListItem(null, 0));
                }
                while (lockedItems.size() % 4 != 0) {
                    lockedItems.add(new GameListItem(null, 0));
                }

                // The same list object is cleared and refilled as: a -10 item, the titled
                // available section with its padded items and a -30 item, the titled locked
                // section with the same layout, then a titled diagram block ending with -20 and
                // -30 items.
                result.clear();
                result.add(new GameListItem(null, -10));
                result.add(new GameListItem(null, -40, R.string.availableGames));
                result.addAll(availableItems);
                result.add(new GameListItem(null, -30));
                result.add(new GameListItem(null, -40, R.string.lockedGames));
                result.addAll(lockedItems);
                result.add(new GameListItem(null, -30));
                result.add(new GameListItem(null, -40, R.string.diagram));
                result.add(new GameListItem(null, -20));
                result.add(new GameListItem(null, -30));


                adapter = new ProgressAdapter(result, ProgressFragmentAvatar.this::handleGameClick);

                // Each position's span comes from the adapter; the padding above keeps sections
                // row-aligned only if game cells take one span each.
                GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.getItemSpanSize(position);
                    }
                });

                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onGameListProgress(GameListItem... item) {

            }
        }).execute();
    }

    private void handleGameClick(Game game) {
        if (GameManager.getInstance().getUser().getUnlockedGameIds().contains(game.getId())) {
            // Passes true as the third argument, then finishes the host so it leaves the back
            // stack.
            GameNavigator.openPacksOrLevels(activity, game.getId(), true);
            activity.finish();
        } else {
            Toast.makeText(App.getInstance(), R.string.locked_game_text, Toast.LENGTH_SHORT).show();
        }
    }
}
