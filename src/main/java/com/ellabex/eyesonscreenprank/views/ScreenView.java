/*
 * Drives a fixed set of particles on the main thread. The constructor sizes them from the display
 * metrics and schedules the first frame after the start delay; until then onDraw shows them where
 * they were created. Each frame updates every particle against the current width and height, asks
 * for a redraw and posts itself again. onSizeChanged keeps those bounds current, and onPause and
 * onResume stop and restart the frame chain.
 */
package com.ellabex.eyesonscreenprank.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.ellabex.eyesonscreenprank.utils.Common;

/**
 * The overlay: Common.getCount particles that, once Common.getDelaySeconds seconds have passed,
 * move and are redrawn Common.getFPS times a second. It draws nothing else, so the screen under it
 * shows through.
 */
public class ScreenView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Particle[] particles;
    private final long frameMillis;
    private int width;
    private int height;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            for (Particle particle : particles) {
                particle.update(width, height);
            }
            invalidate();
            // Posting again from inside run is what keeps frames coming; nothing else schedules
            // the next one.
            handler.postDelayed(this, frameMillis);
        }
    };

    public ScreenView(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        particles = new Particle[Common.getCount(context)];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle(context, width, height, i);
        }
        // Integer division rounds the period down, so 30 frames a second gives 33 ms.
        frameMillis = 1000 / Common.getFPS(context);
        // Multiplying by 1000L keeps the product a long.
        handler.postDelayed(frame, Common.getDelaySeconds(context) * 1000L);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle particle : particles) {
            particle.draw(canvas);
        }
    }

    public void onPause() {
        handler.removeCallbacks(frame);
    }

    public void onResume() {
        // Removing first leaves at most one pending frame, so a resume while running does not
        // start a second chain at double the rate.
        handler.removeCallbacks(frame);
        handler.post(frame);
    }
}
