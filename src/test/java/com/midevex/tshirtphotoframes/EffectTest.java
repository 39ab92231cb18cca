/*
 * Drives the editor's effects strip on a 4x4 solid photo passed in through AppState.sharedBitmap.
 * The test opens bottom tab 2, taps effect items one after another and checks the pixel shown
 * after each tap. It also checks which bitmap object is shown, comparing it with
 * AppCache.cachedBitmap.
 */
package com.midevex.tshirtphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.widget.ImageView;

import com.midevex.tshirtphotoframes.data.AppCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
    EditingActivity editor;

    /**
     * Taps the effect at position and polls until the most recent dialog is no longer showing. It
     * then returns the bitmap that userImage displays at that moment.
     */
    private Bitmap applyEffect(int position) throws Exception {
        TestUtil.tap(EditingActivity.effectsView, position);
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.userImage)).getDrawable()).getBitmap();
    }

    @Test
    public void effectStripFiltersTheCachedPhotoWithoutStacking() throws Exception {
        AppState.sharedBitmap = TestUtil.photo(4, 4, Color.rgb(100, 150, 200));
        editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        TestUtil.idle();
        TestUtil.tab((BottomNavigationView) editor.findViewById(R.id.bottom_navigation), 2);
        assertEquals(Color.rgb(180, 230, 255), applyEffect(1).getPixel(2, 2));
        // The grey value is checked right after effect 1 has been applied; with the two object
        // checks below, this shows that effects do not stack on one another.
        Bitmap grey = applyEffect(6);
        assertEquals(Color.rgb(141, 141, 141), grey.getPixel(2, 2));
        assertNotSame(AppCache.cachedBitmap, grey);
        // Position 0 must show the cached bitmap object itself, while a filtered result is a
        // different object.
        assertSame(AppCache.cachedBitmap, applyEffect(0));
    }
}
