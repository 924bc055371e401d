/*
 * Exposes a native map from strings to UserInfo values as a java.util.Map, sending each operation
 * through sessionJNI with the native pointer held in swigCPtr. Lookups, inserts and removals use
 * native iterators. find yields a position, and comparing it with end() decides whether the key
 * exists. entrySet walks from begin() to end() and wraps each position in a live entry. Native
 * memory is released by delete(), or by finalize() if delete was never called.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringUserInfo extends AbstractMap<String, UserInfo> {

	private boolean containsImpl(String paramString) {
		return sessionJNI.MapOfStringUserInfo_containsImpl(this.swigCPtr, this, paramString);
	}

	/**
	 * True when this object must free the native map. delete() clears it, so the native object is
	 * freed at most once.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Address of the native map. It goes with every native call and is 0 after delete().
	 */
	private transient long swigCPtr;

	/**
	 * Copy constructor: the native side builds a new map from the given one, and the Java object
	 * owns the copy. A null argument passes pointer 0.
	 */
	public MapOfStringUserInfo(MapOfStringUserInfo paramMapOfStringUserInfo) {
		this(sessionJNI.new_MapOfStringUserInfo__SWIG_1(getCPtr(paramMapOfStringUserInfo), paramMapOfStringUserInfo),
				true);
	}

	/**
	 * Wraps an existing native map. The ownership flag decides whether delete() will free it.
	 */
	public MapOfStringUserInfo(long cptr, boolean paramBoolean) {
		this.swigCMemOwn = paramBoolean;
		this.swigCPtr = cptr;
	}

	/**
	 * Returns 0 for null, so native calls can be handed a null map pointer.
	 */
	public static long getCPtr(MapOfStringUserInfo paramMapOfStringUserInfo) {
		return paramMapOfStringUserInfo == null ? 0L : paramMapOfStringUserInfo.swigCPtr;
	}

	private void putUnchecked(String key, UserInfo value) {
		sessionJNI.MapOfStringUserInfo_putUnchecked(this.swigCPtr, this, key, UserInfo.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator iterator) {
		sessionJNI.MapOfStringUserInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringUserInfo_sizeImpl(this.swigCPtr, this);
	}

	public MapOfStringUserInfo() {
		this(sessionJNI.new_MapOfStringUserInfo__SWIG_0(), true);
	}

	public void clear() {
		sessionJNI.MapOfStringUserInfo_clear(this.swigCPtr, this);
	}

	/**
	 * Keys that are not strings, null included, answer false without a native call.
	 */
	public boolean containsKey(Object key) {
		if (key instanceof String)
			return containsImpl((String) key);
		return false;
	}

	/**
	 * Synchronized so two threads cannot free the same pointer. The pointer is zeroed even when
	 * the map is not owned.
	 */
	public synchronized void delete() {
		if (this.swigCPtr != 0L)
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				sessionJNI.delete_MapOfStringUserInfo(this.swigCPtr);
			}
		this.swigCPtr = 0L;
	}

	/**
	 * Entries read and write through their iterator on every call, so they show the native map at
	 * call time rather than a snapshot. The entries do not override equals or hashCode, so the
	 * HashSet keeps one per position by identity.
	 */
	public Set<Map.Entry<String, UserInfo>> entrySet() {
		final Set entrys = new HashSet();
		Iterator it = begin();
		final Iterator end = end();

		while (it.isNot(end)) {
			// An anonymous class cannot declare a constructor, so init stores the iterator and
			// returns the entry for use inline.
			Map.Entry entry = new Map.Entry<String, UserInfo>() {

				Iterator iterator;

				public Map.Entry<String, UserInfo> init(Iterator iterator) {
					this.iterator = iterator;
					return this;
				}

				public String getKey() {
					return this.iterator.getKey();
				}

				public UserInfo getValue() {
					return this.iterator.getValue();
				}

				public UserInfo setValue(UserInfo value) {
					UserInfo oldValue = getValue();
					this.iterator.setValue(value);
					return oldValue;
				}

			}.init(it);

			entrys.add(entry);
			// Moves on to a new Iterator object, while the entry just added keeps the previous
			// one.
			it = it.getNextUnchecked();
		}

		return entrys;
	}

	public void finalize() {
		delete();
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringUserInfo_isEmpty(this.swigCPtr, this);
	}

	public int size() {
		return sizeImpl();
	}

	/**
	 * A miss makes find return a position equal to end(), so isNot(end()) is the hit test.
	 * Non-string keys and misses both give null.
	 */
	public UserInfo get(Object paramObject) {
		if ((paramObject instanceof String)) {
			Iterator localIterator = find((String) paramObject);
			if (localIterator.isNot(end()))
				return localIterator.getValue();
		}
		return null;
	}

	/**
	 * Example: on an empty map, put("a", x) misses, inserts through putUnchecked and returns null.
	 * A second put("a", y) hits, writes y at that position and returns the value wrapper read
	 * before the write.
	 */
	public UserInfo put(String key, UserInfo value) {
		Iterator localIterator = find(key);
		if (localIterator.isNot(end())) {
			UserInfo localUserInfo = localIterator.getValue();
			localIterator.setValue(value);
			return localUserInfo;
		}
		putUnchecked(key, value);
		return null;
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringUserInfo_find(this.swigCPtr, this, key), true);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringUserInfo_end(this.swigCPtr, this), true);
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringUserInfo_begin(this.swigCPtr, this), true);
	}

	/**
	 * The value is read before the iterator is handed to removeUnchecked, so the wrapper is taken
	 * while the entry is still present.
	 */
	public UserInfo remove(Object paramObject) {
		if ((paramObject instanceof String)) {
			Iterator localIterator = find((String) paramObject);
			if (localIterator.isNot(end())) {
				UserInfo localUserInfo = localIterator.getValue();
				removeUnchecked(localIterator);
				return localUserInfo;
			}
		}
		return null;
	}

	/**
	 * Wraps a native position in the map. Its private accessors can only be reached from code
	 * inside MapOfStringUserInfo, such as the map methods and entrySet's entries.
	 */
	public static class Iterator {
		protected transient boolean swigCMemOwn;
		private transient long swigCPtr;

		private String getKey() {
			return sessionJNI.MapOfStringUserInfo_Iterator_getKey(this.swigCPtr, this);
		}

		public Iterator(long cptr, boolean paramBoolean) {
			this.swigCMemOwn = paramBoolean;
			this.swigCPtr = cptr;
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringUserInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
		}

		/**
		 * Each call builds a new owning UserInfo wrapper around the native value at this position.
		 */
		private UserInfo getValue() {
			return new UserInfo(sessionJNI.MapOfStringUserInfo_Iterator_getValue(this.swigCPtr, this), true);
		}

		public static long getCPtr(Iterator paramIterator) {
			return paramIterator == null ? 0L : paramIterator.swigCPtr;
		}

		private void setValue(UserInfo paramUserInfo) {
			sessionJNI.MapOfStringUserInfo_Iterator_setValue(this.swigCPtr, this, UserInfo.getCPtr(paramUserInfo),
					paramUserInfo);
		}

		/**
		 * Compares native positions. Against end(), it detects both a failed find and the end of a
		 * walk.
		 */
		private boolean isNot(Iterator paramIterator) {
			return sessionJNI.MapOfStringUserInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(paramIterator),
					paramIterator);
		}

		public synchronized void delete() {
			if (this.swigCPtr != 0L) {
				if (this.swigCMemOwn) {
					this.swigCMemOwn = false;
					sessionJNI.delete_MapOfStringUserInfo_Iterator(this.swigCPtr);
				}
				this.swigCPtr = 0L;
			}
		}

		public void finalize() {
			delete();
		}
	}

}
