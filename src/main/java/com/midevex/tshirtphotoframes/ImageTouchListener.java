/*
 * Keeps its own Matrix and writes it to the ImageView after every event. When a drag or pinch
 * starts, it copies that matrix to savedMatrix, and each move rebuilds the placement from that
 * copy plus the total change since the start, so small steps never add up. The listener must be
 * set on an ImageView, since onTouch casts the view.
 */
package com.midevex.tshirtphotoframes;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo inside its ImageView: one finger drags it, two fingers pinch-zoom it around
 * the point between them.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private float startDistance;
    private int mode = NONE;

    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first touch takes over the fitted placement, so the photo does not jump.
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // A pinch starts only if the fingers are over 10 px apart; otherwise the mode
                // stays DRAG, and the scale ratio never divides by a near-zero start distance.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    start.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the down point: down at (10, 10) and a move to
                    // (40, 30) shift the photo by (30, 20).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    // Fingers 100 px apart at the start and 150 px apart now give a scale of 1.5
                    // about their first midpoint.
                    float scale = spacing(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, start.x, start.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; later moves are ignored until the next
                // first-finger down.
                mode = NONE;
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
