/*
 * Drives MainActivity through Robolectric and checks each control: the start, stop, settings and
 * more-apps buttons, the exit dialog on back, the rate prompt that comes after enough visits, the
 * share row, and the four ad slots filled from Common.ADS. Most tests open the screen through
 * openMain, so the interstitial has shown and closed before anything is checked. Started intents
 * are read back in order from the application's shadow, and dialogs through the latest alert
 * dialog, so each check consumes the next recorded intent.
 */
package com.ellabex.eyesonscreenprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ellabex.eyesonscreenprank.activities.MainActivity;
import com.ellabex.eyesonscreenprank.activities.SettingsDialog;
import com.ellabex.eyesonscreenprank.models.Advertizement;
import com.ellabex.eyesonscreenprank.services.ScreenService;
import com.ellabex.eyesonscreenprank.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class MainActivityTest extends AppTest {

    /**
     * Returns the prompt only if this open showed a new alert dialog; comparing with the dialog
     * that was latest before keeps one from an earlier open from counting.
     */
    private AlertDialog openAndGetPrompt() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        openMain();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest != before && latest.isShowing() ? latest : null;
    }

    /** The dialog hands a tap to its listener through the main looper, after the next frame. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        run(50);
    }

    /**
     * Consumes the next started activity, so checks must follow the order in which the screen
     * started them.
     */
    private void assertViewStarted(String url) {
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void aLoadedInterstitialIsShownFirstThenTheButtonsWork() {
        // Stopping after create shows the screen before the interstitial has loaded: no button has
        // a listener yet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        assertFalse(((App) app).getAdmobManager().getAd().isLoaded());
        assertFalse(main.findViewById(R.id.start).hasOnClickListeners());
        controller.start().resume().visible();
        // 100 ms of clock lets the interstitial load, show and close, and only after that are the
        // buttons bound.
        run(100);
        assertTrue(main.findViewById(R.id.start).hasOnClickListeners());
        assertTrue(((App) app).getAdmobManager().getAd().isLoaded());

        main.findViewById(R.id.start).performClick();
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.findViewById(R.id.stop).performClick();
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        main.findViewById(R.id.settings).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsDialog && ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.more_apps).performClick();
        assertViewStarted(Common.DEVELOPER_URL);

        // Back opens an exit dialog instead of finishing: neutral opens the developer page,
        // negative dismisses it, and only positive finishes.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_message), shadowOf(exit).getMessage().toString());
        press(exit, DialogInterface.BUTTON_NEUTRAL);
        assertViewStarted(Common.DEVELOPER_URL);
        main.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateNowMarksRatedOpensTheStoreAndEndsThePrompt() {
        // Three stored visits before the first open are enough for the prompt to show on it.
        Common.addVisit(app);
        Common.addVisit(app);
        Common.addVisit(app);
        AlertDialog prompt = openAndGetPrompt();
        assertEquals(app.getString(R.string.rate_message), shadowOf(prompt).getMessage().toString());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Common.getRatedState(app));
        assertViewStarted(Common.APP_URL);
        // Once rated, a later open shows no prompt.
        assertNull(openAndGetPrompt());
    }

    @Test
    public void thePromptWaitsForVisitsAndStopsAfterTooManyLaters() {
        assertNull(openAndGetPrompt());
        // One open leaves the count at two, still too few for a prompt; two more stored visits
        // bring it up.
        assertEquals(2, Common.getVisitCount(app));
        Common.addVisit(app);
        Common.addVisit(app);
        AlertDialog prompt = openAndGetPrompt();
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        // Later leaves the later count at two and clears the visits, so the very next open shows
        // nothing.
        assertEquals(2, Common.getRateLater(app));
        assertEquals(0, Common.getVisitCount(app));
        assertNull(openAndGetPrompt());

        // Raises the later count to RATE_LATER_COUNT, going on from the two already stored, and
        // adds a full VIEWS_COUNT of visits so one last prompt shows; after later on that one,
        // even a full set of visits brings none.
        for (int later = 3; later <= Common.RATE_LATER_COUNT; later++) Common.addRateLater(app);
        for (int visit = 1; visit <= Common.VIEWS_COUNT; visit++) Common.addVisit(app);
        AlertDialog last = openAndGetPrompt();
        press(last, DialogInterface.BUTTON_NEGATIVE);
        for (int visit = 1; visit <= Common.VIEWS_COUNT; visit++) Common.addVisit(app);
        assertNull(openAndGetPrompt());
    }

    @Test
    public void theShareRowSendsTheStoreLinkAndRates() {
        MainActivity main = openMain();
        assertTrue(main.findViewById(R.id.share_arrow).getAnimation() instanceof TranslateAnimation);
        // Each of the four share buttons starts a chooser around the same plain-text send: the
        // share text, a space, then the store link.
        for (int id : new int[]{R.id.share_gplus, R.id.share_facebook, R.id.share_twitter, R.id.share_more}) {
            main.findViewById(id).performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", send.getType());
            assertEquals(app.getString(R.string.share_text) + " " + Common.GOOGLE_APP_URL, send.getStringExtra(Intent.EXTRA_TEXT));
        }
        // The rate entry works like rate now in the prompt: it marks the app rated and opens the
        // store page.
        main.findViewById(R.id.share_rate).performClick();
        assertTrue(Common.getRatedState(app));
        assertViewStarted(Common.APP_URL);

        // With checkActivities on, starting an activity that nothing resolves throws, and the
        // screen answers with the url_error toast instead.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.share_rate).performClick();
        assertEquals(app.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fourAdsLoadTheirImagesPulseAndOpenTheirLinks() throws Exception {
        // The launcher icon is served over local HTTP so each ad's image URL loads a real PNG.
        String image = serve("/ad.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png")));
        Common.ADS = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Advertizement ad = new Advertizement();
            ad.image = image;
            ad.link = "https://ads.test/" + i;
            Common.ADS.add(ad);
        }
        MainActivity main = openMain();
        int[] ids = {R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4};
        View screen = main.getWindow().getDecorView();
        // Ion fetches an image when its drawable is first drawn.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // The test takes the first slot's animation as the sign that images have arrived; waitFor
        // gives up after its limit.
        waitFor(() -> main.findViewById(R.id.ad1).getAnimation() != null);
        for (int i = 0; i < 4; i++) {
            ImageView ad = main.findViewById(ids[i]);
            assertEquals(48, ad.getDrawable().getIntrinsicWidth());
            assertTrue(ad.getAnimation() != null);
            ad.performClick();
            assertViewStarted(Common.ADS.get(i).link);
        }
    }

    @Test
    public void fewerThanFourAdsLeaveTheAdsRowUnbound() {
        Common.ADS = new ArrayList<>();
        // Three entries are one short of the four slots, so the row is left unbound: no click
        // listener and no animation.
        for (int i = 0; i < 3; i++) Common.ADS.add(new Advertizement());
        MainActivity main = openMain();
        View ad1 = main.findViewById(R.id.ad1);
        assertFalse(ad1.hasOnClickListeners());
        assertNull(ad1.getAnimation());
    }
}
