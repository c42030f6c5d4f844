/*
 * Application subclass that holds process-wide objects shared by every activity. It keeps one
 * analytics tracker per TrackerName, built on first request from the R.xml.app_tracker
 * configuration, and one lazily created AdmobManager.
 */
package com.ellabex.eyesonscreenprank;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ellabex.eyesonscreenprank.ads.AdmobManager;

import java.util.HashMap;

public class App extends Application {
    
    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    public static int GENERAL_TRACKER = 0;
    
    private AdmobManager mAdmobManager;

    /**
     * Builds the tracker once per name while holding the instance lock, then caches it, so every
     * later call gets the same object.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
            }
            mTrackers.put(trackerId, t);
        }

        return mTrackers.get(trackerId);
    }

    /**
     * Created on first call; later calls return this same manager, so every caller shares the
     * interstitial it holds.
     */
    public AdmobManager getAdmobManager() {
        if (null == mAdmobManager) {
            mAdmobManager = new AdmobManager(this);
        }
        return mAdmobManager;
    }
}
