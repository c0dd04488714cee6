package org.velrono.cpp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a text mark onto an image (used on images the game shares).
 */
public class AddTextToImgUtil {

	/**
	 * Decodes image and draws text in white at its bottom-right corner. size, paddingRight and
	 * paddingBottom are in pixels of the image (not of the screen), so the mark looks the same
	 * on every device. Returns the new bitmap, or null when image cannot be decoded.
	 */
	public static Bitmap drawTextToRightBottom(Context context, byte[] image, String text, int size, int paddingRight, int paddingBottom) {
		if (image == null || image.length == 0) {
			return null;
		}
		Bitmap source = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (source == null) {
			return null;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		float x = bitmap.getWidth() - bounds.width() - paddingRight;
		float y = bitmap.getHeight() - paddingBottom;
		canvas.drawText(text, x, y, paint);
		return bitmap;
	}
}
