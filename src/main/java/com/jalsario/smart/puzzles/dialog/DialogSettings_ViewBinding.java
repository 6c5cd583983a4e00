/*
 * Connects DialogSettings to its inflated layout. The constructor looks up the three switches and
 * the close button in the source view, and unbind() releases them again. The close button forwards
 * to onCloseClick through a debouncing listener, which ignores a second click that arrives
 * straight after the first.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogSettings_ViewBinding implements Unbinder {
    private DialogSettings target;

    private View closeButton;

    public DialogSettings_ViewBinding(DialogSettings target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // description string is used only in that error message.
        target.musicSwitch = Utils.findRequiredViewAsType(source, R.id.settings_music_switch, "field 'musicSwitch'", Switch.class);
        target.soundSwitch = Utils.findRequiredViewAsType(source, R.id.settings_sound_switch, "field 'soundSwitch'", Switch.class);
        target.notificationsSwitch = Utils.findRequiredViewAsType(source, R.id.settings_notifications_switch, "field 'notificationsSwitch'", Switch.class);
        View view;
        view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
        closeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        DialogSettings target = this.target;
        // A second unbind() call throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.musicSwitch = null;
        target.soundSwitch = null;
        target.notificationsSwitch = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
