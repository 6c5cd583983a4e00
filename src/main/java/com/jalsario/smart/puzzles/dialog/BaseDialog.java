/*
 * Base for the app's full-screen dialogs: the constructor themes the window, inflates the layout a
 * subclass names, dims the screen behind at 0.6 over a transparent background, and binds annotated
 * views with ButterKnife.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;

import com.jalsario.smart.puzzles.R;

public abstract class BaseDialog extends AppCompatDialog {
  public BaseDialog(Context context) {
    super(context, R.style.AppTheme);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // This runs inside the base constructor, before subclass fields are assigned, so
    // getLayoutResId must not depend on them.
    setContentView(getLayoutResId());

    getWindow().getAttributes().dimAmount = 0.6f;
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    ButterKnife.bind(this);
  }

  @LayoutRes
  protected abstract int getLayoutResId();
}
