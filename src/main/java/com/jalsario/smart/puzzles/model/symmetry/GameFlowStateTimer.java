package com.jalsario.smart.puzzles.model.symmetry;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;

/**
 * Runs the flow states in order on the main thread: each is applied, held for its duration, then
 * the next follows. The last state stays current. pause() freezes the time left of the current
 * state and resume() continues it.
 */
public class GameFlowStateTimer {
    private final List<GameFlowState> states;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index = -1;
    private long stateEndTime;
    private long remainingOnPause = -1;
    private final Runnable next = this::advance;

    public GameFlowStateTimer(List<GameFlowState> states) {
        this.states = states;
    }

    public void start() {
        cancel();
        index = -1;
        advance();
    }

    private void advance() {
        while (index + 1 < states.size()) {
            index++;
            GameFlowState state = states.get(index);
            state.applyState();
            if (state.getDuration() > 0 && index + 1 < states.size()) {
                stateEndTime = SystemClock.uptimeMillis() + state.getDuration();
                handler.postDelayed(next, state.getDuration());
                return;
            }
        }
    }

    public void pause() {
        if (remainingOnPause < 0) {
            handler.removeCallbacks(next);
            remainingOnPause = Math.max(0, stateEndTime - SystemClock.uptimeMillis());
        }
    }

    public void resume() {
        if (remainingOnPause >= 0) {
            stateEndTime = SystemClock.uptimeMillis() + remainingOnPause;
            if (index >= 0 && index + 1 < states.size() && states.get(index).getDuration() > 0) {
                handler.postDelayed(next, remainingOnPause);
            }
            remainingOnPause = -1;
        }
    }

    public void cancel() {
        handler.removeCallbacks(next);
        remainingOnPause = -1;
    }

    public GameFlowState getCurrentState() {
        return index >= 0 && index < states.size() ? states.get(index) : null;
    }
}
