/*
 * Starts ScreenService through Robolectric and inspects the ScreenView it adds to the window
 * manager, drawing it into a bitmap larger than the screen so particles waiting just outside still
 * register as change. The first test checks that one overlay serves any number of start commands,
 * its full-screen system-overlay parameters, motion after the delay, freezing on screen off and
 * moving again on screen on, and removal with both receivers unregistered on destroy. The second
 * checks that nothing moves before the set delay and that frames then come every 100 ms.
 */
package com.ellabex.eyesonscreenprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ellabex.eyesonscreenprank.services.ScreenService;
import com.ellabex.eyesonscreenprank.utils.Common;
import com.ellabex.eyesonscreenprank.views.ScreenView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class ScreenServiceTest extends AppTest {
    /**
     * Padding on each side of the picture: a particle just past an edge falls in it and still
     * changes the bitmap, while drawsOnScreen ignores it.
     */
    private static final int MARGIN = 200;

    private ServiceController<ScreenService> start() {
        return Robolectric.buildService(ScreenService.class, new Intent(app, ScreenService.class)).create().startCommand(0, 1);
    }

    /**
     * Keeps only the ScreenViews among the views the shadow window manager holds.
     */
    private List<ScreenView> overlays() {
        List<ScreenView> overlays = new ArrayList<>();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof ScreenView) overlays.add((ScreenView) view);
        }
        return overlays;
    }

    /** The overlay as drawn, with a margin so that particles waiting outside the screen show too. */
    private static Bitmap picture(ScreenView overlay) {
        DisplayMetrics screen = overlay.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels + 2 * MARGIN, screen.heightPixels + 2 * MARGIN, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the margin puts the view's origin at (MARGIN, MARGIN), so drawing at
        // negative coordinates still lands in the bitmap.
        canvas.translate(MARGIN, MARGIN);
        overlay.draw(canvas);
        return bitmap;
    }

    /**
     * Scans only the screen-sized middle; any pixel that is not fully transparent counts.
     */
    private static boolean drawsOnScreen(Bitmap picture) {
        for (int y = MARGIN; y < picture.getHeight() - MARGIN; y++) {
            for (int x = MARGIN; x < picture.getWidth() - MARGIN; x++) {
                if (picture.getPixel(x, y) != 0) return true;
            }
        }
        return false;
    }

    @Test
    public void startAddsOneOverlayWhoseParticlesMoveUntilStopRemovesIt() {
        Common.setFPS(app, 0);
        ServiceController<ScreenService> service = start();
        // A second start command must not add a second overlay.
        service.startCommand(0, 2);
        assertEquals(1, overlays().size());
        ScreenView overlay = overlays().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, params.type);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);

        // 31 s of clock passes the default delay here, so frames are running when the picture is
        // taken.
        run(31000);
        Bitmap before = picture(overlay);
        assertTrue(drawsOnScreen(before));
        run(100);
        assertFalse(before.sameAs(picture(overlay)));

        // After screen off the picture stays the same for a second, and screen on sets it moving
        // again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(10);
        Bitmap paused = picture(overlay);
        run(1000);
        assertTrue(paused.sameAs(picture(overlay)));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        run(10);
        assertFalse(paused.sameAs(picture(overlay)));

        // Destroy must remove the overlay and unregister both screen receivers.
        service.destroy();
        assertTrue(overlays().isEmpty());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    @Test
    public void framesWaitForTheDelayThenComeAtTheChosenRate() {
        // With a 2 s delay the picture holds through 1990 ms and changes on the 2000 ms step; the
        // next change comes 100 ms later, not after 90.
        Common.setDelaySeconds(app, 2);
        Common.setFPS(app, 0);
        start();
        ScreenView overlay = overlays().get(0);
        Bitmap waiting = picture(overlay);
        run(1990);
        assertTrue(waiting.sameAs(picture(overlay)));
        run(10);
        Bitmap first = picture(overlay);
        assertFalse(waiting.sameAs(first));
        run(90);
        assertTrue(first.sameAs(picture(overlay)));
        run(10);
        assertFalse(first.sameAs(picture(overlay)));
    }
}
