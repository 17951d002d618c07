/*
 * Turns a bitmap or any drawable into a drawable that paints the image as a circle. The drawable
 * path first renders into a bitmap whose longer side is reduced to roughly 350 pixels. Both
 * constructors then go through initBitmap, which pads non-square images onto a transparent square
 * and sets up an anti-aliased paint with a BitmapShader. draw fills a circle with that paint, and
 * alpha and colour filter changes go straight to the same paint.
 */
package com.alreza.live.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 可以生成圆的图片（Drawable)，同时内部对原始图片进行缩放，减少内存占用。
 */
public class CircleBitmapDrawable extends Drawable {

	private Paint paint;
	private Bitmap bitmap;
	private int radius;

	public CircleBitmapDrawable(Bitmap bitmap) {
		initBitmap(bitmap);
	}

	/**
	 * The drawable needs a positive intrinsic width and height, since createBitmap rejects zero or
	 * negative sizes.
	 */
	public CircleBitmapDrawable(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Opaque drawables need no alpha channel, so they use the smaller two-byte RGB_565 format.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;

		// For a 1000x700 drawable the sample size is ceil(1000/350) = 3, so it is rendered into a
		// 333x233 bitmap.
		int sampleSize = computeSampleSize(width, height);
		int newWidth = width / sampleSize;
		int newHeight = height / sampleSize;
		Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, newWidth, newHeight);
		drawable.draw(canvas);
		initBitmap(bitmap);
	}

	private int computeSampleSize(int width, int height) {
		// The longer side is divided by 350 and rounded up, and the result is never below 1; an
		// image of 350 pixels or less keeps its size.
		int dstLength = 350;
		int sampleSize = (int) Math.ceil(Math.max(width, height)
				/ (double) dstLength);
		return sampleSize >= 1 ? sampleSize : 1;
	}

	private void initBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// A non-square image is centred on a transparent square as wide as its longer side, so the
		// circle never stretches it. For example 333x233 becomes 333x333 drawn at offset (0, 50).
		if (width != height) {
			Paint paint = new Paint();
			int border = Math.max(width, height);
			this.bitmap = Bitmap.createBitmap(border, border,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(this.bitmap);
			canvas.drawBitmap(bitmap, (border - width) / 2,
					(border - height) / 2, paint);
			// The passed bitmap is recycled here, so a caller of the bitmap constructor must not
			// use it afterwards when it was not square.
			bitmap.recycle();
			// The radius is half the square's side, so the circle fills the whole square; with 333
			// it is 166 by integer division.
			radius = border / 2;
		} else {
			this.bitmap = bitmap;
			radius = width / 2;
		}

		// CLAMP repeats the edge pixels if the circle reaches past the bitmap, which only happens
		// through rounding of the radius.
		BitmapShader shader = new BitmapShader(this.bitmap,
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
	}

	@Override
	public void draw(Canvas canvas) {
		// The circle is centred at (radius, radius) in canvas coordinates and takes its size from
		// the bitmap; the bounds set on the drawable are not used.
		canvas.drawCircle(radius, radius, radius, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Always translucent, because the corners outside the circle are transparent.
		return PixelFormat.TRANSLUCENT;
	}

}
