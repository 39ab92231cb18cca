package com.midevex.tshirtphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The editor's colour effects. Each one reads the source's pixels and returns a new bitmap of the
 * same size, so the source (AppCache.cachedBitmap) is never changed and effects never stack.
 */
public class EffectFilter {
    Context context;

    public EffectFilter(Context context) {
        this.context = context;
    }

    private static int clamp(double value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) Math.round(value);
    }

    private static int[] pixelsOf(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap bitmapOf(Bitmap src, int[] pixels) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }

    /** Adds value to each colour channel. */
    public Bitmap applyBrightnessEffect(Bitmap src, int value) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + value),
                    clamp(Color.green(p) + value), clamp(Color.blue(p) + value));
        }
        return bitmapOf(src, pixels);
    }

    /** Keeps only the bits each pixel shares with the colour. */
    public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] &= shadingColor;
        }
        return bitmapOf(src, pixels);
    }

    /** Turns each pixel's hue by degree, keeping its luminance (a rotation of the YIQ chroma). */
    public Bitmap applyTintEffect(Bitmap src, int degree) {
        double cos = Math.cos(Math.toRadians(degree)), sin = Math.sin(Math.toRadians(degree));
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            double y = 0.299 * r + 0.587 * g + 0.114 * b;
            double in = 0.596 * r - 0.274 * g - 0.322 * b;
            double q = 0.211 * r - 0.523 * g + 0.312 * b;
            double i2 = in * cos - q * sin, q2 = in * sin + q * cos;
            pixels[i] = Color.argb(Color.alpha(p), clamp(y + 0.956 * i2 + 0.621 * q2),
                    clamp(y - 0.272 * i2 - 0.647 * q2), clamp(y - 1.106 * i2 + 1.703 * q2));
        }
        return bitmapOf(src, pixels);
    }

    /** Spreads each channel away from mid-grey by ((100 + value) / 100) squared. */
    public Bitmap applyContrastEffect(Bitmap src, int value) {
        double contrast = Math.pow((100 + value) / 100.0, 2);
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp((Color.red(p) - 127.5) * contrast + 127.5),
                    clamp((Color.green(p) - 127.5) * contrast + 127.5),
                    clamp((Color.blue(p) - 127.5) * contrast + 127.5));
        }
        return bitmapOf(src, pixels);
    }

    /** Sets every channel to the pixel's luminance. */
    public Bitmap applyGreyscaleEffect(Bitmap src) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = clamp(0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
            pixels[i] = Color.argb(Color.alpha(p), grey, grey, grey);
        }
        return bitmapOf(src, pixels);
    }

    /** Sharpens: nine times the pixel less its eight neighbours. */
    public Bitmap applyMeanRemovalEffect(Bitmap src) {
        return convolve(src, new int[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 0);
    }

    /** Embosses along the diagonal: twice the pixel less twice its upper left neighbour, on grey 95. */
    public Bitmap applyEngraveEffect(Bitmap src) {
        return convolve(src, new int[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 95);
    }

    /**
     * Applies a 3x3 kernel (rows top to bottom) to each channel of the inner pixels plus offset;
     * the one-pixel border keeps the source's pixels.
     */
    private static Bitmap convolve(Bitmap src, int[] kernel, int offset) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = pixelsOf(src);
        int[] out = pixels.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int r = offset, g = offset, b = offset;
                for (int k = 0; k < 9; k++) {
                    int p = pixels[(y + k / 3 - 1) * width + x + k % 3 - 1];
                    r += kernel[k] * Color.red(p);
                    g += kernel[k] * Color.green(p);
                    b += kernel[k] * Color.blue(p);
                }
                out[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]), clamp(r), clamp(g), clamp(b));
            }
        }
        return bitmapOf(src, out);
    }

    public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        return createSepiaToningEffect(src, depth, red, green, blue);
    }

    /** Greys each pixel, then adds depth times each channel's weight to that channel. */
    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            double grey = 0.3 * Color.red(p) + 0.59 * Color.green(p) + 0.11 * Color.blue(p);
            pixels[i] = Color.argb(Color.alpha(p), clamp(grey + depth * red),
                    clamp(grey + depth * green), clamp(grey + depth * blue));
        }
        return bitmapOf(src, pixels);
    }

    /** Raises one channel (type 1 red, 2 green, 3 blue) by percent. */
    public Bitmap applyBoostEffect(Bitmap src, int type, int percent) {
        double factor = 1 + percent / 100.0;
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            pixels[i] = Color.argb(Color.alpha(p), type == 1 ? clamp(r * factor) : r,
                    type == 2 ? clamp(g * factor) : g, type == 3 ? clamp(b * factor) : b);
        }
        return bitmapOf(src, pixels);
    }
}
