package com.midevex.tshirtphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A text sticker on the picture: it shows its bitmap and follows a dragging finger. Touching a
 * sticker makes it the active one, shown with a tinted background.
 */
public class ClipArt extends ImageView {
    /**
     * The sticker last touched; at most one sticker shows as selected, and it is this one.
     */
    public static ClipArt activeClipArt;
    private float startRawX, startRawY, startX, startY;

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
    }

    /**
     * Shows the active sticker as not selected and leaves no sticker active.
     */
    public static void disableAll() {
        if (activeClipArt != null) {
            activeClipArt.setBackgroundColor(Color.TRANSPARENT);
            activeClipArt = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                disableAll();
                activeClipArt = this;
                setBackgroundColor(0x552196F3);
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                startX = getX();
                startY = getY();
                break;
            case MotionEvent.ACTION_MOVE:
                setX(startX + event.getRawX() - startRawX);
                setY(startY + event.getRawY() - startRawY);
                break;
        }
        return true;
    }
}
