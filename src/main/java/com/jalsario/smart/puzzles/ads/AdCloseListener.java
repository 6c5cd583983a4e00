package com.jalsario.smart.puzzles.ads;

/**
 * Told when an interstitial has closed, or could not be shown.
 */
public interface AdCloseListener {
    void onAdClosed();
}
