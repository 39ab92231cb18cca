/*
 * Provides looper idling and bounded polling, touch dispatch, solid-colour bitmaps and JPEG files,
 * and a content provider registered under the media authority. It also sets proxy properties so
 * the app's HTTP feed requests reach a local FeedServer. Tests combine these helpers: a file
 * written by jpeg is exposed with galleryPhoto, and serveFeeds is called before an activity that
 * loads feeds.
 */
package com.midevex.tshirtphotoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import publisher.FeedServer;

/** Helpers shared by the tests: touches, waits, photos, the gallery and the feed server. */
class TestUtil {
    /**
     * Created on first use and kept for the rest of the JVM, so later tests reuse the same port.
     */
    private static FeedServer feedServer;

    /**
     * Runs the tasks currently due on the main looper without advancing its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times, 50 ms apart (about 15 seconds), idling the main looper between checks
     * so that results posted from background threads are delivered. The final assertTrue fails the
     * test if the condition never held.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }

    /**
     * Sends a single MotionEvent whose down time and event time are the same. Coordinates are in
     * the view's own space, so (5, 5) lands near its top-left corner.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the item at position of a list, as a finger would. */
    static void tap(RecyclerView list, int position) {
        // Scrolling first makes sure a view holder exists for the position; without one,
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Targets the centre of the item in list coordinates; for example, an item at left 0 with
        // width 100 gives x = 50.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Taps tab index of the editor's bottom navigation. */
    static void tab(BottomNavigationView navigation, int index) {
        ((ViewGroup) navigation.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    static Bitmap photo(int width, int height, int color) {
        // An ARGB_8888 bitmap filled entirely with color.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File jpeg(File file, int width, int height, int color) throws Exception {
        // Creates the parent directories first, then writes the solid-colour photo as a JPEG at
        // quality 95.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        photo(width, height, color).compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /**
     * Stands in for the MediaStore provider: every row names the file in path, and an insert is
     * kept. (Robolectric's own refuses _data writes, which this app's target SDK 27 may make.)
     */
    public static class Gallery extends ContentProvider {
        /**
         * File path returned in the _data column of the single row of every query.
         */
        static String path;
        /**
         * Values from the last insert, which tests read to see which path was recorded.
         */
        static ContentValues inserted;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return uri;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Registers Gallery under the media authority and returns a fixed image URI; any query on that
     * URI resolves to file.
     */
    static Uri galleryPhoto(File file) {
        Gallery.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        return Uri.parse("content://media/external/images/media/1");
    }

    /** Starts the stand-in feed server once and points the JVM's proxy at it. */
    static void serveFeeds() throws Exception {
        if (feedServer == null) {
            feedServer = new FeedServer(0, new File("stubs/feeds"));
        }
        // The proxy properties are set on every call, so a test that pointed them elsewhere can
        // switch back to the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(feedServer.port()));
    }
}
