package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaTable;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import switchwidget.SwitchWidget;

/**
 * The host's part: starts the app, declares a switch from data and layout tables as a script
 * would, places its view, and toggles it as a user does. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchExample {

	@Test
	public void run() {
		// setup() moves the activity through create, start and resume before the switch's view is
		// placed.
		KonyMain activity = Robolectric.buildActivity(KonyMain.class).setup().get();

		LuaTable data = new LuaTable();
		data.setTable("id", "wifiSwitch");
		data.setTable("leftSideText", "On");
		data.setTable("rightSideText", "Off");
		// Numbers go in as doubles, as script numbers do; the final read casts selectedIndex back
		// to Double.
		data.setTable("selectedIndex", 1d);
		// A Consumer of the arguments stands in for the script's onSlide function.
		data.setTable("onSlide", (Consumer<Object[]>) args -> System.out
				.println("onSlide called with " + Arrays.toString(args)));
		LuaTable layout = new LuaTable();
		layout.setTable("align", 5d);
		SwitchWidget widget = new SwitchWidget(data, layout, null);

		activity.setContentView(widget.getWidget());
		widget.getNativeView().performClick();
		// Runs the tasks queued on the main looper, so anything the click posted has finished
		// before selectedIndex is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("selectedIndex " + ((Double) widget.getProperty("selectedIndex")).intValue());
	}
}
