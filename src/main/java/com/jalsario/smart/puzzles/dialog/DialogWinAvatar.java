/*
 * Shows the post-game win screen: a random message, the gems earned, a bar animating the player's
 * points through their level, and at most one extra block chosen by a persistent win counter. The
 * constructor does all setup. animateLevelProgress either fills the bar within the current level
 * or hands off to LevelUpListener and then AvatarChangeListener, which read this dialog's fields;
 * both paths end by running the unlock checks and revealing the play button. Gift and casino taps
 * set rewardType before a rewarded ad so onRewardEarned grants the matching reward, and dismissal
 * closes any casino dialog and stops the roulette spin.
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

public class DialogWinAvatar extends RewardedAdDialog {

    @BindView(R.id.levelElements)
    Group levelElements;
    @BindView(R.id.nextLevelNumberText)
    TextView nextLevelNumber;
    @BindView(R.id.levelNumberText)
    TextView levelNumber;
    @BindView(R.id.winRoot)
    ViewGroup winRoot;
    @BindView(R.id.messageText)
    TextView message;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.userTitle)
    TextView userTitle;
    @BindView(R.id.levelProgress)
    ProgressBar progress;
    /**
     * Total points read when the dialog is built; the code treats it as already including this
     * game's gems, so points minus gems is the total before the win.
     */
    final int points;
    /**
     * Level for the current points; when it is null no level bar animation runs.
     */
    final UserLevel userLevel;
    @BindView(R.id.avatarBg)
    View avatarBg;
    @BindView(R.id.loadingRoot)
    ViewGroup loadingRoot;
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.diamond)
    ImageView diamond;
    @BindView(R.id.casinoElements)
    Group casinoElements;
    @BindView(R.id.casinoBtn)
    View casinoBtn;
    @BindView(R.id.casinoGift)
    View casinogift;
    @BindView(R.id.casinoSpinImage)
    ImageView casinoRoulette;
    @BindView(R.id.casinoTriangle)
    View casinoTriangle;
    @BindView(R.id.casinoLabel)
    View casinoLabel;
    @BindView(R.id.casinoImage)
    View casinoImage;
    @BindView(R.id.premiumElements)
    Group premiumElements;
    @BindView(R.id.buyPremiumBtn)
    ViewGroup buyPremiumBtn;
    @BindView(R.id.gift_get_btn)
    ViewGroup giftGetBtn;
    @BindView(R.id.giftDiamondsCount)
    TextView giftDiamondsCount;
    @BindView(R.id.giftElements)
    Group giftElements;
    @BindView(R.id.premiumPrice)
    TextView premiumPrice;
    @BindView(R.id.removeAdsElements)
    Group removeAdsElements;
    @BindView(R.id.removeAdsPrice)
    TextView removeAdsPrice;
    @BindView(R.id.buyRemoveAdsBtn)
    ViewGroup removeAdsBtn;
    @BindView(R.id.unlockAllGamesElements)
    Group unlockAllGamesElements;
    @BindView(R.id.buyUnlockAllGamesBtn)
    ViewGroup unlockAllGamesBtn;
    @BindView(R.id.unlockAllGamesPrice)
    TextView unlockAllGamesPrice;
    @BindView(R.id.removeAdsHintCount)
    TextView removeAdsHintCount;
    @BindView(R.id.unlockAllGamesHintCount)
    TextView unlockAllGamesHintCount;
    private View.OnClickListener onPlayListener;
    private View.OnClickListener onCloseListener;
    @BindView(R.id.bestScoreElements)
    Group bestScoreElements;
    @BindView(R.id.bestScoreRoot)
    ViewGroup bestScoreRoot;
    @BindView(R.id.bestScoreText)
    TextView bestScoreText;
    @BindView(R.id.bestScoreProgress)
    ProgressBar bestScoreProgress;
    @BindView(R.id.levelFrame)
    ImageView frame;
    @BindView(R.id.levelFrame2)
    ImageView frame2;
    private final GameResult gameResult;
    private AdView adView;
    /**
     * Handle to the endless roulette spin, cancelled when the casino opens or the dialog is
     * dismissed.
     */
    private ViewAnimator rouletteAnimation;
    /**
     * Number from 0 to 99 drawn once per dialog; values below 30 let the casino open without an
     * ad, so about 30 percent of dialogs skip the ad.
     */
    private final int casinoRoll;
    /**
     * Which reward the pending rewarded ad grants: 1 opens the casino and 2 adds the gift gems.
     * The tap handlers set it just before showRewardedAd, and 0 grants nothing.
     */
    private int rewardType;
    private DialogCasino casinoDialog;

    public DialogWinAvatar(BillingActivity activity, final int gameId, final int packNumber, GameResult gameResult,
                           View.OnClickListener onPlayListener, View.OnClickListener onCloseListener) {
        super(activity);
        // Outside taps can't dismiss the dialog; the back key is handled by the overridden
        // onBackPressed.
        this.setCancelable(false);
        this.gameResult = gameResult;
        this.onPlayListener = onPlayListener;
        this.onCloseListener = onCloseListener;
        userLevel = GameManager.getInstance().getCurrentUserLevel();
        points = GameManager.getInstance().getUser().getPoints();
        casinoRoll = new Random().nextInt(100);

        String[] messages = activity.getResources().getStringArray(R.array.string_array_win_messages);
        message.setText(messages[new Random().nextInt(messages.length)]);
        // The gift label advertises five times this game's gems, so 3 gems shows +15;
        // onRewardEarned later adds six times the gems in total.
        giftDiamondsCount.setText(String.format(Locale.getDefault(), "+%d", gameResult.getGems() * 5));

        premiumPrice.setText(activity.getSkuPrice(BillingActivity.getDiscountPremiumSku()));

        // Games that earned no gems hide both the count and the diamond.
        if (gameResult.getGems() > 0) {
            gemsCount.setText(String.format(Locale.getDefault(), "+%d", gameResult.getGems()));
            gemsCount.setVisibility(View.VISIBLE);
            diamond.setVisibility(View.VISIBLE);
        } else {
            gemsCount.setVisibility(View.GONE);
            diamond.setVisibility(View.GONE);
        }

        // Must run after userLevel and points are set, since it reads both.
        animateLevelProgress(activity, gameId, packNumber, gameResult);

        SoundManager.playSound(SoundManager.SoundType.WIN);

        // The offer rotation only advances on wins that earned gems; the incremented counter is
        // saved after the choice, so each such win uses a new value.
        if (gameResult.getGems() > 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            int counter = prefs.getInt("win_dialog_gift_counter", 0) + 1;
            BestScoreHelper.maybeShowBestScore(packNumber, counter);

            // Checks run in order and the first match wins. Counter 110 is divisible by both 22
            // and 5 and shows the casino, while 135 is divisible by 27 and 5 and shows the gift
            // only when canShowRemoveAdsOffer is false.
            if (counter % 27 == 0 && canShowRemoveAdsOffer()) {
                unlockAllGamesHintCount.setText(String.format(Locale.getDefault(), "+%d", 40));
                removeAdsHintCount.setText(String.format(Locale.getDefault(), "+%d", 20));

                unlockAllGamesPrice.setText(activity.getSkuPrice("unlockallgames_hints"));
                removeAdsPrice.setText(activity.getSkuPrice("removeallads_hints"));

                // True means the games are already unlocked, so that offer's even slot is skipped;
                // showRemoveAds likewise marks the remove-ads offer as owned.
                boolean showUnlockAllGames = GameManager.getInstance().isAllGamesUnlocked();
                boolean showRemoveAds = GameManager.getInstance().getUser().isVip() || GameManager.getInstance().getUser().isAdsRemoved();
                int unlockGamesCounter = prefs.getInt("remove_ads_unlock_games_counter", 0) + 1;

                // Even counter offers "unlock all games", odd offers "remove ads"; skip offers already owned
                if (showUnlockAllGames) {
                    if (unlockGamesCounter % 2 == 0) {
                        unlockGamesCounter++;
                    }
                }
                if (showRemoveAds) {
                    if (unlockGamesCounter % 2 == 1) {
                        unlockGamesCounter++;
                    }
                }

                // canShowRemoveAdsOffer has ruled out owning both, so at most one bump happens and
                // the offer shown is one not yet owned.
                if (unlockGamesCounter % 2 == 0) {
                    showElements(unlockAllGamesElements, unlockAllGamesBtn);
                } else {
                    showElements(removeAdsElements, removeAdsBtn);
                }

                // The stored value includes any bump, so the offers alternate. A stored 3 gives 4
                // and the games offer, and the next such win gives 5 and remove ads; with games
                // already unlocked, 4 becomes 5 and then 6 becomes 7.
                prefs.edit().putInt("remove_ads_unlock_games_counter", unlockGamesCounter).apply();
            } else if (counter % 22 == 0) {
                startCasinoRoulette();
            } else if (counter % 5 == 0) {
                showElements(giftElements, giftGetBtn);
            } else if (PremiumOfferHelper.isPremiumOfferActive()) {
                showElements(premiumElements, buyPremiumBtn);
            } else {
                showBestScoreMessage(gameId, packNumber);
            }

            prefs.edit().putInt("win_dialog_gift_counter", counter).apply();
        } else if (PremiumOfferHelper.isPremiumOfferActive()) {
            showElements(premiumElements, buyPremiumBtn);
        }

        setOnDismissListener(this::onDialogDismissed);
    }

    /**
     * Grows the play button from zero size and makes it visible as the animation starts, so it
     * never appears at full size first; runs through the showPlay runnable once the level bar has
     * finished.
     */
    private void animatePlayButton() {
        AnimationBuilder animator = ViewAnimator.animate(play);
        animator.duration(RemoteConfigManager.getInstance().getPlayButtonRevealDuration());
        animator.onStart(() -> showPlayButton());
        animator.scale(0f, 1f);
        animator.start();
    }

    /**
     * Drives the level-up fill to 100; updateLevelProgressDelayed does the same for the in-level
     * fill.
     */
    private void updateLevelProgress(ValueAnimator animation) {
        progress.setProgress((Integer) animation.getAnimatedValue());
    }

    private void updateLevelProgressDelayed(ValueAnimator animation) {
        progress.setProgress((Integer) animation.getAnimatedValue());
    }

    /**
     * Shows a comparison with other players only when the pack's flag is set, with a missing flag
     * read as false, then clears the flag so the comparison appears once per setting.
     */
    private void showBestScoreMessage(int gameId, int packNumber) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        Random random = new Random(System.currentTimeMillis());
        boolean show = prefs.getBoolean("show_best_score_for_pack_" + packNumber, false);
        if (show) {
            int type = random.nextInt(2);

            int completedLevelsCount = GameManager.getInstance().getCompletedGameCount(gameId);
            int packLevelsCount = GameManager.getInstance().getTotalLevelCount(gameId);
            // The score grows with the game's level count scaled by its multiplier; the local
            // progress below is a percentage that hides the ProgressBar field within this method.
            int currentScore = (int) (packLevelsCount * BestScoreHelper.getScoreMultiplier(gameId));

            // Estimated share of players beaten, in percent
            int progress = (int) (100 * currentScore / ((double) currentScore + Math.pow(completedLevelsCount, Math.sqrt(2.5))));
            // Worked example: a score of 100 and 10 completed levels give 10 to the power 1.58,
            // about 38, so 10000 / 138 yields 72. With no completed levels and a positive score
            // the ratio is 100, so nothing is shown.
            if (progress > 90) {
                return;
            }

            String[] messages;
            // Above 40 the inverted wording is forced, so 72 is shown as 28; at 40 or less either
            // wording is picked at random.
            if (progress > 40) {
                messages = App.getInstance().getResources().getStringArray(R.array.best_score_type_1);
                type = 1;
                progress = 100 - progress;
            } else {
                if (type == 0) {
                    messages = App.getInstance().getResources().getStringArray(R.array.best_score_type_0);
                } else {
                    messages = App.getInstance().getResources().getStringArray(R.array.best_score_type_1);
                    progress = 100 - progress;
                }
            }

            // The best-score block takes the place of the win message and gem counter.
            message.setVisibility(View.GONE);
            gemsCount.setVisibility(View.GONE);
            diamond.setVisibility(View.GONE);

            // Each resource string is a format template that takes the percentage.
            String msg = String.format(Locale.getDefault(), messages[random.nextInt(messages.length)], progress);

            // Rebuilt word by word so the percentage word can get a larger text size than the
            // rest.
            String[] words = msg.split(" ");
            Spannable spannable;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < words.length; i++) {
                String word = words[i];
                spannable = new SpannableString(word);
                if (word.contains("%")) {
                    spannable.setSpan(
                            new AbsoluteSizeSpan(App.getInstance().getResources().getDimensionPixelSize(R.dimen.best_score_message_percents_size)),
                            0,
                            spannable.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(
                            new AbsoluteSizeSpan(App.getInstance().getResources().getDimensionPixelSize(R.dimen.best_score_message_text_size)),
                            0,
                            spannable.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A percentage word inside the sentence goes on a line of its own; as the first
                // word it only gets a line break after it.
                if (word.contains("%") && i != 0) {
                    builder.append("\n").append(spannable).append("\n");
                } else {
                    builder.append(spannable);
                }

                if (word.contains("%") && i == 0) {
                    builder.append("\n");
                } else if (i != words.length - 1) {
                    builder.append(" ");
                }
            }

            bestScoreText.setText(builder);

            showElements(bestScoreElements, bestScoreRoot);

            // Every branch ends the bar at 100 minus the original ratio: 30 with type 0 ends at
            // 70, and with type 1 progress was already turned into 70.
            ObjectAnimator animation = ObjectAnimator.ofInt(bestScoreProgress, "progress", new int[]{0, type == 0 ? 100 - progress : progress});
            animation.addUpdateListener(this::updateBestScoreProgress);
            animation.setStartDelay(1000);
            animation.setDuration(1000);
            animation.start();

            prefs.edit().putBoolean("show_best_score_for_pack_" + packNumber, false).apply();
        }
    }

    /**
     * Spins the roulette endlessly at constant speed, two turns every 1.5 seconds, and reveals the
     * casino block; the handle is kept so the spin can be cancelled.
     */
    private void startCasinoRoulette() {
        AnimationBuilder animator = ViewAnimator.animate(casinoRoulette);
        animator.interpolator(new LinearInterpolator());
        animator.duration(1500);
        animator.rotation(720);
        animator.repeatCount(-1);
        animator.repeatMode(ObjectAnimator.RESTART);
        rouletteAnimation = animator.start();
        showElements(casinoElements, casinoBtn);
    }

    /**
     * Picks one of two bar animations by whether this game's gems crossed into the current level.
     * Both set the level numbers, avatar and title, and post the animator to the level label so it
     * starts on a later pass of the UI thread.
     */
    private void animateLevelProgress(Activity activity, final int gameId, final int packNumber, GameResult gameResult) {
        Runnable showPlay = () -> animatePlayButton();

        if (userLevel != null) {
            // Level-up example: the current level starts at 200 and the user has 210 points after
            // winning 20 gems; 190 lies below 200, so the bar first plays out the previous level.
            // A start of 0 never counts as a level-up.
            if (userLevel.getStart() > 0 && points - gameResult.getGems() < userLevel.getStart()) {
                levelNumber.setText(String.valueOf(userLevel.getLevelNumber() - 1));
                nextLevelNumber.setText(String.valueOf(userLevel.getLevelNumber()));

                UserLevel prevLevel = GameManager.getInstance().getUserLevel(points - gameResult.getGems());
                if (prevLevel != null) {
                    // With the previous level spanning 100 to 200, each point is 1 percent, so 190
                    // points starts the bar at 90; it fills to 100 in one second before
                    // LevelUpListener takes over.
                    float pointsInLevel = 100f / (prevLevel.getEnd() - prevLevel.getStart());

                    int start = (int) (pointsInLevel * (points - gameResult.getGems() - prevLevel.getStart()));
                    progress.setProgress(start);
                    ValueAnimator animator = ValueAnimator.ofInt(start, 100).setDuration(1000);
                    animator.addUpdateListener(this::updateLevelProgress);
                    animator.addListener(new LevelUpListener(this, activity, gameId, packNumber, prevLevel, showPlay));
                    levelNumber.post(animator::start);

                    // The previous level's avatar and title stay until AvatarChangeListener swaps
                    // them.
                    avatar.setImageResource(prevLevel.getIcon());
                    userTitle.setText(prevLevel.getTitle());
                }
            } else {
                levelNumber.setText(String.valueOf(userLevel.getLevelNumber()));
                nextLevelNumber.setText(String.valueOf(userLevel.getLevelNumber() + 1));

                // Example: a level from 100 to 200 with 150 points and 20 gems makes each point 1
                // percent, so after a half-second delay the bar moves from 30 to 50.
                float pointsInLevel = 100f / (userLevel.getEnd() - userLevel.getStart());

                int start = (int) (pointsInLevel * (points - gameResult.getGems() - userLevel.getStart()));
                int end = (int) (pointsInLevel * (points - userLevel.getStart()));
                progress.setProgress(start);
                ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(500);
                animator.setStartDelay(500);
                animator.addUpdateListener(this::updateLevelProgressDelayed);
                // Runs the same unlock checks and play reveal as the level-up path, since no level
                // change happens here.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        UnlockDialogs.unlockFreeGames(activity, userLevel);
                        UnlockDialogs.unlockPack(activity, gameId, packNumber);
                        play.postDelayed(showPlay, 100);
                    }
                });
                levelNumber.post(animator::start);

                avatar.setImageResource(userLevel.getIcon());
                userTitle.setText(userLevel.getTitle());
            }
        }
    }

    /**
     * Makes an optional block visible and restores its button to full size in case it was scaled
     * down.
     */
    private void showElements(Group group, View buttonView) {
        group.setVisibility(View.VISIBLE);
        buttonView.setScaleX(1);
        buttonView.setScaleY(1);
    }

    /**
     * The offer is allowed only for non-VIP users who lack remove-ads or all-games-unlocked, so at
     * least one of the two offers is still for sale.
     */
    private boolean canShowRemoveAdsOffer() {
        User currentUser = GameManager.getInstance().getUser();
        boolean vip = currentUser.isVip();
        if (vip) {
            return false;
        }
        boolean adsRemoved = currentUser.isAdsRemoved();

        return !adsRemoved || !GameManager.getInstance().isAllGamesUnlocked();
    }

    /**
     * Releases the ad view if one is held, closes a casino dialog opened from here and stops the
     * roulette's endless spin.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (casinoDialog != null && casinoDialog.isShowing()) {
            casinoDialog.dismiss();
        }

        if (rouletteAnimation != null) {
            rouletteAnimation.cancel();
        }
    }

    private void updateBestScoreProgress(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        bestScoreProgress.setProgress(value);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_win_avatar;
    }

    /**
     * Empty handler: registering it makes the loading overlay take taps, so they don't reach views
     * beneath it.
     */
    @OnClick(R.id.loadingRoot)
    void onLoadingRootClick() {

    }

    private void showPlayButton() {
        play.setVisibility(View.VISIBLE);
    }

    @Override
    protected View getAdView() {
        return loadingRoot;
    }

    /**
     * Grants the reward chosen by the last tap. For the gift, 3 gems means 3 + 15 = 18 gems added
     * and shown as +18, and the gift block is hidden. For the casino, the spin stops and the
     * casino dialog opens and is kept so dismissal can close it.
     */
    @Override
    protected void onRewardEarned() {
        if (rewardType == 2) {
            giftElements.setVisibility(View.GONE);

            GameManager.getInstance().addGems(gameResult.getGems() + (gameResult.getGems() * 5));
            gemsCount.setText(String.format(Locale.getDefault(), "+%d", (gameResult.getGems() + (gameResult.getGems() * 5))));
        }

        if (rewardType == 1) {
            casinoElements.setVisibility(View.GONE);

            rouletteAnimation.cancel();
            casinoDialog = new DialogCasino(activity);
            casinoDialog.show();
        }
    }

    /**
     * Calls the close listener at most once by clearing it; super is not called, so the back key
     * itself doesn't dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
        if (onCloseListener != null) {
            onCloseListener.onClick(null);
            onCloseListener = null;
        }
    }

    /**
     * Also bound to the sale background, so tapping either one starts the discounted premium
     * purchase.
     */
    @OnClick({R.id.buyPremiumBtn, R.id.premium_sale_background})
    void onBuyPremiumClick() {
        activity.startPurchase(BillingActivity.getDiscountPremiumSku());
    }

    @OnClick(R.id.buyUnlockAllGamesBtn)
    void onUnlockAllGamesClick() {
        if (activity != null) {
            activity.startPurchase("unlockallgames_hints");
        }
    }

    @OnClick(R.id.buyRemoveAdsBtn)
    void onRemoveAdsClick() {
        if (activity != null) {
            activity.startPurchase("removeallads_hints");
        }
    }

    @OnClick(R.id.casinoImage)
    void onCasinoClick() {
        rewardType = 1;
        // Some players get the casino without watching an ad
        if (casinoRoll < 30) {
            // casinoRoll is fixed for this dialog, so every tap takes the same path; the free path
            // does what onRewardEarned does for rewardType 1.
            casinoElements.setVisibility(View.GONE);

            rouletteAnimation.cancel();
            casinoDialog = new DialogCasino(activity);
            casinoDialog.show();
        } else {
            showRewardedAd();
        }
    }

    @OnClick(R.id.gift_get_btn)
    void onGetGiftClick() {
        // Marks the gift as pending so onRewardEarned grants the gems once the ad's reward is
        // earned.
        rewardType = 2;
        showRewardedAd();
    }

    @OnClick(R.id.play)
    void onPlayClick() {
        // Clearing the listener makes repeated taps call it only once.
        if (onPlayListener != null) {
            onPlayListener.onClick(null);
            onPlayListener = null;
        }
    }
}
