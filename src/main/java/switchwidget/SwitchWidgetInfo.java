package switchwidget;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

/**
 * What the declared-properties constructor needs of a Switch: the defaults that the declared
 * properties go over.
 */
public class SwitchWidgetInfo {

	public static LuaTable getInfo() {
		LuaTable defaults = new LuaTable();
		// Visible unless the declared properties set visible themselves.
		defaults.setTable(LuaWidget.VISIBLE, true);
		return defaults;
	}
}
