/*
 * Glide bitmap transformation that turns any image into a circular bitmap. transform ignores the
 * requested output size and hands the source to circleCrop. circleCrop cuts the largest centred
 * square from the source and paints it through a clamped shader as an anti-aliased circle onto a
 * pooled or newly made ARGB_8888 bitmap. getId returns the class name, so all instances share one
 * cache key.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 *
 * Crops the image source into a circle
 */
public class CircleCropTransformation extends BitmapTransformation {

  public CircleCropTransformation(Context context) {
    super( context );
  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
    return circleCrop(pool, bitmap);
  }

  /**
   * Circle crop bitmap and return a new bitmap.
   */
  private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
    if (source == null) return null;

    // The square side is the shorter edge and the offsets centre it; a 300x200 source gives size
    // 200, x 50, y 0.
    int size = Math.min(source.getWidth(), source.getHeight());
    int x = (source.getWidth() - size) / 2;
    int y = (source.getHeight() - size) / 2;

    Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

    // A pooled bitmap of the exact square size is reused when available; otherwise a fresh one is
    // allocated.
    Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    // A radius of half the side centres the circle and makes it touch all four edges of the
    // square.
    float r = size / 2f;
    canvas.drawCircle(r, r, r, paint);
    return result;
  }

  @Override
  public String getId() {
    return getClass().getName();
  }
}
