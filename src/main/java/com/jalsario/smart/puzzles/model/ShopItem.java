/*
 * Describes one immutable shop row: a type code decides how the row behaves, and the other fields
 * are display data, with icon, sticker, sticker text and background as ints and price and count as
 * ready-made strings.
 */
package com.jalsario.smart.puzzles.model;

/**
 * One shop row. sku is the store SKU, or a local action name for the video and gem items.
 */
public class ShopItem {

    /**
     * Type codes held in type; the constructor does not check that a given type is one of these
     * four.
     */
    public static final int SHOP_ITEM_TYPE_HINT = 0;
    public static final int SHOP_ITEM_TYPE_VIDEO = 1;
    public static final int SHOP_ITEM_TYPE_NON_CONSUMABLE = 2;
    public static final int SHOP_ITEM_TYPE_HINTS_FOR_GEMS = 3;

    private final int id;
    private final int type;
    private final String sku;
    private final int icon;
    /**
     * Price and count text arrive already formatted as strings, so any formatting happens before
     * construction.
     */
    private final String price;
    private final String countText;
    private final int sticker;
    private final int stickerText;
    private final int background;

    /**
     * Arguments map one to one onto the fields in declaration order, with no validation or null
     * checks.
     */
    public ShopItem(int id, int type, String sku, int icon, String price, String countText, int sticker,
                    int stickerText, int background) {
        this.id = id;
        this.type = type;
        this.sku = sku;
        this.icon = icon;
        this.price = price;
        this.countText = countText;
        this.sticker = sticker;
        this.stickerText = stickerText;
        this.background = background;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public int getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getCountText() {
        return countText;
    }

    public int getSticker() {
        return sticker;
    }

    public int getStickerText() {
        return stickerText;
    }

    public int getBackground() {
        return background;
    }
}
