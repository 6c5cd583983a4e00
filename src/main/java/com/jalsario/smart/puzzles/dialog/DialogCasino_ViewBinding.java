/*
 * Binds the casino dialog's views into a DialogCasino target and wires three of its buttons to the
 * target's click handlers. The constructor does all the work at once: each Butter Knife lookup
 * throws if its id is missing from the source view or has the wrong type. So the layout must
 * contain every id used here before a DialogCasino is bound. The three clickable views are kept in
 * fields so that unbind can detach their listeners later.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

/**
 * Only the three views that get click listeners are held here; every other looked-up view is
 * stored straight into the target.
 */
public class DialogCasino_ViewBinding implements Unbinder {
  private View casinoBtnView;

  private View buyPremiumBtnView;

  private View closeBtnView;

  public DialogCasino_ViewBinding(final DialogCasino target, View source) {
    target.root = Utils.findRequiredViewAsType(source, R.id.casinoRoot, "field 'root'", ViewGroup.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.casinoSpinner, "field 'spinner'", ImageView.class);
    target.spinnerBoard = Utils.findRequiredViewAsType(source, R.id.casinoSpinnerBoard, "field 'spinnerBoard'", ImageView.class);
    target.spinnerPointer = Utils.findRequiredViewAsType(source, R.id.spinPointer, "field 'spinnerPointer'", ImageView.class);
    target.giftImage = Utils.findRequiredViewAsType(source, R.id.casinoGiftImage, "field 'giftImage'", ImageView.class);
    target.giftCount = Utils.findRequiredViewAsType(source, R.id.casinoGiftCount, "field 'giftCount'", TextView.class);
    target.giftDescription = Utils.findRequiredViewAsType(source, R.id.casinoGiftDescription, "field 'giftDescription'", TextView.class);
    View view;
    // The casino button is looked up once and used twice: cast into the target's field as a
    // TextView, and given a debounced listener that calls onCasinoBtnClick.
    view = Utils.findRequiredView(source, R.id.casinoBtn, "field 'casinoBtn' and method 'onCasinoBtnClick'");
    target.casinoBtn = Utils.castView(view, R.id.casinoBtn, "field 'casinoBtn'", TextView.class);
    casinoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCasinoBtnClick();
      }
    });
    // Same pattern as the casino button, but the view is cast to ViewGroup, so the layout must
    // give buyPremiumBtn a container type.
    view = Utils.findRequiredView(source, R.id.buyPremiumBtn, "field 'buyPremiumBtn' and method 'onBuyProClick'");
    target.buyPremiumBtn = Utils.castView(view, R.id.buyPremiumBtn, "field 'buyPremiumBtn'", ViewGroup.class);
    buyPremiumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyProClick();
      }
    });
    target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
    target.bulb = Utils.findRequiredViewAsType(source, R.id.bulb, "field 'bulb'", ImageView.class);
    target.gemsBackground = Utils.findRequiredViewAsType(source, R.id.gemsBackground, "field 'gemsBackground'", ImageView.class);
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    target.hintCount = Utils.findRequiredViewAsType(source, R.id.hintsCount, "field 'hintCount'", TextView.class);
    target.settingsBtn = Utils.findRequiredViewAsType(source, R.id.settingsBtn, "field 'settingsBtn'", ImageView.class);
    // The target's shopBtn field is filled from the view whose id is hintBtn.
    target.shopBtn = Utils.findRequiredViewAsType(source, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
    // The close view is not stored on the target. It only forwards debounced clicks to
    // onCloseClick.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Detaches the click listeners; the view fields on the target keep their values.
    casinoBtnView.setOnClickListener(null);
    casinoBtnView = null;
    buyPremiumBtnView.setOnClickListener(null);
    buyPremiumBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
