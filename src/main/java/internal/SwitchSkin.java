/*
 * Holds the values that SkinParser reads from a skin table for a Switch. Every field but the
 * typeface is final and set once by the constructor. The typeface is derived and stays null until
 * prepareTypeface runs, so callers must call prepareTypeface before getTypeface.
 */
package internal;

import android.graphics.Typeface;

/**
 * A Switch skin: label colours, font and underline, the on, off and thumb drawable resource ids
 * (0 for none) and the insets.
 */
public class SwitchSkin {
	private final int onTextColor;
	private final int offTextColor;
	private final String font;
	private final int typefaceStyle;
	private final boolean underlined;
	private final int onDrawableId;
	private final int offDrawableId;
	private final int thumbDrawableId;
	private final int inset;
	private final int insetVertical;
	private final boolean customTint;
	/**
	 * Null until prepareTypeface; each later call replaces it.
	 */
	private Typeface typeface;

	public SwitchSkin(int onTextColor, int offTextColor, String font, int typefaceStyle,
			boolean underlined, int onDrawableId, int offDrawableId, int thumbDrawableId, int inset,
			int insetVertical, boolean customTint) {
		this.onTextColor = onTextColor;
		this.offTextColor = offTextColor;
		this.font = font;
		this.typefaceStyle = typefaceStyle;
		this.underlined = underlined;
		this.onDrawableId = onDrawableId;
		this.offDrawableId = offDrawableId;
		this.thumbDrawableId = thumbDrawableId;
		this.inset = inset;
		this.insetVertical = insetVertical;
		this.customTint = customTint;
	}

	/** Makes the typeface of the skin's font family and style. */
	public void prepareTypeface() {
		// SkinParser passes a null font when the table has no font string, and the style is then
		// applied to the platform's default family.
		typeface = Typeface.create(font, typefaceStyle);
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public int getTypefaceStyle() {
		return typefaceStyle;
	}

	public int getOnTextColor() {
		return onTextColor;
	}

	public int getOffTextColor() {
		return offTextColor;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	/**
	 * SkinParser gives 0 when the table has no onDrawable number, which the class comment reads as
	 * no drawable.
	 */
	public int getOnDrawableId() {
		return onDrawableId;
	}

	public int getOffDrawableId() {
		return offDrawableId;
	}

	public int getThumbDrawableId() {
		return thumbDrawableId;
	}

	/**
	 * With skin inset 3, a test expects the thumb to report padding of 3 on each side.
	 */
	public int getInset() {
		return inset;
	}

	public int getInsetVertical() {
		return insetVertical;
	}

	public boolean isCustomTint() {
		return customTint;
	}
}
