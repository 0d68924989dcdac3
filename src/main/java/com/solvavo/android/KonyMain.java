package com.solvavo.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.function.Consumer;

/**
 * The app's Activity. onCreate registers what the widgets read from it: the activity, the
 * application context and the Lua handler.
 */
public class KonyMain extends Activity {
	public static int mSDKVersion = Build.VERSION.SDK_INT;
	public static boolean DEBUG = false;
	public static boolean enableViewID = false;

	/**
	 * Static, so each holds whatever the last onCreate stored; each is null until the first
	 * activity is created.
	 */
	private static Context actContext;
	private static Context appContext;
	private static Handler luaHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actContext = this;
		appContext = getApplicationContext();
		// Set again on every onCreate from the debuggable flag, so a value assigned before the
		// activity starts is overwritten.
		DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		luaHandler = new LuaHandler();
	}

	public static Context getActContext() {
		return actContext;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static Handler getLuaHandler() {
		return luaHandler;
	}

	/**
	 * Runs the scripts' event handlers on the main looper. Message 1 calls the handler in msg.obj
	 * with the message data's key0, key1, ... as its arguments, in order. The scripts and their
	 * engine are not part of this project: a java.util.function.Consumer of the argument array
	 * stands in for a script function.
	 */
	private static class LuaHandler extends Handler {
		LuaHandler() {
			// Bound to the main looper, so handlers run on the UI thread even when the message is
			// sent from another thread.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle data = msg.getData();
				// The argument count is the bundle's size, so the keys must run key0, key1, ...
				// with no gap and no other keys; a gap gives a null argument.
				Object[] args = new Object[data.size()];
				for (int i = 0; i < args.length; i++) {
					args[i] = data.get("key" + i);
				}
				((Consumer<Object[]>) msg.obj).accept(args);
			}
		}
	}
}
