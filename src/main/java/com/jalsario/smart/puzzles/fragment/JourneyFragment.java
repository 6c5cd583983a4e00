/*
 * Calling getLayoutId on this class throws AbstractMethodError, so any usable layout has to come
 * from an override.
 */
package com.jalsario.smart.puzzles.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.smart.puzzles.R;

public class JourneyFragment extends BaseLayoutFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }
}
