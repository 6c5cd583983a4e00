/*
 * A dialog type with a preview image, two titles and a play button. Its constructor passes a null
 * context to the base class, and both its layout lookup and its play handler throw when called.
 */
package com.jalsario.smart.puzzles.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.R;

public class DialogNextStage extends BaseDialog {
  @BindView(R.id.gamePreview)
  ImageView gamePreview;

  @BindView(R.id.gameTitle)
  TextView gameTitle;

  @BindView(R.id.stageTitle)
  TextView stageTitle;

  @BindView(R.id.play)
  ImageView play;

  protected DialogNextStage() {
    super(null);
  }

  @Override
  protected int getLayoutResId() {
    throw new AbstractMethodError();
  }

  @OnClick(R.id.play)
  void onPlayClick() {
    throw null;
  }
}
