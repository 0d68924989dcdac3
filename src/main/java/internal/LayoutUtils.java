package internal;

import android.widget.LinearLayout;

public class LayoutUtils {

	/** Puts the margins, left, top, right, bottom, on the container's layout params. */
	public static void applyMargins(int[] margins, LinearLayout container,
			LinearLayout.LayoutParams params) {
		// Index order is left, top, right, bottom, as parseMargins returns it.
		params.setMargins(margins[0], margins[1], margins[2], margins[3]);
		container.setLayoutParams(params);
	}

	/** The height less the top and bottom margins. */
	public static int applyMarginsToHeight(int height, int[] margins) {
		// Example: 400 less 47 and 47 gives 306; large margins can make it negative.
		return height - margins[1] - margins[3];
	}
}
