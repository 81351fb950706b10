// Stand-in for gesture-imageview's GestureImageView: an ImageView that zooms and pans by touch.
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its image fitted and centred; a pinch zooms it (up to 5x) around the fingers and a drag
 * pans it, never past the image's edges.
 */
public class GestureImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;

    /** Fits the image to the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan, applied after the fit. */
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX;
    private float lastY;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = target / zoom;
                zoom = target;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by the ImageView constructor too, before the fields are set.
        if (this.userMatrix != null) {
            this.userMatrix.reset();
            this.zoom = 1f;
            fitImage();
        }
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        fitImage();
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = event.getPointerId(0);
                this.lastX = event.getX();
                this.lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(this.activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!this.scaleDetector.isInProgress()) {
                    this.userMatrix.postTranslate(x - this.lastX, y - this.lastY);
                    applyMatrix();
                }
                this.lastX = x;
                this.lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == this.activePointerId) {
                    // The dragging finger lifted: another one takes over.
                    int other = index == 0 ? 1 : 0;
                    this.activePointerId = event.getPointerId(other);
                    this.lastX = event.getX(other);
                    this.lastY = event.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        this.baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /** Shows base then user matrix, first moving the image back so that it covers what it can. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        this.drawMatrix.set(this.baseMatrix);
        this.drawMatrix.postConcat(this.userMatrix);
        this.bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.drawMatrix.mapRect(this.bounds);
        float dx = correction(this.bounds.left, this.bounds.right, getWidth());
        float dy = correction(this.bounds.top, this.bounds.bottom, getHeight());
        this.userMatrix.postTranslate(dx, dy);
        this.drawMatrix.postTranslate(dx, dy);
        setImageMatrix(this.drawMatrix);
    }

    /** The shift that centres a span smaller than the view, or closes a gap at either edge. */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
