package com.garnetor.mobiletool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table that keeps its entries in the order they were first put, so they can be read both by
 * key and by position (get(int), getKey(int)). Putting an existing key replaces its value and
 * keeps its place. Methods are synchronized like Hashtable's.
 */
public class NoSortHashtable {
	private final List<Object> keys = new ArrayList<Object>();
	private final Map<Object, Object> values = new HashMap<Object, Object>();

	public synchronized Object put(Object key, Object value) {
		if (!values.containsKey(key)) {
			keys.add(key);
		}
		return values.put(key, value);
	}

	public synchronized Object get(Object key) {
		return values.get(key);
	}

	/**
	 * The value at the given insertion position.
	 */
	public synchronized Object get(int index) {
		return values.get(keys.get(index));
	}

	/**
	 * The key at the given insertion position.
	 */
	public synchronized Object getKey(int index) {
		return keys.get(index);
	}

	public synchronized boolean containsKey(Object key) {
		return values.containsKey(key);
	}

	/**
	 * Removes the entry with this key. When no entry has it as a key, the first entry holding it
	 * as a value is removed instead. Returns the removed value, or null.
	 */
	public synchronized Object remove(Object obj) {
		if (values.containsKey(obj)) {
			keys.remove(obj);
			return values.remove(obj);
		}
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.get(i);
			Object value = values.get(key);
			if (value == null ? obj == null : value.equals(obj)) {
				keys.remove(i);
				return values.remove(key);
			}
		}
		return null;
	}

	public synchronized int size() {
		return keys.size();
	}

	public synchronized void clear() {
		keys.clear();
		values.clear();
	}
}
