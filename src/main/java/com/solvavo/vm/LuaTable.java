package com.solvavo.vm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Lua table: the array part is list, the hash part is map.
 */
public class LuaTable implements Serializable {
	/**
	 * Public: copyState and copyPadding swap these containers directly.
	 */
	public Vector list;
	public Hashtable map;

	public LuaTable() {
		this(0, 0, 0.75f);
	}

	public LuaTable(int arraySize, int hashSize, float loadFactor) {
		list = new Vector(arraySize);
		map = new Hashtable(hashSize, loadFactor);
	}

	public Object getTable(Object key) {
		// A Hashtable holds no null values, so null here always means the key is absent.
		Object value = map.get(key);
		return value != null ? value : LuaNil.nil;
	}

	// Setting nil or null removes the key, as in Lua.
	public void setTable(Object key, Object value) {
		if (value == null || value == LuaNil.nil) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}
}
