/*
 * Wraps a drawable loaded from a resource id and forwards drawing, state, alpha and colour filter
 * to it. The owner may override the intrinsic height and the padding. The wrapper's bounds never
 * reach the wrapped drawable unchanged: onBoundsChange passes them in, shrunk by the offsets. The
 * constructor loads through KonyMain's application context, so KonyMain.onCreate must have run
 * first.
 */
package internal;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.solvavo.android.KonyMain;

/**
 * Draws the drawable resource with the given id, inset by its offsets, with the intrinsic height
 * and padding it is given. It takes the platform's tint only once setTinted(true) is called.
 */
public class TintedDrawable extends Drawable {
	private final int id;
	private final Drawable drawable;
	/**
	 * -1 means unset, and getIntrinsicHeight then falls back to the wrapped drawable's own height.
	 */
	private int intrinsicHeight = -1;
	private int offsetX;
	private int offsetY;
	private Rect paddingRect;
	private boolean tinted;

	public TintedDrawable(int id) {
		this.id = id;
		// mutate gives the wrapper its own drawable state, so tint and alpha set here do not reach
		// other drawables loaded from the same resource.
		drawable = KonyMain.getAppContext().getDrawable(id).mutate();
	}

	public void setIntrinsicHeight(int height) {
		intrinsicHeight = height;
	}

	public void setOffsets(int x, int y) {
		offsetX = x;
		offsetY = y;
		// Reapplies the current bounds at once, so new offsets do not wait for the next setBounds.
		onBoundsChange(getBounds());
	}

	public void setPaddingRect(Rect padding) {
		paddingRect = padding;
	}

	public void setTinted(boolean tinted) {
		this.tinted = tinted;
	}

	public void resetTint() {
		drawable.setTintList(null);
	}

	@Override
	public void setTintList(ColorStateList tint) {
		// A tint the view pushes is dropped until setTinted(true); resetTint clears a tint that is
		// already applied.
		if (tinted) {
			drawable.setTintList(tint);
		}
	}

	@Override
	public int getIntrinsicHeight() {
		return intrinsicHeight != -1 ? intrinsicHeight : drawable.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return drawable.getIntrinsicWidth();
	}

	@Override
	public boolean getPadding(Rect padding) {
		if (paddingRect == null) {
			return super.getPadding(padding);
		}
		padding.set(paddingRect);
		return true;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Each offset is taken from both sides: bounds 0,0,40,20 with offsets 3,2 give 3,2,37,18.
		drawable.setBounds(bounds.left + offsetX, bounds.top + offsetY, bounds.right - offsetX,
				bounds.bottom - offsetY);
	}

	@Override
	public boolean isStateful() {
		return drawable.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		return drawable.setState(state);
	}

	@Override
	public void draw(Canvas canvas) {
		drawable.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
		drawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		drawable.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	// A StateListDrawable of TintedDrawables has a constant state only when each of them has one.
	@Override
	public ConstantState getConstantState() {
		return new ConstantState() {
			@Override
			public Drawable newDrawable() {
				// The copy reloads the resource and carries over the height, padding and tint
				// flag. It calls setOffsets so the copy's wrapped bounds follow at once.
				TintedDrawable copy = new TintedDrawable(id);
				copy.intrinsicHeight = intrinsicHeight;
				copy.setOffsets(offsetX, offsetY);
				copy.paddingRect = paddingRect;
				copy.tinted = tinted;
				return copy;
			}

			@Override
			public int getChangingConfigurations() {
				return 0;
			}
		};
	}
}
