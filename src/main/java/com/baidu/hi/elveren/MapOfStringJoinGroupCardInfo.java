/*
 * Wraps a native map from strings to JoinGroupCardInfo so it can be used as a java.util.Map, with
 * each method forwarding to sessionJNI along with the handle in swigCPtr. Keyed operations share
 * one pattern: find yields a native iterator, a comparison with end decides presence, and the
 * iterator then reads, overwrites or removes the entry. entrySet walks iterators from begin until
 * end. The map and its nested Iterator each release their native object in delete, directly or
 * from finalize, when their ownership flag allows.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The type Map of string join group card info.
 */
public class MapOfStringJoinGroupCardInfo extends AbstractMap<String, JoinGroupCardInfo> {
	/**
	 * The Swig c mem own.
	 */
	public transient boolean swigCMemOwn;
	private transient long swigCPtr;

	/**
	 * Instantiates a new Map of string join group card info.
	 *
	 * @param cPtr       the c ptr
	 * @param cMemoryOwn the c memory own
	 */
	public MapOfStringJoinGroupCardInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	@Override
	public boolean containsKey(Object key) {
		// Keys that are not Strings cannot be in this map, so the answer is false with no native
		// call.
		if (!(key instanceof String)) {
			return false;
		}
		return containsImpl((String) key);
	}

	/**
	 * The flag is cleared before the native free and the handle zeroed after it, and the method is
	 * synchronized, so this wrapper frees its native map at most once.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringJoinGroupCardInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	public Set<Map.Entry<String, JoinGroupCardInfo>> entrySet() {
		Set<Map.Entry<String, JoinGroupCardInfo>> ret =
				new HashSet<Map.Entry<String, JoinGroupCardInfo>>();
		Iterator first = begin();
		final Iterator last = end();
		while (first.isNot(last)) {
			// Each entry is bound through init to the iterator at its position, so getKey,
			// getValue and setValue act on the native map when called rather than on copied data.
			Map.Entry<String, JoinGroupCardInfo> e = new Map.Entry<String, JoinGroupCardInfo>() {
				private Iterator iterator;
				@Override
				public String getKey() {
					return iterator.getKey();
				}
				@Override
				public JoinGroupCardInfo getValue() {
					return iterator.getValue();
				}
				@Override
				public JoinGroupCardInfo setValue(JoinGroupCardInfo value) {
					JoinGroupCardInfo oldValue = iterator.getValue();
					iterator.setValue(value);
					return oldValue;
				}
				private Map.Entry<String, JoinGroupCardInfo> init(Iterator iterator) {
					this.iterator = iterator;
					return this;
				}
			}.init(first);
			ret.add(e);
			// Stepping happens only after isNot ruled out end, as getNextUnchecked expects.
			first = first.getNextUnchecked();
		}
		return ret;
	}

	@Override
	public JoinGroupCardInfo get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String) key);
		Iterator end = end();
		// Absent keys make find return the end position, so null is returned for them.
		return i.isNot(end) ? i.getValue() : null;
	}

	@Override
	public JoinGroupCardInfo put(String key, JoinGroupCardInfo value) {
		Iterator i = find(key);
		Iterator end = end();
		if (i.isNot(end)) {
			JoinGroupCardInfo oldValue = i.getValue();
			i.setValue(value);
			return oldValue;
		}
		// Reached only when find found no entry, so inserting without a second lookup is enough; a
		// first put of key k returns null, a second returns the first value.
		putUnchecked(key, value);
		return null;
	}

	@Override
	public JoinGroupCardInfo remove(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String) key);
		Iterator end = end();
		if (i.isNot(end)) {
			JoinGroupCardInfo oldValue = i.getValue();
			// The old value is captured before removal because the iterator names the entry being
			// erased.
			removeUnchecked(i);
			return oldValue;
		}
		return null;
	}


	/**
	 * Instantiates a new Map of string join group card info.
	 */
	public MapOfStringJoinGroupCardInfo() {
		this(sessionJNI.new_MapOfStringJoinGroupCardInfo__SWIG_0(), true);
	}

	/**
	 * Instantiates a new Map of string join group card info.
	 *
	 * @param other the other
	 */
	public MapOfStringJoinGroupCardInfo(MapOfStringJoinGroupCardInfo other) {
		// getCPtr turns a null other into handle 0; the resulting wrapper is marked as owner of
		// the native map it is given.
		this(sessionJNI.new_MapOfStringJoinGroupCardInfo__SWIG_1(getCPtr(other), other), true);
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringJoinGroupCardInfo_begin(swigCPtr, this), true);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringJoinGroupCardInfo_containsImpl(swigCPtr, this, key);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringJoinGroupCardInfo_end(swigCPtr, this), true);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringJoinGroupCardInfo_find(swigCPtr, this, key),
				true);
	}

	/**
	 * Gets c ptr.
	 *
	 * @param obj the obj
	 * @return the c ptr
	 */
	public static long getCPtr(MapOfStringJoinGroupCardInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	private void putUnchecked(String key, JoinGroupCardInfo value) {
		sessionJNI.MapOfStringJoinGroupCardInfo_putUnchecked(swigCPtr, this, key,
				JoinGroupCardInfo.getCPtr(value), value);
	}

	/**
	 * Expects an iterator that is not end; remove checks this before calling.
	 */
	private void removeUnchecked(Iterator i) {
		sessionJNI.MapOfStringJoinGroupCardInfo_removeUnchecked(swigCPtr, this,
				Iterator.getCPtr(i), i);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringJoinGroupCardInfo_sizeImpl(swigCPtr, this);
	}

	public void clear() {
		sessionJNI.MapOfStringJoinGroupCardInfo_clear(swigCPtr, this);
	}

	public void finalize() {
		delete();
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringJoinGroupCardInfo_isEmpty(swigCPtr, this);
	}

	/**
	 * size queries native code instead of counting a freshly built entrySet as AbstractMap's
	 * default does; isEmpty likewise goes straight to native code.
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
		/**
		 * Native iterator address; delete frees it only when swigCMemOwn is set and zeroes it in
		 * every case.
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
					sessionJNI.delete_MapOfStringJoinGroupCardInfo_Iterator(swigCPtr);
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
			return sessionJNI.MapOfStringJoinGroupCardInfo_Iterator_getKey(swigCPtr, this);
		}

		/**
		 * Returns a new owning Iterator for the following position without an end check.
		 */
		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringJoinGroupCardInfo_Iterator_getNextUnchecked(
					swigCPtr, this), true);
		}

		/**
		 * Each call wraps the current value in a new JoinGroupCardInfo created with its ownership
		 * flag set.
		 */
		private JoinGroupCardInfo getValue() {
			return new JoinGroupCardInfo(sessionJNI.MapOfStringJoinGroupCardInfo_Iterator_getValue(
					swigCPtr, this), true);
		}

		private boolean isNot(Iterator other) {
			return sessionJNI.MapOfStringJoinGroupCardInfo_Iterator_isNot(swigCPtr, this,
					Iterator.getCPtr(other), other);
		}

		private void setValue(JoinGroupCardInfo value) {
			sessionJNI.MapOfStringJoinGroupCardInfo_Iterator_setValue(swigCPtr, this,
					JoinGroupCardInfo.getCPtr(value), value);
		}

		public void finalize() {
			delete();
		}

	}

}
