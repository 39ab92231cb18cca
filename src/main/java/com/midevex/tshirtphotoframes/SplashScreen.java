/*
 * Shows a splash screen and then opens MainActivity. When online, it creates and loads an
 * interstitial ad and polls every 500 ms on the main thread. If the ad is loaded, it is shown and
 * polling stops, and closing the ad opens the main screen. After 15 ticks with no loaded ad, the
 * main screen opens anyway. Offline, it waits 2 seconds instead. Back presses are ignored
 * throughout, and onDestroy stops the timer and any posted work.
 */
package com.midevex.tshirtphotoframes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.midevex.tshirtphotoframes.data.NetworkChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {

    NetworkChecker connectionChecker;
    boolean isOnline;
    /**
     * The application context, kept static so dpToPx can run later from other activities.
     */
    static Context appContext;
    /**
     * Created in onCreate only when online, and set to null when the ad closes.
     */
    public static InterstitialAd interstitialAd;//admod
    public static boolean adShown = false;
    Timer timer;
    TimerTask timerTask;

    // we are going to use a handler to be able to run in our TimerTask
    final Handler handler = new Handler();

    /**
     * Incremented on the timer thread and read by the runnable that is posted to the main thread.
     */
    int elapsedTicks = 0;

    /**
     * Must run before timer.schedule in startTimer, which schedules the timerTask created here.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                elapsedTicks += 1;

                // The ad check and the navigation run on the main thread through handler, because
                // TimerTask.run executes on the Timer's background thread.
                handler.post(new Runnable() {
                    public void run() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else if (elapsedTicks > 14) {
                            Log.e("splash", "hello world else if" + elapsedTicks);

                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                            openMainActivity();
                        } else {
                            Log.e("splash", "hello world else else" + elapsedTicks);
                        }
                    }
                });
            }
        };
    }

    private void loadInterstitialAd() {

        try {
            AdRequest adRequest;
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * finish removes the splash, so pressing back in MainActivity does not return to it.
     */
    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Uses the physical horizontal dpi rather than the density bucket. At an xdpi of 320, 5 dp
     * gives round(5 * 320 / 160) = 10 px. It needs appContext, which is set in onCreate.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onBackPressed() {

        // dont press to back

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, so that dpToPx works from screens opened later.
        appContext = getApplicationContext();

        try {

            setContentView(R.layout.splashlayout);

            connectionChecker = new NetworkChecker(this);
            isOnline = connectionChecker.isConnectingToInternet();

            if (isOnline) {

                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_entry));
                loadInterstitialAd();
                startTimer();

                interstitialAd.setAdListener(new AdListener() {

                    // Once the ad has been shown, this is the only path to MainActivity, because
                    // the show branch has already stopped the timer.
                    @Override
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        interstitialAd = null;
                        openMainActivity();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                });
            } else {
                // Offline there is no ad to wait for, so the main screen opens after a fixed 2000
                // ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
//						 This method will be executed once the timer is over
                        // Start your app main activity
                        openMainActivity();
                    }
                }, 2000);
            }
        } catch (Exception e) {
        }

    }

    public void startTimer() {
		// set a new Timer
        timer = new Timer();
		// initialize the TimerTask's job
        initializeTimerTask();
		// run the task right away and then every 500ms
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * Stops the ad wait of a splash that goes away before it ends, e.g. on rotation, so that only
     * the new splash opens the main screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Passing null drops every pending callback on handler, including the offline 2-second
        // runnable and any queued poll.
        handler.removeCallbacksAndMessages(null);
    }
}
