/*
 * Shows the game list in a RecyclerView and reports loading and clicks to the host, which must
 * implement GamesListener. Attaching casts the host and registers this fragment on the default
 * EventBus, and detaching unregisters it. setupContent runs when the view is created and on each
 * UpdateUiEvent. It builds the adapter once, reattaches it when needed, and starts a single
 * GameListLoadTask that appends items as they stream in. When loading ends, extra items may be
 * inserted for a user who is neither VIP nor ads-removed, then a WorkoutReminderTask callback adds
 * an item at the top and scrolls there.
 */
package com.jalsario.smart.puzzles.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.adapter.GamesAdapter;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.event.UpdateGameDataEvent;
import com.jalsario.smart.puzzles.event.UpdateUiEvent;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;
import com.jalsario.smart.puzzles.unlock.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GamesFragment extends BaseLayoutFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private GamesAdapter adapter;
    private GamesListener listener;
    /**
     * Non-null once a load has started; setupContent checks it, so repeated calls such as those
     * from UpdateUiEvent never start a second load on this instance.
     */
    private AsyncTask<Void, GameListItem, List<GameListItem>> loadTask;
    /**
     * Set after the first completed load, so onGamesLoaded is sent once per instance; until then
     * each setupContent call sends onGamesLoading again.
     */
    private boolean listShown;

    /**
     * Stores the flag under "is_from_splash" in the arguments Bundle, which the framework keeps
     * when it recreates the fragment.
     */
    public static GamesFragment newInstance(boolean isFromSplash) {
        GamesFragment fragment = new GamesFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_from_splash", isFromSplash);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (GamesListener) context;
            // Registration comes after the cast, so a host that fails the cast is never
            // registered.
            EventBus.getDefault().register(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GamesListener");
        }
    }

    @Override
    public void onDestroy() {
        // Only the reference is dropped; the running task goes on, and a later setupContent on
        // this instance would start a new load.
        loadTask = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        listener = null;
        super.onDetach();
    }

    @Subscribe
    public void onUpdateGameData(UpdateGameDataEvent event) {
        // The adapter exists only after the first setupContent, so events that arrive earlier are
        // ignored.
        if (adapter != null) {
            adapter.updateGameData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContent();
    }

    @Subscribe
    public void updateUi(UpdateUiEvent event) {
        // Events can arrive while no view is bound; setupContent needs recyclerView, so it runs
        // only when one is present.
        if (recyclerView != null) {
            setupContent();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_games;
    }

    private void setupContent() {
        if (!listShown && listener != null) {
            listener.onGamesLoading();
        }

        if (adapter == null) {
            // The slide sound plays 400 ms later, and only when the adapter is first created, not
            // on later UpdateUiEvent calls.
            recyclerView.postDelayed(() -> SoundManager.playSound(SoundManager.SoundType.GAMES_SLIDE), 400);
            adapter = new GamesAdapter(new ArrayList<>(), new GamesAdapter.GameItemListener() {

                @Override
                public void onLoadMoreClick() {
                    listener.onLoadMoreRequested();
                }

                @Override
                public void onGameClick(Game game) {
                    if (listener != null) {
                        listener.onGameClicked(game);
                    }
                }

                @Override
                public void onGameLongClick(Game game) {
                    if (listener != null) {
                        listener.onGameLongClicked(game);
                    }
                }
            });
        }
        // Keeps one adapter across view recreation: a new RecyclerView gets a layout manager and
        // the existing adapter, while a view already showing it is left alone.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }

        if (loadTask == null) {
            loadTask = new GameManager.GameListLoadTask(new GameManager.GameListLoadTask.GameListListener() {
                @Override
                public void onGameListLoaded(List<GameListItem> result) {
                    // The callback can run after detach or while the host is finishing, and the
                    // result is dropped in those cases.
                    if (listener != null && !((Activity)listener).isFinishing()) {
                        if (!listShown) {
                            listener.onGamesLoaded();
                            listShown = true;
                        }

                        User user = GameManager.getInstance().getUser();
                        if (!user.isVip() && !user.isAdsRemoved() && adapter != null) {
                            // Randomly swap the positions of the two extra items
                            if (System.currentTimeMillis() % 2 == 0) {
                                adapter.insertItem(7, new GameListItem(null, 2));
                                // The index comes from the loaded list size and ignores the item
                                // just inserted at 7; with 20 loaded items it is 19.
                                adapter.insertItem(result.size() - 1, new GameListItem(null, 3));
                            } else {
                                adapter.insertItem(7, new GameListItem(null, 3));
                                adapter.insertItem(result.size() - 1, new GameListItem(null, 2));
                            }

                            if (RemoteConfigManager.getInstance().isJigsawCrossPromoEnabled()) {
                                // Inserted after the other two, so position 4 is counted in a list
                                // that already holds them.
                                adapter.insertItem(4, new GameListItem(null, 4));
                            }
                        }
                        runAddTopItem();
                        // The flag on the GameManager singleton is set only after the extra items
                        // are placed and the top-item task is started.
                        GameManager.getInstance().setGamesLoaded(true);
                    }
                }

                @Override
                public void onGameListProgress(GameListItem... item) {
                    if (adapter != null && listener != null) {
                        // Only the first varargs element is added, one item per progress call.
                        adapter.addItem(item[0]);
                    }
                }
            }).execute();
        }
    }

    private void runAddTopItem() {
        // The top item is added only when the reminder task calls back.
        new GameManager.WorkoutReminderTask(() -> {
            addTopItemAndScroll();
        }).execute();
    }

    private void addTopItemAndScroll() {
        // The reminder callback may arrive after detach, and the listener check skips it then.
        if (adapter != null && listener != null) {
            adapter.addTopItem(new GameListItem(null, 1));
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Contract the host activity implements; onAttach enforces it with a cast.
     */
    public interface GamesListener {

        void onGamesLoading();

        void onGamesLoaded();

        void onGameClicked(Game game);

        void onGameLongClicked(Game game);

        void onLoadMoreRequested();
    }
}
