/*
 * Starts MobileAds initialization at most once at a time, on a single background thread, and
 * queues work that must wait for it. runWhenInitialized posts a callback straight to the main
 * thread once initialization is done. Otherwise it queues the callback under callbacksLock and
 * starts initialization. The completion listener sets the done flag, empties the queue and posts
 * each callback to the main looper. If initialize throws, the start flag is reset so a later call
 * can try again, and queued callbacks stay queued.
 */
package com.jalsario.smart.puzzles.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MobileAdsInitializer {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * initStarted stops a second start while one is running; initCompleted is set only by the
     * completion listener.
     */
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);
    private static final AtomicBoolean initCompleted = new AtomicBoolean(false);
    private static final Object callbacksLock = new Object();
    private static final List<Runnable> pendingCallbacks = new ArrayList<>();

    private MobileAdsInitializer() {
    }

    public static boolean isInitialized() {
        return initCompleted.get();
    }

    public static void ensureInitialized(Context context) {
        if (initCompleted.get()) return;
        // Only the first caller starts work; others return, and their callbacks are already
        // queued.
        if (!initStarted.compareAndSet(false, true)) return;

        Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            try {
                MobileAds.initialize(appContext, (InitializationStatus status) -> {
                    // The flag is set before the queue is drained. A caller waiting on the lock
                    // then sees it at the second check and posts directly, so no callback stays in
                    // the list.
                    initCompleted.set(true);

                    List<Runnable> callbacks;
                    synchronized (callbacksLock) {
                        // The list is copied and cleared under the lock, and posting happens
                        // outside it.
                        callbacks = new ArrayList<>(pendingCallbacks);
                        pendingCallbacks.clear();
                    }
                    for (Runnable r : callbacks) {
                        MAIN_HANDLER.post(r);
                    }
                });
            } catch (Throwable t) {
                initStarted.set(false);
            }
        });
    }

    public static void runWhenInitialized(Context context, Runnable callback) {
        // A null callback only triggers initialization.
        if (callback == null) {
            ensureInitialized(context);
            return;
        }
        if (initCompleted.get()) {
            MAIN_HANDLER.post(callback);
            return;
        }
        synchronized (callbacksLock) {
            // A second check under the lock covers completion between the first check and taking
            // the lock.
            if (initCompleted.get()) {
                MAIN_HANDLER.post(callback);
                return;
            }
            pendingCallbacks.add(callback);
        }
        // Called after queuing so the callback is in the list before initialization can complete.
        ensureInitialized(context);
    }
}
