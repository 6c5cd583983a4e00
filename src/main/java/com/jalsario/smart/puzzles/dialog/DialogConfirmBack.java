/*
 * A yes/no confirmation dialog: "no" only closes it, while "yes" runs the caller's listener and
 * then closes it.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.jalsario.smart.puzzles.R;

public class DialogConfirmBack extends BaseDialog {
  private final View.OnClickListener confirmListener;

  public DialogConfirmBack(Context context, View.OnClickListener listener) {
    super(context);
    this.confirmListener = listener;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_confirm_back;
  }

  @OnClick(R.id.no)
  void onNoClick() {
    dismiss();
  }

  @OnClick(R.id.yes)
  void onYesClick() {
    // The listener is given a null View, so it must not rely on its argument. It runs before
    // dismiss, while the dialog is still showing.
    confirmListener.onClick(null);
    dismiss();
  }
}
