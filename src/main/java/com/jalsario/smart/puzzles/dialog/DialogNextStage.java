package com.jalsario.smart.puzzles.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class DialogNextStage extends BaseDialog {
  @BindView
  ImageView gamePreview;

  @BindView
  TextView gameTitle;

  @BindView
  TextView stageTitle;

  @BindView
  ImageView play;

  /**
   * The constructor is protected, so instances come only from subclasses or this package.
   */
  protected DialogNextStage() {
    super(null);
  }

  @Override
  protected int getLayoutResId() {
    throw new AbstractMethodError();
  }

  @OnClick
  void onPlayClick() {
    throw null;
  }
}
