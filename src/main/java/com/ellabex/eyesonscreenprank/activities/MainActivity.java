/*
 * Launcher screen. If the shared interstitial is already loaded it shows it first, and the UI is
 * only built in startApp once the ad closes or fails; otherwise startApp runs at once. startApp
 * wires start and stop buttons for ScreenService, a settings dialog, developer links and share
 * buttons. It may load a self-served ad, shows a rate prompt when the stored visit and rate-later
 * counters allow it, and then records a visit. Back asks for confirmation before finishing, and
 * analytics is told when the screen starts and stops.
 */
package com.ellabex.eyesonscreenprank.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ellabex.eyesonscreenprank.App;
import com.ellabex.eyesonscreenprank.R;
import com.ellabex.eyesonscreenprank.ads.AdmobManager;
import com.ellabex.eyesonscreenprank.services.ScreenService;
import com.ellabex.eyesonscreenprank.utils.Common;

public class MainActivity extends Activity {

    /**
     * Set to this in onCreate so the anonymous listeners and the Common helpers get the activity;
     * it is null before onCreate.
     */
    private Activity mActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mActivity = this;

        // Interstitial Ad
        final AdmobManager adManager = ((App) getApplication()).getAdmobManager();
        // Whether the shared ad is already loaded decides the path, so a launch with no ad ready
        // goes straight to the UI.
        InterstitialAd interstitialAd = adManager.getAd();
        if (interstitialAd.isLoaded()) {
            // The listener is attached only on the show path, so the UI is built after the ad goes
            // away or fails. Each outcome also asks the manager to load the next interstitial for
            // a later launch.
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdClosed() {
                    startApp();
                    adManager.requestNewInterstitial();
                }

                public void onAdFailedToLoad(int error) {
                    startApp();
                    adManager.requestNewInterstitial();
                }
            });

            interstitialAd.show();
        } else {
            startApp();
        }
    }

    /**
     * Builds every interactive part of the screen after the ad step. The visit is recorded after
     * the rate check, so the check sees the count from earlier launches only.
     */
    private void startApp() {
        setupMainButtons();
        setupShareButtons();

        // The self-served ad is loaded only when ads are switched on and a network is available.
        if (Common.SHOW_ADS && Common.isNetworkAvailable(this)) {
            Common.loadSelfServedAd(mActivity);
        }

        // Prompts only while the app is not marked rated, at least VIEWS_COUNT visits are stored,
        // and the rate-later value is not above RATE_LATER_COUNT. A value equal to
        // RATE_LATER_COUNT still passes, because the test is <=.
        if (!Common.getRatedState(mActivity) && Common.getVisitCount(mActivity) >= Common.VIEWS_COUNT && Common.getRateLater(mActivity) <= Common.RATE_LATER_COUNT) {
            rateDialog();
        }

        Common.addVisit(mActivity);
    }

    /**
     * Buttons are looked up inside the main_ui layout. Start and stop each send an Intent for
     * ScreenService, so pressing start while the service runs sends the Intent to the running
     * service rather than making a second one.
     */
    private void setupMainButtons() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.main_ui);

        final ImageView start = (ImageView) ll.findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(mActivity, ScreenService.class));
            }
        });

        final ImageView stop = (ImageView) ll.findViewById(R.id.stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(new Intent(mActivity, ScreenService.class));
            }
        });

        final ImageView settings = (ImageView) ll.findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so it reads the current stored values each
                // time it opens.
                SettingsDialog dialog = new SettingsDialog(mActivity);
                dialog.show();
            }
        });

        final ImageView more_apps = (ImageView) ll.findViewById(R.id.more_apps);
        more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.gotoAppDeveloper(mActivity);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics brackets the time this screen is
        // visible.
        GoogleAnalytics.getInstance(mActivity).reportActivityStart(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(mActivity).reportActivityStop(mActivity);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the confirmation dialog decides.
        backDialog();
    }

    /**
     * The dialog cannot be cancelled by touching outside or pressing back. Yes finishes the
     * activity, the neutral button opens the developer page, and No only closes the dialog.
     */
    private void backDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(R.string.exit_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mActivity.finish();
                    }
                })
                .setNeutralButton(R.string.dialog_more, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Common.gotoAppDeveloper(mActivity);
                            }
                        }
                )
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Now marks the app rated before opening the store, which stops later prompts. Later adds to
     * the rate-later count and resets visits, so the prompt waits for VIEWS_COUNT more visits. The
     * neutral button changes no counter, so the prompt can come back on the next launch.
     */
    private void rateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setIcon(R.drawable.share_rate);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(R.string.rate_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Common.updateRatedState(mActivity);
                        Common.gotoAppStore(mActivity);
                    }
                })
                .setNeutralButton(R.string.dialog_more, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Common.gotoAppDeveloper(mActivity);
                            }
                        }
                )
                .setNegativeButton(R.string.dialog_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Common.addRateLater(mActivity);
                        Common.resetVisits(mActivity);
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The four share icons send the same plain-text ACTION_SEND through a chooser, so the user
     * picks the target app whichever icon was tapped.
     */
    private void setupShareButtons() {
        final ImageView arrow = (ImageView) findViewById(R.id.share_arrow);
        final ImageView gplus = (ImageView) findViewById(R.id.share_gplus);
        final ImageView fbook = (ImageView) findViewById(R.id.share_facebook);
        final ImageView twitter = (ImageView) findViewById(R.id.share_twitter);
        final ImageView rate = (ImageView) findViewById(R.id.share_rate);
        final ImageView more = (ImageView) findViewById(R.id.share_more);

        // Each run slides the arrow 15 pixels right over 250 ms. onAnimationEnd restarts the same
        // animation, so it keeps looping while the view is shown.
        final TranslateAnimation slide = new TranslateAnimation(0, 15, 0, 0);
        slide.setDuration(250);
        slide.setRepeatMode(TranslateAnimation.REVERSE);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                arrow.startAnimation(slide);
            }
        });

        arrow.startAnimation(slide);

        // Marks the app rated as soon as the store is opened, with no check that a rating was
        // left; this alone stops later rate prompts.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.updateRatedState(mActivity);
                Common.gotoAppStore(mActivity);
            }
        });

        gplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gplusIntent = new Intent();
                gplusIntent.setAction(Intent.ACTION_SEND);
                gplusIntent.setType("text/plain");
                gplusIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // The body is the share_text string, a space, then GOOGLE_APP_URL.
                gplusIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + Common.GOOGLE_APP_URL);
                startActivity(Intent.createChooser(gplusIntent, getResources().getString(R.string.share)));
            }
        });

        fbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fbookIntent = new Intent();
                fbookIntent.setAction(Intent.ACTION_SEND);
                fbookIntent.setType("text/plain");
                fbookIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                fbookIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + Common.GOOGLE_APP_URL);
                startActivity(Intent.createChooser(fbookIntent, getResources().getString(R.string.share)));
            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent twitterIntent = new Intent();
                twitterIntent.setAction(Intent.ACTION_SEND);
                twitterIntent.setType("text/plain");
                twitterIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                twitterIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + Common.GOOGLE_APP_URL);
                startActivity(Intent.createChooser(twitterIntent, getResources().getString(R.string.share)));
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moreIntent = new Intent();
                moreIntent.setAction(Intent.ACTION_SEND);
                moreIntent.setType("text/plain");
                moreIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                moreIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + Common.GOOGLE_APP_URL);
                startActivity(Intent.createChooser(moreIntent, getResources().getString(R.string.share)));
            }
        });
    }
}
