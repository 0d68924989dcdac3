package com.solvavo.api.util;

import java.lang.reflect.Array;

public class CommonUtil {

	/**
	 * Returns one array of the first array's type that holds the first array's items, then the
	 * second's.
	 */
	public static Object[] mergeArrays(Object[] first, Object[] second) {
		// The result has the first array's runtime type, so an item of the second array that this
		// type cannot hold throws ArrayStoreException.
		Object[] merged = (Object[]) Array.newInstance(first.getClass().getComponentType(),
				first.length + second.length);
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}
}
