/*
 * Keeps one recorder for the whole process: startRecording switches the automation mode to RECORD,
 * and recordAction adds the widget's id and the context to each action map before appending it to
 * the shared, ordered actions list.
 */
package com.solvavo.android;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import switchwidget.AutomationHelper;
import switchwidget.AutomationHelper.AutomationModes;

public class KonyApplication {
	private static final AutomationVM automationVM = new AutomationVM();

	public static AutomationVM getKonyAutomationVM() {
		return automationVM;
	}

	/**
	 * The automation recorder: it keeps each recorded action with the widget's id and the
	 * context, in order.
	 */
	public static class AutomationVM {
		public final List<HashMap> actions = new ArrayList<>();

		public void startRecording() {
			AutomationHelper.setAutomationMode(AutomationModes.RECORD);
		}

		public void recordAction(HashMap action, LuaWidget widget, LuaTable context) {
			// The id is read through getTable, so a widget with no id records LuaNil.nil.
			action.put("widgetId", widget.getTable(LuaWidget.ID));
			action.put("context", context);
			actions.add(action);
		}
	}
}
