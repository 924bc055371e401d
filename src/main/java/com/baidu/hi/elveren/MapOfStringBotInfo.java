/*
 * Gives a Java Map view of a string-to-BotInfo map that is reached through the handle in swigCPtr.
 * Every operation is a static sessionJNI call that takes this handle. Key lookups go through find,
 * and the result is compared against end. Writes to an existing key and removals are made through
 * the nested Iterator, which holds a handle of its own. delete, or finalize as a fallback,
 * releases the map only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringBotInfo
	extends AbstractMap<String, BotInfo> {

	/**
	 * Stores the given handle and ownership flag without checking them. A wrapper built with
	 * cMemoryOwn false never releases cPtr.
	 */
	public MapOfStringBotInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringBotInfo_begin(swigCPtr, this), true);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringBotInfo_containsImpl(swigCPtr, this, key);
	}

	/**
	 * Returns a new owned iterator on every call. Callers such as get compare against a fresh
	 * end() each time instead of keeping one.
	 */
	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringBotInfo_end(swigCPtr, this), true);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringBotInfo_find(swigCPtr, this, key), true);
	}

	/**
	 * Returns 0 for null, so a missing map becomes a zero handle.
	 */
	public static long getCPtr(MapOfStringBotInfo obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}

	private void putUnchecked(String key, BotInfo value) {
		sessionJNI.MapOfStringBotInfo_putUnchecked(swigCPtr, this, key, BotInfo.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator pos) {
		sessionJNI.MapOfStringBotInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringBotInfo_sizeImpl(swigCPtr, this);
	}

	@Override
	public void clear() {
		sessionJNI.MapOfStringBotInfo_clear(swigCPtr, this);
	}

	@Override
	public boolean containsKey(Object key) {
		// A non-String key, or null, gives false before the map is touched.
		if (!(key instanceof String)) {
			return false;
		}
		return containsImpl((String)key);
	}

	/**
	 * Synchronized and repeatable. The ownership flag is turned off before the release call, so a
	 * second call cannot release again. The handle is reset to 0 whether or not the map was owned.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringBotInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	public Set<java.util.Map.Entry<String, BotInfo>> entrySet() {
		// Copies the current entries into a new HashSet by stepping an iterator from begin until
		// it equals end. Later changes to the returned set do not reach the map, but each entry's
		// setValue replaces the value in the map.
		Set<java.util.Map.Entry<String, BotInfo>> entrySetNativa = new HashSet<java.util.Map.Entry<String, BotInfo>>();
		Iterator iterator = begin();
		Iterator iteratorEnd = end();
		while (iterator.isNot(iteratorEnd)) {
			// Entries rely on Object's identity equals and hashCode, so none are merged in the
			// set.
			entrySetNativa.add(new Map.Entry<String, BotInfo>() {

				private Map.Entry<String, BotInfo> init(Iterator iterator) {
					this.iterator = iterator;
					return this;
				}

				private Iterator iterator;

				public String getKey() {
					return iterator.getKey();
				}

				public BotInfo getValue() {
					return iterator.getValue();
				}

				public BotInfo setValue(BotInfo newValue) {
					BotInfo oldValue = iterator.getValue();
					iterator.setValue(newValue);
					return oldValue;
				}

			}.init(iterator));

			// Each entry keeps the iterator it was built with, so the loop moves on by rebinding
			// to the iterator that getNextUnchecked returns rather than changing the one just
			// stored.
			iterator = iterator.getNextUnchecked();
		}
		return entrySetNativa;
	}

	@Override
	public void finalize() {
		delete();
	}

	@Override
	public boolean isEmpty() {
		return sessionJNI.MapOfStringBotInfo_isEmpty(swigCPtr, this);
	}

	public static class Iterator {
		public Iterator(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
		}

		public static long getCPtr(Iterator obj) {
			return obj == null ? 0L : obj.swigCPtr;
		}

		private String getKey() {
			return sessionJNI.MapOfStringBotInfo_Iterator_getKey(swigCPtr, this);
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringBotInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
		}

		private BotInfo getValue() {
			// Wraps the value in a new owned BotInfo on each call.
			return new BotInfo(sessionJNI.MapOfStringBotInfo_Iterator_getValue(swigCPtr, this), true);
		}

		private boolean isNot(Iterator other) {
			return sessionJNI.MapOfStringBotInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
		}

		private void setValue(BotInfo value) {
			sessionJNI.MapOfStringBotInfo_Iterator_setValue(swigCPtr, this, BotInfo.getCPtr(value), value);
		}

		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					sessionJNI.delete_MapOfStringBotInfo_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		@Override
		public void finalize() {
			delete();
		}

		protected transient boolean swigCMemOwn;
		private transient long swigCPtr;
	}

	@Override
	public int size() {
		return sizeImpl();
	}

	@Override
	public BotInfo get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator iterator = find((String)key);
		if (iterator.isNot(end())) {
			return iterator.getValue();
		}
		return null;
	}

	@Override
	public BotInfo put(String key, BotInfo value) {
		// An existing key is updated in place through its iterator, and the old value is returned.
		// A missing key is added by putUnchecked, and null is returned.
		Iterator iterator = find(key);
		if (iterator.isNot(end())) {
			BotInfo oldValue = iterator.getValue();
			iterator.setValue(value);
			return oldValue;
		} else {
			putUnchecked(key, value);
		}
		return null;
	}

	@Override
	public BotInfo remove(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator iterator = find((String)key);
		if (iterator.isNot(end())) {
			// The value has to be taken before the entry is removed, because removeUnchecked
			// removes the entry that this iterator points at.
			BotInfo ret = iterator.getValue();
			removeUnchecked(iterator);
			return ret;
		}
		return null;
	}

	public MapOfStringBotInfo() {
		this(sessionJNI.new_MapOfStringBotInfo__SWIG_0(), true);
	}

	/**
	 * A null other is passed on as handle 0. The new wrapper owns the map it receives.
	 */
	public MapOfStringBotInfo(MapOfStringBotInfo other) {
		this(sessionJNI.new_MapOfStringBotInfo__SWIG_1(MapOfStringBotInfo.getCPtr(other), other), true);
	}

	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;
}
