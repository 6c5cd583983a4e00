/*
 * Pairs a gift type with how many items it gives; both are fixed by the constructor.
 */
package com.jalsario.smart.puzzles.model;

/**
 * A gift the casino dialog can reveal.
 */
public class CasinoGift {

    public enum CasinoGiftType {
        GEMS, HINTS, PRO_DISCOUNT
    }

    private final CasinoGiftType type;
    /**
     * No range check; any int is kept.
     */
    private final int itemsCount;

    public CasinoGift(CasinoGiftType type, int itemsCount) {
        this.type = type;
        this.itemsCount = itemsCount;
    }

    public CasinoGiftType getType() {
        return type;
    }

    public int getItemsCount() {
        return itemsCount;
    }
}
