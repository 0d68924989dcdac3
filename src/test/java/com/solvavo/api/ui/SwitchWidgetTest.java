/*
 * Robolectric tests of the Switch widget. Each test starts KonyMain, which fills the static
 * contexts and Lua handler that the widgets read. It then builds a SwitchWidget from LuaTables,
 * places its view in a form, and checks the native view, the widget's table and the calls to
 * script handlers. Handlers are Consumers that record their argument arrays in calls. Clicks and
 * touches drain the main looper, so handler messages queued by the view run before the asserts.
 */
package com.solvavo.api.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import internal.TintedDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import switchwidget.AutomationHelper;
import switchwidget.AutomationHelper.AutomationModes;
import switchwidget.SkinParser;
import switchwidget.SwitchWidget;

/**
 * What the Switch does, one test each, then the rules it rests on; through KonyMain as the host
 * starts it, switches declared from tables, and clicks on the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchWidgetTest {
	/**
	 * Resource ids of platform drawables, put into skin tables as doubles because SkinParser reads
	 * numbers through intValue.
	 */
	private static final int ON = android.R.drawable.star_big_on;
	private static final int OFF = android.R.drawable.presence_online;
	/**
	 * Every handler call lands here in order; each entry is the argument array that KonyMain's
	 * LuaHandler builds from key0, key1 and so on.
	 */
	private final List<Object[]> calls = new ArrayList<>();
	private final Consumer<Object[]> handler = calls::add;
	private KonyMain activity;

	@Before
	public void start() {
		// setup runs onCreate, which sets KonyMain's static contexts and Lua handler and
		// recomputes DEBUG from the debuggable flag. A DEBUG value set by one test therefore lasts
		// only for that test.
		activity = Robolectric.buildActivity(KonyMain.class).setup().get();
		// The automation mode and the recorder are static, so a previous test's recording would
		// carry over without these resets.
		AutomationHelper.setAutomationMode(AutomationModes.OFF);
		KonyApplication.getKonyAutomationVM().actions.clear();
	}

	/**
	 * Arguments alternate key and value. setTable drops a null or nil value, so
	 * table("selectedIndex", null) leaves the key out.
	 */
	private static LuaTable table(Object... keysAndValues) {
		LuaTable table = new LuaTable();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			table.setTable(keysAndValues[i], keysAndValues[i + 1]);
		}
		return table;
	}

	/**
	 * Fills the array part, which parseMargins reads as left, top, right and bottom percents.
	 */
	private static LuaTable numbers(double... values) {
		LuaTable table = new LuaTable();
		for (double value : values) {
			table.list.add(value);
		}
		return table;
	}

	/**
	 * Extra pairs are built with table and copied over the base skin, replacing keys of the same
	 * name.
	 */
	private static LuaTable skin(Object... more) {
		LuaTable skin = table("onTextColor", "#00AA00", "offTextColor", "#AA0000", "underline", true,
				"onDrawable", (double) ON, "offDrawable", (double) OFF, "inset", 3d);
		skin.map.putAll(table(more).map);
		return skin;
	}

	private SwitchWidget placed(LuaTable data, LuaTable layout) {
		return placed(new SwitchWidget(data, layout, null));
	}

	// Places the widget's view into a form, a vertical LinearLayout, as the platform does.
	private SwitchWidget placed(SwitchWidget widget) {
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		// getWidget builds the view on its first call. Until then, property changes are only
		// stored.
		form.addView(widget.getWidget());
		activity.setContentView(form);
		return widget;
	}

	/**
	 * Returns null before the build and after cleanup, as the tests below assert.
	 */
	private static KonySwitch view(SwitchWidget widget) {
		return (KonySwitch) widget.getNativeView();
	}

	private static LinearLayout.LayoutParams containerParams(SwitchWidget widget) {
		// The container is what getWidget returns, and its params carry the weight, gravity,
		// margins, width and height.
		return (LinearLayout.LayoutParams) view(widget).getViewObject().getLayoutParams();
	}

	// The blur is drawn by the view's overlay.
	private static boolean blurShown(View view) {
		// isEmpty is called by reflection; a non-empty overlay is taken to mean the blur is shown.
		return !(Boolean) ReflectionHelpers.callInstanceMethod(view.getOverlay(), "isEmpty");
	}

	private static void click(SwitchWidget widget) {
		ShadowView.clickOn(widget.getNativeView());
		// Handler calls go through KonyMain's LuaHandler on the main looper, so idle runs any that
		// the click queued.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void buildsFromDataLayoutAndExtraTablesAndPlacesTheView() {
		SwitchWidget widget = placed(
				table("id", "wifi", "leftSideText", "On", "rightSideText", "Off", "selectedIndex", 0d,
						"accessibilityConfig", table("a11yHint", "Wi-Fi"), "enableHapticFeedback", true,
						"enabled", false),
				table("vExpand", true, "align", 3d, "margins", numbers(10, 0, 0, 0),
						"padding", numbers(0, 0, 5, 0), "weight", 50d));
		KonySwitch view = view(widget);
		assertSame(view.getViewObject(), widget.getWidget());
		assertEquals("On", view.getTextOn().toString());
		assertEquals("Off", view.getTextOff().toString());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
		// Align 3 is the third cell of the three-by-three grid: top row, right.
		assertEquals(Gravity.TOP | Gravity.RIGHT, containerParams(widget).gravity);
		// There is no parent view, so parseMargins uses the screen. The asserted 32 is 10 percent
		// of a 320-pixel width, and the padding's 16 below is 5 percent of it.
		assertEquals(32, containerParams(widget).leftMargin);
		assertEquals(16, view.getPaddingRight());
		assertEquals("Wi-Fi", view.getContentDescription());
		// selectedIndex 0 is the checked state.
		assertTrue(view.isChecked());
		assertFalse(view.isEnabled());
		// Weight 50 is read as a percent, 0.5, and the width is set to 0 so that the weight alone
		// sizes the container.
		assertEquals(0.5f, containerParams(widget).weight, 0f);
		assertEquals(0, containerParams(widget).width);
	}

	@Test
	public void buildsFromOneDeclaredPropertiesTable() {
		SwitchWidget widget = placed(new SwitchWidget(table("id", "wifi", "leftSideText", "On", "selectedIndex", 0d)));
		assertTrue(view(widget).isChecked());
		assertEquals("On", view(widget).getTextOn().toString());
		// The one-table constructor lays the declared properties over SwitchWidgetInfo's defaults,
		// so visible reads true though it was not declared.
		assertEquals(true, widget.getProperty("visible"));
		assertEquals(View.VISIBLE, view(widget).getVisibility());
	}

	@Test
	public void aToggleStoresTheIndexAndCallsOnSlideAsTheUserDoes() {
		// Recording needs both DEBUG and RECORD mode, as a later test checks.
		KonyMain.DEBUG = true;
		KonyApplication.getKonyAutomationVM().startRecording();
		SwitchWidget widget = new SwitchWidget(table("id", "wifi", "skin", skin(), "onSlide", handler,
				"enableHapticFeedback", true), null, null);
		List<LuaTable> rowData = new ArrayList<>();
		// The row container receives the widget's data after the toggle. The context provider's
		// table is passed to onSlide and also recorded.
		widget.rowContainer = (changed, key, data) -> rowData.add(data);
		widget.rowKey = "row1";
		LuaTable context = table("rowIndex", 1d);
		widget.contextProvider = (view, contextData, forEvent) -> context;
		placed(widget);

		// No selectedIndex was given, so the switch starts unchecked at index 1, and the click
		// turns it to 0.
		click(widget);

		assertEquals(0d, widget.getProperty("selectedIndex"));
		assertEquals(1, calls.size());
		assertSame(widget, calls.get(0)[0]);
		assertSame(context, calls.get(0)[1]);
		assertEquals(0, shadowOf(widget.getNativeView()).lastHapticFeedbackPerformed());
		assertEquals(0d, rowData.get(0).getTable("selectedIndex"));
		// The recorded action carries the id and context that recordAction added.
		HashMap action = KonyApplication.getKonyAutomationVM().actions.get(0);
		assertEquals("wifi", action.get("widgetId"));
		assertSame(context, action.get("context"));
	}

	@Test
	public void changesPropertiesOfABuiltSwitch() {
		SwitchWidget widget = placed(table("id", "wifi"), null);
		KonySwitch view = view(widget);
		// A built widget is expected to show each of these changes on its view at once.
		widget.setTable("selectedIndex", 0d);
		widget.setTable("leftSideText", "Yes");
		widget.setTable("rightSideText", "No");
		widget.setTable("margins", numbers(0, 10, 0, 0));
		widget.setTable("padding", numbers(10, 0, 0, 0));
		widget.setTable("accessibilityConfig", table("a11yHint", "Wi-Fi"));
		widget.setTable("highlightOnParentFocus", true);
		widget.setTable("enableHapticFeedback", true);
		widget.setTable("enabled", false);
		widget.setTable("blur", table("enabled", true, "radius", 5d));
		widget.setTable("skin", skin());
		widget.setTable("visible", false);
		assertTrue(view.isChecked());
		assertEquals("Yes", view.getTextOn().toString());
		assertEquals("No", view.getTextOff().toString());
		// The top margin is 10 percent of the screen height; 47 matches a 470-pixel height, as 32
		// matches a 320-pixel width for the left padding.
		assertEquals(47, containerParams(widget).topMargin);
		assertEquals(32, view.getPaddingLeft());
		assertEquals("Wi-Fi", view.getContentDescription());
		// highlightOnParentFocus is expected to turn on duplicate-parent-state.
		assertTrue(view.isDuplicateParentStateEnabled());
		assertTrue(widget.hapticFeedbackEnabled);
		assertFalse(view.isEnabled());
		assertTrue(blurShown(view));
		assertTrue(view.getThumbDrawable() != null && view.getTrackDrawable().getCurrent() instanceof TintedDrawable);
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void skinsTheLabelsTrackAndThumb() {
		SwitchWidget widget = placed(table("skin", skin("thumbDrawable", (double) android.R.drawable.btn_star,
				"font", "serif", "fontStyle", 1d)), null);
		KonySwitch view = view(widget);
		Spanned on = (Spanned) view.getTextOn();
		// parseColor gives a six-digit colour full alpha, so "#00AA00" becomes 0xFF00AA00.
		assertEquals(0xFF00AA00, on.getSpans(0, on.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		assertNotEquals(0, on.getSpans(0, on.length(), UnderlineSpan.class).length);
		Spanned off = (Spanned) view.getTextOff();
		assertEquals(0xFFAA0000, off.getSpans(0, off.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		Drawable track = view.getTrackDrawable();
		// Unchecked, the track shows the off drawable; after setChecked(true) it shows the on one.
		assertEquals(activity.getDrawable(OFF).getIntrinsicWidth(), track.getCurrent().getIntrinsicWidth());
		view.setChecked(true);
		assertEquals(activity.getDrawable(ON).getIntrinsicWidth(), track.getCurrent().getIntrinsicWidth());
		android.graphics.Rect padding = new android.graphics.Rect();
		assertTrue(view.getThumbDrawable() instanceof TintedDrawable);
		view.getThumbDrawable().getPadding(padding);
		// The inset 3 from skin() shows up as thumb padding of 3 on each side.
		assertEquals(new android.graphics.Rect(3, 3, 3, 3), padding);
	}

	@Test
	public void clonesIntoAnIndependentWidgetWithItsOwnPadding() {
		// Both values of the clone key must give the same independent copy.
		for (boolean cloneKey : new boolean[] { false, true }) {
			SwitchWidget widget = placed(table("id", "wifi", "leftSideText", "On"),
					table("padding", numbers(1, 2, 3, 4)));
			widget.setTable("clone", cloneKey);
			SwitchWidget clone = (SwitchWidget) widget.createClone();
			assertEquals("On", clone.getProperty("leftSideText"));
			// The padding is copied, not shared: a different table holding equal numbers.
			assertNotSame(widget.getProperty("padding"), clone.getProperty("padding"));
			assertEquals(((LuaTable) widget.getProperty("padding")).list,
					((LuaTable) clone.getProperty("padding")).list);
			clone.setTable("leftSideText", "Yes");
			// Changing the copy's table leaves the source's table alone.
			assertEquals("On", widget.getProperty("leftSideText"));
			assertNotSame(widget.getWidget(), clone.getWidget());
			// Each widget builds its own view, and the copy's view shows the copy's value.
			assertEquals("Yes", view(clone).getTextOn().toString());
		}
	}

	@Test
	public void sizesAndLaysOutTheSwitch() {
		SwitchWidget parent = placed(table("id", "parent"), null);
		// Laying the parent out at 200 by 100 gives it a size that parseMargins later uses in
		// place of the screen's.
		parent.getWidget().layout(0, 0, 200, 100);
		SwitchWidget widget = placed(table("id", "wifi"), table("vExpand", true, "margins", numbers(10, 10, 0, 10)));
		KonySwitch view = view(widget);
		widget.setTable("weight", 25d);
		// 25 is read as the percent 0.25.
		assertEquals(0.25f, containerParams(widget).weight, 0f);
		widget.setWidth(120);
		assertEquals(120, containerParams(widget).width);
		view.adjustHeight(400);
		// The top and bottom margins are each 10 percent of a 470-pixel height, 47, so 400 - 47 -
		// 47 = 306.
		assertEquals(400 - 47 - 47, view.getViewObject().getMinimumHeight());
		widget.parent = parent;
		// With a parent view, the margins are computed against it: 10 percent of 200 gives a left
		// margin of 20, and 10 percent of 100 gives a top margin of 10.
		widget.handleOrientationChange(2);
		assertEquals(20, containerParams(widget).leftMargin);
		assertEquals(10, containerParams(widget).topMargin);
		widget.setHeight(80);
		assertEquals(80, containerParams(widget).height);
		// An explicit height goes on the container, and the switch itself drops to wrap_content.
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
		view.adjustHeight(300);
		// Once a fixed height is set, adjustHeight(300) is expected to leave the minimum height at
		// 306.
		assertEquals(400 - 47 - 47, view.getViewObject().getMinimumHeight());
		view.setHExpand(true);
		// hExpand makes the container fill its parent's width.
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, containerParams(widget).width);
	}

	@Test
	public void blursAndRemovesTheBlur() {
		SwitchWidget widget = placed(table("id", "wifi"), null);
		KonySwitch view = view(widget);
		widget.setBlur(table("enabled", true, "radius", 150d, "style", 2d));
		// A radius above 100 is expected to be held at 100.
		assertEquals(100f, widget.blurRadius, 0f);
		assertTrue(blurShown(view));
		widget.setBlur(table("enabled", true, "radius", 0d));
		// Radius 0 still leaves the blur attached.
		assertTrue(blurShown(view));
		widget.setBlur(table("enabled", true, "radius", -5d));
		// A negative radius is expected to read as 0 and remove the blur.
		assertEquals(0f, widget.blurRadius, 0f);
		assertFalse(blurShown(view));
		widget.setTable("blur", table("enabled", true, "radius", 5d));
		assertTrue(blurShown(view));
		widget.setBlur(table("enabled", false, "radius", 5d));
		// Turning the blur off resets the radius to 0 and removes the blur.
		assertEquals(0f, widget.blurRadius, 0f);
		assertFalse(blurShown(view));
	}

	@Test
	public void setsTheAccessibilityHintAndMode() {
		SwitchWidget widget = placed(table("accessibilityConfig", table("a11yHidden", false)), null);
		KonySwitch view = view(widget);
		assertTrue(view.isFocusable());
		// With a11yHidden false, the view is expected to stay focusable but be marked not
		// important for accessibility; true flips both, as the next asserts show.
		assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, view.getImportantForAccessibility());
		widget.setTable("accessibilityConfig", table("a11yHint", "Wi-Fi", "a11yHidden", true));
		assertEquals("Wi-Fi", view.getContentDescription());
		assertFalse(view.isFocusable());
		assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, view.getImportantForAccessibility());
		widget.setTable("accessibilityConfig", null);
		// Clearing the config empties the description and leaves the view not focusable.
		assertEquals("", view.getContentDescription());
		assertFalse(view.isFocusable());
	}

	@Test
	public void focusesEnablesShowsAndHides() {
		SwitchWidget widget = placed(table("id", "wifi"), null);
		KonySwitch view = view(widget);
		widget.setFocus();
		assertTrue(view.isFocused());
		// setFocus focuses the view without making it focusable in touch mode.
		assertFalse(view.isFocusableInTouchMode());
		widget.setEnabled(false);
		assertFalse(view.isEnabled());
		widget.setVisibility(false);
		assertEquals(View.GONE, view.getVisibility());
		// Hiding the widget also hides its container.
		assertEquals(View.GONE, view.getViewObject().getVisibility());
		widget.setVisibility(true);
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void cleansUpAndBuildsAgain() {
		SwitchWidget widget = placed(table("id", "wifi", "leftSideText", "On"), null);
		KonySwitch first = view(widget);
		widget.setBlur(table("enabled", true, "radius", 5d));
		widget.cleanup();
		assertNull(widget.getNativeView());
		// cleanup drops the view and takes the blur off the old view's overlay.
		assertFalse(blurShown(first));
		View rebuilt = widget.getWidget();
		// getWidget after cleanup builds a new container and reapplies the stored text.
		assertNotSame(first.getViewObject(), rebuilt);
		assertEquals("On", view(widget).getTextOn().toString());
	}

	@Test
	public void describesItself() {
		SwitchWidget widget = new SwitchWidget(table("id", "wifi", "leftSideText", "On"), null, null);
		// onSlide comes first, then the base's two touch events in their own order.
		assertEquals(List.of("onSlide", "onTouchStart", "onTouchEnd"), List.of(widget.getEventNames()));
		assertTrue(widget.getProperties().containsKey("skin"));
		assertEquals("Switch", widget.getType());
		assertEquals("SWITCH", widget.getWidgetType());
		assertEquals("wifi", widget.getID());
		assertEquals("On", widget.getProperty("leftSideText"));
		assertEquals("SwitchWidgetModel: wifi", widget.toString());
	}

	@Test
	public void alignsOnTheThreeByThreeGridAndCentersAnyOtherValue() {
		int[] gravities = { KonySwitch.KONY_WIDGET_POS_TOP_LEFT, KonySwitch.KONY_WIDGET_POS_TOP_CENTER,
				KonySwitch.KONY_WIDGET_POS_TOP_RIGHT, KonySwitch.KONY_WIDGET_POS_MIDDLE_LEFT,
				KonySwitch.KONY_WIDGET_POS_MIDDLE_CENTER, KonySwitch.KONY_WIDGET_POS_MIDDLE_RIGHT,
				KonySwitch.KONY_WIDGET_POS_BOTTOM_LEFT, KonySwitch.KONY_WIDGET_POS_BOTTOM_CENTER,
				KonySwitch.KONY_WIDGET_POS_BOTTOM_RIGHT, Gravity.CENTER };
		// Values 1 to 9 walk the grid row by row from the top left. 10 lies outside the grid and
		// is expected to give Gravity.CENTER.
		for (int align = 1; align <= 10; align++) {
			SwitchWidget widget = placed(table(), table("align", (double) align));
			assertEquals("align " + align, gravities[align - 1], containerParams(widget).gravity);
		}
	}

	@Test
	public void selectedIndexZeroChecksAndAnyOtherOrNoneUnchecks() {
		for (Double index : new Double[] { 0d, 3d, null }) {
			SwitchWidget widget = placed(table("selectedIndex", index), null);
			// Only 0 checks the switch. Both 3 and a missing index uncheck it, and a missing index
			// is stored as 1.
			assertEquals(index != null && index == 0d, view(widget).isChecked());
			assertEquals(index != null ? index : 1d, widget.getProperty("selectedIndex"));
		}
	}

	@Test
	public void propertiesSetBeforeTheBuildAreOnlyStoredUntilIt() {
		SwitchWidget widget = new SwitchWidget(table("id", "wifi"), null, null);
		widget.setTable("leftSideText", "Yes");
		widget.setTable("selectedIndex", 0d);
		// Before the build, this call is expected to leave the view visible once it is built.
		widget.setProperty("visible", false);
		// Nothing is built until getWidget, yet the build reads the values stored before it.
		assertNull(widget.getNativeView());
		assertEquals("Yes", widget.getProperty("leftSideText"));
		placed(widget);
		assertEquals("Yes", view(widget).getTextOn().toString());
		assertTrue(view(widget).isChecked());
		assertEquals(View.VISIBLE, view(widget).getVisibility());
	}

	@Test
	public void aProgrammaticIndexFiresNoOnSlideAndLeavesTheClickListening() {
		SwitchWidget widget = placed(table("onSlide", handler), null);
		widget.setTable("selectedIndex", 0d);
		shadowOf(getMainLooper()).idle();
		// Setting the index from code fires no onSlide, even after the looper drains.
		assertTrue(calls.isEmpty());
		click(widget);
		// The click afterwards still toggles, from 0 back to 1, and calls onSlide once.
		assertEquals(1d, widget.getProperty("selectedIndex"));
		assertEquals(1, calls.size());
	}

	@Test
	public void theRowContainerIsToldOnlyForASkinnedSwitchInARow() {
		List<LuaTable> rowData = new ArrayList<>();
		// The cases are unskinned in a row, skinned outside a row, and skinned in a row; only the
		// last one reaches the container.
		Object[][] cases = { { null, "row1" }, { skin(), null }, { skin(), "row1" } };
		for (Object[] row : cases) {
			SwitchWidget widget = new SwitchWidget(table("skin", row[0]), null, null);
			widget.rowContainer = (changed, key, data) -> rowData.add(data);
			widget.rowKey = row[1];
			click(placed(widget));
		}
		assertEquals(1, rowData.size());
	}

	@Test
	public void togglesAreRecordedOnlyInADebugBuildInRecordMode() {
		SwitchWidget widget = placed(table("id", "wifi"), null);
		KonyMain.DEBUG = false;
		KonyApplication.getKonyAutomationVM().startRecording();
		// DEBUG false with RECORD mode, then DEBUG true with mode OFF: neither records.
		click(widget);
		KonyMain.DEBUG = true;
		AutomationHelper.setAutomationMode(AutomationModes.OFF);
		click(widget);
		assertTrue(KonyApplication.getKonyAutomationVM().actions.isEmpty());
		KonyApplication.getKonyAutomationVM().startRecording();
		click(widget);
		assertEquals(1, KonyApplication.getKonyAutomationVM().actions.size());
	}

	@Test
	public void aWeightThatIsNotPositiveIsIgnored() {
		SwitchWidget widget = placed(table(), table("weight", 25d));
		widget.setTable("weight", 0d);
		widget.setTable("weight", -10d);
		// 0 and -10 leave the earlier 0.25 in place.
		assertEquals(0.25f, containerParams(widget).weight, 0f);
	}

	@Test
	public void aSkinWithoutAThumbLeavesTheThumb() {
		SwitchWidget widget = placed(table("skin", skin()), null);
		// skin() has no thumbDrawable, so the thumb id is 0 and the thumb stays the platform's
		// own.
		assertFalse(view(widget).getThumbDrawable() instanceof TintedDrawable);
		// parseSkin returns null for anything that is not a table.
		assertNull(SkinParser.parseSkin("default"));
	}

	@Test
	public void aMissingOrNilKeyReadsAsNil() {
		SwitchWidget widget = new SwitchWidget(table("leftSideText", "On"), null, null);
		assertSame(LuaNil.nil, widget.getProperty("text"));
		widget.setTable("leftSideText", LuaNil.nil);
		// getTable returns the LuaNil.nil singleton for an absent key, and setting nil removes the
		// key, so both read as the same instance.
		assertSame(LuaNil.nil, widget.getProperty("leftSideText"));
	}

	@Test
	public void touchesCallTheBaseEventHandlers() {
		SwitchWidget widget = placed(table("onTouchStart", handler), null);
		widget.getNativeView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
		shadowOf(getMainLooper()).idle();
		assertSame(widget, calls.get(0)[0]);
		// LuaWidget's touch listener sends the widget, then the touch's x and y as doubles, in
		// key0 to key2.
		assertEquals(List.of(5d, 6d), List.of(calls.get(0)[1], calls.get(0)[2]));
	}

	@Test
	public void theViewGetsAnIdOnlyWhenTheSettingIsOn() {
		assertEquals(View.NO_ID, placed(table(), null).getNativeView().getId());
		KonyMain.enableViewID = true;
		try {
			assertNotEquals(View.NO_ID, placed(table(), null).getNativeView().getId());
		} finally {
			// enableViewID is static and off by default, so it is put back for later tests even if
			// the assert fails.
			KonyMain.enableViewID = false;
		}
	}
}
