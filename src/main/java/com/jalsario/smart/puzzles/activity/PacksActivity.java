/*
 * Shows the packs of the game whose id arrives in the "game_id_extra" intent extra, together with
 * the user's gem and hint balance. onCreate looks up the game and its packs in GameManager and
 * sends the user back to the menu when either lookup yields null. Otherwise it hands the packs and
 * this game's unlocked pack ids to PacksAdapter, whose click callback routes back to onPackClick.
 * An unlocked pack opens the levels screen and closes this one. A locked pack opens an unlock
 * dialog whose success callback refreshes the list and balance and then shows a confirmation
 * dialog.
 */
package com.jalsario.smart.puzzles.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.adapter.PacksAdapter;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.dialog.DialogSettings;
import com.jalsario.smart.puzzles.dialog.DialogShop;
import com.jalsario.smart.puzzles.dialog.DialogUnlockPack;
import com.jalsario.smart.puzzles.dialog.DialogUnlockedPack;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.Pack;

import java.util.List;

/**
 * Pack picker for one game. An unlocked pack opens its levels; a locked one offers to unlock it
 * for gems.
 */
public class PacksActivity extends BillingActivity {

    @BindView(R.id.packsGameName)
    TextView gameName;
    @BindView(R.id.packsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.bulb)
    ImageView bulb;
    @BindView(R.id.hintBtn)
    ImageView shopBtn;

    /**
     * Defaults to -1 when the intent carries no game id. It is reused for every GameManager lookup
     * and forwarded to the levels screen.
     */
    private int gameId;
    /**
     * Read once in onCreate and only used again when handing control back to the menu.
     */
    private boolean fromProgress;
    private Game game;
    private PacksAdapter adapter;
    private DialogSettings settingsDialog;
    private DialogShop shopDialog;
    private DialogUnlockPack unlockPackDialog;
    private DialogUnlockedPack unlockedPackDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_packs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getIntExtra("game_id_extra", -1);
        fromProgress = getIntent().getBooleanExtra("from_progress", false);

        game = GameManager.getInstance().getGame(gameId);
        List<Pack> packs = GameManager.getInstance().getPacks(gameId);
        // Returning here keeps the view setup below from running with a null game or pack list.
        // finish() after openMenu keeps this screen off the back stack.
        if (game == null || packs == null) {
            GameNavigator.openMenu(this, null);
            finish();
            return;
        }

        gameName.setText(game.getName());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the id list it is given, so after an unlock onPackUnlocked must hand
        // it a fresh lookup for the lock overlays to change.
        adapter = new PacksAdapter(packs, getUnlockedPackIds(), this::onPackClick);
        recyclerView.setAdapter(adapter);

        updateBalanceViews();
    }

    /**
     * Looked up by gameId on each call. A null result is read by PacksAdapter as no pack unlocked.
     */
    private List<Integer> getUnlockedPackIds() {
        return GameManager.getInstance().getUser().getUnlockedPacks().get(gameId);
    }

    /**
     * The unlocked flag is the state the row was bound with, not a fresh lookup.
     */
    private void onPackClick(Pack pack, boolean unlocked) {
        if (unlocked) {
            Bundle extras = new Bundle();
            extras.putInt("game_id_extra", gameId);
            extras.putInt("pack_number_extra", pack.getId());
            GameNavigator.openLevels(this, extras);
            finish();
        } else if (unlockPackDialog == null || !unlockPackDialog.isShowing()) {
            unlockPackDialog = new DialogUnlockPack(this, game, pack, this::onPackUnlocked);
            unlockPackDialog.show();
        }
    }

    /**
     * Runs as the unlock dialog's success callback. The view argument is not used. Both the lock
     * states and the gem count are re-read so the list and the balance show the result of the
     * unlock.
     */
    private void onPackUnlocked(View view) {
        adapter.setUnlockedPackIds(getUnlockedPackIds());
        updateBalanceViews();
        unlockedPackDialog = new DialogUnlockedPack(this);
        unlockedPackDialog.show();
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(this);
            settingsDialog.show();
        }
    }

    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        if (shopDialog == null || !shopDialog.isShowing()) {
            // Each opening inflates a fresh top panel view for the shop dialog to use.
            shopDialog = new DialogShop(this, LayoutInflater.from(this).inflate(R.layout.menu_top_panel, null));
            shopDialog.show();
        }
    }

    @OnClick(R.id.achievementBtn)
    void onAchievementClick() {
        GameNavigator.openAchievements(this);
    }

    @Override
    protected void updateUi() {
        updateBalanceViews();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the menu tab the packs were opened from.
        Bundle extras = new Bundle();
        extras.putBoolean("from_progress", fromProgress);
        GameNavigator.openMenu(this, extras);
        finish();
    }

    private void updateBalanceViews() {
        User user = GameManager.getInstance().getUser();
        gemsCount.setText(String.valueOf(user.getGems()));
        hintCount.setText(String.valueOf(user.getHints()));
        // Zero or a negative hint count shows the inactive bulb, and anything above zero shows the
        // active one.
        if (user.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    @Override
    protected void onDestroy() {
        // Every dialog still held is dismissed so none outlives the activity's window;
        // super.onDestroy runs last.
        if (settingsDialog != null) {
            settingsDialog.dismiss();
        }
        if (shopDialog != null) {
            shopDialog.dismiss();
        }
        if (unlockPackDialog != null) {
            unlockPackDialog.dismiss();
        }
        if (unlockedPackDialog != null) {
            unlockedPackDialog.dismiss();
        }
        super.onDestroy();
    }
}
