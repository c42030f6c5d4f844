/*
 * Checks that the app hands out one shared AdmobManager whose interstitial is already loaded, and
 * that adAvailable says yes at most once per forty-second window, which resetTimer opens again at
 * once.
 */
package com.ellabex.eyesonscreenprank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ellabex.eyesonscreenprank.ads.AdmobManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

// Instrumented so that the app's System.currentTimeMillis follows Robolectric's clock.
@Config(instrumentedPackages = "com.ellabex.eyesonscreenprank.ads")
public class AdmobManagerTest extends AppTest {

    @Test
    public void oneSharedInterstitialIsRequestedAndAdsPassOncePerFortySeconds() {
        AdmobManager manager = ((App) app).getAdmobManager();
        assertSame(manager, ((App) app).getAdmobManager());
        assertTrue(manager.getAd().isLoaded());

        manager.resetTimer();
        assertTrue(manager.adAvailable());
        // 39990 ms is one 10 ms step short of forty seconds, so the window is still shut; the next
        // step opens it and the first call uses it up.
        run(39990);
        assertFalse(manager.adAvailable());
        run(10);
        assertTrue(manager.adAvailable());
        assertFalse(manager.adAvailable());
        manager.resetTimer();
        assertTrue(manager.adAvailable());
    }
}
