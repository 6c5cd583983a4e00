/*
 * Base for fragments that inflate a layout chosen by the subclass and bind it with ButterKnife, so
 * annotated fields and click handlers are set before the view is returned.
 */
package com.jalsario.smart.puzzles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseLayoutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Called from onCreateView on each view creation, before binding takes place.
     */
    protected abstract int getLayoutId();
}
