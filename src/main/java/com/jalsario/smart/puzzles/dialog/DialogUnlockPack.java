/*
 * Shows a dialog offering to unlock one pack of a game for gems. The constructor fills the
 * preview, name, fixed description and pack price into fields that are used straight after super,
 * so BaseDialog's constructor must already have inflated and bound the layout. onUnlockClick
 * compares the user's gem balance with the pack price. When the balance is short it shows a toast
 * and logs an analytics event; otherwise it unlocks the pack through GameManager, notifies the
 * caller's listener and closes.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.Pack;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.squareup.picasso.Picasso;

public class DialogUnlockPack extends BaseDialog {

    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGameDescription)
    TextView gameDescription;
    @BindView(R.id.unlockPrice)
    TextView gameUnlockPrice;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;

    private final Game game;
    private final Pack pack;
    private final View.OnClickListener unlockListener;

    public DialogUnlockPack(Context context, Game game, Pack pack, View.OnClickListener unlockListener) {
        super(context);
        this.game = game;
        this.pack = pack;
        this.unlockListener = unlockListener;

        Picasso.get().load(game.getPreview())
                .into(preview);
        gameName.setText(game.getName());
        gameDescription.setText(R.string.unlock_pack_description);
        // The price is shown as plain digits via String.valueOf, with no currency or grouping
        // formatting.
        gameUnlockPrice.setText(String.valueOf(pack.getUnlockPrice()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_unlock_pack;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.unlockGameBtn)
    void onUnlockClick() {
        // A balance equal to the price is enough: with 100 gems and a price of 100 the comparison
        // is false and the else branch unlocks.
        if (GameManager.getInstance().getUser().getGems() < pack.getUnlockPrice()) {
            Toast.makeText(getContext(), getContext().getString(R.string.not_enough_gems_to_unlock_pack), Toast.LENGTH_SHORT).show();
            // The event name appends the difficulty name derived from the pack id to
            // TryToUnlockPack.
            AnalyticsHelper.logCategoryEvent("PackScreen",
                    "TryToUnlockPack" + AnalyticsHelper.getDifficultyName(pack.getId()));
        } else {
            // The unlock runs before the listener, so the caller already sees the pack unlocked;
            // the listener is given a null View and must not rely on its argument.
            GameManager.getInstance().unlockPackForGame(game, pack, true);
            unlockListener.onClick(null);
            dismiss();
        }
    }
}
