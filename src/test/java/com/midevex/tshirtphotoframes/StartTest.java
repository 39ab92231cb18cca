/*
 * Checks SplashScreen timing offline and online, and MainActivity's setup with and without storage
 * permission. offline clears the active network and is also used by FeedTest. The online case
 * measures real elapsed time while polling, because it waits on the splash rather than on looper
 * time.
 */
package com.midevex.tshirtphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Permission that the tests here grant, deny and expect to be requested.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineSplashOpensMainAfterTwoSeconds() {
        // Offline, back is ignored. MainActivity must not start by 1.9 seconds of looper time,
        // must start by 2.1 seconds, and the splash must then finish.
        offline();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineSplashWaitsForTheInterstitialThenOpensMain() throws Exception {
        long start = System.currentTimeMillis();
        // A first splash is built and torn down before the real one; a later check asserts that it
        // never finishes.
        ActivityController<SplashScreen> rotated = Robolectric.buildActivity(SplashScreen.class).setup();
        rotated.pause().stop().destroy();
        final SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        TestUtil.idle();
        assertFalse(splash.isFinishing());
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // At least 6900 ms of wall-clock time must pass between the test start and the splash
        // finishing.
        assertTrue(System.currentTimeMillis() - start >= 6900);
        assertFalse(rotated.get().isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The banner container must hold exactly one child, and a pause followed by a resume must
        // not add another.
        FrameLayout banner = (FrameLayout) main.get().findViewById(R.id.banner_main);
        assertEquals(1, banner.getChildCount());
        main.pause().resume();
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void mainScreenShowsItsTabsWithStorageAndExitsWhenDenied() {
        // With storage granted, the title and two custom tabs appear. With it denied, no tabs are
        // built and the permission is requested.
        offline();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("TShirt Photo Frames", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Frames", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tabtext)).getText());
        assertEquals("More Apps [AD]", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tabtext)).getText());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        MainActivity denied = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, ((TabLayout) denied.findViewById(R.id.tabs)).getTabCount());
        assertEquals(STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // Answering the request with a denial shows an alert, and its negative button must finish
        // the activity.
        denied.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestUtil.idle();
        assertTrue(denied.isFinishing());
    }
}
