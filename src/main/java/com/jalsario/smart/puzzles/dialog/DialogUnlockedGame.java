/*
 * Announces that a game has been unlocked by showing its preview and name. The play button hands
 * control back to the caller's listener and then closes, while the close button only dismisses.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.Game;
import com.squareup.picasso.Picasso;

public class DialogUnlockedGame extends BaseDialog {

    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;

    private final View.OnClickListener unlockListener;

    /**
     * The game is used only here to fill the views and is not kept as a field.
     */
    public DialogUnlockedGame(Context context, Game game, View.OnClickListener unlockListener) {
        super(context);
        this.unlockListener = unlockListener;

        Picasso.get().load(game.getPreview())
                .into(preview);
        gameName.setText(game.getName());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_unlocked_game;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.playGameBtn)
    void onUnlockClick() {
        // The listener gets a null View and runs while the dialog is still showing, so it must not
        // rely on its argument.
        unlockListener.onClick(null);
        dismiss();
    }
}
