package com.solvavo.vm;

/**
 * Lua's nil: the single value that a table gives for a key it does not hold.
 */
public final class LuaNil {
	/**
	 * The only instance, so nil is tested with ==.
	 */
	public static final LuaNil nil = new LuaNil();

	private LuaNil() {
	}

	@Override
	public String toString() {
		return "nil";
	}
}
