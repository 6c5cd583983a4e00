/*
 * Shows ShopItem rows in a RecyclerView and turns taps into sku callbacks. RecyclerView calls
 * onCreateViewHolder to inflate item_shop once per holder and onBindViewHolder to fill a holder
 * for a position. Holders are reused across positions, so each bind resets every view it touches.
 * The list and the listener are fixed at construction.
 */
package com.jalsario.smart.puzzles.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.ShopItem;

import java.util.List;

/**
 * Shop rows: icon, amount, price (or what the row costs when it is no store item) and an optional
 * sticker. A tap hands the row's sku to the listener.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {

    public interface ShopItemListener {
        void onShopItemClick(String sku);
    }

    /**
     * Held by reference, not copied, so a caller that changes the list must notify the adapter or
     * the counts and rows go out of step.
     */
    private final List<ShopItem> items;
    private final ShopItemListener listener;

    public ShopAdapter(List<ShopItem> items, ShopItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShopItem item = items.get(position);
        holder.itemView.setBackgroundResource(item.getBackground());
        holder.icon.setImageResource(item.getIcon());
        holder.amount.setText(item.getCountText());
        // Video and hints-for-gems rows have no store price, so they show a fixed label; every
        // other type shows getPrice.
        if (item.getType() == ShopItem.SHOP_ITEM_TYPE_VIDEO) {
            holder.price.setText(R.string.shop_watch_video);
        } else if (item.getType() == ShopItem.SHOP_ITEM_TYPE_HINTS_FOR_GEMS) {
            holder.price.setText(R.string.shop_hint_for_gems);
        } else {
            holder.price.setText(item.getPrice());
        }
        // A sticker value of 0 means none. Visibility is set on every bind because a recycled
        // holder may still show an earlier row's sticker.
        holder.sticker.setVisibility(item.getSticker() != 0 ? View.VISIBLE : View.GONE);
        if (item.getSticker() != 0) {
            holder.sticker.setBackgroundResource(item.getSticker());
            holder.sticker.setText(item.getStickerText());
        }
        // The lambda captures this bind's item, so a tap reports the sku of the row as it was last
        // bound.
        holder.itemView.setOnClickListener(v -> listener.onShopItemClick(item.getSku()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView amount;
        final TextView price;
        final TextView sticker;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.shopItemIcon);
            amount = view.findViewById(R.id.shopItemAmount);
            price = view.findViewById(R.id.shopItemPrice);
            sticker = view.findViewById(R.id.shopItemSticker);
        }
    }
}
