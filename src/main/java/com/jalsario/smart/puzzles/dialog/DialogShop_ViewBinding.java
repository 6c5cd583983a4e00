/*
 * Connects DialogShop to its inflated layout. It fills the toolbar container, list and loading
 * overlay fields, and routes taps on the overlay to onProgressClick through a debouncing listener.
 * unbind() clears all of these again.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogShop_ViewBinding implements Unbinder {
    private DialogShop target;

    private View loadingContainerView;

    public DialogShop_ViewBinding(DialogShop target, View source) {
        this.target = target;
        target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", ViewGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.shopRecyclerView, "field 'recyclerView'", RecyclerView.class);
        View view;
        // The overlay is both a field and a click target, so it is looked up once as a plain View
        // and then cast for the field; the description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.videoLoadingContainer, "field 'loadingContainer' and method 'onProgressClick'");
        target.loadingContainer = Utils.castView(view, R.id.videoLoadingContainer, "field 'loadingContainer'", ViewGroup.class);
        loadingContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProgressClick();
            }
        });
    }

    @Override
    public void unbind() {
        DialogShop target = this.target;
        // Calling unbind() twice throws rather than clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbarContainer = null;
        target.recyclerView = null;
        target.loadingContainer = null;
        loadingContainerView.setOnClickListener(null);
        loadingContainerView = null;
    }
}
