/*
 * Shows the achievement list and the player's gem and hint counts, with buttons that open the
 * settings and shop dialogs. On creation it hides the achievements button and attaches an empty
 * adapter. It then starts an asynchronous load whose callback fills the list and hides the
 * spinner, and fills the counters from the user held by GameManager. updateUi refreshes the
 * counters, posts a BalanceChangedEvent on the default EventBus and updates the shop dialog if it
 * is open. Each dialog is kept in a field so that repeated taps don't stack copies and onDestroy
 * can dismiss whatever is still open.
 */
package com.jalsario.smart.puzzles.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.adapter.AchievementsAdapter;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.dialog.DialogSettings;
import com.jalsario.smart.puzzles.dialog.DialogShop;
import com.jalsario.smart.puzzles.event.BalanceChangedEvent;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AchievementsActivity extends BillingActivity {

    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.settingsBtn)
    ImageView settingsBtn;
    @BindView(R.id.bulb)
    ImageView bulb;
    @BindView(R.id.gameTopPanel)
    ViewGroup toolbar;
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    @BindView(R.id.achievementBtn)
    ImageView achievementsBtn;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    ProgressBar loading;

    private DialogSettings settingsDialog;
    private DialogShop shopDialog;

    private AchievementsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievements;
    }

    /**
     * The adapter starts with an empty list so the RecyclerView has something attached at once.
     * The spinner stays visible until onAchievementsLoaded swaps in the loaded items.
     */
    private void loadAchievements() {
        loading.setVisibility(View.VISIBLE);
        adapter = new AchievementsAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        new GameManager.AchievementsLoadTask(this::onAchievementsLoaded).execute();
    }

    /**
     * Runs when the load task finishes. If the activity is already finishing, the result is
     * dropped and no view is touched.
     */
    private void onAchievementsLoaded(List achievements) {
        if (adapter == null || isFinishing()) {
            return;
        }

        adapter.setItems(achievements);
        loading.setVisibility(View.GONE);
    }

    private void refreshCounters() {
        User user = GameManager.getInstance().getUser();

        gemsCount.setText(String.valueOf(user.getGems()));
        hintCount.setText(String.valueOf(user.getHints()));
        // A count of zero or below shows the inactive bulb. For example, 0 hints gives
        // bulb_icon_nonactive and 3 gives bulb_icon.
        if (user.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    @Override
    protected void updateUi() {
        refreshCounters();

        // Posted after the local counters are updated, so subscribers see the new balance
        // alongside this screen.
        EventBus.getDefault().post(new BalanceChangedEvent());

        if (shopDialog != null && shopDialog.isShowing()) {
            shopDialog.updateCounters();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // INVISIBLE rather than GONE keeps the button's space in the top panel, so the layout
        // doesn't shift.
        achievementsBtn.setVisibility(View.INVISIBLE);

        // Both calls write to bound view fields, so binding must already have happened by this
        // point.
        loadAchievements();
        refreshCounters();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before super.onDestroy so none outlives the activity's
        // window.
        if (settingsDialog != null  && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }
        if (shopDialog != null  && shopDialog.isShowing()) {
            shopDialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        // A new dialog is built only when none is showing, so a double tap opens a single copy.
        if (settingsDialog == null  || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(this);
            settingsDialog.show();
            AnalyticsHelper.logCategoryEvent("Dialogs", "SettingsClickFromMainMenu");
        }
    }

    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        if (shopDialog == null  || !shopDialog.isShowing()) {
            AnalyticsHelper.logCategoryEvent("Dialogs", "ShopClickFromMainMenu");
            // The top-panel layout is inflated with no parent and handed to the dialog.
            shopDialog = new DialogShop(this, LayoutInflater.from(this).inflate(R.layout.menu_top_panel, null));
            shopDialog.show();
        }
    }
}
