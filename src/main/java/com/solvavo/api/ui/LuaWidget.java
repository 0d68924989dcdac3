package com.solvavo.api.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Hashtable;
import java.util.Vector;

import internal.StateChangeListener;

/**
 * The base of the widgets that the app's scripts see: a table of properties that is built into a
 * view on demand. The key constants are interned literals, so setProperty compares keys with ==.
 */
public abstract class LuaWidget extends LuaTable implements StateChangeListener, Cloneable {
	public static final String ID = "id";
	public static final String TEXT = "text";
	public static final String SKIN = "skin";
	public static final String SKIN_OVERRIDE = "skinOverride";
	public static final String VISIBLE = "visible";
	public static final String ENABLED = "enabled";
	public static final String ALIGN = "align";
	public static final String WEIGHT = "weight";
	public static final String PADDING = "padding";
	public static final String MARGINS = "margins";
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	public static final String V_EXPAND = "vExpand";
	public static final String ACCESSIBILITY = "accessibilityConfig";
	public static final String ACCESSIBILITY_HINT = "a11yHint";
	public static final String ACCESSIBILITY_MODE = "a11yHidden";
	public static final String BLUR = "blur";
	public static final String CLONE_KEY = "clone";
	public static final String ON_TOUCH_START = "onTouchStart";
	public static final String ON_TOUCH_END = "onTouchEnd";

	/**
	 * This order is the order that getEventNames reports and that initProperties copies.
	 */
	private static final String[] EVENT_NAMES = { ON_TOUCH_START, ON_TOUCH_END };

	public static final int STATE_UNBUILT = 0;
	public static final int STATE_BUILT = 1;

	/** The container that puts the widget into a row: told when the widget changes its data. */
	public interface RowContainer {
		void onRowWidgetDataChanged(LuaWidget widget, Object rowKey, LuaTable rowData);
	}

	/** Builds the context that an event handler of a widget in a row is called with. */
	public interface ContextProvider {
		LuaTable buildContext(View view, Object contextData, boolean forEvent);
	}

	public LuaTable dataTable;
	public LuaTable layoutTable;
	public LuaTable extraTable;
	public LuaWidget parent;
	public RowContainer rowContainer;
	public Object rowKey;
	public ContextProvider contextProvider;
	public Object contextData;

	protected int state = STATE_UNBUILT;
	protected View widgetView;
	// -1: visibility changes are not animated.
	protected int visibilityType = -1;
	protected boolean weightSet;
	protected boolean hapticFeedbackEnabled;
	protected boolean blurEnabled;
	protected float blurRadius;
	protected float blurStyle;
	protected boolean cloned;
	private boolean cloneable = true;

	protected LuaWidget() {
	}

	protected LuaWidget(int arraySize, int hashSize, float loadFactor, boolean cloneable) {
		super(arraySize, hashSize, loadFactor);
		this.cloneable = cloneable;
	}

	/** The declared properties go over the defaults that the widget's info gives. */
	protected LuaWidget(LuaTable declaredProperties, LuaTable info) {
		map.putAll(info.map);
		map.putAll(declaredProperties.map);
		// A weight counts as set when the key is present at all, whatever its value.
		weightSet = map.containsKey(WEIGHT);
	}

	public abstract View getNativeView();

	public abstract void setEnabled(boolean enabled);

	public abstract void setWeight();

	/** Takes the base's event handlers from the data table, and whether a weight is set. */
	protected void initProperties(LuaTable dataTable, LuaTable layoutTable, LuaTable extraTable) {
		for (String event : EVENT_NAMES) {
			// A handler that dataTable lacks reads as nil, and setting nil removes the key, so any
			// earlier handler for that event is dropped.
			setTable(event, dataTable.getTable(event));
		}
		// A null layout table means no weight.
		weightSet = layoutTable != null && layoutTable.getTable(WEIGHT) != LuaNil.nil;
	}

	/** Once the widget is built, setTable hands each change on to setProperty. */
	protected void applyProperty(Object key, Object data) {
		setProperty(key, data);
	}

	/** Applies the shared keys; the others stay only in the table. */
	public void setProperty(Object key, Object data) {
		// == matches only the interned constants; a key built at run time with the same text falls
		// through and is only stored.
		if (key == ENABLED) {
			// Anything but Boolean.FALSE enables, nil and non-boolean values included.
			setEnabled(!Boolean.FALSE.equals(data));
		} else if (key == WEIGHT) {
			setWeight();
		} else if (key == BLUR) {
			setBlur(data);
		}
	}

	/** Reads the blur table: enabled, radius and style. */
	public void setBlur(Object data) {
		// A non-table value, nil included, turns the blur off, with radius and style 0.
		LuaTable blur = data instanceof LuaTable ? (LuaTable) data : new LuaTable();
		blurEnabled = Boolean.TRUE.equals(blur.getTable("enabled"));
		blurRadius = toFloat(blur.getTable("radius"));
		blurStyle = toFloat(blur.getTable("style"));
	}

	public float getBlurStyle() {
		return blurStyle;
	}

	private static float toFloat(Object value) {
		// Non-numbers, nil included, read as 0; fractions are kept.
		return value instanceof Number ? ((Number) value).floatValue() : 0f;
	}

	public String[] getEventNames() {
		// A copy, so callers cannot reorder the shared array.
		return EVENT_NAMES.clone();
	}

