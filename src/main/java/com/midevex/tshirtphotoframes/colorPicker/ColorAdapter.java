/*
 * Each swatch is a plain TextView, and onBindViewHolder sets its whole look from the position
 * alone, so a recycled view must have its text and background reset there.
 */
package com.midevex.tshirtphotoframes.colorPicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The colour strip of the text panel: one square swatch per hex value, a tenth of the layout
 * wide. Entry 0 is empty and opens the full picker, so it shows a plus sign instead.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {
    Context context;
    String[] colorHexValues;
    int layoutWidth, layoutHeight;

    public ColorAdapter(Context context, String[] colorHexValues, int layoutWidth, int layoutHeight) {
        this.context = context;
        this.colorHexValues = colorHexValues;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
    }

    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView swatch = new TextView(context);
        // Both sides are layoutWidth / 10, which keeps swatches square; a 1080 px layout gives 108
        // px swatches plus 4 px margins.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(layoutWidth / 10, layoutWidth / 10);
        params.setMargins(4, 4, 4, 4);
        swatch.setLayoutParams(params);
        swatch.setGravity(Gravity.CENTER);
        return new SwatchHolder(swatch);
    }

    public void onBindViewHolder(SwatchHolder holder, int position) {
        TextView swatch = (TextView) holder.itemView;
        // Entry 0 is never parsed, so its string need not be a colour.
        if (position == 0) {
            swatch.setText("+");
            swatch.setTextColor(Color.BLACK);
            swatch.setBackgroundColor(Color.LTGRAY);
        } else {
            // A recycled holder may have shown the plus sign, so the text is cleared before the
            // colour is set.
            swatch.setText("");
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
            // every entry after 0 must be a colour string such as "#RRGGBB".
            swatch.setBackgroundColor(Color.parseColor(colorHexValues[position]));
        }
    }

    public int getItemCount() {
        return colorHexValues.length;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
