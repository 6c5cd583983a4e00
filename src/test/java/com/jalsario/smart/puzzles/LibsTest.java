/*
 * Checks the app's use of outside libraries from a freshly reset state: config defaults, a
 * rewarded video and a purchase. Shop tests build MenuActivity, open the shop tab, and tap an item
 * chosen by adapter position. They then read the user's hints and flags from GameManager or the
 * analytics log tag.
 */
package com.jalsario.smart.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.activity.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Outside libraries as the app uses them: Remote Config defaults, a rewarded ad and a purchase
 * (Checkout finds no store here).
 */
@RunWith(RobolectricTestRunner.class)
public class LibsTest {
    /** Shop list for a new user: removeads, unlockallgames, five gem packs, the video, hint for gems. */
    private static final int REMOVE_ADS = 0;
    /**
     * Positions follow the order listed above: removeads at 0, unlockallgames at 1, the five gem
     * packs at 2 to 6, and the video at 7.
     */
    private static final int REWARDED_VIDEO = 7;

    @Before
    public void freshProcess() throws Exception {
        Singletons.reset();
    }

    private static void idle() {
        // Runs every task now due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MenuActivity openShop() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        menu.findViewById(R.id.menuShopBtn).performClick();
        idle();
        return menu;
    }

    private static void tapShopItem(MenuActivity menu, int position) {
        RecyclerView list = menu.findViewById(R.id.shopRecyclerView);
        // Scrolling alone may leave the row unbound. Measuring and laying out the list at a fixed
        // 1000 by 4000 size binds it, so that findViewHolderForAdapterPosition is not null and the
        // click can reach the row.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void remoteConfigGivesTheXmlDefaults() {
        // Building the menu is the only setup here; the values read next must match the config's
        // XML defaults.
        Robolectric.buildActivity(MenuActivity.class).setup();
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertEquals(5, config.getShowInterstitialInterval());
        assertTrue(config.isShowInterstitial());
        assertFalse(config.isMazeWithTimerEnabled());
        assertEquals(2000L, config.getRateUsCloseBtnDelay());
        assertEquals(24L, config.getRopeUnlockTime());
    }

    @Test
    public void watchingTheShopVideoGrantsAHint() {
        MenuActivity menu = openShop();
        int hints = GameManager.getInstance().getUser().getHints();
        tapShopItem(menu, REWARDED_VIDEO);
        // Compared with the count read before the tap, the video must add exactly one hint.
        assertEquals(hints + 1, GameManager.getInstance().getUser().getHints());
    }

    @Test
    public void aPurchaseWithNoStoreLeavesTheUserUnpaid() {
        MenuActivity menu = openShop();
        tapShopItem(menu, REMOVE_ADS);
        // The request reached the store: Checkout was ready and the purchase was asked for.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("init_purchase_removeads")));
        // With no store, neither the ads flag nor VIP may be set, even though the request was
        // made.
        assertFalse(GameManager.getInstance().getUser().isAdsRemoved());
        assertFalse(GameManager.getInstance().getUser().isVip());
    }
}
