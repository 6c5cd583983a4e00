/*
 * Binds each Pack to a row and reports a tap through PackClickListener together with the lock
 * state that row was drawn with. The pack list is shared with the caller and only read. The
 * unlocked id list can be swapped through setUnlockedPackIds, which rebinds every row so the lock
 * overlay, the dimming and the flag given to the click listener change together.
 */
package com.jalsario.smart.puzzles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.Pack;

import java.util.List;

/**
 * The packs of one game: name, level progress and gems, and the unlock price while a pack is
 * locked.
 */
public class PacksAdapter extends RecyclerView.Adapter<PacksAdapter.PackHolder> {

    public interface PackClickListener {
        void onPackClick(Pack pack, boolean unlocked);
    }

    private final List<Pack> packs;
    /**
     * Not final: setUnlockedPackIds replaces it, and it may be null.
     */
    private List<Integer> unlockedPackIds;
    private final PackClickListener clickListener;

    public PacksAdapter(List<Pack> packs, List<Integer> unlockedPackIds, PackClickListener clickListener) {
        this.packs = packs;
        this.unlockedPackIds = unlockedPackIds;
        this.clickListener = clickListener;
    }

    public void setUnlockedPackIds(List<Integer> unlockedPackIds) {
        this.unlockedPackIds = unlockedPackIds;
        // Every row is rebound because any pack's lock state may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PackHolder holder, int position) {
        Pack pack = packs.get(position);
        Context context = holder.itemView.getContext();
        // A null id list counts as nothing unlocked.
        boolean unlocked = unlockedPackIds != null && unlockedPackIds.contains(pack.getId());
        holder.itemView.setBackgroundResource(pack.getSelector());
        holder.itemView.setAlpha(unlocked ? 1f : 0.6f);
        holder.name.setText(pack.getName());
        holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, pack.getProgressDrawable()));
        // getLevelsProgress is used directly as a percent, both for the bar and for the text.
        holder.progress.setProgress(pack.getLevelsProgress());
        holder.progressText.setText(context.getString(R.string.percent_progress, pack.getLevelsProgress()));
        holder.gems.setText(context.getString(R.string.pack_gems_progress, pack.getCurrentGems(), pack.getTotalGems()));
        holder.lock.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        holder.lock.setText(context.getString(R.string.pack_locked_price, pack.getUnlockPrice()));
        // The unlocked flag is captured at bind time, so a tap reports the state the row shows
        // until the next rebind.
        holder.itemView.setOnClickListener(v -> clickListener.onPackClick(pack, unlocked));
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    static class PackHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ProgressBar progress;
        final TextView progressText;
        final TextView gems;
        final TextView lock;

        PackHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.packName);
            progress = itemView.findViewById(R.id.packProgress);
            progressText = itemView.findViewById(R.id.packProgressText);
            gems = itemView.findViewById(R.id.packGems);
            lock = itemView.findViewById(R.id.packLock);
        }
    }
}
