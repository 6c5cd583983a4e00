package com.jalsario.smart.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Outside libraries as the app uses them. Until App (and with it MenuActivity) compiles, this runs
 * on a plain Application and calls RemoteConfigManager.reset() as App.onCreate does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibsTest {
    @Test
    public void remoteConfigGivesTheXmlDefaults() {
        RemoteConfigManager.reset();
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertEquals(5, config.getShowInterstitialInterval());
        assertTrue(config.isShowInterstitial());
        assertFalse(config.isMazeWithTimerEnabled());
        assertEquals(2000L, config.getRateUsCloseBtnDelay());
        assertEquals(24L, config.getRopeUnlockTime());
    }
}
