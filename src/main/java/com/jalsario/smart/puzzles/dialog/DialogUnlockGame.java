/*
 * Offers to unlock one locked game, either by paying its gem price or through a premium action
 * supplied by the caller, and for three games also a demo gained by watching a rewarded video. A
 * successful gem unlock and the premium button both hand control back through listeners passed to
 * the constructor, each called with a null view. A finished video stores a demo flag for the game
 * in the default shared preferences, starts that game and finishes the host activity.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DialogUnlockGame extends RewardedAdDialog {

    @BindView(R.id.unlockPrice)
    TextView gameUnlockPrice;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;
    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGameDescription)
    TextView gameDescription;
    @BindView(R.id.tryDemoBtn)
    ViewGroup tryDemoBtn;
    @BindView(R.id.videoLoadingContainer)
    ViewGroup loadingContainer;

    private final Game game;
    private final View.OnClickListener unlockListener;
    private final View.OnClickListener premiumListener;

    public DialogUnlockGame(BillingActivity activity, Game game, View.OnClickListener unlockListener, View.OnClickListener premiumListener) {
        super(activity);
        this.game = game;
        this.unlockListener = unlockListener;
        this.premiumListener = premiumListener;

        Picasso.get().load(game.getPreview()).into(preview);

        gameName.setText(game.getName());
        // The description pattern receives the game's unlock level and is formatted with the
        // device locale.
        gameDescription.setText(String.format(Locale.getDefault(), activity.getString(R.string.unlock_game_description_pattern), game.getUnlockLevel()));
        gameUnlockPrice.setText(String.valueOf(game.getUnlockPrice()));

        // The demo button stays hidden unless remote config enables demo mode, the game id is 1, 5
        // or 13, and that game's demo is not yet unlocked.
        if (RemoteConfigManager.getInstance().isShowDemoVersionMode() &&
                (game.getId() == 1 || game.getId() == 5 || game.getId() == 13)) {
            if (!GameManager.getInstance().isDemoVersionUnlocked(game.getId())) {
                tryDemoBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.videoLoadingContainer)
    void onProgressClick() {
        //block any click events
    }

    @Override
    protected void onRewardEarned() {
        tryDemoBtn.setVisibility(View.GONE);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // The flag is keyed by game id; for example, game 5 is stored as
        // demo_version_unlocked_game_id_5.
        sp.edit().putBoolean("demo_version_unlocked_game_id_" + game.getId(), true).apply();

        GameNavigator.startGame(activity, game.getId(), 0, 1);
        activity.finish();
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.premiumBtn)
    void onPremiumClick() {
        premiumListener.onClick(null);
    }

    @OnClick(R.id.tryDemoBtn)
    void onTryDemoClick() {
        showRewardedAd();
        AnalyticsHelper.logCategoryEvent("MainScreen", "TryDemoModeForGame" + AnalyticsHelper.getGameTypeName(game.getId()) + " clicked");
    }

    @OnClick(R.id.unlockGameBtn)
    void onUnlockClick() {
        // A balance equal to the price is enough; only a strictly smaller balance is refused, with
        // a toast and an analytics event.
        if (GameManager.getInstance().getUser().getGems() < game.getUnlockPrice()) {
            Toast.makeText(getContext(), getContext().getString(R.string.not_enough_gems_to_unlock_game), Toast.LENGTH_SHORT).show();
            AnalyticsHelper.logCategoryEvent("MainScreen", "TryToUnlockGame" + AnalyticsHelper.getGameTypeName(game.getId()));
        } else {
            // The gem path passes true to unlockGame, while the free achievement unlock in
            // DialogUnlockGameWithAchievements passes false.
            GameManager.getInstance().unlockGame(game, true);
            unlockListener.onClick(null);
            dismiss();
        }
    }

    @Override
    public ViewGroup getAdView() {
        return loadingContainer;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_unlock_game;
    }
}
