package com.jalsario.smart.puzzles.ads;

import android.app.Application;

/**
 * Created once by App.onCreate. The app names no app-open ad unit, so this holds the application
 * and shows nothing.
 */
public class AppOpenManager {
    private final Application application;

    public AppOpenManager(Application application) {
        this.application = application;
    }
}