	/** Calls the onTouchStart and onTouchEnd handlers with the widget and the touch's x and y. */
	protected void initListeners() {
		getNativeView().setOnTouchListener((view, event) -> {
			int action = event.getActionMasked();
			// Any action other than down and up reads a key that is not one of the two handler
			// keys.
			Object handler = getTable(action == MotionEvent.ACTION_DOWN ? ON_TOUCH_START
					: action == MotionEvent.ACTION_UP ? ON_TOUCH_END : "");
			if (handler != LuaNil.nil) {
				// What 1 is the code that LuaHandler runs; key0, key1 and key2 become the
				// handler's three arguments in that order. The handler runs later on the main
				// looper, not inside the touch dispatch.
				Message message = Message.obtain(KonyMain.getLuaHandler(), 1, handler);
				Bundle bundle = new Bundle(3);
				bundle.putSerializable("key0", this);
				bundle.putDouble("key1", event.getX());
				bundle.putDouble("key2", event.getY());
				message.setData(bundle);
				message.sendToTarget();
			}
			// False leaves the event to the view, so clicks and toggles still happen.
			return false;
		});
	}

	protected void assignViewId(View view) {
		// generateViewId gives ids that do not clash with the ids generated for resources.
		view.setId(View.generateViewId());
	}

	protected boolean usesSkin() {
		return getTable(SKIN) != LuaNil.nil;
	}

	protected int toVisibility(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden widget takes no layout space.
		return visible ? View.VISIBLE : View.GONE;
	}

	protected void applyHapticFeedback(Object value) {
		hapticFeedbackEnabled = Boolean.TRUE.equals(value);
	}

	/**
	 * The table's four numbers, left, top, right and bottom, are percents of the parent's width
	 * (left, right) and height (top, bottom), or of the screen's where there is no parent view.
	 */
	protected int[] parseMargins(Object value, LuaWidget parent) {
		// The array part must hold at least four numbers; a shorter list or a non-number throws.
		Vector numbers = ((LuaTable) value).list;
		// A parent view that is not laid out yet has size 0, which makes every margin 0.
		View parentView = parent != null ? parent.widgetView : null;
		DisplayMetrics screen = KonyMain.getAppContext().getResources().getDisplayMetrics();
		int width = parentView != null ? parentView.getWidth() : screen.widthPixels;
		int height = parentView != null ? parentView.getHeight() : screen.heightPixels;
		int[] pixels = new int[4];
		for (int i = 0; i < 4; i++) {
			// Even indexes (left, right) scale by width, odd ones (top, bottom) by height, and the
			// cast truncates. Example: 10 and 10 with a 200 by 100 parent give 20 and 10.
			pixels[i] = (int) (((Number) numbers.get(i)).doubleValue() * (i % 2 == 0 ? width : height)
					/ 100);
		}
		return pixels;
	}

	protected int[] parsePadding(Object value, LuaWidget parent) {
		// Padding follows the same percent rule as margins.
		return parseMargins(value, parent);
	}

	protected String parseAccessibilityHint(LuaTable config, String fallback) {
		Object hint = config.getTable(ACCESSIBILITY_HINT);
		// Any non-nil hint goes through toString, so a number becomes its digits.
		return hint != LuaNil.nil ? hint.toString() : fallback;
	}

	protected void trackEvent(String category, String action) {
		Log.i("LuaWidget", category + ": " + action + " " + getTable(ID));
	}

	/** Drops the cached view, so that the next getWidget builds it anew. */
	public void cleanup() {
		widgetView = null;
	}

	/** A copy of the widget, field by field. */
	protected Object cloneWidget(LuaWidget source) {
		try {
			// Object.clone is shallow: until copyState and copyProperties run, the copy shares
			// list, map and every table field.
			return source.clone();
		} catch (CloneNotSupportedException e) {
			// LuaWidget implements Cloneable, so this is not expected to throw.
			throw new AssertionError(e);
		}
	}

	/** Gives the copy its own table containers. */
	protected void copyState(LuaWidget copy) {
		// Only the containers are new; the values in them, tables included, are still shared.
		copy.list = new Vector(copy.list);
		copy.map = new Hashtable(copy.map);
	}

	protected void copyProperties(LuaWidget source) {
		// The three tables are shared by reference.
		dataTable = source.dataTable;
		layoutTable = source.layoutTable;
		extraTable = source.extraTable;
		visibilityType = source.visibilityType;
		weightSet = source.weightSet;
		hapticFeedbackEnabled = source.hapticFeedbackEnabled;
		blurEnabled = source.blurEnabled;
		blurRadius = source.blurRadius;
		blurStyle = source.blurStyle;
		cloneable = source.cloneable;
	}

	/** Leaves a copy unbuilt and without a view. */
	protected void initialize() {
		// Without this, a copy of a built widget would keep the source's view.
		state = STATE_UNBUILT;
		widgetView = null;
	}

	protected boolean isCloneable() {
		return cloneable;
	}

	protected void onCloned() {
		cloned = true;
	}

	protected Object copyPadding(Object padding) {
		// One level deep: the new containers hold the same values.
		LuaTable copy = new LuaTable();
		copy.list = new Vector(((LuaTable) padding).list);
		copy.map = new Hashtable(((LuaTable) padding).map);
		return copy;
	}
}
