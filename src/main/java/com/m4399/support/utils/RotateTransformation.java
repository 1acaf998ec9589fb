/*
 * Glide bitmap transformation that rotates the whole image by a fixed number of degrees through a
 * Matrix, ignoring the requested output size. For angles that are not multiples of 90, the result
 * is the bounding box of the rotated image, so it is larger than the source.
 */
package com.m4399.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 按角度顺时针旋转图片
 */
public class RotateTransformation extends BitmapTransformation {
    private int rotateDegrees;

    public RotateTransformation(Context context, int rotateDegrees) {
        super(context);
        this.rotateDegrees = rotateDegrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegrees);
        // Filtering is on so the rotated pixels are smoothed; a new bitmap is returned rather than
        // the source being changed.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // Each angle gives its own cache key.
        return "RotateTransformation" + rotateDegrees;
    }
}
