package com.bralalia.android.mobile.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Crops an image to a circle, taken from the centre square of the source. Outside the circle the
 * result is transparent. The source is recycled, as Picasso wants when a new bitmap comes back.
 */
public class CircleTransformation implements Transformation {

    // size is the width and height in pixels of the result (0 or less keeps the source's shorter
    // side); margin is the transparent space in pixels left between the circle and each edge.
    private final int size;
    private final int margin;

    public CircleTransformation(int size, int margin) {
        this.size = size;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        int outputSize = size > 0 ? size : side;
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;

        Bitmap output = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF circle = new RectF(margin, margin, outputSize - margin, outputSize - margin);

        canvas.drawOval(circle, paint);
        // SRC_IN keeps the image only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, new Rect(left, top, left + side, top + side), circle, paint);
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "circle(size=" + size + ",margin=" + margin + ")";
    }
}
