/*
 * The three sliders are the only state. color() reads them each time it is called, so the preview
 * and the colour handed over always match the slider positions. A change on any slider repaints
 * the preview, and OK calls the one-argument onColorSelected.
 */
package com.midevex.tshirtphotoframes.colorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Lets the user mix any colour from red, green and blue sliders, starting from the given colour,
 * with a preview above them; OK hands the colour to the listener.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean isQColor);
    }

    /**
     * Index 0 is red, 1 green and 2 blue, the order color() reads them in.
     */
    private final SeekBar[] channels = new SeekBar[3];
    private final View preview;

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        setTitle("Pick a colour");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 16, 32, 16);
        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        // Only the RGB channels are taken, so any alpha in initialColor is lost and the result
        // from Color.rgb is opaque.
        int[] start = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < 3; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(start[i]);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // fromUser is ignored, so changes made in code also repaint the preview.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    preview.setBackgroundColor(color());
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(channels[i]);
        }
        // The slider listeners are attached after setProgress, so they never see the starting
        // values; this call paints the starting colour.
        preview.setBackgroundColor(color());
        setView(layout);
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorSelected(color());
            }
        });
        // A null click listener makes Cancel just close the dialog without calling the listener.
        setButton(BUTTON_NEGATIVE, "Cancel", (OnClickListener) null);
    }

    private int color() {
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }
}
