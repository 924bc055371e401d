/*
 * Presents a native map from strings to VerifyAddMember values through the java.util.Map interface
 * by forwarding each call to sessionJNI along with the pointer in swigCPtr. get, put and remove
 * first locate a native iterator with find, then test it against end() before reading, writing or
 * erasing. entrySet builds entries that hold iterators, so later reads and writes through them
 * reach the native map. delete() releases owned native memory, and finalize() calls it as a
 * fallback.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringVerifyAddMember extends AbstractMap<String, VerifyAddMember> {

	private boolean containsImpl(String paramString) {
		return sessionJNI.MapOfStringVerifyAddMember_containsImpl(this.swigCPtr, this, paramString);
	}

	/**
	 * Marks whether this wrapper is responsible for freeing the native map. It is cleared on the
	 * first delete() so a second call frees nothing.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Native address used by every call; 0 once deleted.
	 */
	private transient long swigCPtr;

	/**
	 * Copies another map on the native side and takes ownership of the result. Passing null sends
	 * pointer 0 to the native copy.
	 */
	public MapOfStringVerifyAddMember(MapOfStringVerifyAddMember paramMapOfStringVerifyAddMember) {
		this(
				sessionJNI.new_MapOfStringVerifyAddMember__SWIG_1(getCPtr(paramMapOfStringVerifyAddMember),
						paramMapOfStringVerifyAddMember), true);
	}

	/**
	 * Adopts an existing native map. Pass true only if this wrapper should free it.
	 */
	public MapOfStringVerifyAddMember(long cptr, boolean paramBoolean) {
		this.swigCMemOwn = paramBoolean;
		this.swigCPtr = cptr;
	}

	/**
	 * Null gives 0, matching how native calls represent a missing map.
	 */
	public static long getCPtr(MapOfStringVerifyAddMember paramMapOfStringVerifyAddMember) {
		return paramMapOfStringVerifyAddMember == null ? 0L : paramMapOfStringVerifyAddMember.swigCPtr;
	}

	private void putUnchecked(String key, VerifyAddMember value) {
		sessionJNI.MapOfStringVerifyAddMember_putUnchecked(this.swigCPtr, this, key, VerifyAddMember.getCPtr(value),
				value);
	}

	private void removeUnchecked(Iterator iterator) {
		sessionJNI.MapOfStringVerifyAddMember_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringVerifyAddMember_sizeImpl(this.swigCPtr, this);
	}

	public MapOfStringVerifyAddMember() {
		this(sessionJNI.new_MapOfStringVerifyAddMember__SWIG_0(), true);
	}

	public void clear() {
		sessionJNI.MapOfStringVerifyAddMember_clear(this.swigCPtr, this);
	}

	/**
	 * A non-string key, including null, cannot match, so false is returned without asking the
	 * native side.
	 */
	public boolean containsKey(Object key) {
		if (key instanceof String)
			return containsImpl((String) key);
		return false;
	}

	/**
	 * Synchronized to keep concurrent callers from freeing the same pointer twice. swigCPtr is
	 * zeroed whether or not the map was owned.
	 */
	public synchronized void delete() {
		if (this.swigCPtr != 0L)
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				sessionJNI.delete_MapOfStringVerifyAddMember(this.swigCPtr);
			}
		this.swigCPtr = 0L;
	}

	/**
	 * Each entry holds its own iterator and queries it on every call, so its key and value reflect
	 * the native map when called. The anonymous entries keep Object's identity equals and
	 * hashCode, so the HashSet never merges two of them.
	 */
	public Set<Map.Entry<String, VerifyAddMember>> entrySet() {
		final Set entrys = new HashSet();
		Iterator begin = begin();
		Iterator end = end();
		while (begin.isNot(end)) {
			entrys.add(new Map.Entry<String, VerifyAddMember>() {

				Iterator iterator;

				// init stands in for a constructor, which an anonymous class cannot have, and
				// returns this so the entry can be added in one expression.
				public Map.Entry<String, VerifyAddMember> init(Iterator iterator) {
					this.iterator = iterator;
					return this;
				}

				public String getKey() {
					return this.iterator.getKey();
				}

				public VerifyAddMember getValue() {
					return this.iterator.getValue();
				}

				// The old value is read before the write so it can be returned, following the
				// Map.Entry contract.
				public VerifyAddMember setValue(VerifyAddMember value) {
					VerifyAddMember oldValue = this.iterator.getValue();
					this.iterator.setValue(value);
					return oldValue;
				}

			}.init(begin));
			// Replaces begin with a new Iterator for the next position, leaving the previous
			// object with the entry created from it.
			begin = begin.getNextUnchecked();
		}
		return entrys;
	}

	public void finalize() {
		delete();
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringVerifyAddMember_isEmpty(this.swigCPtr, this);
	}

	public int size() {
		return sizeImpl();
	}

	/**
	 * Only a string key that find locates, meaning its position differs from end(), yields a
	 * value. Everything else returns null.
	 */
	public VerifyAddMember get(Object key) {
		if ((key instanceof String)) {
			Iterator localIterator = find((String) key);
			if (localIterator.isNot(end()))
				return localIterator.getValue();
		}
		return null;
	}

	/**
	 * Example: put("k", a) on an empty map finds only end(), so putUnchecked inserts and null is
	 * returned. Calling put("k", b) next finds "k", stores b at that position and returns the
	 * wrapper read just before.
	 */
	public VerifyAddMember put(String key, VerifyAddMember value) {
		Iterator localIterator = find(key);
		if (localIterator.isNot(end())) {
			VerifyAddMember localVerifyAddMember = localIterator.getValue();
			localIterator.setValue(value);
			return localVerifyAddMember;
		}
		putUnchecked(key, value);
		return null;
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringVerifyAddMember_find(this.swigCPtr, this, key), true);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringVerifyAddMember_end(this.swigCPtr, this), true);
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringVerifyAddMember_begin(this.swigCPtr, this), true);
	}

	/**
	 * The returned wrapper is read before removeUnchecked receives the iterator, while the entry
	 * still exists.
	 */
	public VerifyAddMember remove(Object key) {
		if ((key instanceof String)) {
			Iterator localIterator = find((String) key);
			if (localIterator.isNot(end())) {
				VerifyAddMember localVerifyAddMember = localIterator.getValue();
				removeUnchecked(localIterator);
				return localVerifyAddMember;
			}
		}
		return null;
	}

	/**
	 * Java handle for a native map position. Its private methods can be reached only from code
	 * within MapOfStringVerifyAddMember.
	 */
	public static class Iterator {
		protected transient boolean swigCMemOwn;
		private transient long swigCPtr;

		private String getKey() {
			return sessionJNI.MapOfStringVerifyAddMember_Iterator_getKey(this.swigCPtr, this);
		}

		public Iterator(long cptr, boolean paramBoolean) {
			this.swigCMemOwn = paramBoolean;
			this.swigCPtr = cptr;
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringVerifyAddMember_Iterator_getNextUnchecked(this.swigCPtr, this),
					true);
		}

		/**
		 * Returns a fresh owning wrapper over the native value at this position on each call.
		 */
		private VerifyAddMember getValue() {
			return new VerifyAddMember(sessionJNI.MapOfStringVerifyAddMember_Iterator_getValue(this.swigCPtr, this),
					true);
		}

		public static long getCPtr(Iterator iterator) {
			return iterator == null ? 0L : iterator.swigCPtr;
		}

		private void setValue(VerifyAddMember value) {
			sessionJNI.MapOfStringVerifyAddMember_Iterator_setValue(this.swigCPtr, this,
					VerifyAddMember.getCPtr(value), value);
		}

		/**
		 * True when the two native positions differ. Comparing with end() marks a miss or the end
		 * of iteration.
		 */
		private boolean isNot(Iterator iterator) {
			return sessionJNI.MapOfStringVerifyAddMember_Iterator_isNot(this.swigCPtr, this, getCPtr(iterator), iterator);
		}

		public synchronized void delete() {
			if (this.swigCPtr != 0L) {
				if (this.swigCMemOwn) {
					this.swigCMemOwn = false;
					sessionJNI.delete_MapOfStringVerifyAddMember_Iterator(this.swigCPtr);
				}
				this.swigCPtr = 0L;
			}
		}

		public void finalize() {
			delete();
		}
	}

}
