/*
 * Runs a prize wheel dialog. One second after onStart the wheel spins freely, and a tap on
 * casinoBtn or a 15-second timeout makes it decelerate to a random angle. That angle picks one of
 * the six entries in gifts, and any gems or hints are credited through GameManager. The wheel then
 * shrinks away, the gift grows in, and the matching counter pulses. spinState ties these steps
 * together; onDismiss removes the two stored runnables and cancels spinAnimator.
 */
package com.jalsario.smart.puzzles.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.model.CasinoGift;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DialogCasino extends BaseDialog {

    @BindView(R.id.casinoRoot)
    ViewGroup root;
    @BindView(R.id.settingsBtn)
    ImageView settingsBtn;
    @BindView(R.id.hintBtn)
    ImageView shopBtn;

    @BindView(R.id.gemsBackground)
    ImageView gemsBackground;
    @BindView(R.id.gemsCount)
    TextView gemsCount;

    @BindView(R.id.bulb)
    ImageView bulb;
    @BindView(R.id.hintsCount)
    TextView hintCount;

    @BindView(R.id.casinoSpinnerBoard)
    ImageView spinnerBoard;
    @BindView(R.id.spinPointer)
    ImageView spinnerPointer;
    @BindView(R.id.casinoSpinner)
    ImageView spinner;
    @BindView(R.id.casinoBtn)
    TextView casinoBtn;
    @BindView(R.id.premiumPrice)
    TextView premiumPrice;
    @BindView(R.id.buyPremiumBtn)
    ViewGroup buyPremiumBtn;

    @BindView(R.id.casinoGiftCount)
    TextView giftCount;
    @BindView(R.id.casinoGiftImage)
    ImageView giftImage;
    @BindView(R.id.casinoGiftDescription)
    TextView giftDescription;

    /**
     * Cleared in onDismiss; after that onSpinTimeout does nothing and the BillingActivity checks
     * fail.
     */
    private Activity activity;

    // 0 = not started, 1 = spinning freely, 2 = stopped, 3 = stopping or finished
    private int spinState = 0;
    /**
     * Holds exactly six entries in wheel order; showResult maps 60-degree sectors onto these
     * indices, so the count and order must match the wheel drawable chosen below.
     */
    private List<CasinoGift> gifts;
    private ViewAnimator spinAnimator;
    /**
     * Held as fields so onDismiss can remove exactly these callbacks from root.
     */
    private final Runnable startSpinRunnable = () -> startSpinning();
    private final Runnable spinTimeoutRunnable = () -> onSpinTimeout();

    DialogCasino(Activity activity) {
        super(activity);
        this.activity = activity;
        settingsBtn.setVisibility(View.INVISIBLE);
        shopBtn.setVisibility(View.INVISIBLE);
        User user = GameManager.getInstance().getUser();
        // Without animation both counters are filled, so no gift is needed.
        updateCounters(user, false, null);

        boolean justInstalled = false;
        try {
            long firstInstallTime = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).firstInstallTime;
            // 48 hours is 172,800,000 ms, which fits in an int; if the package lookup fails,
            // justInstalled stays false.
            justInstalled = (System.currentTimeMillis() - firstInstallTime) <= 48 * 60 * 60 * 1000;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        gifts = new ArrayList<>();
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 40));
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.HINTS, 4));
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 20));
        // Only the fourth slot varies. VIP users and older installs get 15 gems with spin_set2,
        // while installs under 48 hours old get the 50% premium discount with spin_set1.
        if (user.isVip()) {
            gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 15));
            spinner.setImageResource(R.drawable.spin_set2);
        } else if (justInstalled) {
            gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.PRO_DISCOUNT, 1));
            spinner.setImageResource(R.drawable.spin_set1);
        } else {
            gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 15));
            spinner.setImageResource(R.drawable.spin_set2);
        }
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.HINTS, 2));
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 60));

        // The cleanup runs on dismissal from close, from casinoBtn, or from any other dismiss.
        setOnDismissListener(dialog -> onDismiss(dialog));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_casino;
    }

    @OnClick(R.id.buyPremiumBtn)
    void onBuyProClick() {
        AnalyticsHelper.logCategoryEvent("Dialogs", "RouletteBuyProVersionWithDiscountClick");
        // Only a BillingActivity can start the purchase; otherwise, and after dismiss has cleared
        // activity, the click is only logged.
        if (activity instanceof BillingActivity) {
            ((BillingActivity) activity).startPurchase("premium50off");
        }
    }

    @OnClick(R.id.casinoBtn)
    void onCasinoBtnClick() {
        // While the wheel spins freely, a tap stops it; once showResult has set the label to done
        // or no thanks, a tap closes the dialog; any other tap is ignored.
        if (spinState == 1) {
            spinState = 3;
            decelerateSpin();
        } else if (casinoBtn.getText().toString().equals(getContext().getString(R.string.done)) ||
                casinoBtn.getText().toString().equals(getContext().getString(R.string.no_thanks))) {
            dismiss();
        }
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    private void updateCounters(User user, boolean animate, CasinoGift gift) {
        // When animating, gift must be non-null, and only the counter of its type is pulsed and
        // refreshed; a PRO_DISCOUNT gift changes neither counter.
        if (animate) {
            if (gift.getType() == CasinoGift.CasinoGiftType.HINTS) {
                AnimationBuilder animator = ViewAnimator.animate(bulb, hintCount);
                animator.duration(100);
                animator.scale(1f, 1.5f, 1f);
                animator.start();
                hintCount.setText(String.valueOf(user.getHints()));
            } else if (gift.getType() == CasinoGift.CasinoGiftType.GEMS) {
                AnimationBuilder animator = ViewAnimator.animate(gemsBackground, gemsCount);
                animator.duration(100);
                animator.scale(1f, 1.5f, 1f);
                animator.start();
                gemsCount.setText(String.valueOf(user.getGems()));
            }
        } else {
            gemsCount.setText(String.valueOf(user.getGems()));
            hintCount.setText(String.valueOf(user.getHints()));
        }
    }

    private void showResult() {
        casinoBtn.setText(R.string.done);
        // Each gift occupies a 60 degree sector of the wheel
        final int rotateAngle = (int) ((spinner.getRotation() + 30) % 360);
        // Adding 30 before the modulo centers a 60-degree sector on each slot, and angles from 60
        // to 359 give indices 5 down to 1. Rotation 100 gives 130 and index 6 - 2 = 4 (2 hints);
        // rotation 350 gives 20 and index 0 (40 gems); rotation 300 gives 330 and index 1 (4
        // hints).
        final int giftIndex = rotateAngle < 60 ? 0 : gifts.size() - (rotateAngle / 60);
        final CasinoGift gift = gifts.get(giftIndex);
        switch (gift.getType()) {
            case GEMS:
                // Rewards are credited here, before the animations, so onGiftRevealed reads the
                // updated totals.
                GameManager.getInstance().addGems(gift.getItemsCount());
                giftImage.setImageResource(R.drawable.diamonds_big_icon);
                giftCount.setText(String.format(Locale.getDefault(), "+%d", gift.getItemsCount()));
                giftDescription.setText(R.string.casino_gift_gems);
                AnalyticsHelper.logCategoryEvent("Dialogs", "RouletteRemsWin");
                break;
            case HINTS:
                GameManager.getInstance().addHints(gift.getItemsCount());
                giftImage.setImageResource(R.drawable.tips_big_icon);
                giftCount.setText(String.format(Locale.getDefault(), "+%d", gift.getItemsCount()));
                giftDescription.setText(R.string.casino_gift_hints);
                AnalyticsHelper.logCategoryEvent("Dialogs", "RouletteHintsWin");
                break;
            case PRO_DISCOUNT:
                // The discount grants nothing yet: it shows the discounted SKU price and sets
                // casinoBtn to no thanks, a label onCasinoBtnClick also accepts as a close.
                giftImage.setImageResource(R.drawable.crown_big_icon);
                giftCount.setText("-50%");
                giftDescription.setText(R.string.casino_gift_pro_version);
                if (activity instanceof BillingActivity) {
                    premiumPrice.setText(((BillingActivity) activity).getSkuPrice("premium50off"));
                }
                casinoBtn.setText(R.string.no_thanks);
                AnalyticsHelper.logCategoryEvent("Dialogs", "RouletteProVersionDiscountWin");
                break;
        }
        // These views take the board's pivot Y value, so the later scale animations use it as
        // their vertical pivot.
        spinnerPointer.setPivotY(spinnerBoard.getPivotY());
        giftCount.setPivotY(spinnerBoard.getPivotY());
        giftImage.setPivotY(spinnerBoard.getPivotY());
        giftDescription.setPivotY(spinnerBoard.getPivotY());
        AnimationBuilder animator = ViewAnimator.animate(spinner, spinnerBoard, spinnerPointer);
        animator.duration(300);
        animator.scale(1, 0);
        // revealGift runs only after this 300 ms shrink finishes, and it chains onGiftRevealed the
        // same way.
        animator.onStop(() -> revealGift(gift));
        animator.start();
    }

    private void onGiftRevealed(CasinoGift gift) {
        if (gift.getType() == CasinoGift.CasinoGiftType.PRO_DISCOUNT) {
            buyPremiumBtn.setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition(root);
            AnimationBuilder animator = ViewAnimator.animate(buyPremiumBtn);
            animator.duration(500);
            animator.scale(0, 1);
            animator.start();
        }
        updateCounters(GameManager.getInstance().getUser(), true, gift);
        // The sequence ends in state 3, so neither a tap nor a late timeout restarts the wheel.
        spinState = 3;
    }

    private void revealGift(CasinoGift gift) {
        spinner.setVisibility(View.GONE);
        spinnerBoard.setImageResource(R.drawable.gift_spin);
        AnimationBuilder animator = ViewAnimator.animate(spinnerBoard, spinnerPointer, giftImage, giftCount, giftDescription);
        animator.duration(300);
        animator.scale(0, 1);
        animator.onStop(() -> onGiftRevealed(gift));
        animator.start();
    }

    private void onDismiss(DialogInterface dialog) {
        // Removing the pending start and timeout callbacks and cancelling the running animation
        // keeps them from firing after the dialog is gone.
        root.removeCallbacks(startSpinRunnable);
        root.removeCallbacks(spinTimeoutRunnable);
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        activity = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a dialog whose spin has not begun schedules it, so a later onStart after the spin
        // starts adds nothing.
        if (spinState == 0) {
            root.postDelayed(startSpinRunnable, 1000);
            root.postDelayed(spinTimeoutRunnable, 15000);
        }
    }

    private void startSpinning() {
        spinState = 1;
        startSpinAnimation();
    }

    private void onSpinTimeout() {
        // Acts only while the wheel still spins freely and the activity is alive; once a tap has
        // moved the state to 3, this is skipped.
        if (activity != null && !activity.isFinishing() && spinState == 1) {
            spinState = 3;
            decelerateSpin();
        }
    }

    private void showDoneButton() {
        AnimationBuilder animator = ViewAnimator.animate(casinoBtn);
        animator.duration(500);
        animator.scale(0, 1);
        animator.start();
    }

    private void onSpinStopped() {
        // State 2 covers the 500 ms pause and the shrink animation; onGiftRevealed later sets 3.
        spinState = 2;
        root.postDelayed(() -> showResult(), 500);
    }

    private void startSpinAnimation() {
        AnimationBuilder animator = ViewAnimator.animate(spinner);
        animator.duration(500);
        animator.interpolator(new LinearInterpolator());
        // Each 500 ms loop turns a full 360 degrees, or 720 degrees per second, until
        // decelerateSpin cancels it.
        animator.repeatMode(ValueAnimator.RESTART);
        animator.repeatCount(ValueAnimator.INFINITE);
        animator.rotation(0, 360);
        spinAnimator = animator.start();
        // casinoBtn scales in from zero two seconds after the spin starts.
        root.postDelayed(() -> showDoneButton(), 2000);
    }

    private void decelerateSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            AnimationBuilder animator = ViewAnimator.animate(spinner);
            animator.duration(2000);
            animator.interpolator(new DecelerateInterpolator());
            // Continues from the current angle by 360 plus a random 0 to 359 degrees over 2
            // seconds, so at least one more full turn is made. From 200 with a draw of 90, the end
            // is 650, which showResult turns into 680 % 360 = 320 and index 6 - 5 = 1.
            animator.rotation(spinner.getRotation(), spinner.getRotation() + new Random().nextInt(360) + 360);
            animator.onStop(() -> onSpinStopped());
            spinAnimator = animator.start();
        }
    }
}
