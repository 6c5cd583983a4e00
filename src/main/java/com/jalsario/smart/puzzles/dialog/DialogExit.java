/*
 * A yes/no exit dialog: "no" closes it, while "yes" runs the caller's listener with a null View
 * and then closes it.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.jalsario.smart.puzzles.R;

public class DialogExit extends BaseDialog {
  private final View.OnClickListener confirmListener;

  public DialogExit(Context context, View.OnClickListener confirmListener) {
    super(context);
    this.confirmListener = confirmListener;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_exit;
  }

  @OnClick(R.id.no)
  void onNoClick() {
    dismiss();
  }

  @OnClick(R.id.yes)
  void onYexyClick() {
    // The listener runs before dismiss, so the dialog is still showing while the confirmed action
    // starts.
    confirmListener.onClick(null);
    dismiss();
  }
}
