/*
 * Connects ShopFragment's annotated fields and click methods to the views of its inflated layout,
 * as requested by ButterKnife.bind in BaseLayoutFragment. The constructor assigns each field by
 * view id. Required lookups throw when the view is missing, while optional ones leave the field
 * null, which is why ShopFragment checks premiumPriceNew, timerRoot, timerText and
 * premiumPriceNew2 for null. Both buy buttons get DebouncingOnClickListener instances that forward
 * to onBuyClick and onBuy2Click and drop rapid repeat taps.
 */
package com.jalsario.smart.puzzles.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class ShopFragment_ViewBinding implements Unbinder {
  /**
   * Button views are kept after binding along with their listeners.
   */
  private View buyBtnView;
  private View buyBtn2View;

  public ShopFragment_ViewBinding(final ShopFragment target, View source) {
    target.premiumRoot = Utils.findRequiredViewAsType(source, R.id.premiumRoot, "field 'premiumRoot'", ViewGroup.class);
    target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.shopRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.videoLoadingContainer, "field 'loadingContainer'", ViewGroup.class);
    target.shopTitle = Utils.findRequiredViewAsType(source, R.id.shopTitle, "field 'shopTitle'", TextView.class);
    target.premiumPriceNew = Utils.findOptionalViewAsType(source, R.id.premiumPriceNew, "field 'premiumPriceNew'", TextView.class);
    target.timerRoot = Utils.findOptionalViewAsType(source, R.id.timerRoot, "field 'timerRoot'", ViewGroup.class);
    target.timerText = Utils.findOptionalViewAsType(source, R.id.timerTime, "field 'timerText'", TextView.class);
    target.premiumRoot2 = Utils.findRequiredViewAsType(source, R.id.premiumV2Root, "field 'premiumRoot2'", ViewGroup.class);
    target.premiumPrice2 = Utils.findRequiredViewAsType(source, R.id.premiumPrice2, "field 'premiumPrice2'", TextView.class);
    target.premiumPriceNew2 = Utils.findOptionalViewAsType(source, R.id.premiumPriceNew2, "field 'premiumPriceNew2'", TextView.class);
    // The string names the bound method, so a missing button produces an error naming the handler.
    buyBtnView = Utils.findRequiredView(source, R.id.buyBtn, "method 'onBuyClick'");
    buyBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyClick();
      }
    });
    buyBtn2View = Utils.findRequiredView(source, R.id.buyBtn2, "method 'onBuy2Click'");
    buyBtn2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuy2Click();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
