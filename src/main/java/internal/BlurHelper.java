package internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Arrays;

/**
 * Blurs the view it is attached to: what the view draws is box-blurred with the given radius in
 * pixels, in as many passes as the quality asks (at least one), and drawn over the view, within
 * its bounds, by the view's overlay. detach removes the blur.
 */
public class BlurHelper {
	private final BlurDrawable blurDrawable = new BlurDrawable();
	private View view;
	private int radius;
	private int passes;
	private boolean capturing;
	private int[] pixels;
	private int[] buffer;

	public void attach(View view, float radius, int quality) {
		// Attaching again to the same view only updates radius and passes, so the drawable is
		// never added to an overlay twice.
		if (this.view != view) {
			detach();
			this.view = view;
			view.getOverlay().add(blurDrawable);
		}
		// Truncated; radius 0 makes the box one pixel wide and leaves the image as it was.
		this.radius = (int) radius;
		// A quality of 0 or below still gives one pass.
		this.passes = Math.max(1, quality);
		updateBounds(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		view.invalidate();
	}

	public void detach() {
		if (view != null) {
			view.getOverlay().remove(blurDrawable);
			view.invalidate();
			view = null;
		}
	}

	public void updateBounds(int left, int top, int right, int bottom) {
		// The bounds are in the view's own coordinates, so only the rectangle's size matters.
		blurDrawable.setBounds(0, 0, right - left, bottom - top);
	}

	/**
	 * Blurs what the view draws, for the overlay to draw next. The view's own draw calls it, so it
	 * does nothing while it captures the view.
	 */
	public void drawBlur() {
		int width = blurDrawable.getBounds().width();
		int height = blurDrawable.getBounds().height();
		// Also skipped before a view is attached or while its size is 0, since a bitmap cannot be
		// created 0 pixels wide or high.
		if (capturing || view == null || width <= 0 || height <= 0) {
			return;
		}
		// The bitmap and pixel arrays are kept from the last draw while the size stays the same.
		Bitmap bitmap = blurDrawable.bitmap;
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			pixels = new int[width * height];
			buffer = new int[width * height];
		} else {
			// A reused bitmap still holds the last blurred image, so it is cleared before the view
			// draws into it.
			bitmap.eraseColor(Color.TRANSPARENT);
		}
		// While this flag is set, the nested drawBlur call returns and the overlay draws nothing,
		// so the old blur never goes into the capture.
		capturing = true;
		view.draw(new Canvas(bitmap));
		capturing = false;
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < passes; i++) {
			// The first call turns rows into columns of buffer and the second turns them back.
			// Example: width 2, height 4: pixel x 1, y 1 at index 3 goes to buffer index 5, then
			// back to 3.
			blurRows(pixels, buffer, width, height, radius);
			blurRows(buffer, pixels, height, width, radius);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		blurDrawable.bitmap = bitmap;
	}

	/**
	 * Box-blurs each row of src (rows of width pixels) and writes it as a column of dst, so that
	 * two calls blur both ways. Pixels beyond the edges repeat the edge pixel.
	 */
	private static void blurRows(int[] src, int[] dst, int width, int rows, int radius) {
		// The window always counts size pixels, edges included, so dividing by size keeps every
		// channel from 0 to 255.
		int size = 2 * radius + 1;
		int[] sum = new int[4];
		for (int y = 0; y < rows; y++) {
			int row = y * width;
			Arrays.fill(sum, 0);
			for (int k = -radius; k <= radius; k++) {
				add(sum, src[row + Math.min(Math.max(k, 0), width - 1)], 1);
			}
			for (int x = 0; x < width; x++) {
				int pixel = 0;
				for (int c = 0; c < 4; c++) {
					// Each of the four bytes is summed and written on its own, so alpha is blurred
					// like the colours and no channel spills into the next.
					pixel |= (sum[c] / size) << (c * 8);
				}
				dst[x * rows + y] = pixel;
				// Slides the window: adds the pixel that enters on the right and drops the one
				// that leaves on the left, both clamped to the row.
				add(sum, src[row + Math.min(x + radius + 1, width - 1)], 1);
				add(sum, src[row + Math.max(x - radius, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int pixel, int sign) {
		for (int c = 0; c < 4; c++) {
			sum[c] += sign * ((pixel >>> (c * 8)) & 0xff);
		}
	}

	private class BlurDrawable extends Drawable {
		Bitmap bitmap;

		@Override
		public void draw(Canvas canvas) {
			// Draws nothing while the view is captured, so the blur never blurs itself.
			if (!capturing && bitmap != null) {
				canvas.drawBitmap(bitmap, null, getBounds(), null);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			// Translucent, since the captured pixels may keep transparency.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
