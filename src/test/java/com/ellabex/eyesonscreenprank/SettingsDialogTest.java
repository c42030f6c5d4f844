/*
 * Opens SettingsDialog from the main screen's settings button and checks both ways between its
 * controls and Common's stored settings. Moving a control stores a value and updates its label;
 * opening with values already stored puts each control where they say. Controls are driven as a
 * user would, except the quality buttons, which get a raw touch-down.
 */
package com.ellabex.eyesonscreenprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ellabex.eyesonscreenprank.activities.SettingsDialog;
import com.ellabex.eyesonscreenprank.utils.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsDialogTest extends AppTest {

    private SettingsDialog open() {
        openMain().findViewById(R.id.settings).performClick();
        return (SettingsDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A single ACTION_DOWN at (1, 1), inside the button, is what the quality buttons act on here.
     */
    private static void touch(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static String text(SettingsDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eachControlStoresItsValueAndCloseDismisses() {
        SettingsDialog dialog = open();
        ((SeekBar) dialog.findViewById(R.id.speed_seekbar)).setProgress(4);
        assertEquals(5, Common.getSpeed(app));
        assertEquals(app.getString(R.string.speed_text) + " 5", text(dialog, R.id.speed_txt));
        ((SeekBar) dialog.findViewById(R.id.count_seekbar)).setProgress(45);
        assertEquals(50, Common.getCount(app));
        assertEquals(app.getString(R.string.count_text) + " 50", text(dialog, R.id.count_txt));
        ((SeekBar) dialog.findViewById(R.id.size_seekbar)).setProgress(0);
        assertEquals(1, Common.getSize(app));
        assertEquals(app.getString(R.string.size_text) + " 1", text(dialog, R.id.size_txt));

        int[] buttons = {R.id.low_quality, R.id.normal_quality, R.id.high_quality};
        // Touching a quality button stores that index's entry of Common.FPS and leaves only that
        // button pressed.
        for (int chosen = 0; chosen < 3; chosen++) {
            touch(dialog.findViewById(buttons[chosen]));
            assertEquals(Common.FPS[chosen], Common.getFPS(app));
            for (int b = 0; b < 3; b++) assertEquals(b == chosen, dialog.findViewById(buttons[b]).isPressed());
        }

        // Each click flips start-on-boot.
        dialog.findViewById(R.id.boot_toggle).performClick();
        assertTrue(Common.getBootEnabled(app));
        dialog.findViewById(R.id.boot_toggle).performClick();
        assertFalse(Common.getBootEnabled(app));

        // The delay is stored as it is typed: 12 is kept, a number beyond int range leaves the
        // last stored value, and an empty field stores 0.
        EditText delay = dialog.findViewById(R.id.delay_seconds);
        delay.setText("12");
        assertEquals(12, Common.getDelaySeconds(app));
        delay.setText("99999999999");
        assertEquals(12, Common.getDelaySeconds(app));
        delay.setText("");
        assertEquals(0, Common.getDelaySeconds(app));

        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itOpensShowingTheStoredValues() {
        Common.setSpeed(app, 7);
        Common.setCount(app, 20);
        Common.setSize(app, 10);
        // Rate index 1 is the middle, normal-quality button.
        Common.setFPS(app, 1);
        Common.setBootEnabled(app, true);
        Common.setDelaySeconds(app, 3);
        SettingsDialog dialog = open();
        SeekBar speed = dialog.findViewById(R.id.speed_seekbar);
        // The offsets run backwards on open: speed 7 shows progress 6 of 9, count 20 shows 15 of
        // 45, size 10 shows 9 of 9, so speed and size span 1 to 10 and count 5 to 50.
        assertEquals(9, speed.getMax());
        assertEquals(6, speed.getProgress());
        assertEquals(app.getString(R.string.speed_text) + " 7", text(dialog, R.id.speed_txt));
        SeekBar count = dialog.findViewById(R.id.count_seekbar);
        assertEquals(45, count.getMax());
        assertEquals(15, count.getProgress());
        SeekBar size = dialog.findViewById(R.id.size_seekbar);
        assertEquals(9, size.getMax());
        assertEquals(9, size.getProgress());
        assertFalse(dialog.findViewById(R.id.low_quality).isPressed());
        assertTrue(dialog.findViewById(R.id.normal_quality).isPressed());
        assertFalse(dialog.findViewById(R.id.high_quality).isPressed());
        assertTrue(((ToggleButton) dialog.findViewById(R.id.boot_toggle)).isChecked());
        assertEquals("3", text(dialog, R.id.delay_seconds));
    }
}
