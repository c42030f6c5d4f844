/*
 * Gathers the app's shared static state and helpers: default values and ranges for the overlay
 * settings, the ads list the splash fetches, getters and setters that keep each setting in the
 * package-named preferences file, intents that open store pages and links, two ways of showing
 * ads, and random-number helpers. Every settings getter falls back to its matching static default
 * when the key was never written. Changing a default therefore changes behaviour only for users
 * who never saved that setting. The static fields are mutable globals that any caller can change.
 */
package com.ellabex.eyesonscreenprank.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ellabex.eyesonscreenprank.R;
import com.ellabex.eyesonscreenprank.models.Advertizement;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Common {

    // State
    public static boolean SHOW_ADS = true;
    public static int VIEWS_COUNT = 4;
    public static int RATE_LATER_COUNT = 5;

    // Ads
    public static String ADS_URL = "https://ads.example/apps/ads/effects/apps.json";

    public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String APP_URL = "market://details?id=com.ellabex.eyesonscreenprank";
    public static String GOOGLE_APP_URL = "https://play.google.com/store/apps/details?id=com.ellabex.eyesonscreenprank";

    // Admob
    public static String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    // ADS
    public static List<Advertizement> ADS;

    // Image
    public static int IMAGES_COUNT = 32;
    public static String IMAGES_EXTRA = "particle";

    // Values
    public static int IMAGE_TYPE = 0;
    /**
     * Range, default and step for the count setting. setCount itself stores any int without
     * checking it against these.
     */
    public static int COUNT_MIN = 5;
    public static int COUNT_MAX = 50;
    public static int COUNT_DEFAULT = 10;
    public static int COUNT_STEP = 1;

    /**
     * Range, default and step for speed. setSpeed stores any int unchecked.
     */
    public static int SPEED_MIN = 1;
    public static int SPEED_MAX = 10;
    public static int SPEED_DEFAULT = 2;
    public static int SPEED_STEP = 1;

    /**
     * Range, default and step for size. setSize stores any int unchecked.
     */
    public static int SIZE_MIN = 1;
    public static int SIZE_MAX = 10;
    public static int SIZE_DEFAULT = 2;
    public static int SIZE_STEP = 1;

    /**
     * Allowed frame rates. setFPS takes an index into this array and stores the rate itself, and
     * FPS_DEFAULT is the last entry, 30.
     */
    public static int[] FPS = {10, 20, 30};
    public static int FPS_DEFAULT = FPS[2];

    /**
     * Defaults that getBootEnabled, getDelayEnabled and getDelaySeconds return when nothing was
     * saved.
     */
    public static boolean START_ON_BOOT = false;
    public static boolean START_WITH_DELAY = false;
    public static int DELAY_SECONDS = 0;

    /* Functions --------------------------------------------------------------------- */

    /*
    * Returning images id array for the displaying screen
    * */
    public static int[] getImages(Resources res, String package_id, String name) {
        // Slot i-1 holds the drawable for name+i, so with name "particle" slots 0..31 hold
        // particle1..particle32. A missing drawable leaves its slot at 0, and the array always has
        // IMAGES_COUNT entries.
        int[] images = new int[IMAGES_COUNT];
        for (int i = 1; i < IMAGES_COUNT + 1; i++) {
            int x = res.getIdentifier(name + String.valueOf(i), "drawable", package_id);
            if (x != 0) {
                images[i-1] = x;
            }
        }
        return images;
    }

    public static int[] getImageTypes(Context context, Resources res, String package_id, String name) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        // A saved value equal to IMAGE_TYPE (0, also the default when nothing is saved) selects
        // the whole numbered set. Any other saved value is returned alone in a one-element array.
        int t = prefs.getInt("IMAGE_TYPE", IMAGE_TYPE);

        int[] images = null;
        if(t == IMAGE_TYPE) {
            images = getImages(res, package_id, name);
        }else{
            images = new int[1];
            images[0] = t;
        }
        return images;
    }

    /**
     * Whatever int is stored here comes back from getImageTypes as the only image when it differs
     * from IMAGE_TYPE, and storing 0 returns to the full set.
     */
    public static void setImageType(Context context, int type) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("IMAGE_TYPE", type);
        editor.apply();
    }

    public static boolean getBootEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("BOOT_ENABLED", START_ON_BOOT);
    }

    public static void setBootEnabled(Context context, boolean start) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("BOOT_ENABLED", start);
        editor.apply();
    }

    public static boolean getDelayEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("DELAY_ENABLED", START_WITH_DELAY);
    }

    public static void setDelayEnabled(Context context, boolean start) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("DELAY_ENABLED", start);
        editor.apply();
    }

    public static int getDelaySeconds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt("DELAY_SECONDS", DELAY_SECONDS);
    }

    public static void setDelaySeconds(Context context, int seconds) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("DELAY_SECONDS", seconds);
        editor.apply();
    }

    public static int getFPS(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        // Returns the stored frame rate, not an index, and defaults to 30.
        return prefs.getInt("FPS", FPS_DEFAULT);
    }

    public static void setFPS(Context context, int index) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // index must be 0, 1 or 2; otherwise the array access throws before anything is written.
        editor.putInt("FPS", FPS[index]);
        editor.apply();
    }

    public static int getSpeed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt("SPEED", SPEED_DEFAULT);
    }

    public static void setSpeed(Context context, int speed) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("SPEED", speed);
        editor.apply();
    }

    public static int getCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt("COUNT", COUNT_DEFAULT);
    }

    public static void setCount(Context context, int count) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("COUNT", count);
        editor.apply();
    }

    public static int getSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt("SIZE", SIZE_DEFAULT);
    }

    public static void setSize(Context context, int size) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("SIZE", size);
        editor.apply();
    }

    public static int getVisitCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        // Counting starts at 1 when nothing is stored, whereas resetVisits writes 0.
        return prefs.getInt("VISITS", 1);
    }

    public static int getRateLater(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt("RATELATER", 1);
    }

    public static void addRateLater(Context context) {
        // Read, add one, write. apply updates the in-memory value at once, so from a fresh start
        // two calls in a row store 2 and then 3.
        int count = getRateLater(context);
        count += 1;
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("RATELATER", count);
        editor.apply();
    }

    /**
     * RATED defaults to false, and updateRatedState only ever sets it to true; no method here
     * clears it.
     */
    public static boolean getRatedState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("RATED", false);
    }

    public static void updateRatedState(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("RATED", true);
        editor.apply();
    }

    public static void addVisit(Context context) {
        // From a fresh start the default 1 becomes 2, and after resetVisits the stored 0 becomes
        // 1.
        int count = getVisitCount(context);
        count += 1;
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("VISITS", count);
        editor.apply();
    }

    /**
     * Writes 0, one below the unset default of 1, so the next addVisit stores 1.
     */
    public static void resetVisits(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("VISITS", 0);
        editor.apply();
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as unavailable. A network
        // that exists but is not connected also gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void gotoAppStore(Activity activity, String app_id) {
        try {
            // Tries the store app first. If no app handles the market scheme, it retries with the
            // web page, and a failure there is not caught and reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=" + app_id)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + app_id)));
        }
    }

    /**
     * Opens this app's own store page through the market scheme only. With no handler, a short
     * url_error toast appears instead of a web fallback.
     */
    public static void gotoAppStore(Activity activity) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.APP_URL));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.url_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts any string. A URL that no installed app can open ends in the url_error toast rather
     * than an exception.
     */
    public static void gotoUrl(Activity activity, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.url_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as gotoUrl, with the fixed developer page.
     */
    public static void gotoAppDeveloper(Activity activity) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.DEVELOPER_URL));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.url_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new interstitial on each call, separate from AdmobManager's shared one, and shows
     * it as soon as it loads. Only onAdLoaded is handled, so nothing is shown if loading fails.
     */
    public static void loadInterstitialAd(final Activity activity) {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Create the interstitial.
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(INTRESTITIAL_AD_PUB_ID);

        // Show the interstitial as soon as it has loaded.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    /**
     * Fills the four image slots in the activity's ads layout from Common.ADS and makes each slot
     * open its link. When ADS is null, empty or shorter than four, the method changes no views.
     */
    public static void loadSelfServedAd(final Activity activity) {
        boolean isAdVisible = false;
        if (Common.ADS != null) {
            if (Common.ADS.size() > 0) {
                isAdVisible = true;
                long seed = System.nanoTime();
                Collections.shuffle(Common.ADS, new Random(seed));
            } else {
                isAdVisible = false;
            }
        }

        if (isAdVisible == true) {
            int cnt = 4;

            if (Common.ADS != null) {
                // Four entries are needed because slots ad1 to ad4 read indices 0 to 3. With three
                // or fewer, nothing is shown and no views are touched.
                if (Common.ADS.size() >= cnt) {
                    long seed = System.nanoTime();
                    // After this shuffle the four shown ads are a random pick from the list, and
                    // the pick can differ between calls.
                    Collections.shuffle(Common.ADS, new Random(seed));

                    LinearLayout ll = (LinearLayout) activity.findViewById(R.id.ads);
                    final ImageView ad1 = (ImageView) ll.findViewById(R.id.ad1);
                    final ImageView ad2 = (ImageView) ll.findViewById(R.id.ad2);
                    final ImageView ad3 = (ImageView) ll.findViewById(R.id.ad3);
                    final ImageView ad4 = (ImageView) ll.findViewById(R.id.ad4);

                    // Each slot pulses from full to 0.6 opacity over 400 ms and repeats forever.
                    // Start offsets of 0, 100, 200 and 300 ms make the pulses ripple across the
                    // row.
                    final AlphaAnimation a1 = new AlphaAnimation(1.0f, 0.6f);
                    a1.setInterpolator(new AccelerateInterpolator());
                    a1.setStartOffset(0);
                    a1.setDuration(400);
                    // Unlike a2 to a4, this one is not started before loading, so ad1 pulses only
                    // once its image load completes.
                    a1.setRepeatCount(Animation.INFINITE);

                    final AlphaAnimation a2 = new AlphaAnimation(1.0f, 0.6f);
                    a2.setInterpolator(new AccelerateInterpolator());
                    a2.setStartOffset(100);
                    a2.setDuration(400);
                    a2.setRepeatCount(Animation.INFINITE);
                    ad2.startAnimation(a2);

                    final AlphaAnimation a3 = new AlphaAnimation(1.0f, 0.6f);
                    a3.setInterpolator(new AccelerateInterpolator());
                    a3.setStartOffset(200);
                    a3.setDuration(400);
                    a3.setRepeatCount(Animation.INFINITE);
                    ad3.startAnimation(a3);

                    final AlphaAnimation a4 = new AlphaAnimation(1.0f, 0.6f);
                    a4.setInterpolator(new AccelerateInterpolator());
                    a4.setStartOffset(300);
                    a4.setDuration(400);
                    a4.setRepeatCount(Animation.INFINITE);
                    ad4.startAnimation(a4);

                    // Restarts the slot's pulse once Ion reports the load as finished, on the view
                    // passed to the callback.
                    Ion.with(ad1).load(Common.ADS.get(0).image).setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView imageView) {
                            imageView.startAnimation(a1);
                        }
                    });

                    Ion.with(ad2).load(Common.ADS.get(1).image).setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView imageView) {
                            imageView.startAnimation(a2);
                        }
                    });

                    Ion.with(ad3).load(Common.ADS.get(2).image).setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView imageView) {
                            imageView.startAnimation(a3);
                        }
                    });

                    Ion.with(ad4).load(Common.ADS.get(3).image).setCallback(new FutureCallback<ImageView>() {
                        @Override
                        public void onCompleted(Exception e, ImageView imageView) {
                            imageView.startAnimation(a4);
                        }
                    });

                    ad1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is read at tap time, so the link comes from whatever
                            // Common.ADS holds at that position when the slot is tapped.
                            gotoUrl(activity, Common.ADS.get(0).link);
                        }
                    });

                    ad2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoUrl(activity, Common.ADS.get(1).link);
                        }
                    });

                    ad3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoUrl(activity, Common.ADS.get(2).link);
                        }
                    });

                    ad4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoUrl(activity, Common.ADS.get(3).link);
                        }
                    });
                }
            }
        }
    }

    /**
     * randInt(5, 10) draws nextInt(6), which gives 0..5, then adds 5, giving 5..10. max must be at
     * least min, or nextInt throws.
     */
    public static int randInt(int min, int max) {
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Note the argument order, max then min. The result lies in -min..max inclusive; for example
     * (3, 2) gives -2 plus floor(random times 6), so -2..3.
     */
    public static int randPositiveNegitiveInt(int max, int min) {
        int negimax = -min;
        int result = -min + (int) (Math.random() * ((max - (negimax)) + 1));
        return result;
    }

    /**
     * Uniform from min up to but excluding max, since nextFloat lies in [0, 1). For example
     * randFloat(1, 3) gives values from 1.0 to just under 3.0.
     */
    public static float randFloat(float min, float max) {
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        float randomNum = rand.nextFloat() * (max - min) + min;

        return randomNum;
    }
}
