/*
 * Shows a countdown until a locked game unlocks, refreshed once a second through a Handler, and
 * lets the player watch a rewarded ad to shorten the wait. The constructor starts the tick loop,
 * and a dismiss listener stops it by removing the pending callback and dropping both the runnable
 * and the handler. Each tick reads the unlock time from UnlockTimers and shows the remaining
 * hh:mm:ss. At zero it shows the unlocked text and stops ticking; 1.5 s later it opens the game's
 * packs or levels and finishes the activity, if that activity is still alive.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.unlock.UnlockTimers;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DialogUnlockTimer extends RewardedAdDialog {

    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGameDescription)
    TextView gameDescription;
    @BindView(R.id.unlockTimer)
    TextView gameUnlockTimer;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;
    @BindView(R.id.videoLoadingContainer)
    ViewGroup loadingContainer;
    @BindView(R.id.tryDemoBtn)
    ViewGroup tryDemoBtn;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the dialog; it is set to null on dismiss.
     */
    private Handler handler = new Handler();
    private final Game game;

    public DialogUnlockTimer(BillingActivity activity, Game game) {
        super(activity);
        this.game = game;

        Picasso.get().load(game.getPreview()).into(preview);
        gameName.setText(game.getName());
        // tickRunnable is already set here because field initializers run before the constructor
        // body, and posting rather than running it makes the first tick happen after construction
        // finishes.
        handler.post(tickRunnable);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After the first run handler is null, so a later call does nothing.
                if (handler != null) {
                    handler.removeCallbacks(tickRunnable);
                    tickRunnable = null;
                    handler = null;
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_unlock_timer;
    }

    @Override
    protected void onRewardEarned() {
        // Each earned reward passes 6 to UnlockTimers.reduceUnlockTime, and the next tick then
        // shows the shorter remaining time.
        UnlockTimers.reduceUnlockTime(game, 6);
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted first, so that updateTimer can take it back once the time
            // has passed.
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
            updateTimer();
        }
    };

    private void updateTimer() {
        long unlockTime = UnlockTimers.getUnlockTime(game);

        // Worked example: a diff of 3,725,000 ms gives hours 1, minutes 2, seconds 5, shown as
        // 01:02:05; hours are not taken modulo 24, so 26 hours show as 26.
        long diff = unlockTime - System.currentTimeMillis();
        int seconds = (int) (diff / 1000) % 60;
        int minutes = (int) ((diff / (1000 * 60)) % 60);
        int hours = (int) ((diff / (1000 * 60 * 60)));

        // Zero or negative remaining time counts as unlocked.
        if (unlockTime - System.currentTimeMillis() > 0) {
            gameUnlockTimer.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            gameUnlockTimer.setText(R.string.unlocked);
            // After this no further ticks run, so the delayed navigation below is scheduled once.
            handler.removeCallbacks(tickRunnable);

            // Posting on the timer view keeps the unlocked text visible for 1500 ms before
            // navigating; if the activity is gone or finishing by then, navigation is skipped.
            gameUnlockTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        GameNavigator.openPacksOrLevels(activity, game.getId(), false);
                        activity.finish();
                    }
                }
            }, 1500);

        }
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    /**
     * Having a listener keeps taps on the loading overlay from reaching the views behind it.
     */
    @OnClick(R.id.videoLoadingContainer)
    void onProgressClick() {
        // nothing
    }

    @OnClick(R.id.tryDemoBtn)
    void onShowVideoClick() {
        showRewardedAd();
    }

    /**
     * Returns the loading container as the ad view that RewardedAdDialog asks for.
     */
    @Override
    public ViewGroup getAdView() {
        return loadingContainer;
    }
}
