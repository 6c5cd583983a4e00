/*
 * Builds the win dialog shown after a game. It picks a random congratulation line, shows earned
 * gems, and animates the level bar. The bar either fills within the current level or, when the win
 * crossed a level boundary, fills the previous level and hands off to LevelUpListener.V2. For wins
 * that earned gems, a persisted win counter picks one extra element: an unlock-or-remove-ads
 * purchase offer, a casino roulette, a rewarded gift, a premium offer or a best-score message.
 * Rewarded-ad clicks set pendingAction first, and onRewardEarned reads it to grant the gift or
 * open the casino. The play button appears only after the level animation chain ends, and
 * dismissal closes the casino dialog and stops the roulette spin.
 */
package com.jalsario.smart.puzzles.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.google.android.gms.ads.AdView;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.model.GameResult;
import com.jalsario.smart.puzzles.model.UserLevel;
import com.jalsario.smart.puzzles.unlock.BestScoreHelper;
import com.jalsario.smart.puzzles.unlock.PremiumOfferHelper;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.unlock.UnlockDialogs;

import java.util.Locale;
import java.util.Random;

public class DialogWinV2Avatar extends RewardedAdDialog {

    @BindView(R.id.bestScoreElements)
    Group bestScoreElements;

    @BindView(R.id.winRoot)
    ViewGroup winRoot;

    @BindView(R.id.casinoBtn)
    View casinoBtn;

    @BindView(R.id.levelElements)
    Group levelElements;

    @BindView(R.id.casinoElements)
    Group casinoElements;

    @BindView(R.id.bestScoreRoot)
    ViewGroup bestScoreRoot;

    @BindView(R.id.giftElements)
    Group giftElements;

    @BindView(R.id.casinoImage)
    View casinoImage;

    @BindView(R.id.casinoLabel)
    View casinoLabel;

    @BindView(R.id.nextLevelNumberText)
    TextView nextLevelNumber;

    @BindView(R.id.casinoTriangle)
    View casinoTriangle;

    @BindView(R.id.casinoSpinImage)
    ImageView casinoRoulette;

    @BindView(R.id.bestScoreText)
    TextView bestScoreText;

    @BindView(R.id.casinoGift)
    View casinoGift;

    @BindView(R.id.levelNumberText)
    TextView levelNumber;

    @BindView(R.id.avatarBg)
    View avatarBg;

    @BindView(R.id.buyRemoveAdsBtn)
    ViewGroup removeAdsBtn;

