/*
 * Checks SplashActivity's start: while a loading button shows it fetches the ads list from
 * Common.ADS_URL, served locally, then swaps in the go button. A body without the apps array, a
 * 404 or no active network leaves Common.ADS as it was, and go still appears. Go shows the policy
 * dialog on a first run and MainActivity on later runs, and closing the policy ends the first run.
 * The fetch runs off the main thread, so launch waits in both real and clock time.
 */
package com.ellabex.eyesonscreenprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ellabex.eyesonscreenprank.activities.MainActivity;
import com.ellabex.eyesonscreenprank.activities.PolicyDialog;
import com.ellabex.eyesonscreenprank.activities.SplashActivity;
import com.ellabex.eyesonscreenprank.models.Advertizement;
import com.ellabex.eyesonscreenprank.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class SplashActivityTest extends AppTest {

    /**
     * Four apps in the shape the parser reads: an apps array of objects holding image and link
     * strings.
     */
    private static final String FOUR_APPS = "{\"apps\":[{\"image\":\"i0\",\"link\":\"l0\"},"
            + "{\"image\":\"i1\",\"link\":\"l1\"},{\"image\":\"i2\",\"link\":\"l2\"},{\"image\":\"i3\",\"link\":\"l3\"}]}";

    /**
     * Waits up to waitFor's limit; callers then check that the button did become visible.
     */
    private SplashActivity launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View go = splash.findViewById(R.id.splash_btn);
        waitFor(() -> go.getVisibility() == View.VISIBLE);
        return splash;
    }

    @Test
    public void launchFetchesTheAdsListThenShowsTheGoButton() throws Exception {
        Common.ADS_URL = serve("/apps.json", FOUR_APPS.getBytes());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_btn).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_btn).getVisibility());
        // The app tracker already exists once the splash is set up.
        assertNotNull(((App) splash.getApplication()).mTrackers.get(App.TrackerName.APP_TRACKER));

        waitFor(() -> splash.findViewById(R.id.splash_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.loading_btn).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_btn).getVisibility());
        // The list keeps the order of the JSON array.
        assertEquals(4, Common.ADS.size());
        assertEquals("i2", Common.ADS.get(2).image);
        assertEquals("l3", Common.ADS.get(3).link);
    }

    @Test
    public void aBadBodyAFailedFetchOrNoNetworkKeepsTheAdsListAndGoesOn() throws Exception {
        List<Advertizement> before = new ArrayList<>();
        Common.ADS = before;
        // A body without an apps key must not replace the list; assertSame checks that the same
        // list object is kept, not an equal copy.
        Common.ADS_URL = serve("/other.json", "{\"other\":[]}".getBytes());
        assertEquals(View.VISIBLE, launch().findViewById(R.id.splash_btn).getVisibility());
        assertSame(before, Common.ADS);

        // A path that was never served answers 404.
        Common.ADS_URL = Common.ADS_URL.replace("other", "missing");
        assertEquals(View.VISIBLE, launch().findViewById(R.id.splash_btn).getVisibility());
        assertSame(before, Common.ADS);

        Common.ADS_URL = Common.ADS_URL.replace("missing", "other");
        // With no active network a null list stays null, yet go still appears.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Common.ADS = null;
        assertEquals(View.VISIBLE, launch().findViewById(R.id.splash_btn).getVisibility());
        assertNull(Common.ADS);
    }

    @Test
    public void goOpensThePolicyOnTheFirstRunOnceAndMainOnLaterRuns() throws Exception {
        SplashActivity first = launch();
        first.findViewById(R.id.splash_btn).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof PolicyDialog && policy.isShowing());
        // A second press while the policy shows opens no other dialog and starts no activity.
        first.findViewById(R.id.splash_btn).performClick();
        assertSame(policy, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Ends the first run directly, so the next launch behaves as a later run.
        SplashActivity.updateFirstRun(app);
        SplashActivity later = launch();
        later.findViewById(R.id.splash_btn).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is started with clear-top and single-top, and the splash finishes, so it is not
        // left under main.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(later.isFinishing());
        // Still one shown dialog in all: the later run showed no policy.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void policyDialogLinksItsDetailsAndCloseEndsTheFirstRun() throws Exception {
        SplashActivity splash = launch();
        splash.findViewById(R.id.splash_btn).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals("Cookies", ((TextView) policy.findViewById(R.id.title)).getText().toString());
        TextView message = policy.findViewById(R.id.message);
        // Reads the URL spans in the message; the first carries the privacy link, and
        // LinkMovementMethod makes it tappable.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals("http://www.google.com/intl/en/policies/privacy/partners/", links[0].getURL());
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

        // Close dismisses the policy, records the first run as done, starts main and finishes the
        // splash.
        policy.findViewById(R.id.close).performClick();
        assertFalse(policy.isShowing());
        assertFalse(SplashActivity.isFirstRun(app));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
