/*
 * Checks each EffectFilter effect on small bitmaps of one colour by reading pixel (1, 1), the only
 * inner pixel of a 3 x 3 image and so the only one a convolution changes. Each expected value
 * follows from the effect's formula and the rounding in clamp.
 */
package com.midevex.tshirtphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectFilterTest {
    EffectFilter filter = new EffectFilter(RuntimeEnvironment.getApplication());

    private static int pixel(Bitmap bitmap) {
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void pointEffectsComputeEachPixelByTheirRule() {
        Bitmap src = TestUtil.photo(3, 3, Color.argb(200, 100, 150, 200));
        Bitmap bright = filter.applyBrightnessEffect(src, 80);
        assertNotSame(src, bright);
        assertEquals(3, bright.getWidth());
        // 100 + 80 = 180 and 150 + 80 = 230, while 200 + 80 = 280 clamps to 255; alpha 200 is
        // copied unchanged.
        assertEquals(Color.argb(200, 180, 230, 255), pixel(bright));
        // The source still holds its old pixel, so the effect wrote only to the new bitmap.
        assertEquals(Color.argb(200, 100, 150, 200), pixel(src));
        // Yellow is 0xFFFFFF00, so the AND keeps alpha, red and green, and clears blue.
        assertEquals(Color.argb(200, 100, 150, 0), pixel(filter.applyShadingFilter(src, Color.YELLOW)));
        // 0.299 * 100 + 0.587 * 150 + 0.114 * 200 = 140.75, which rounds to 141.
        assertEquals(Color.argb(200, 141, 141, 141), pixel(filter.applyGreyscaleEffect(src)));
        // Type 3 boosts blue: 200 * 1.5 = 300 clamps to 255. Type 2 on the next line boosts green:
        // 150 * 1.5 = 225.
        assertEquals(Color.argb(200, 100, 150, 255), pixel(filter.applyBoostEffect(src, 3, 50)));
        assertEquals(Color.argb(200, 100, 225, 200), pixel(filter.applyBoostEffect(src, 2, 50)));
        // grey 0.3 * 100 + 0.59 * 150 + 0.11 * 200 = 140.5, plus 10 times each weight
        assertEquals(Color.argb(200, 156, 147, 142),
                pixel(filter.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12)));
        // The instance method passes its arguments straight to the static one, so both give the
        // same pixel.
        assertEquals(pixel(filter.applySepiaToningEffect(src, 10, 0.7, 0.3, 1.59)),
                pixel(EffectFilter.createSepiaToningEffect(src, 10, 0.7, 0.3, 1.59)));
    }

    @Test
    public void contrastSpreadsAroundMidGrey() {
        // With +40 the factor is 1.96: green (200 - 127.5) * 1.96 + 127.5 = 269.6 clamps to 255,
        // blue goes below 0 and clamps to 0, and red 128.48 rounds to 128.
        Bitmap src = TestUtil.photo(3, 3, Color.rgb(128, 200, 50));
        // factor (140 / 100)^2 = 1.96
        assertEquals(Color.rgb(128, 255, 0), pixel(filter.applyContrastEffect(src, 40)));
        // With -30 the factor is 0.49: red 127.745 rounds to 128, green 163.025 to 163 and blue
        // 89.525 to 90.
        assertEquals(Color.rgb(128, 163, 90), pixel(filter.applyContrastEffect(src, -30)));
    }

    @Test
    public void tintTurnsTheHueAndKeepsGrey() {
        Bitmap red = TestUtil.photo(3, 3, Color.rgb(200, 40, 40));
        // A turn of 0 degrees is a round trip through YIQ, and the delta of 1 covers the rounded
        // coefficients.
        int same = pixel(filter.applyTintEffect(red, 0));
        assertEquals(200, Color.red(same), 1);
        assertEquals(40, Color.green(same), 1);
        int turned = pixel(filter.applyTintEffect(red, 180));
        assertTrue(Color.red(turned) < Color.green(turned) && Color.red(turned) < Color.blue(turned));
        int grey = pixel(filter.applyTintEffect(TestUtil.photo(3, 3, Color.rgb(90, 90, 90)), 100));
        assertEquals(90, Color.red(grey), 1);
        assertEquals(90, Color.blue(grey), 1);
    }

    /**
     * The centre is (30, 20, 0) and the upper-left corner (10, 30, 20), with every other pixel
     * (20, 20, 20). Sharpen's blue is 0 - 160, which clamps to 0. Engrave gives 60 - 20 + 95 =
     * 135, 40 - 60 + 95 = 75 and 0 - 40 + 95 = 55.
     */
    @Test
    public void convolutionsWeighTheNeighboursAndKeepTheBorder() {
        Bitmap src = TestUtil.photo(3, 3, Color.rgb(20, 20, 20));
        src.setPixel(1, 1, Color.rgb(30, 20, 0));
        src.setPixel(0, 0, Color.rgb(10, 30, 20));
        Bitmap sharp = filter.applyMeanRemovalEffect(src);
        // 9 * centre - sum of the 8 neighbours
        assertEquals(Color.rgb(270 - 150, 180 - 170, 0), pixel(sharp));
        // Corner pixels lie on the border that convolve skips, so they keep the source's values.
        assertEquals(Color.rgb(10, 30, 20), sharp.getPixel(0, 0));
        assertEquals(Color.rgb(20, 20, 20), sharp.getPixel(2, 2));
        // 2 * centre - 2 * upper left + 95
        assertEquals(Color.rgb(135, 75, 55), pixel(filter.applyEngraveEffect(src)));
    }
}
