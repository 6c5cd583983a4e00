/* Replacement for the ViewAnimator library (not served here), written on Android's animators from this app's calls. */
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
