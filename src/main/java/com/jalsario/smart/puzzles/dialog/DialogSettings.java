/*
 * Shows three switches for music, sound effects and notifications, each preloaded with its stored
 * value and writing back as soon as it is toggled. Music and sound go through SoundManager, while
 * notifications use the default shared preferences under the "show_notifications" key, which
 * defaults to true. The close button dismisses the dialog.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.unlock.SoundManager;

public class DialogSettings extends BaseDialog {

    @BindView(R.id.settings_music_switch)
    Switch musicSwitch;
    @BindView(R.id.settings_sound_switch)
    Switch soundSwitch;
    @BindView(R.id.settings_notifications_switch)
    Switch notificationsSwitch;

    public DialogSettings(Context context) {
        super(context);
        // The switches are used right after super(context), so they must already be bound by then,
        // or these calls throw NullPointerException.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

        // Initial states are set before any listener is attached, so loading them does not write
        // the same values straight back.
        musicSwitch.setChecked(SoundManager.isMusicEnabled(App.getInstance()));
        soundSwitch.setChecked(SoundManager.isSoundEnabled(App.getInstance()));
        notificationsSwitch.setChecked(sp.getBoolean("show_notifications", true));

        musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SoundManager.setMusicEnabled(getContext(), b);
            }
        });

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SoundManager.setSoundEnabled(getContext(), b);
            }
        });

        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // apply() stores the new value asynchronously, so toggling does not block the UI
                // thread.
                PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("show_notifications", b).apply();
            }
        });
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_settings;
    }
}
