/*
 * Runs one particle for 3000 frames at top speed and smallest size on a 320 by 470 screen,
 * catching where each frame draws it through a Canvas that only records drawBitmap. A jump longer
 * than any normal move counts as a restart, and each restart must land wholly off the screen.
 */
package com.ellabex.eyesonscreenprank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ellabex.eyesonscreenprank.utils.Common;
import com.ellabex.eyesonscreenprank.views.Particle;

import org.junit.Test;

public class ParticleTest extends AppTest {

    @Test
    public void aParticleThatLeavesTheScreenRestartsOutsideAnEdge() {
        Common.setSpeed(app, Common.SPEED_MAX);
        Common.setSize(app, Common.SIZE_MIN);
        Rect screen = new Rect(0, 0, 320, 470);
        Rect[] drawn = new Rect[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                // Whatever part of the bitmap is drawn, its source rect must stay inside the
                // bitmap's bounds.
                assertTrue(src.left >= 0 && src.right <= bitmap.getWidth() && src.bottom <= bitmap.getHeight());
                drawn[0] = new Rect(dst);
            }
        };
        Particle particle = new Particle(app, screen.width(), screen.height(), 0);
        Rect last = null;
        int restarts = 0;
        for (int i = 0; i < 3000; i++) {
            particle.update(screen.width(), screen.height());
            particle.draw(canvas);
            // A move is at most speed + 2 = 12 pixels a side; a longer step is a restart.
            if (last != null && Math.abs(drawn[0].left - last.left) + Math.abs(drawn[0].top - last.top) > 48) {
                restarts++;
                assertFalse(Rect.intersects(drawn[0], screen));
            }
            last = drawn[0];
        }
        // Three or more restarts show the particle keeps leaving and coming back, not leaving
        // once.
        assertTrue(restarts >= 3);
    }
}