    @BindView(R.id.play)
    ImageView play;

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.hintCount)
    TextView hintCount;

    @BindView(R.id.loadingRoot)
    ViewGroup loadingRoot;

    @BindView(R.id.bestScoreProgress)
    ProgressBar bestScoreProgress;

    @BindView(R.id.messageText)
    TextView message;

    @BindView(R.id.buyPremiumBtn)
    ViewGroup buyPremiumBtn;

    @BindView(R.id.giftDiamondsCount)
    TextView giftDiamondsCount;

    @BindView(R.id.removeAdsPrice)
    TextView removeAdsPrice;

    @BindView(R.id.diamond)
    ImageView diamond;

    @BindView(R.id.levelFrame)
    ImageView frame;

    @BindView(R.id.levelFrame2)
    ImageView frame2;

    @BindView(R.id.gemsCount)
    TextView gemsCount;

    @BindView(R.id.buyUnlockAllGamesBtn)
    ViewGroup unlockAllGamesBtn;

    @BindView(R.id.levelProgress)
    ProgressBar progress;

    @BindView(R.id.unlockAllGamesHintCount)
    TextView unlockAllGamesHintCount;

    @BindView(R.id.userTitle)
    TextView userTitle;

    @BindView(R.id.premiumElements)
    Group premiumElements;

    @BindView(R.id.removeAdsHintCount)
    TextView removeAdsHintCount;

    @BindView(R.id.gift_get_btn)
    ViewGroup giftGetBtn;

    @BindView(R.id.unlockAllGamesPrice)
    TextView unlockAllGamesPrice;

    @BindView(R.id.removeAdsElements)
    Group removeAdsElements;

    @BindView(R.id.unlockAllGamesElements)
    Group unlockAllGamesElements;

    @BindView(R.id.premiumPrice)
    TextView premiumPrice;

    private final GameResult gameResult;
    /**
     * Fixed at construction in 0..99. Each casino tap in this dialog therefore gets the same
     * outcome: below 30 it opens the casino directly, otherwise it needs a rewarded ad first.
     */
    private final int randomValue;
    /**
     * Cleared after its first call in onBackPressed, so the back action fires at most once.
     */
    private View.OnClickListener backClickListener;
    /**
     * Cleared after its first call in onPlayClick, so the play action fires at most once.
     */
    private View.OnClickListener playClickListener;
    private ViewAnimator casinoAnimation;
    private AdView adView;
    private DialogCasino casinoDialog;
    /**
     * Treated as already including this win: points minus gameResult gems is the total before the
     * win, which drives the level-change test and the bar's start position.
     */
    final int points;
    /**
     * 1 means casino and 2 means gift. It is set just before showRewardedAd and read by
     * onRewardEarned, and it stays 0 until one of those clicks.
     */
    private int pendingAction;
    /**
     * When null, animateLevelProgress does nothing, so no bar animation runs.
     */
    final UserLevel userLevel;

    public DialogWinV2Avatar(
            BillingActivity activity,
            int gameId,
            int packNumber,
            GameResult gameResult,
            View.OnClickListener playClickListener,
            View.OnClickListener backClickListener
    ) {
        super(activity);
        // Touches outside cannot close the dialog; back is routed through the onBackPressed
        // override.
        setCancelable(false);
        this.gameResult = gameResult;
        this.playClickListener = playClickListener;
        this.backClickListener = backClickListener;

        userLevel = GameManager.getInstance().getCurrentUserLevel();
        points = GameManager.getInstance().getUser().getPoints();
        randomValue = new Random().nextInt(100);

        String[] wellDoneMessages = activity.getResources().getStringArray(R.array.string_array_win_messages);
        message.setText(wellDoneMessages[new Random().nextInt(wellDoneMessages.length)]);

        // The gift label shows five times the earned gems, e.g. 3 gems gives "+15".
        giftDiamondsCount.setText(String.format(Locale.getDefault(), "+%d", gameResult.getGems() * 5));

        premiumPrice.setText(activity.getSkuPrice(BillingActivity.getDiscountPremiumSku()));
        // The gem count and diamond icon are only shown when the game paid out gems.
        if (gameResult.getGems() > 0) {
            gemsCount.setText(String.format(Locale.getDefault(), "+%d", gameResult.getGems()));
            gemsCount.setVisibility(View.VISIBLE);
            diamond.setVisibility(View.VISIBLE);
        } else {
            gemsCount.setVisibility(View.GONE);
            diamond.setVisibility(View.GONE);
        }

        animateLevelProgress(activity, gameId, packNumber, gameResult);

        SoundManager.playSound(SoundManager.SoundType.WIN);

        // Only gem-earning wins advance the win counter and get one of the extra offers; other
        // wins can only show the premium offer.
        if (gameResult.getGems() > 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            // The counter is incremented here but only saved after the branch, so it advances once
            // per gem win whichever element is chosen.
            int winCounter = preferences.getInt("win_dialog_gift_counter", 0) + 1;

            // This call sits before the branch, so it runs on every gem win regardless of which
            // element is shown.
            BestScoreHelper.maybeShowBestScore(packNumber, winCounter);

            // Checks run in order, so the earlier test wins. At 270 (divisible by 27 and 5) the
            // purchase offer shows; at 110 (divisible by 22 and 5) the roulette spins. If the 27
            // test passes but shouldShowUnlockOffer is false, control falls through to the later
            // tests.
            if (winCounter % 27 == 0 && shouldShowUnlockOffer()) {
                unlockAllGamesHintCount.setText(String.format(Locale.getDefault(), "+%d", 40));
                removeAdsHintCount.setText(String.format(Locale.getDefault(), "+%d", 20));
                unlockAllGamesPrice.setText(activity.getSkuPrice("unlockallgames_hints"));
                removeAdsPrice.setText(activity.getSkuPrice("removeallads_hints"));

                boolean isAllPacksUnlocked = GameManager.getInstance().isAllGamesUnlocked();
                boolean isNoAds = GameManager.getInstance().getUser().isVip() || GameManager.getInstance().getUser().isAdsRemoved();

                // Even values pick unlock-all-games and odd values pick remove-ads, so the two
                // offers alternate. The adjustments skip an offer that already applies: with all
                // games unlocked, a stored 3 becomes 4 and then 5, which picks remove-ads.
                // shouldShowUnlockOffer excludes VIP users and the case where both apply, so the
                // two bumps cannot cancel each other out.
                int counter = preferences.getInt("remove_ads_unlock_games_counter", 0) + 1;
                if (isAllPacksUnlocked && counter % 2 == 0) {
                    counter = counter + 1;
                }
                if (isNoAds && counter % 2 == 1) {
                    counter = counter + 1;
                }

                if (counter % 2 == 0) {
                    showElements(unlockAllGamesElements, unlockAllGamesBtn);
                } else {
                    showElements(removeAdsElements, removeAdsBtn);
                }

                // The adjusted value is stored, so the next offer alternates from what was
                // actually shown.
                preferences.edit().putInt("remove_ads_unlock_games_counter", counter).apply();
            } else if (winCounter % 22 == 0) {
                spinCasinoRoulette();
            } else if (winCounter % 5 == 0) {
                showElements(giftElements, giftGetBtn);
            } else if (PremiumOfferHelper.isPremiumOfferActive()) {
                showElements(premiumElements, buyPremiumBtn);
            } else {
                showBestScoreMessage(gameId, packNumber);
            }

            preferences.edit().putInt("win_dialog_gift_counter", winCounter).apply();
        } else if (PremiumOfferHelper.isPremiumOfferActive()) {
            showElements(premiumElements, buyPremiumBtn);
        }

        setOnDismissListener(this::onDialogDismissed);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_win_v_2_avatar;
    }

    /**
     * Update listener for the level-up animator; it copies the animated int into the level bar on
     * each frame.
     */
    private void updateLevelProgress(ValueAnimator valueAnimator) {
        progress.setProgress((Integer) valueAnimator.getAnimatedValue());
    }

    @Override
    protected View getAdView() {
        return loadingRoot;
    }

    /**
     * Reads pendingAction to decide what the ad was for. pendingAction is not reset here, so it
     * keeps its last value until another click sets it.
     */
    @Override
    protected void onRewardEarned() {
        if (this.pendingAction == 2) {
            giftElements.setVisibility(View.GONE);

            // Grants the earned gems plus five times that amount, plus one hint. For example, 2
            // gems gives 12 gems and the label shows "+12".
            GameManager.getInstance().addGems(gameResult.getGems() + gameResult.getGems() * 5);
            GameManager.getInstance().addHints(1);

            gemsCount.setText(String.format(Locale.getDefault(), "+%d", gameResult.getGems() + gameResult.getGems() * 5));
            hintCount.setText(String.format(Locale.getDefault(), "+%d", 1));
            hintCount.setVisibility(View.VISIBLE);
        }
        if (pendingAction == 1) {
            // Same steps as the free casino path in onCasinoClick: hide the casino elements, stop
            // the spin and open DialogCasino.
            casinoElements.setVisibility(View.GONE);
            casinoAnimation.cancel();
            casinoDialog = new DialogCasino(activity);
            casinoDialog.show();
        }
    }

    /**
     * Does not call the superclass, so back never dismisses the dialog itself. It only runs
     * backClickListener once, with a null view.
     */
    @Override
    public void onBackPressed() {
        if (backClickListener != null) {
            backClickListener.onClick(null);
            backClickListener = null;
        }
    }

    /**
     * Both the buy button and the sale background start the discounted premium purchase.
     */
    @OnClick({R.id.buyPremiumBtn, R.id.premium_sale_background})
    void onBuyPremiumClick() {
        activity.startPurchase(BillingActivity.getDiscountPremiumSku());
    }

    @OnClick(R.id.casinoImage)
    void onCasinoClick() {
        // Set before either branch, so if an ad runs, onRewardEarned takes the casino path.
        pendingAction = 1;
        if (randomValue < 30) {
            casinoElements.setVisibility(View.GONE);
            casinoAnimation.cancel();
            casinoDialog = new DialogCasino(activity);
            casinoDialog.show();
        } else {
            showRewardedAd();
        }
    }

    @OnClick(R.id.gift_get_btn)
    void onGetGiftClick() {
        pendingAction = 2;
        showRewardedAd();
    }

    /**
     * An empty handler still makes the overlay clickable, so taps on it are consumed instead of
     * reaching the views beneath.
     */
    @OnClick(R.id.loadingRoot)
    void onLoadingRootClick() {
    }

    /**
     * Runs playClickListener with a null view and then drops it, so repeated taps do nothing.
     */
    @OnClick(R.id.play)
    void onPlayClick() {
        if (playClickListener != null) {
            playClickListener.onClick(null);
            playClickListener = null;
        }
    }

    @OnClick(R.id.buyRemoveAdsBtn)
    void onRemoveAdsClick() {
        if (activity != null) {
            activity.startPurchase("removeallads_hints");
        }
    }

    @OnClick(R.id.buyUnlockAllGamesBtn)
    void onUnlockAllGamesClick() {
        if (activity != null) {
            activity.startPurchase("unlockallgames_hints");
        }
    }

    /**
     * Picks one of two paths. The level-change path is taken when the current level has a start
     * above 0 and the points before the win were below that start. A start of 0 therefore never
     * counts as a level change. Both paths set the bar to its pre-win value, start the animator
     * via post, and eventually run next to reveal the play button.
     */
    private void animateLevelProgress(Activity activity, int gameId, int packNumber, GameResult levelResult) {
        // The play-button reveal, passed to whichever path runs so the button only appears after
        // the bar finishes.
        Runnable next = this::animatePlayButton;
        if (userLevel != null) {
            // Points before this win were below the level start, so the level just changed
            if (userLevel.getStart() > 0 && (points - levelResult.getGems()) < userLevel.getStart()) {
                // The labels show the level just left and the level just reached.
                this.levelNumber.setText(String.valueOf(userLevel.getLevelNumber() - 1));
                nextLevelNumber.setText(String.valueOf(userLevel.getLevelNumber()));

                // The previous level is looked up by pre-win points; if none is found, no
                // animation is set up on this path.
                UserLevel previousLevel = GameManager.getInstance().getUserLevel(points - levelResult.getGems());
                if (previousLevel != null) {
                    float diff = previousLevel.getEnd() - previousLevel.getStart();
                    // Fraction of the previous level already reached before this win. For start
                    // 100, end 200 and 150 points before the win, this gives 50. The bar then
                    // fills to 100 and LevelUpListener.V2 continues.
                    int progressStart = (int) ((100f / diff) * (points - levelResult.getGems() - previousLevel.getStart()));
                    progress.setProgress(progressStart);

                    ValueAnimator levelProgressAnimator = ValueAnimator.ofInt(progressStart, 100).setDuration(1000);
                    levelProgressAnimator.addUpdateListener(this::updateLevelProgress);
                    levelProgressAnimator.addListener(new LevelUpListener.V2(this, activity, gameId, packNumber, previousLevel, next));
                    // Posting defers the start to the view's message queue, so the animator begins
                    // after the constructor has finished.
                    this.levelNumber.post(levelProgressAnimator::start);

                    // The old level's avatar and title are shown first; AvatarAnimationListener
                    // swaps in the new ones when the fill ends.
                    avatar.setImageResource(previousLevel.getIcon());
                    userTitle.setText(previousLevel.getTitle());
                }
            } else {
                this.levelNumber.setText(String.valueOf(userLevel.getLevelNumber()));
                nextLevelNumber.setText(String.valueOf(userLevel.getLevelNumber() + 1));

                float diff = userLevel.getEnd() - userLevel.getStart();
                float progressDiffPerLevel = 100f / diff;

                // Both ends are percentages of the current level's span. With start 100, end 200,
                // 170 points and 20 gems, the scale is 1.0 per point, the start is 50 and the end
                // is 70.
                int progressStart = (int) ((points - levelResult.getGems() - userLevel.getStart()) * progressDiffPerLevel);
                int progressEnd = (int) (progressDiffPerLevel * (points - userLevel.getStart()));

                progress.setProgress(progressStart);

                ValueAnimator levelProgressAnimator = ValueAnimator.ofInt(progressStart, progressEnd).setDuration(500);
                // The half-second delay holds the bar at its old value before it fills over the
                // next half second.
                levelProgressAnimator.setStartDelay(500);
                levelProgressAnimator.addUpdateListener(this::updateLevelProgressDelayed);
                levelProgressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Unlocks happen on the animation end, matching the level-up path in
                        // AvatarAnimationListener.
                        UnlockDialogs.unlockFreeGames(activity, userLevel);
                        UnlockDialogs.unlockPack(activity, gameId, packNumber);

                        play.postDelayed(next, 100);
                    }
                });
                this.levelNumber.post(levelProgressAnimator::start);

                avatar.setImageResource(userLevel.getIcon());
                userTitle.setText(userLevel.getTitle());
            }
        }
    }

    /**
     * Scales play from 0 to 1 over a duration read from RemoteConfigManager. The view is made
     * visible only when the animation starts, so it stays hidden until then.
     */
    private void animatePlayButton() {
        AnimationBuilder animator = ViewAnimator.animate(play);
        animator.duration(RemoteConfigManager.getInstance().getPlayButtonRevealDuration());
        animator.onStart(this::showPlayButton);
        animator.scale(0, 1);
        animator.start();
    }

    /**
     * Makes the group visible and resets the button's scale to 1, so the button shows at full size
     * whatever scale it had.
     */
    private void showElements(Group elements, View view) {
        elements.setVisibility(View.VISIBLE);
        view.setScaleX(1);
        view.setScaleY(1);
    }

    /**
     * Returns false for VIP users, and when ads are already removed and all games are unlocked,
     * since both purchases already apply in that case.
     */
    private boolean shouldShowUnlockOffer() {
        User user = GameManager.getInstance().getUser();

        if (user.isVip()) {
            return false;
        }
        return !user.isAdsRemoved() || !GameManager.getInstance().isAllGamesUnlocked();
    }

    /**
     * Update listener for the within-level animator; it copies the animated int into the level
     * bar.
     */
    private void updateLevelProgressDelayed(ValueAnimator valueAnimator) {
        progress.setProgress((Integer) valueAnimator.getAnimatedValue());
    }

    /**
     * The casino dialog is closed and the infinitely repeating roulette spin is cancelled, so
     * neither outlives the win dialog.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (casinoDialog != null && casinoDialog.isShowing()) {
            casinoDialog.dismiss();
        }
        if (casinoAnimation != null) {
            casinoAnimation.cancel();
        }
    }

    /**
     * Copies each animated value into the best-score bar as the ObjectAnimator runs.
     */
    private void updateBestScoreProgress(ValueAnimator valueAnimator) {
        bestScoreProgress.setProgress((Integer) valueAnimator.getAnimatedValue());
    }

    /**
     * Runs only when the per-pack flag is set, and clears it after showing, so the message appears
     * once per setting. The percent is score * 100 / (score + completed^sqrt(2.5)). For a score of
     * 100 with 20 games completed, the power is about 114, giving 46, which is over 40 and so
     * becomes type 1 with 54. Above 90 the method returns before clearing the flag, so the flag
     * stays set.
     */
    private void showBestScoreMessage(int gameId, int packNumber) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        Random random = new Random(System.currentTimeMillis());

        if (preferences.getBoolean("show_best_score_for_pack_" + packNumber, false)) {
            String[] stringArray;
            int value;
            int messageType = random.nextInt(2);
            int percent;
            int levelNumbers = GameManager.getInstance().getCompletedGameCount(gameId);

            float multiplier = BestScoreHelper.getScoreMultiplier(gameId);
            int score = (int) (GameManager.getInstance().getTotalLevelCount(gameId) * multiplier);

            // messageType 0 uses best_score_type_0, 1 uses best_score_type_1 with the inverted percent
            double pow2 = Math.pow(levelNumbers, Math.sqrt(2.5));
            percent = (int) (score * 100. / (score + pow2));
            if (percent > 90) {
                return;
            }
            if (percent > 40) {
                messageType = 1;
                percent = 100 - percent;
                stringArray = App.getInstance().getResources().getStringArray(R.array.best_score_type_1);
            } else {
                if (messageType == 0) {
                    stringArray = App.getInstance().getResources().getStringArray(R.array.best_score_type_0);
                } else {
                    percent = 100 - percent;
                    stringArray = App.getInstance().getResources().getStringArray(R.array.best_score_type_1);
                }
            }

            // The usual win labels are hidden to make room for the best-score message.
            message.setVisibility(View.GONE);
            gemsCount.setVisibility(View.GONE);
            diamond.setVisibility(View.GONE);
            hintCount.setVisibility(View.GONE);

            value = random.nextInt(stringArray.length);
            String text = String.format(Locale.getDefault(), stringArray[value], percent);
            // The formatted text is split on spaces. Words containing "%" get the larger size. A
            // "%" word in the middle is wrapped in newlines so it sits on its own line. A "%" word
            // at the start is followed by a newline. Other words are joined by single spaces, with
            // none after the last word.
            String[] split = text.split(" ");

            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < split.length; i++) {
                String str = split[i];

                SpannableString ss = new SpannableString(str);

                if (str.contains("%")) {
                    ss.setSpan(new AbsoluteSizeSpan(App.getInstance().getResources().getDimensionPixelSize(R.dimen.best_score_message_percents_size)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new AbsoluteSizeSpan(App.getInstance().getResources().getDimensionPixelSize(R.dimen.best_score_message_text_size)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!str.contains("%") || i == 0) {
                    builder.append(ss);
                } else {
                    builder.append("\n");
                    builder.append(ss);
                    builder.append("\n");
                }

                if (!str.contains("%") || i != 0) {
                    if (i != split.length - 1) {
                        builder.append(" ");
                    }
                } else {
                    builder.append("\n");
                }
            }

            bestScoreText.setText(builder);
            showElements(bestScoreElements, bestScoreRoot);

            String propertyName = "progress";
            // For type 0 the bar fills to 100 minus percent, and type 1 has already been inverted.
            // Either way the bar ends at 100 minus the raw computed percent, e.g. 54 in the
            // example above.
            int[] values = {0, messageType == 0 ? (100 - percent) : percent};
            ObjectAnimator bestScoreAnimation = ObjectAnimator.ofInt(bestScoreProgress, propertyName, values);
            bestScoreAnimation.addUpdateListener(this::updateBestScoreProgress);
            bestScoreAnimation.setStartDelay(1000);
            bestScoreAnimation.setDuration(1000);
            bestScoreAnimation.start();

            preferences.edit().putBoolean("show_best_score_for_pack_" + packNumber, false).apply();
        }
    }

    private void showPlayButton() {
        play.setVisibility(View.VISIBLE);
    }

    /**
     * Rotates the roulette 720 degrees every 1.5 seconds with linear speed, restarting forever
     * (repeat mode 1 is ValueAnimator.RESTART). The handle is kept so the spin can be cancelled
     * when the casino opens or the dialog is dismissed.
     */
    private void spinCasinoRoulette() {
        AnimationBuilder animator = ViewAnimator.animate(casinoRoulette);
        animator.interpolator(new LinearInterpolator());
        animator.duration(1500);
        animator.rotation(720);
        animator.repeatCount(ValueAnimator.INFINITE);
        animator.repeatMode(1);
        casinoAnimation = animator.start();

        showElements(casinoElements, casinoBtn);
    }

}
