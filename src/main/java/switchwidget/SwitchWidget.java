/*
 * Implements a scriptable on/off switch that keeps its settings as keyed properties in the
 * inherited widget table and builds a KonySwitch view from them only when getWidget is first
 * called. Until the build, setters only record values. buildSwitch copies every recorded property
 * onto the new view and sets state to STATE_BUILT. After that, setTable, setProperty and the other
 * setters also push changes straight to the view. Toggling the view updates selectedIndex,
 * notifies any row container and automation recorder, and posts the onSlide handler to the Lua
 * handler as a message. cleanup drops the view and returns the widget to the unbuilt state.
 */
package switchwidget;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CompoundButton;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonySwitch;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import internal.SwitchSkin;

import switchwidget.AutomationHelper.AutomationModes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class SwitchWidget extends LuaWidget {
	/**
	 * Stays null until buildSwitch runs and is set back to null by cleanup, so view calls
	 * elsewhere are guarded by a state check.
	 */
	private KonySwitch switchView = null;
	private String widgetType = "SWITCH";
	/**
	 * Kept in a field so setProperty can detach it and then reattach the same instance.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener;

	public Object[] fontColor;
	public boolean enabled;
	public static String leftSideTextKey = "leftSideText";
	public static String rightSideTextKey = "rightSideText";
	/**
	 * A stored value of 0 means checked, and any other number means unchecked.
	 */
	public static String selectedIndexKey = "selectedIndex";
	public static String onSlideKey = "onSlide";

	public SwitchWidget(LuaTable declaredProperties) {
		super(declaredProperties, SwitchWidgetInfo.getInfo());
		checkedListener = new CheckedChangeListener();
	}

	/**
	 * The superclass capacity is the sum of the three table sizes: for example 5 data, 3 layout
	 * and no extra entries gives 8. dataTable is read without a null check, so it must not be
	 * null, while the other two tables may be.
	 */
	public SwitchWidget(LuaTable dataTable, LuaTable layoutTable,
			LuaTable extraTable) {
		super(0, (dataTable != null ? dataTable.map.size() : 0)
				+ (layoutTable != null ? layoutTable.map.size() : 0)
				+ (extraTable != null ? extraTable.map.size() : 0), 1.0f, true);

		checkedListener = new CheckedChangeListener();
		this.dataTable = dataTable;
		this.layoutTable = layoutTable;
		this.extraTable = extraTable;
		Object value;
		// ID is copied before initProperties, so it is already present while the remaining
		// properties are set up.
		super.setTable(ID, dataTable.getTable(ID));
		super.initProperties(dataTable, layoutTable, extraTable);

		// Each key is copied only when present, so missing keys stay unset and buildSwitch applies
		// the view's defaults for them.
		if ((value = dataTable.getTable(SKIN)) != LuaNil.nil) {
			super.setTable(SKIN, value);
		}
		if ((value = dataTable.getTable("highlightOnParentFocus")) != LuaNil.nil) {
			super.setTable("highlightOnParentFocus", value);
		}
		if ((value = dataTable.getTable(leftSideTextKey)) != LuaNil.nil) {
			super.setTable(leftSideTextKey, value);
		}
		if ((value = dataTable.getTable(rightSideTextKey)) != LuaNil.nil) {
			super.setTable(rightSideTextKey, value);
		}
		if ((value = dataTable.getTable(ACCESSIBILITY)) != LuaNil.nil) {
			super.setTable(ACCESSIBILITY, value);
		}
		// A missing visible entry is recorded as true, so the widget shows by default.
		if ((value = dataTable.getTable(VISIBLE)) != LuaNil.nil) {
			super.setTable(VISIBLE, value);
		} else {
			super.setTable(VISIBLE, true);
		}
		if ((value = dataTable.getTable(onSlideKey)) != LuaNil.nil) {
			super.setTable(onSlideKey, value);
		}
		if ((value = dataTable.getTable(selectedIndexKey)) != LuaNil.nil) {
			super.setTable(selectedIndexKey, value);
		}
		if ((value = dataTable.getTable("blur")) != LuaNil.nil) {
			super.setTable("blur", value);
		}
		if ((value = dataTable.getTable("enableHapticFeedback")) != LuaNil.nil) {
			super.setTable("enableHapticFeedback", value);
		}
		if ((value = dataTable.getTable(ENABLED)) != LuaNil.nil) {
			super.setTable(ENABLED, value);
		}

		if (layoutTable != null) {
			if ((value = layoutTable.getTable(ALIGN)) != LuaNil.nil) {
				super.setTable(ALIGN, value);
			}
			if ((value = layoutTable.getTable(WEIGHT)) != LuaNil.nil) {
				super.setTable(WEIGHT, value);
			}
			if ((value = layoutTable.getTable(PADDING)) != LuaNil.nil) {
				super.setTable(PADDING, value);
			}
			if ((value = layoutTable.getTable(MARGINS)) != LuaNil.nil) {
				super.setTable(MARGINS, value);
			}
			if ((value = layoutTable.getTable(LEFT)) != LuaNil.nil) {
				super.setTable(LEFT, value);
			}
			if ((value = layoutTable.getTable(RIGHT)) != LuaNil.nil) {
				super.setTable(RIGHT, value);
			}
			if ((value = layoutTable.getTable(V_EXPAND)) != LuaNil.nil) {
				super.setTable(V_EXPAND, value);
			}
		}

		if (extraTable != null) {
			if ((value = extraTable.getTable(SKIN_OVERRIDE)) != LuaNil.nil) {
				super.setTable(SKIN_OVERRIDE, value);
			}
		}
	}

	/**
	 * The list and map are copied into new containers that share their element objects with the
	 * source. The view is not copied, so this copy builds its own on first use.
	 */
	public SwitchWidget(SwitchWidget source) {
		checkedListener = new CheckedChangeListener();
		this.list = new Vector(source.list);
		this.map = new Hashtable(source.map);
	}

	/**
	 * Returns the cached view when one exists. With a skin, the KonySwitch itself is returned
	 * after applySkin; otherwise applyLayout runs and the wrapped view object is returned instead.
	 */
	public View getWidget() {
		if (widgetView != null) {
			return widgetView;
		}
		if (state == STATE_UNBUILT) {
			buildSwitch();
		}

		if (usesSkin()) {
			switchView.applySkin();
			widgetView = switchView;
		} else {
			switchView.applyLayout();
			widgetView = switchView.getViewObject();
		}
		return widgetView;
	}

	/**
	 * Nothing is set on checkedListener until the end, so setting the starting checked state here
	 * never reaches onSlide.
	 */
	private void buildSwitch() {
		switchView = new KonySwitch(KonyMain.getActContext());
		Object value = null;
		// The left-side text property is shown on the view's right side, and vice versa.
		if ((value = super.getTable(leftSideTextKey)) != LuaNil.nil) {
			String data = null;
			// Values that are not strings, such as numbers, are shown through toString.
			if (value instanceof String) {
				data = (String) value;
			} else {
				data = value.toString();
			}
			switchView.setRightSideText(data);
		}

		if ((value = super.getTable(rightSideTextKey)) != LuaNil.nil) {
			String data = null;
			if (value instanceof String) {
				data = (String) value;
			} else {
				data = value.toString();
			}
			switchView.setLeftSideText(data);
		}

		if ((value = super.getTable(SKIN)) != LuaNil.nil) {
			// If parseSkin returns null, the view keeps its default skin.
			SwitchSkin skin = SkinParser.parseSkin(value);
			if (skin != null) {
				switchView.setOffFocusSkin(skin);
			}
		}

		if ((value = super.getTable("highlightOnParentFocus")) != LuaNil.nil) {
			switchView.setHighLightOnParentState((Boolean) value);
		}

		boolean visible = true;
		if ((value = super.getTable(VISIBLE)) != LuaNil.nil) {
			visible = (Boolean) value;
		}

		// Visible uses View.VISIBLE directly, and hidden is mapped through toVisibility.
		if (visible) {
			switchView
					.setWidgetVisibility(visibilityType, View.VISIBLE);
		} else {
			switchView.setWidgetVisibility(visibilityType,
					toVisibility(visible));
		}

		if ((value = super.getTable(V_EXPAND)) != LuaNil.nil) {
			// Only true changes the view; false leaves vertical expansion at the view's default.
			if ((Boolean) value) {
				switchView.setVExpand(true);
			}
		}

		if ((value = super.getTable(ALIGN)) != LuaNil.nil) {
			// Script numbers arrive as Double. Values 1 to 9 walk a 3x3 grid row by row: top 1–3,
			// middle 4–6, bottom 7–9. For example, 6 gives center-vertical right, and any other
			// value such as 0 or 10 gives full center.
			int index = ((Double) value).intValue();
			switch (index) {
			case 1:
				switchView.setAlign(Gravity.TOP | Gravity.LEFT);
				break;
			case 2:
				switchView.setAlign(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				break;
			case 3:
				switchView.setAlign(Gravity.TOP | Gravity.RIGHT);
				break;
			case 4:
				switchView.setAlign(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				break;
			case 5:
				switchView.setAlign(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL);
				break;
			case 6:
				switchView.setAlign(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				break;
			case 7:
				switchView.setAlign(Gravity.BOTTOM | Gravity.LEFT);
				break;
			case 8:
				switchView.setAlign(Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL);
				break;
			case 9:
				switchView.setAlign(Gravity.BOTTOM | Gravity.RIGHT);
				break;
			default:
				switchView.setAlign(Gravity.CENTER);
			}
		}

		if ((value = super.getTable(MARGINS)) != LuaNil.nil) {
			switchView.setMargins(parseMargins(value, parent));
		}

		if ((value = super.getTable(PADDING)) != LuaNil.nil) {
			switchView.setPadding(parsePadding(value, parent));
		}

		if ((value = super.getTable(ACCESSIBILITY)) != LuaNil.nil) {
			if (value instanceof LuaTable) {
				Object accMode = ((LuaTable) value).getTable(ACCESSIBILITY_MODE);
				// -1: not set, 0: on, 1: off
				int mode = -1;
				if (accMode != LuaNil.nil) {
					// Maps true to 0 and false to 1; -1 is left when the mode is absent.
					mode = ((Boolean) accMode) ? 0 : 1;
				}
				switchView.setAccessibilityHint(
						parseAccessibilityHint((LuaTable) value, null), mode);
			}
		}

		// With no selectedIndex, 1 is stored so later reads agree with the unchecked view.
		if ((value = super.getTable(selectedIndexKey)) != LuaNil.nil) {
			if (((Double) value).intValue() == 0) {
				switchView.setChecked(true);
			} else {
				switchView.setChecked(false);
			}
		} else {
			super.setTable(selectedIndexKey, 1d);
			switchView.setChecked(false);
		}

		if ((value = super.getTable("enableHapticFeedback")) != LuaNil.nil) {
			applyHapticFeedback(value);
		}

		// Set before setEnabled and setWeight, because both only touch the view once the state is
		// STATE_BUILT.
		state = STATE_BUILT;

		if ((value = super.getTable(ENABLED)) != LuaNil.nil) {
			setEnabled((Boolean) value);
		}

		// Applies a weight requested through setWeight before the view existed.
		if (weightSet) {
			setWeight();
		}
		switchView.setStateChangeListener(this);
		switchView.setOnCheckedChangeListener(checkedListener);
		initListeners();
		if (KonyMain.enableViewID) {
			assignViewId(switchView);
		}
	}

	/**
	 * Focus is allowed in touch mode just long enough for requestFocus to succeed, then turned off
	 * again.
	 */
	public void setFocus() {
		if (state == STATE_BUILT) {
			switchView.setFocusableInTouchMode(true);
			switchView.requestFocus();
			switchView.setFocusableInTouchMode(false);
		}
	}

	public void setFontColor(Object data[]) {
		fontColor = data;
	}

	/**
	 * Always records the value, which buildSwitch reads later; the view is updated only once
	 * built.
	 */
	public void setVisibility(boolean visibility) {
		super.setTable(VISIBLE, new Boolean(visibility));
		if (state == STATE_BUILT) {
			switchView.setWidgetVisibility(visibilityType,
					toVisibility(visibility));
		}
	}

	/**
	 * The value is always stored. It is passed to applyProperty only after the build, because
	 * before that buildSwitch will read it from the table.
	 */
	@Override
	public void setTable(Object key, Object data) {
		super.setTable(key, data);
		if (state == STATE_BUILT) {
			applyProperty(key, data);
		}
	}

	@Override
	public void setProperty(Object key0, Object data) {
		if (state == STATE_UNBUILT) {
			return;
		}

		// Interning lets the identity comparisons below match the interned constant keys.
		String key = ((String) key0).intern();
		if (key == VISIBLE) {
			if (data != null && data != LuaNil.nil) {
				boolean visible = (Boolean) data;
				switchView.setWidgetVisibility(visibilityType,
						toVisibility(visible));
			}
		} else if (key == SKIN) {
			if (data != null && data != LuaNil.nil) {
				SwitchSkin skin = null;
				if ((skin = SkinParser.parseSkin(data)) != null) {
					setSkin(skin);
				}
			} else {
				setSkin(null);
			}

		} else if (key == MARGINS && data != LuaNil.nil) {
			switchView.setMargins(parseMargins(data, parent));
			switchView.refreshLayout();

		} else if (key == PADDING && data != LuaNil.nil) {
			switchView.setPadding(parsePadding(data, parent));
			switchView.refreshLayout();
		} else if (key == ACCESSIBILITY) {
			if (data != null && data instanceof LuaTable) {
				Object accMode = ((LuaTable) data).getTable(ACCESSIBILITY_MODE);
				int mode = -1;
				if (accMode != LuaNil.nil) {
					mode = ((Boolean) accMode) ? 0 : 1;
				}
				switchView.setAccessibilityHint(
						parseAccessibilityHint((LuaTable) data, ""), mode);
			} else if (data == null || data == LuaNil.nil) {
				switchView.setAccessibilityHint("", -1);
			}

		} else if (key == "highlightOnParentFocus") {
			if (data != null && data != LuaNil.nil) {
				switchView.setHighLightOnParentState((Boolean) data);
			} else {
				switchView.setHighLightOnParentState(false);
			}
			switchView.applySkin();
		} else if (key == selectedIndexKey) {
			if (data != null && data != LuaNil.nil) {
				// Detaching the listener keeps script-driven changes from firing onSlide, and the
				// stored index was already written by setTable.
				switchView.setOnCheckedChangeListener(null);
				if (((Double) data).intValue() == 0) {
					switchView.setChecked(true);
				} else {
					switchView.setChecked(false);
				}
				switchView.setOnCheckedChangeListener(checkedListener);
			}
		} else if (key == leftSideTextKey) {
			if (data != null && data != LuaNil.nil) {
				String rightText = null;
				if (data instanceof String) {
					rightText = (String) data;
				} else {
					rightText = data.toString();
				}
				switchView.setRightSideText(rightText);
			}
		} else if (key == rightSideTextKey) {
			if (data != null && data != LuaNil.nil) {
				String leftText = null;
				if (data instanceof String) {
					leftText = (String) data;
				} else {
					leftText = data.toString();
				}
				switchView.setLeftSideText(leftText);
			}
		} else if (key == "enableHapticFeedback") {
			applyHapticFeedback(data);
		} else {
			// Keys not handled above, such as weight or enabled, are handled by the superclass.
			super.setProperty(key, data);
		}

	}

	@Override
	public String toString() {
		return "SwitchWidgetModel: " + getTable(LuaWidget.ID);
	}

	/**
	 * When the clone flag is true, cloneWidget and copyState are used; otherwise the copy
	 * constructor and copyProperties are used. onCloned and replacing padding with the result of
	 * copyPadding happen only when this widget is not itself a clone and is cloneable.
	 */
	public LuaWidget createClone() {
		SwitchWidget clone = null;
		if (super.getTable(CLONE_KEY) != LuaNil.nil
				&& ((Boolean) super.getTable(CLONE_KEY))) {
			clone = (SwitchWidget) cloneWidget(this);
			copyState(clone);
		} else {
			clone = new SwitchWidget(this);
			clone.copyProperties(this);
		}
		clone.initialize();
		clone.setFontColor(this.fontColor);
		Object value = null;
		if ((value = super.getTable(VISIBLE)) != LuaNil.nil && value != null) {
			clone.setVisibility((Boolean) value);
		}
		if (!cloned) {
			if (isCloneable()) {
				clone.onCloned();
				if ((value = clone.getTable(PADDING)) != LuaNil.nil) {
					clone.setTable(PADDING, copyPadding(value));
				}
			}
		}
		return clone;
	}

	public LuaWidget getParent() {
		return parent;
	}

	/**
	 * Records that a weight was requested so buildSwitch can apply it later. The weight is a
	 * percentage divided by 100: 50 becomes 0.5, and zero or negative values are ignored.
	 */
	public void setWeight() {
		weightSet = true;
		if (state == STATE_BUILT) {
			Object data;
			if ((data = super.getTable(WEIGHT)) != LuaNil.nil) {
				float w = ((Double) data).floatValue();

				if (w > 0.0) {
					switchView.setWeight(w / 100f);
				}
			}
		}
	}

	@Override
	public void cleanup() {
		// After cleanup the state is STATE_UNBUILT, so every setter goes back to only recording
		// values.
		super.cleanup();
		if (switchView != null) {
			switchView.cleanup();
		}
		switchView = null;
		this.state = STATE_UNBUILT;
	}

	public int getWidth() {
		return 0;
	}

	/**
	 * Keeps the field and the table entry in step, and touches the view only once it is built.
	 */
	public void setEnabled(boolean data) {
		enabled = data;
		super.setTable(ENABLED, new Boolean(enabled));
		if (state == STATE_BUILT) {
			switchView.setViewEnabled(enabled);
		}
	}

	/**
	 * Needs a built view; setProperty only calls it after its unbuilt check has passed.
	 */
	public void setSkin(SwitchSkin data) {
		switchView.setOffFocusSkin(data);
		switchView.applySkin();
	}

	public LuaWidget getChildWidget(String key) {
		return null;
	}

	public ArrayList<LuaWidget> getChildWidgets() {
		return null;
	}

	public Hashtable getProperties() {
		Hashtable props = new Hashtable();
		props.put(TEXT, "string");
		props.put(SKIN, "table");
		return props;
	}

	public Object getProperty(String key) {
		return super.getTable(key);
	}

	public String getID() {
		return super.getTable(LuaWidget.ID).toString();
	}

	public String getType() {
		return "Switch";
	}

	/**
	 * Padding and margins are parsed again against the parent before the view handles the new
	 * orientation.
	 */
	public void handleOrientationChange(int orientation) {
		if (state == STATE_UNBUILT) {
			return;
		}
		Object padding, margins;
		if ((padding = super.getTable(PADDING)) != null
				&& padding != LuaNil.nil) {
			switchView.setPadding(parsePadding(padding, parent));
		}

		if ((margins = super.getTable(MARGINS)) != null
				&& margins != LuaNil.nil) {
			switchView.setMargins(parseMargins(margins, parent));
		}
		switchView.handleOrientationChange();
	}

	public void setWidth(int width) {
		if (state == STATE_BUILT) {
			switchView.setWidth(width);
			switchView.refreshLayout();
		}
	}

	/**
	 * Vertical expansion is turned off first so the fixed height is not overridden.
	 */
	public void setHeight(int height) {
		if (state == STATE_BUILT) {
			switchView.setVExpand(false);
			switchView.setHeight(height);
			switchView.refreshLayout();
		}
	}

	/**
	 * Returns null when no text is set.
	 */
	private String getText() {
		String label = null;
		Object data = null;
		if ((data = super.getTable(TEXT)) != LuaNil.nil) {
			if (data instanceof String) {
				label = (String) data;
			} else {
				label = data.toString();
			}
		}
		return label;
	}

	public String getWidgetType() {
		return widgetType;
	}

	public boolean isFocusable() {
		return true;
	}

	public View getNativeView() {
		return this.switchView;
	}

	/**
	 * The radius is capped at 100, so 150 becomes 100. When blur is disabled or the radius is
	 * negative, the radius is reset to 0 and blur is removed; enabled with exactly 0 changes
	 * nothing.
	 */
	@Override
	public void setBlur(Object data) {
		super.setBlur(data);
		if (blurEnabled && blurRadius > 0.0f) {
			if (blurRadius > 100.0f) {
				blurRadius = 100.0f;
			}
			switchView.setBlurOnWidget(blurRadius, this.getBlurStyle());
		} else if (!blurEnabled || blurRadius < 0.0f) {
			blurRadius = 0.0f;
			switchView.removeBlurOnWidget();
		}
	}

	@Override
	public String[] getEventNames() {
		// onSlide is added to the event names the superclass reports.
		String[] own = { onSlideKey };
		return (String[]) CommonUtil.mergeArrays(own,
				super.getEventNames());
	}

	/**
	 * Turns a toggle into selectedIndex 0 for on or 1 for off, stored through the superclass
	 * setTable. That skips this class's override and its applyProperty step on the view that just
	 * changed.
	 */
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// selectedIndex 0 means checked, 1 means unchecked
			double index = isChecked ? 0.0 : 1.0;
			SwitchWidget.super.setTable(selectedIndexKey, index);
			// Row containers get only the changed index, and only for skinned widgets that have
			// both a container and a row key.
			if (usesSkin() && rowContainer != null && rowKey != null) {
				LuaTable rowData = new LuaTable();
				rowData.setTable(selectedIndexKey, index);
				rowContainer.onRowWidgetDataChanged(SwitchWidget.this, rowKey, rowData);
			}
			LuaTable context = null;
			if (contextProvider != null) {
				context = contextProvider.buildContext(button, contextData, true);
			}
			// Toggles are recorded only in debug builds while automation is in record mode.
			if (KonyMain.DEBUG && AutomationHelper.getAutomationMode() == AutomationModes.RECORD) {
				HashMap action = new HashMap();
				action.put("widgetType", "switch");
				action.put("ActionType", "toggle");
				KonyApplication.getKonyAutomationVM()
						.recordAction(action, SwitchWidget.this, context);
			}
			Object onSlide = getTable(onSlideKey);
			if (onSlide != LuaNil.nil) {
				if (hapticFeedbackEnabled && widgetView != null) {
					widgetView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				}
				trackEvent("Touch", "Switch_onSlide");
				// The handler, the widget under key0 and any context under key1 are posted with
				// what set to 1, so the script runs on the Lua handler's thread rather than inside
				// this callback.
				Message message = Message.obtain();
				message.what = 1;
				message.obj = onSlide;
				Bundle bundle = new Bundle(3);
				bundle.putSerializable("key0", SwitchWidget.this);
				if (context != null) {
					bundle.putSerializable("key1", context);
				}
				message.setData(bundle);
				KonyMain.getLuaHandler().sendMessage(message);
			}
		}
	}

}
