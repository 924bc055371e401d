/*
 * Adapts a native string-to-ImBotInfo map to java.util.Map; every read and write is a sessionJNI
 * call carrying the handle in swigCPtr. get, put and remove each obtain a native iterator from
 * find and compare it with end before touching the entry, and entrySet walks iterators from begin
 * to end. Both the map and its nested Iterator free their native objects through delete, reached
 * directly or from finalize, and only when the ownership flag is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The type Map of string im bot info.
 */
public class MapOfStringImBotInfo extends AbstractMap<String, ImBotInfo> {
	/**
	 * The Swig c mem own.
	 */
	public transient boolean swigCMemOwn;
	private transient long swigCPtr;

	/**
	 * Instantiates a new Map of string im bot info.
	 *
	 * @param cPtr       the c ptr
	 * @param cMemoryOwn the c memory own
	 */
	public MapOfStringImBotInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	@Override
	public boolean containsKey(Object key) {
		// Non-String keys are answered false without calling native code.
		if (!(key instanceof String)) {
			return false;
		}
		return containsImpl((String) key);
	}

	/**
	 * Frees native memory only when owned, then zeroes the handle so repeated calls, including the
	 * one from finalize, do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringImBotInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * The returned set holds one entry object per native position; the anonymous entries keep
	 * Object's equals and hashCode, so the set tells them apart by identity.
	 */
	@Override
	public Set<Map.Entry<String, ImBotInfo>> entrySet() {
		Set<Map.Entry<String, ImBotInfo>> ret =
				new HashSet<Map.Entry<String, ImBotInfo>>();
		Iterator first = begin();
		final Iterator last = end();
		while (first.isNot(last)) {
			Map.Entry<String, ImBotInfo> e = new Map.Entry<String, ImBotInfo>() {
				private Iterator iterator;
				@Override
				public String getKey() {
					return iterator.getKey();
				}
				@Override
				public ImBotInfo getValue() {
					return iterator.getValue();
				}
				@Override
				public ImBotInfo setValue(ImBotInfo value) {
					ImBotInfo oldValue = iterator.getValue();
					iterator.setValue(value);
					return oldValue;
				}
				private Map.Entry<String, ImBotInfo> init(Iterator iterator) {
					this.iterator = iterator;
					return this;
				}
			}.init(first);
			ret.add(e);
			first = first.getNextUnchecked();
		}
		return ret;
	}

	@Override
	public ImBotInfo get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String) key);
		Iterator end = end();
		return i.isNot(end) ? i.getValue() : null;
	}

	@Override
	public ImBotInfo put(String key, ImBotInfo value) {
		Iterator i = find(key);
		Iterator end = end();
		// An existing key is overwritten through its iterator and the prior value returned;
		// otherwise putUnchecked inserts and null is returned.
		if (i.isNot(end)) {
			ImBotInfo oldValue = i.getValue();
			i.setValue(value);
			return oldValue;
		}
		putUnchecked(key, value);
		return null;
	}

	@Override
	public ImBotInfo remove(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String) key);
		Iterator end = end();
		if (i.isNot(end)) {
			ImBotInfo oldValue = i.getValue();
			// The old value is read before removal, and removeUnchecked is reached only with an
			// iterator known not to be end.
			removeUnchecked(i);
			return oldValue;
		}
		return null;
	}


	/**
	 * Instantiates a new Map of string im bot info.
	 */
	public MapOfStringImBotInfo() {
		this(sessionJNI.new_MapOfStringImBotInfo__SWIG_0(), true);
	}

	/**
	 * Instantiates a new Map of string im bot info.
	 *
	 * @param other the other
	 */
	public MapOfStringImBotInfo(MapOfStringImBotInfo other) {
		// A null other is passed to native code as handle 0 through getCPtr; the new wrapper is
		// marked as owner of the map native code returns.
		this(sessionJNI.new_MapOfStringImBotInfo__SWIG_1(getCPtr(other), other), true);
	}

	/**
	 * begin, end and find each hand back a new Iterator that owns its native handle and frees it
	 * in its own delete or finalize.
	 */
	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringImBotInfo_begin(swigCPtr, this), true);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringImBotInfo_containsImpl(swigCPtr, this, key);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringImBotInfo_end(swigCPtr, this), true);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringImBotInfo_find(swigCPtr, this, key),
				true);
	}

	/**
	 * Gets c ptr.
	 *
	 * @param obj the obj
	 * @return the c ptr
	 */
	public static long getCPtr(MapOfStringImBotInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	private void putUnchecked(String key, ImBotInfo value) {
		sessionJNI.MapOfStringImBotInfo_putUnchecked(swigCPtr, this, key,
				ImBotInfo.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator i) {
		sessionJNI.MapOfStringImBotInfo_removeUnchecked(swigCPtr, this,
				Iterator.getCPtr(i), i);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringImBotInfo_sizeImpl(swigCPtr, this);
	}

	/**
	 * Goes to native code because AbstractMap.clear would only empty the throwaway HashSet built
	 * by entrySet.
	 */
	public void clear() {
		sessionJNI.MapOfStringImBotInfo_clear(swigCPtr, this);
	}

	/**
	 * Lets the garbage collector release owned native memory through delete.
	 */
	public void finalize() {
		delete();
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringImBotInfo_isEmpty(swigCPtr, this);
	}

	public int size() {
		return sizeImpl();
	}

  /**
   * The type Iterator.
   */
  public static class Iterator {
		/**
		 * The Swig c mem own.
		 */
		public transient boolean swigCMemOwn;
		/**
		 * Native iterator address, zeroed by delete whether or not it was owned.
		 */
		private transient long swigCPtr;

		/**
		 * Instantiates a new Iterator.
		 *
		 * @param cPtr       the c ptr
		 * @param cMemoryOwn the c memory own
		 */
		public Iterator(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
		}

		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					sessionJNI.delete_MapOfStringImBotInfo_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		/**
		 * Gets c ptr.
		 *
		 * @param obj the obj
		 * @return the c ptr
		 */
		public static long getCPtr(Iterator obj) {
			return (obj == null) ? 0 : obj.swigCPtr;
		}

		private String getKey() {
			return sessionJNI.MapOfStringImBotInfo_Iterator_getKey(swigCPtr, this);
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringImBotInfo_Iterator_getNextUnchecked(
					swigCPtr, this), true);
		}

		private ImBotInfo getValue() {
			return new ImBotInfo(sessionJNI.MapOfStringImBotInfo_Iterator_getValue(
					swigCPtr, this), true);
		}

		/**
		 * Position comparison runs natively; a null other becomes handle 0.
		 */
		private boolean isNot(Iterator other) {
			return sessionJNI.MapOfStringImBotInfo_Iterator_isNot(swigCPtr, this,
					Iterator.getCPtr(other), other);
		}

		/**
		 * Writes into the native map at this position; put and the entry setValue rely on it to
		 * update a value without reinserting the key.
		 */
		private void setValue(ImBotInfo value) {
			sessionJNI.MapOfStringImBotInfo_Iterator_setValue(swigCPtr, this,
					ImBotInfo.getCPtr(value), value);
		}

		public void finalize() {
			delete();
		}

	}

}
