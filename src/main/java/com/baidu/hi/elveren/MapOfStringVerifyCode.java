/*
 * Makes a native map from strings to VerifyCode values usable as a java.util.Map, with each
 * operation delegated to sessionJNI using the pointer in swigCPtr. Key lookups obtain a native
 * iterator through find and compare it with end() to tell a hit from a miss before reading,
 * replacing or removing. entrySet turns every position from begin() up to end() into an entry
 * backed by its iterator. An owned native map is freed by delete(), or by finalize() if it was
 * never called.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringVerifyCode extends AbstractMap<String, VerifyCode> {

	private boolean containsImpl(String paramString) {
		return sessionJNI.MapOfStringVerifyCode_containsImpl(this.swigCPtr, this, paramString);
	}

	/**
	 * Set when this wrapper must free the native map. delete() resets it so the free happens once.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Pointer passed to every native call, reset to 0 by delete().
	 */
	private transient long swigCPtr;

	/**
	 * Builds a native copy of the given map, or passes pointer 0 for null, and owns the new map.
	 */
	public MapOfStringVerifyCode(MapOfStringVerifyCode paramMapOfStringVerifyCode) {
		this(
				sessionJNI.new_MapOfStringVerifyCode__SWIG_1(getCPtr(paramMapOfStringVerifyCode),
						paramMapOfStringVerifyCode), true);
	}

	/**
	 * Wraps a native map it may or may not own, as the flag says.
	 */
	public MapOfStringVerifyCode(long cptr, boolean paramBoolean) {
		this.swigCMemOwn = paramBoolean;
		this.swigCPtr = cptr;
	}

	/**
	 * Maps null to pointer 0 for the native calls.
	 */
	public static long getCPtr(MapOfStringVerifyCode paramMapOfStringVerifyCode) {
		return paramMapOfStringVerifyCode == null ? 0L : paramMapOfStringVerifyCode.swigCPtr;
	}

	private void putUnchecked(String key, VerifyCode value) {
		sessionJNI
				.MapOfStringVerifyCode_putUnchecked(this.swigCPtr, this, key, VerifyCode.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator iterator) {
		sessionJNI.MapOfStringVerifyCode_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringVerifyCode_sizeImpl(this.swigCPtr, this);
	}

	public MapOfStringVerifyCode() {
		this(sessionJNI.new_MapOfStringVerifyCode__SWIG_0(), true);
	}

	public void clear() {
		sessionJNI.MapOfStringVerifyCode_clear(this.swigCPtr, this);
	}

	/**
	 * Any non-string key, null included, returns false before any native call.
	 */
	public boolean containsKey(Object key) {
		if (key instanceof String)
			return containsImpl((String) key);
		return false;
	}

	/**
	 * Synchronized so concurrent calls cannot free the pointer twice. The pointer is set to 0 even
	 * for a map that is not owned.
	 */
	public synchronized void delete() {
		if (this.swigCPtr != 0L)
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				sessionJNI.delete_MapOfStringVerifyCode(this.swigCPtr);
			}
		this.swigCPtr = 0L;
	}

	/**
	 * Entries delegate to their iterator on every call, so they follow the native map rather than
	 * copying it. The entries use identity equals and hashCode, so each one stays distinct in the
	 * HashSet.
	 */
	public Set<Map.Entry<String, VerifyCode>> entrySet() {
		final Set entrys = new HashSet();
		Iterator begin = begin();
		Iterator end = end();
		while (begin.isNot(end)) {
			entrys.add(new Map.Entry<String, VerifyCode>() {

				Iterator iterator;

				// With no constructor allowed in an anonymous class, init stores the iterator and
				// returns the entry so it can be added in the same statement.
				public Map.Entry<String, VerifyCode> init(Iterator iterator) {
					this.iterator = iterator;
					return this;
				}

				public String getKey() {
					return this.iterator.getKey();
				}

				public VerifyCode getValue() {
					return this.iterator.getValue();
				}

				public VerifyCode setValue(VerifyCode value) {
					VerifyCode oldValue = this.iterator.getValue();
					this.iterator.setValue(value);
					return oldValue;
				}

			}.init(begin));
			// Steps to the next position as a new Iterator, so the entry just added still holds
			// the previous one.
			begin = begin.getNextUnchecked();
		}
		return entrys;
	}

	public void finalize() {
		delete();
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringVerifyCode_isEmpty(this.swigCPtr, this);
	}

	public int size() {
		return sizeImpl();
	}

	/**
	 * Null is returned for non-string keys and for keys whose find position equals end().
	 */
	public VerifyCode get(Object key) {
		if ((key instanceof String)) {
			Iterator localIterator = find((String) key);
			if (localIterator.isNot(end()))
				return localIterator.getValue();
		}
		return null;
	}

	/**
	 * Example: on an empty map, put("x", c1) gets end() from find and inserts via putUnchecked,
	 * returning null. A later put("x", c2) hits, overwrites in place and returns the wrapper read
	 * before the overwrite.
	 */
	public VerifyCode put(String key, VerifyCode value) {
		Iterator localIterator = find(key);
		if (localIterator.isNot(end())) {
			VerifyCode localVerifyCode = localIterator.getValue();
			localIterator.setValue(value);
			return localVerifyCode;
		}
		putUnchecked(key, value);
		return null;
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringVerifyCode_find(this.swigCPtr, this, key), true);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringVerifyCode_end(this.swigCPtr, this), true);
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringVerifyCode_begin(this.swigCPtr, this), true);
	}

	/**
	 * The value is captured before removeUnchecked is handed the iterator, while the entry is
	 * still there.
	 */
	public VerifyCode remove(Object key) {
		if ((key instanceof String)) {
			Iterator localIterator = find((String) key);
			if (localIterator.isNot(end())) {
				VerifyCode localVerifyCode = localIterator.getValue();
				removeUnchecked(localIterator);
				return localVerifyCode;
			}
		}
		return null;
	}

	/**
	 * Java handle for one native position. Its private methods are reachable only from code inside
	 * MapOfStringVerifyCode.
	 */
	public static class Iterator {
		protected transient boolean swigCMemOwn;
		private transient long swigCPtr;

		private String getKey() {
			return sessionJNI.MapOfStringVerifyCode_Iterator_getKey(this.swigCPtr, this);
		}

		public Iterator(long cptr, boolean paramBoolean) {
			this.swigCMemOwn = paramBoolean;
			this.swigCPtr = cptr;
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringVerifyCode_Iterator_getNextUnchecked(this.swigCPtr, this),
					true);
		}

		/**
		 * Creates a new owning VerifyCode wrapper over the native value on every call.
		 */
		private VerifyCode getValue() {
			return new VerifyCode(sessionJNI.MapOfStringVerifyCode_Iterator_getValue(this.swigCPtr, this),
					true);
		}

		public static long getCPtr(Iterator iterator) {
			return iterator == null ? 0L : iterator.swigCPtr;
		}

		private void setValue(VerifyCode value) {
			sessionJNI.MapOfStringVerifyCode_Iterator_setValue(this.swigCPtr, this,
					VerifyCode.getCPtr(value), value);
		}

		/**
		 * Reports whether two native positions differ. Against end(), this detects misses and the
		 * end of a walk.
		 */
		private boolean isNot(Iterator iterator) {
			return sessionJNI.MapOfStringVerifyCode_Iterator_isNot(this.swigCPtr, this, getCPtr(iterator), iterator);
		}

		public synchronized void delete() {
			if (this.swigCPtr != 0L) {
				if (this.swigCMemOwn) {
					this.swigCMemOwn = false;
					sessionJNI.delete_MapOfStringVerifyCode_Iterator(this.swigCPtr);
				}
				this.swigCPtr = 0L;
			}
		}

		public void finalize() {
			delete();
		}
	}

}
