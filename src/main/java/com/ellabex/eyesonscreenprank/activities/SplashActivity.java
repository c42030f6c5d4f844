/*
 * Shows the splash screen while two things settle: a self-served ads list fetched as JSON into
 * Common.ADS, and the shared interstitial held by AdmobManager. Both paths end in startMain, which
 * reveals the go button when the interstitial reports loaded, closed or failed, or after seven
 * seconds, whichever comes first. The first tap on that button opens the policy dialog on a first
 * run, or goes straight to MainActivity otherwise. Accepting the dialog writes a preferences flag
 * so that later runs skip it.
 */
package com.ellabex.eyesonscreenprank.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ellabex.eyesonscreenprank.App;
import com.ellabex.eyesonscreenprank.R;
import com.ellabex.eyesonscreenprank.ads.AdmobManager;
import com.ellabex.eyesonscreenprank.models.Advertizement;
import com.ellabex.eyesonscreenprank.utils.Common;

import java.util.List;

public class SplashActivity extends Activity {

    private Activity mActivity;
    /**
     * Set by the first tap, so later taps start no second navigation, including taps after
     * showGoButton has installed a fresh listener.
     */
    private boolean clicked;
    /**
     * Listener this screen put on the shared interstitial. It stays null when the ad was already
     * loaded, and onDestroy compares against it by identity.
     */
    private AdListener adListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mActivity = this;

        // Obtain the shared Tracker instance.
        App application = (App) getApplication();
        application.getTracker(App.TrackerName.APP_TRACKER);


        // Get self-served ads json
        if (Common.isNetworkAvailable(this)) {
            // No cache and a 10 000 ms timeout, so each launch asks the server again and waits at
            // most ten seconds before the callback runs.
            Ion.with(this)
                    .load(Common.ADS_URL)
                    .noCache()
                    .setTimeout(10 * 1000)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {

                        @Override
                        public void onCompleted(Exception e, JsonObject json) {
                            // When the request fails, json is null and json.has throws. The empty
                            // catch swallows that along with any parse error, and Common.ADS keeps
                            // whatever it held before.
                            try {
                                if (json.has("apps")) {
                                    Gson gson = new Gson();
                                    Common.ADS = gson.fromJson(json.getAsJsonArray("apps"),
                                            new TypeToken<List<Advertizement>>() {
                                            }.getType());
                                }
                            } catch (Exception ex) {
                            }

                            // Runs on success and failure alike, so the splash never waits on the
                            // ads list beyond the request timeout.
                            startMain();

                        }
                    });
        } else {
            // Offline, Common.ADS is left untouched and the splash moves on at once.
            startMain();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(mActivity).reportActivityStart(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(mActivity).reportActivityStop(mActivity);
    }

    /**
     * The shared interstitial outlives this screen, so it lets go of this screen's listener unless
     * the main screen has already set its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        InterstitialAd ad = ((App) getApplication()).getAdmobManager().getAd();
        if (ad.getAdListener() == adListener) {
            ad.setAdListener(null);
        }
    }

    private void startMain() {
        final AdmobManager mAdmobManager = ((App) getApplication()).getAdmobManager();
        InterstitialAd ad = mAdmobManager.getAd();
        // An interstitial that is already loaded leaves nothing to wait for, so no listener is
        // installed and adListener stays null.
        if (ad.isLoaded()) {
            showGoButton();
        } else {
            // Loaded, closed and failed all lead to the button, so an ad that fails to load does
            // not hold the splash.
            adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    showGoButton();
                }

                @Override
                public void onAdClosed() {
                    showGoButton();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    showGoButton();
                }
            };
            ad.setAdListener(adListener);
        }

        // Fallback that reveals the button after 7000 ms even if the ad never calls back, so
        // showGoButton may run more than once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showGoButton();
            }
        }, 7000);

    }

    /**
     * Can be called several times. Each call hides the loading button, shows the go button and
     * installs a fresh click listener, while the clicked field limits navigation to one.
     */
    private void showGoButton() {
        ((Button) findViewById(R.id.loading_btn)).setVisibility(View.GONE);
        Button btn = (Button) findViewById(R.id.splash_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    if (isFirstRun(mActivity)) {
                        policyDialog();
                    } else {
                        gotoMainActivity();
                    }
                }
            }
        });
    }


    private void gotoMainActivity() {
        Intent mainIntent = new Intent(mActivity, MainActivity.class);
        // Together with finish below, this takes the splash off the back stack, and an existing
        // MainActivity is brought to the top and reused instead of stacked.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }

    private void policyDialog() {
        PolicyDialog.OnDialogClickListener listener = new PolicyDialog.OnDialogClickListener() {
            @Override
            public void onDialogImageRunClick() {
                //One time
                updateFirstRun(mActivity);
                gotoMainActivity();
            }
        };

        PolicyDialog dialog = new PolicyDialog(mActivity, listener);
        dialog.show();
    }

    /**
     * Reads from the preferences file named after the package, the same file Common uses. An
     * absent key means a first run.
     */
    public static boolean isFirstRun(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("isFirstRun", true);
    }

    /**
     * apply updates the in-memory value at once and writes to disk in the background, so a
     * following isFirstRun already sees false.
     */
    public static void updateFirstRun(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isFirstRun", false);
        editor.apply();
    }
}
