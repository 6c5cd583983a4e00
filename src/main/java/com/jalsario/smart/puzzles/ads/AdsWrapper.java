/*
 * Contract for an ad holder: release it, check readiness, show.
 */
package com.jalsario.smart.puzzles.ads;

public interface AdsWrapper {
    void onDestroy();

    boolean isLoaded();

    void show();
}
