package com.jalsario.smart.puzzles.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

/**
 * Binds ProgressFragmentAvatar's own recyclerView, after the parent binding has bound the field it
 * hides to the same view.
 */
public class ProgressFragmentAvatar_ViewBinding extends ProgressFragment_ViewBinding {
  private ProgressFragmentAvatar target;

  public ProgressFragmentAvatar_ViewBinding(ProgressFragmentAvatar target, View source) {
    super(target, source);
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProgressFragmentAvatar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.recyclerView = null;
    super.unbind();
  }
}
