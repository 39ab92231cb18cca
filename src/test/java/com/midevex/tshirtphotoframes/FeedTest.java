/*
 * Checks the More Apps tab and MainActivity's back and menu actions against feeds that
 * TestUtil.serveFeeds makes reachable through the HTTP proxy properties. Each test starts with
 * emptied AppCache lists, a zero retry count and storage permission granted. Tests then wait until
 * AppCache.displayApps holds eight entries before looking at views. Offline cases reuse
 * StartTest.offline to clear the active network. The timeout case points the proxy at a closed
 * port so that the fifteen-second retry path runs.
 */
package com.midevex.tshirtphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.midevex.tshirtphotoframes.data.AppCache;
import com.midevex.tshirtphotoframes.data.AppEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * The static caches and the retry counter survive from one test to the next in the same JVM,
     * so they are reset here. The granted permission lets MainActivity build its tabs instead of
     * asking for storage.
     */
    @Before
    public void emptyCacheWithStorage() {
        AppCache.updatedApps.clear();
        AppCache.featuredApps.clear();
        AppCache.displayApps.clear();
        UpdatedAppsFragment.retryCount = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Blocks until displayApps holds eight entries. It then advances the main looper by one second
     * so that anything posted with a short delay after loading has run before the asserts.
     */
    private static void feedsLoaded() throws Exception {
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppCache.displayApps.size() == 8;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the first UpdatedAppsFragment among the activity's fragments, or null when none is
     * attached.
     */
    private static UpdatedAppsFragment moreAppsTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpdatedAppsFragment) {
                return (UpdatedAppsFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void moreAppsTabListsTheAppsNotInstalledAndOpensTheirStorePage() throws Exception {
        // A package registered as installed must not appear: the grid must show seven items, and
        // no displayApps entry may have a URL that ends with that package name.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.birthdayframes";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        TestUtil.serveFeeds();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        feedsLoaded();
        UpdatedAppsFragment tab = moreAppsTab(main);
        assertEquals(View.VISIBLE, tab.appGrid.getVisibility());
        assertEquals(7, tab.appGrid.getAdapter().getCount());
        View first = tab.appGrid.getAdapter().getView(0, null, tab.appGrid);
        assertEquals("Photo Collage", ((TextView) first.findViewById(R.id.tv_cache_name)).getText());
        for (AppEntry app : AppCache.displayApps) {
            assertFalse(app.getAppUrl().endsWith(installed.packageName));
        }
        // Clicking position 1 must start the store page of the second listed app.
        tab.appGrid.performItemClick(first, 1, 1);
        assertEquals("market://details?id=com.example.natureframes", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAnAnswerForFifteenSecondsTheTabOffersRetry() throws Exception {
        // Binding port 0 picks a free port. Closing that port after it is set as the proxy leaves
        // nothing listening there, so feed requests cannot connect.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        UpdatedAppsFragment tab = moreAppsTab(main);
        // At fourteen seconds the retry view is still hidden. One more second reaches the
        // fifteen-second limit, when the error text and the retry view must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(View.GONE, tab.retryLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, tab.errorText.getVisibility());
        assertEquals(View.VISIBLE, tab.retryLayout.getVisibility());
        // The proxy is pointed back at the feed server before retry is clicked, so the second
        // attempt can load the feeds.
        TestUtil.serveFeeds();
        tab.retryLayout.performClick();
        feedsLoaded();
        assertEquals(View.VISIBLE, tab.appGrid.getVisibility());
        assertEquals(View.GONE, tab.retryLayout.getVisibility());
    }

    @Test
    public void backShowsTheFirstFourAppsOnlineAndClosesAtOnceOffline() throws Exception {
        // Online, back opens an exit dialog that names the first four apps. Its images open store
        // pages, cancel dismisses it without finishing, and exit finishes the activity.
        TestUtil.serveFeeds();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        feedsLoaded();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Photo Collage", ((TextView) exit.findViewById(R.id.firstText)).getText());
        assertEquals("Love Frames", ((TextView) exit.findViewById(R.id.fourthText)).getText());
        exit.findViewById(R.id.secondImage).performClick();
        assertEquals("market://details?id=com.example.birthdayframes", shadowOf(main).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.cancelImage).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(main.isFinishing());

        // With no active network, back must finish the activity at once, with no dialog.
        StartTest.offline();
        MainActivity offline = Robolectric.setupActivity(MainActivity.class);
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void menuOpensTheStoreOnlineAndExplainsOffline() throws Exception {
        // Online, both menu items open store links. Offline, neither item starts an activity, and
        // an alert with the no-connection message is shown instead.
        TestUtil.serveFeeds();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.more);
        assertEquals("market://search?q=pub:Example+Studio", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_like);
        assertEquals("market://details?id=com.midevex.tshirtphotoframes", shadowOf(main).getNextStartedActivity().getDataString());

        StartTest.offline();
        MainActivity offline = Robolectric.setupActivity(MainActivity.class);
        shadowOf(offline).clickMenuItem(R.id.more);
        shadowOf(offline).clickMenuItem(R.id.action_like);
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertEquals("Sorry No Internet Connection please try again later",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
