package switchwidget;

import android.graphics.Color;

import com.solvavo.vm.LuaTable;

import internal.SwitchSkin;

/**
 * Turns a skin table into a SwitchSkin. Colours are "#RRGGBB" or "#AARRGGBB" strings, drawables
 * are drawable resource ids, the font is a family name and fontStyle a Typeface style.
 */
public class SkinParser {

	public static SwitchSkin parseSkin(Object value) {
		if (!(value instanceof LuaTable)) {
			// Anything but a table, a skin name string included, gives null.
			return null;
		}
		LuaTable skin = (LuaTable) value;
		Object font = skin.getTable("font");
		return new SwitchSkin(color(skin, "onTextColor"), color(skin, "offTextColor"),
				font instanceof String ? (String) font : null, number(skin, "fontStyle"),
				Boolean.TRUE.equals(skin.getTable("underline")), number(skin, "onDrawable"),
				number(skin, "offDrawable"), number(skin, "thumbDrawable"), number(skin, "inset"),
				number(skin, "insetVertical"), Boolean.TRUE.equals(skin.getTable("customTint")));
	}

	private static int color(LuaTable skin, String key) {
		Object value = skin.getTable(key);
		// A missing or non-string colour gives black; Color.parseColor throws
		// IllegalArgumentException on malformed text.
		return value instanceof String ? Color.parseColor((String) value) : Color.BLACK;
	}

	private static int number(LuaTable skin, String key) {
		Object value = skin.getTable(key);
		// Numbers are truncated; anything else gives 0, which for the drawable keys means none.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
