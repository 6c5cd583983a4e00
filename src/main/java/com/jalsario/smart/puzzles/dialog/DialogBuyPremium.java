/*
 * Shows the premium purchase offer, with prices read from BillingActivity's SKU lookup. When
 * remote config selects shop button version 3 and a premium offer is active, the regular price is
 * struck through, the discounted price appears, and a Handler counts down by re-posting
 * timerRunnable every second until time runs out or onDetachedFromWindow calls stopTimer. The
 * dialog can also unlock the passed game for gems. Buy and unlock clicks go to listeners supplied
 * by the caller.
 */
package com.jalsario.smart.puzzles.dialog;

import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.jalsario.smart.puzzles.unlock.PremiumOfferHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DialogBuyPremium extends BaseDialog {
    private final View.OnClickListener buyListener;
    @BindView(R.id.premiumPrice)
    TextView premiumPrice;
    @BindView(R.id.premiumPriceNew)
    TextView premiumPriceNew;
    @BindView(R.id.timerRoot)
    ViewGroup timerRoot;
    @BindView(R.id.timerTime)
    TextView timerText;
    @BindView(R.id.unlockGameBtn)
    ViewGroup unlockBtn;
    @BindView(R.id.unlockPrice)
    TextView unlockPrice;

    private Game game;
    private Handler handler = new Handler();
    private Runnable timerRunnable;
    private View.OnClickListener unlockListener;

    public DialogBuyPremium(BillingActivity activity, View.OnClickListener buyListener, Game game, View.OnClickListener unlockListener) {
        super(activity);
        this.buyListener = buyListener;
        this.game = game;
        this.unlockListener = unlockListener;
        // The bound views are used straight after super(activity), so they must already be
        // populated when it returns.
        premiumPrice.setText(activity.getSkuPrice(BillingActivity.getPremiumSku()));
        // Version 3 also selects dialog_buy_premium_v3 in getLayoutResId; the binding looks up
        // premiumPriceNew, timerRoot and timerText as optional, hence the null checks.
        if (RemoteConfigManager.getInstance().getShopButtonVersion() == 3) {
            if (premiumPriceNew != null && timerRoot != null && timerText != null) {
                if (PremiumOfferHelper.isPremiumOfferActive()) {
                    // This replaces all paint flags with strike-through alone; updateTimer later
                    // clears only that bit.
                    premiumPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    premiumPriceNew.setVisibility(View.VISIBLE);
                    timerRoot.setVisibility(View.VISIBLE);
                    startTimer();
                } else {
                    premiumPriceNew.setVisibility(View.GONE);
                    timerRoot.setVisibility(View.GONE);
                }
                // The discounted price text is filled whether or not the offer is active; when it
                // is not, the view is hidden.
                premiumPriceNew.setText(activity.getSkuPrice(BillingActivity.getDiscountPremiumSku()));
            }
        }
        // Unlocking is offered only for the game whose ID is 10, and only when remote config
        // allows it; otherwise unlockBtn keeps its layout visibility.
        if (game != null && game.getId() == 10 && RemoteConfigManager.getInstance().canUnlockPremiumGames()) {
            unlockPrice.setText(String.valueOf(game.getUnlockPrice()));
            unlockBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the time left until offerDate and re-posts itself every second. Once the time is up,
     * it removes the strike-through and hands timerRoot and premiumPriceNew to ViewAnimator.animate.
     */
    private void updateTimer(final long offerDate, DateFormat hourMinuteFormat) {
        final long diffInMs = offerDate - System.currentTimeMillis();
        if (diffInMs > 0) {
            // The difference is formatted as a UTC time of day, so it reads as the hours, minutes
            // and seconds left: 3,725,000 ms gives 01:02:05. A remaining time of a day or more
            // wraps, because HH shows only the hour of the day.
            timerText.setText(hourMinuteFormat.format(new Date(offerDate - System.currentTimeMillis())));
            handler.postDelayed(timerRunnable, 1000);
        } else {
            // Only the strike-through bit is cleared; the other paint flags stay as they are.
            premiumPrice.setPaintFlags(premiumPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

            AnimationBuilder animator = ViewAnimator.animate(timerRoot, premiumPriceNew);
            animator.duration(500);
            animator.scale(1.0f, 0.0f);
            animator.start();
        }
    }

    private void startTimer() {
        if (timerText == null) {
            return;
        }
        final DateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // The remaining time is formatted as a date, so it must not be shifted by the local time zone
        hourMinuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The returned time is treated as the moment the countdown reaches zero.
        final long offerDate = PremiumOfferHelper.getOfferStartDate();
        // Kept in a field so that the handler posts, and stopTimer removes, the same object.
        timerRunnable = () -> updateTimer(offerDate, hourMinuteFormat);
        handler.post(timerRunnable);
    }

    private void stopTimer() {
        if (handler != null && timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
        }
    }

    @Override
    protected int getLayoutResId() {
        if (RemoteConfigManager.getInstance().getShopButtonVersion() != 3) {
            return R.layout.dialog_buy_premium;
        } else {
            return R.layout.dialog_buy_premium_v3;
        }
    }

    @OnClick(R.id.buyBtn)
    void onBuyClick() {
        // The listener gets null instead of the clicked view, so it must not rely on its argument.
        buyListener.onClick(null);
    }

    @OnClick(R.id.closeDialog)
    void onCloseClick() {
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the pending tick before detaching, so updateTimer no longer touches the dialog's
        // views.
        stopTimer();
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.unlockGameBtn)
    void onUnlockClick() {
        if (unlockListener == null) {
            return;
        }
        // A balance equal to the price is enough: with 50 gems and a price of 50, the game is
        // unlocked.
        if (GameManager.getInstance().getUser().getGems() < game.getUnlockPrice()) {
            Toast.makeText(getContext(), getContext().getString(R.string.not_enough_gems_to_unlock_game), Toast.LENGTH_SHORT).show();
            AnalyticsHelper.logCategoryEvent("MainScreen", "TryToUnlockGame" + AnalyticsHelper.getGameTypeName(game.getId()));
        } else {
            GameManager.getInstance().unlockGame(game, true);
            // Runs only after unlockGame has returned, and the dialog closes afterwards.
            unlockListener.onClick(null);
            dismiss();
        }
    }
}
