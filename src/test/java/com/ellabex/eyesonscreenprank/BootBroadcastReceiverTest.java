/*
 * Checks that a boot-completed broadcast starts ScreenService only once start-on-boot is stored as
 * on, and starts nothing before that.
 */
package com.ellabex.eyesonscreenprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ellabex.eyesonscreenprank.services.ScreenService;
import com.ellabex.eyesonscreenprank.utils.Common;

import org.junit.Test;

public class BootBroadcastReceiverTest extends AppTest {

    @Test
    public void bootStartsTheOverlayOnlyWhenStartOnBootIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches its receiver through the main looper, so the clock must move
        // before a started service is recorded.
        run(10);
        assertNull(shadowOf(app).getNextStartedService());

        Common.setBootEnabled(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        run(10);
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
