package switchwidget;

/**
 * The app's automation mode: OFF unless the automation recorder sets it.
 */
public class AutomationHelper {
	public enum AutomationModes {
		OFF, RECORD
	}

	/**
	 * Static, so one mode holds for the whole app until it is set again.
	 */
	private static AutomationModes automationMode = AutomationModes.OFF;

	public static AutomationModes getAutomationMode() {
		return automationMode;
	}

	public static void setAutomationMode(AutomationModes mode) {
		automationMode = mode;
	}
}
