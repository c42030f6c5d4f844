/*
 * Keeps a full-screen translucent ScreenView above other windows for as long as the service runs.
 * The first start adds the view to the window manager and registers receivers that resume it when
 * the screen turns on and pause it when the screen turns off; later starts do nothing. Destroying
 * the service pauses and removes the view and unregisters both receivers.
 */
package com.ellabex.eyesonscreenprank.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.WindowManager;

import com.ellabex.eyesonscreenprank.views.ScreenView;

public class ScreenService extends Service {

    private BroadcastReceiver screenOnReceiver;
    private BroadcastReceiver screenOffReceiver;
    private WindowManager windowManager;
    private ScreenView screenView;
    /**
     * Prevents a second overlay from being added when startService is called again on a running
     * service. Each new service instance begins with this false.
     */
    private boolean mRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        mRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!mRunning) {
            mRunning = true;
            windowManager = (WindowManager) getBaseContext().getSystemService(WINDOW_SERVICE);
            screenView = new ScreenView(this);

            // The window fills the screen, takes no input focus, is placed against the whole
            // screen while ignoring the border decorations, and lets what is behind it show
            // through transparent pixels.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);

            windowManager.addView(screenView, params);
            registerScreenReceivers();
        }
        // The system does not recreate the service by itself after killing it, so only a new
        // startService brings the overlay back.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onStartCommand never ran, screenView is null and the first call throws; the empty
        // catch then also skips unregistering the receivers.
        try {
            screenView.onPause();
            windowManager.removeView(screenView);
            screenView = null;
            unregisterScreenReceivers();
        } catch (Exception e) {
        }

    }

    /**
     * Screen on and screen off are delivered only to receivers registered at runtime, which is why
     * these are registered here in code.
     */
    private void registerScreenReceivers() {
        //Screen on
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        screenOnReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                screenView.onResume();
            }
        };
        registerReceiver(screenOnReceiver, filter);

        //Screen off
        IntentFilter filterOff = new IntentFilter();
        filterOff.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                screenView.onPause();

            }
        };
        registerReceiver(screenOffReceiver, filterOff);
    }

    /**
     * The null checks and the nulling make a second call harmless.
     */
    private void unregisterScreenReceivers() {
        if (screenOnReceiver != null) {
            unregisterReceiver(screenOnReceiver);
            screenOnReceiver = null;
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

}
