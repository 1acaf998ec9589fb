/*
 * Scales a bitmap to a square of the requested size and masks it into a rounded shape.
 * cropToRoundBitmap first calls resizeImage, then takes a centred square from the scaled copy and
 * draws a filled round rectangle. It then paints the bitmap over that rectangle with SRC_IN, so
 * only pixels inside the shape remain. edgeRatio insets the shape from every side. If any
 * Throwable occurs, the method returns whatever bitmap holds at that point: the source if scaling
 * failed, otherwise the scaled copy.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtils2 {
	/**
	 * 将图片裁剪为圆角图片
	 */
	public static Bitmap cropToRoundBitmap(Bitmap bitmap, int size, float edgeRatio) {
		Bitmap output = null;
		if(bitmap != null) {
			try {
				Bitmap source = bitmap;
				// resizeImage stretches to size×size without keeping the aspect ratio, so the
				// branches below usually see a square and take the first branch.
				bitmap =resizeImage(bitmap, size, size);
				
				// 获取源图片宽/高
				int outWidth = bitmap.getWidth();
				int outHeight = bitmap.getHeight();
				
				// 输出尺寸
				int resultWidth = 0;
				int resultHeight = 0;
		        
				// 圆角半径
		        float radius = 0;
				
		        // 源图片起始位置坐标
		        float src_left = 0;
		        float src_top = 0;
		        float src_right = 0;
		        float src_bottom = 0;
		        
				// 输出图片起始位置坐标（圆角矩形范围）
				float dst_left = 0;
			    float dst_top = 0;
			    float dst_right = 0;
			    float dst_bottom = 0;
		        
			    
			    /**
			     * 如果是横尺寸的图片（宽大于高）
			     * 取中间部分居中显示
			     * 
			     * top = 0，也就是y先不偏移
			     * left = (w - h) / 2， 就是 (尺寸较大的边 - 尺寸较小的边) / 2
			     * right = w - left
			     * bottom = h
			     */
				if (outWidth <= outHeight) {
					// 输出图片为正方形，尺寸就是源图片宽度
					resultWidth = outWidth;
					resultHeight= outWidth;
					
					// Integer division happens before the float assignment: a width of 101 gives a
					// radius of 50, not 50.5.
					radius = resultWidth / 2;
		            
					src_left = 0;
					src_top = 0;
					src_right= resultWidth;
					src_bottom = resultHeight;
					
					// Example: resultWidth 100 and edgeRatio 0.1 give dst from 10 to 90 on both
					// axes, an 80-pixel shape centred in the output; an edgeRatio of 0.5 or more
					// leaves an empty rectangle.
					dst_left = resultWidth * edgeRatio;
					dst_top = resultHeight * edgeRatio;
					dst_right =  resultWidth * (1 - edgeRatio);
			        dst_bottom = resultHeight * (1 - edgeRatio);
				} else {
					// 输出图片为正方形，尺寸就是源图片高度
					resultWidth = outHeight;
					resultHeight= outHeight;
					
					radius = resultWidth / 2;

					// Centre crop for wide images: width 120 and height 100 give src_left 10 and
					// src_right 110, the middle 100-pixel strip.
					src_left = (outWidth - resultWidth) / 2;
					src_top = 0;
					src_right= outWidth - src_left;
					src_bottom = resultHeight;
					
					dst_left = resultWidth * edgeRatio;
					dst_top = resultHeight * edgeRatio;
					dst_right =  resultWidth * (1 - edgeRatio);
			        dst_bottom = resultHeight * (1 - edgeRatio);
				}
		        
		        output = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(output);
		        Paint paint = new Paint();
		        
		        // The int casts truncate the float coordinates, so fractional insets round toward
		        // zero.
		        final Rect src = new Rect((int)src_left, (int)src_top, (int)src_right, (int)src_bottom);
		        final Rect dst = new Rect((int)dst_left,(int)dst_top,(int)dst_right,(int)dst_bottom);
		        final RectF rectF = new RectF(dst);
		        
		        paint.setAntiAlias(true);// 设置画笔无锯齿
		        
		        // A fully transparent fill keeps the area outside the rounded shape clear in the
		        // ARGB_8888 output.
		        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
		        
		        int rect_color = 0xff424242;
		        // 新建一个RectF对象，然后通过drawRoundRect来画出圆角矩形
		        paint.setColor(rect_color);
		        canvas.drawRoundRect(rectF, radius, radius, paint);// 绘制圆角矩形
		        
		        // SRC_IN keeps the bitmap's pixels only where the round rectangle was already
		        // drawn, so the grey colour never shows; the mask must be drawn before this mode
		        // is set.
		        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));// 设置相交模式
		        
		        canvas.drawBitmap(bitmap, src, dst, paint);
		        // Only the intermediate scaled copy is recycled, never the caller's bitmap; the
		        // comparison with source covers the case where scaling returned the same instance.
		        if (bitmap != null && bitmap != source && !bitmap.isRecycled()) {
		        	bitmap.recycle();
		        }
	        } catch(Throwable e) {
	        	output = bitmap;
	        }
		} else {
			output = null;
		}
        return output;
    }
	
	/**
	 * 将Bitmap缩放为指定尺寸
	 */
	public static Bitmap resizeImage(Bitmap originBitmap, int newWidth, int newHeight) {
		int width = originBitmap.getWidth();
		int height = originBitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each axis gets its own factor: 200×100 scaled to 50×50 gives 0.25 and 0.5. The final
		// true argument enables filtering while scaling.
		float widthScale = ((float) newWidth) / width;
		float heightScale = ((float) newHeight) / height;
		matrix.postScale(widthScale, heightScale);
		return Bitmap.createBitmap(originBitmap, 0, 0, width, height, matrix, true);
	}
}
