/*
 * Android Bitmap wrapper that gives chart code pixel access, size queries and PNG or JPEG export;
 * every method works on the public bitmap field, which a constructor sets once.
 */
package com.talverex.teechart.drawing;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class Image extends android.graphics.drawable.BitmapDrawable {

	public final android.graphics.Bitmap bitmap;
	
	public Image(int w, int h) {
		bitmap = android.graphics.Bitmap.createBitmap(w, h,android.graphics.Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * BitmapFactory returns null for a file or stream it cannot decode, which leaves bitmap null
	 * so later calls throw NullPointerException.
	 */
	public Image(String filename) {
		this.bitmap = android.graphics.BitmapFactory.decodeFile(filename);
	}

	public Image(InputStream stream) {
		this.bitmap = android.graphics.BitmapFactory.decodeStream(stream);
	}

	public Image(android.graphics.Bitmap image) {
		this.bitmap = image;
	}
	
	public Image(int w, int h, Object image) {
		this(w,h);
	}

	public final int getRGB(int x, int y) {
		return bitmap.getPixel(x, y);
	}

	public final int getWidth(Object parent) {
		return bitmap.getWidth();
	}

	public final int getHeight(Object parent) {
		return bitmap.getHeight();
	}

	public final void setRGB(int x, int y, int rgb) {
		bitmap.setPixel(x, y, rgb);
	}

	public final void save(java.io.OutputStream os) {
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os );
	}

	/**
	 * Only the exact lowercase strings jpg (quality 95) and png are encoded; any other format
	 * still creates or empties the file but writes nothing to it.
	 */
	public final void save(String filename, String format, Object params) throws FileNotFoundException {
		FileOutputStream fos = new FileOutputStream(filename);
		if("jpg".equals(format)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, fos);
		} else if("png".equals(format)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fos);
		}
	}
}
