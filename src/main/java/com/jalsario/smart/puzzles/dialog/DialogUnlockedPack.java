/*
 * Shows a fixed pack-unlocked message with no data, where both the close and play buttons just
 * dismiss it.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.Context;

import butterknife.OnClick;

import com.jalsario.smart.puzzles.R;

public class DialogUnlockedPack extends BaseDialog {

    public DialogUnlockedPack(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_unlocked_pack;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.playGameBtn)
    void onUnlockClick() {
        dismiss();
    }
}
