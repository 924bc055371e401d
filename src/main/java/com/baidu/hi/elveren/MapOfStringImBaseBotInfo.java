/*
 * Presents a native string-keyed map of ImBaseBotInfo values as a java.util.Map, forwarding each
 * operation to sessionJNI together with the handle in swigCPtr. Lookup, update and removal use
 * native iterators: find gives a position that is compared with end to tell whether the key
 * exists. The nested Iterator wraps one native iterator handle. The map and each iterator free
 * their native object through delete, called directly or from finalize, and only when their
 * ownership flag is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The type Map of string im base bot info.
 */
public class MapOfStringImBaseBotInfo extends AbstractMap<String, ImBaseBotInfo> {
	/**
	 * The Swig c mem own.
	 */
	public transient boolean swigCMemOwn;
	/**
	 * Native map address; delete sets it to 0, so a second delete does nothing.
	 */
	private transient long swigCPtr;

	/**
	 * Instantiates a new Map of string im base bot info.
	 *
	 * @param cPtr       the c ptr
	 * @param cMemoryOwn the c memory own
	 */
	public MapOfStringImBaseBotInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	@Override
	public boolean containsKey(Object key) {
		if (!(key instanceof String)) {
			return false;
		}
		return containsImpl((String) key);
	}

	/**
	 * Clears the ownership flag before freeing and zeroes the handle afterwards; being
	 * synchronized, an explicit call racing finalize frees the native map at most once.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringImBaseBotInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Builds a new HashSet by walking from begin while isNot(end) holds; each entry holds its own
	 * iterator, so getKey and getValue read native data when called and setValue writes into the
	 * native map.
	 */
	@Override
	public Set<Map.Entry<String, ImBaseBotInfo>> entrySet() {
		Set<Map.Entry<String, ImBaseBotInfo>> ret =
				new HashSet<Map.Entry<String, ImBaseBotInfo>>();
		Iterator first = begin();
		final Iterator last = end();
		while (first.isNot(last)) {
			Map.Entry<String, ImBaseBotInfo> e = new Map.Entry<String, ImBaseBotInfo>() {
				private Iterator iterator;
				@Override
				public String getKey() {
					return iterator.getKey();
				}
				@Override
				public ImBaseBotInfo getValue() {
					return iterator.getValue();
				}
				@Override
				public ImBaseBotInfo setValue(ImBaseBotInfo value) {
					ImBaseBotInfo oldValue = iterator.getValue();
					iterator.setValue(value);
					return oldValue;
				}
				private Map.Entry<String, ImBaseBotInfo> init(Iterator iterator) {
					this.iterator = iterator;
					return this;
				}
			}.init(first);
			ret.add(e);
			// Advancing is reached only after isNot ruled out end, which the unchecked step
			// depends on.
			first = first.getNextUnchecked();
		}
		return ret;
	}

	@Override
	public ImBaseBotInfo get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String) key);
		Iterator end = end();
		// A missing key makes find return the end position, so this comparison yields null for
		// absent keys.
		return i.isNot(end) ? i.getValue() : null;
	}

	/**
	 * Replaces in place and returns the old value, or inserts and returns null; putting key k
	 * twice returns null, then the first value.
	 */
	@Override
	public ImBaseBotInfo put(String key, ImBaseBotInfo value) {
		Iterator i = find(key);
		Iterator end = end();
		if (i.isNot(end)) {
			ImBaseBotInfo oldValue = i.getValue();
			i.setValue(value);
			return oldValue;
		}
		putUnchecked(key, value);
		return null;
	}

	@Override
	public ImBaseBotInfo remove(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String) key);
		Iterator end = end();
		if (i.isNot(end)) {
			ImBaseBotInfo oldValue = i.getValue();
			removeUnchecked(i);
			return oldValue;
		}
		return null;
	}


	/**
	 * Instantiates a new Map of string im base bot info.
	 */
	public MapOfStringImBaseBotInfo() {
		this(sessionJNI.new_MapOfStringImBaseBotInfo__SWIG_0(), true);
	}

	/**
	 * Instantiates a new Map of string im base bot info.
	 *
	 * @param other the other
	 */
	public MapOfStringImBaseBotInfo(MapOfStringImBaseBotInfo other) {
		this(sessionJNI.new_MapOfStringImBaseBotInfo__SWIG_1(getCPtr(other), other), true);
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringImBaseBotInfo_begin(swigCPtr, this), true);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringImBaseBotInfo_containsImpl(swigCPtr, this, key);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringImBaseBotInfo_end(swigCPtr, this), true);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringImBaseBotInfo_find(swigCPtr, this, key),
				true);
	}

	/**
	 * Gets c ptr.
	 *
	 * @param obj the obj
	 * @return the c ptr
	 */
	public static long getCPtr(MapOfStringImBaseBotInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Inserts with no lookup; put calls it only after find showed the key absent.
	 */
	private void putUnchecked(String key, ImBaseBotInfo value) {
		sessionJNI.MapOfStringImBaseBotInfo_putUnchecked(swigCPtr, this, key,
				ImBaseBotInfo.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator i) {
		sessionJNI.MapOfStringImBaseBotInfo_removeUnchecked(swigCPtr, this,
				Iterator.getCPtr(i), i);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringImBaseBotInfo_sizeImpl(swigCPtr, this);
	}

	/**
	 * AbstractMap's default clear would empty entrySet(), which here is a throwaway HashSet,
	 * leaving the native map unchanged, so clear goes to native code.
	 */
	public void clear() {
		sessionJNI.MapOfStringImBaseBotInfo_clear(swigCPtr, this);
	}

	public void finalize() {
		delete();
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringImBaseBotInfo_isEmpty(swigCPtr, this);
	}

	/**
	 * Asks native code for the count rather than building an entrySet as AbstractMap's default
	 * would.
	 */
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
					sessionJNI.delete_MapOfStringImBaseBotInfo_Iterator(swigCPtr);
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
			return sessionJNI.MapOfStringImBaseBotInfo_Iterator_getKey(swigCPtr, this);
		}

		/**
		 * Steps to the next position without comparing to end and returns a new owning Iterator;
		 * callers check isNot(end) first.
		 */
		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringImBaseBotInfo_Iterator_getNextUnchecked(
					swigCPtr, this), true);
		}

		/**
		 * Each call returns a new ImBaseBotInfo wrapper built with its ownership flag set.
		 */
		private ImBaseBotInfo getValue() {
			return new ImBaseBotInfo(sessionJNI.MapOfStringImBaseBotInfo_Iterator_getValue(
					swigCPtr, this), true);
		}

		private boolean isNot(Iterator other) {
			return sessionJNI.MapOfStringImBaseBotInfo_Iterator_isNot(swigCPtr, this,
					Iterator.getCPtr(other), other);
		}

		private void setValue(ImBaseBotInfo value) {
			sessionJNI.MapOfStringImBaseBotInfo_Iterator_setValue(swigCPtr, this,
					ImBaseBotInfo.getCPtr(value), value);
		}

		public void finalize() {
			delete();
		}

	}

}
