/*
 * Base for objects that store named properties in a HashMap and read and write them by key.
 */
package com.baidu.hi.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

abstract class ValueObject implements Serializable, Cloneable {
	// 序列化的ID
	private static final long serialVersionUID = 1L;

	/**
	 * 缺省初始容量
	 */
	private static final int INIT_CAPACITY = 37;
	/**
	 * 属性存放容器
	 */
	private Map<String, Object> data = null;

	ValueObject() {
		this.data = new HashMap<String, Object>(INIT_CAPACITY, 0.75f);
	}

	public void setData(ValueObject data) {
		if (data == null) {
			this.data = new HashMap<String, Object>(INIT_CAPACITY, 0.75f);
		} else {
			// Shares the other object's map rather than copying it, so later changes through
			// either object are seen by both.
			this.data = data.data;
		}
	}

	/**
	 * Adopts the given map itself; null installs a fresh empty one.
	 */
	public void setData(Map<String, Object> data1) {
		if (data1 == null) {
			this.data = new HashMap<String, Object>(INIT_CAPACITY, 0.75f);
		} else {
			this.data = data1;
		}
	}

	public Set<String> keySet() {
		return this.data.keySet();
	}

	public Set<Map.Entry<String, Object>> entrySet() {
		return this.data.entrySet();
	}

	public boolean isEmpty() {
		return (this.data == null) || this.data.isEmpty();
	}

	public void clear() {
		this.data.clear();
	}

	public Object remove(String key) {
		return this.data.remove(key);
	}

	public Object getProperty(String key) {
		// A null key returns the whole backing map instead of a single value; get behaves the same
		// way.
		return (key == null) ? this.data : this.data.get(key);
	}

	public Object setProperty(String key, Object value) {
		return this.data.put(key, value);
	}

	public Object get(String key) {
		return (key == null) ? data : data.get(key);
	}
}
