/*
 * Exposes a string-keyed map of ChatMsgExtensionRespData values, held behind a long handle, as a
 * java.util.Map by forwarding each operation to sessionJNI. Lookups, updates and removals first
 * call find and compare its Iterator with end to tell a hit from a miss. entrySet walks from begin
 * to end, returning a HashSet snapshot whose entries read and write through their iterators. The
 * handle stays usable until delete, which frees it once when owned and then zeroes it; finalize
 * calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatMsgExtensionRespData extends AbstractMap<String, ChatMsgExtensionRespData> {
	/**
	 * Handle for the underlying map, passed to every sessionJNI call; it is 0 after delete.
	 */
	private transient long swigCPtr;
	/**
	 * Decides whether delete frees the handle. It is cleared before freeing, so a second delete
	 * frees nothing.
	 */
	protected transient boolean swigCMemOwn;
	public MapOfStringChatMsgExtensionRespData(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}


	private Iterator begin() { return new Iterator(sessionJNI.MapOfStringChatMsgExtensionRespData_begin(swigCPtr, this), true); }

	private boolean containsImpl(String k) { return sessionJNI.MapOfStringChatMsgExtensionRespData_containsImpl(swigCPtr, this, k); }

	private Iterator end() { return new Iterator(sessionJNI.MapOfStringChatMsgExtensionRespData_end(swigCPtr, this), true); }

	private Iterator find(String k) { return new Iterator(sessionJNI.MapOfStringChatMsgExtensionRespData_find(swigCPtr, this, k), true); }

	/**
	 * Returns 0 for a null wrapper so callers can pass it straight to sessionJNI.
	 */
	public static long getCPtr(MapOfStringChatMsgExtensionRespData obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	private void putUnchecked(String k, ChatMsgExtensionRespData v) {
		sessionJNI.MapOfStringChatMsgExtensionRespData_putUnchecked(swigCPtr, this, k, ChatMsgExtensionRespData.getCPtr(v), v);
	}

	private void removeUnchecked(Iterator iter) {
		sessionJNI.MapOfStringChatMsgExtensionRespData_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
	}

	private int sizeImpl() { return sessionJNI.MapOfStringChatMsgExtensionRespData_sizeImpl(swigCPtr, this); }

	public void clear() {
		sessionJNI.MapOfStringChatMsgExtensionRespData_clear(swigCPtr, this);
	}

	public boolean containsKey(Object key) {
		// Non-String keys, null included, give false without calling sessionJNI.
		if (!(key instanceof String)) return false;
		return containsImpl((String)key);
	}

	/**
	 * Synchronized so a concurrent delete and finalize cannot both see ownership set and free the
	 * handle twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0 && swigCMemOwn) {
			swigCMemOwn = false;
			sessionJNI.delete_MapOfStringChatMsgExtensionRespData(swigCPtr);
		}
		// Zeroed even when not owned, so the wrapper drops a handle it only borrowed.
		swigCPtr = 0;
	}

	public Set<java.util.Map.Entry<String,ChatMsgExtensionRespData>> entrySet() {
		Set<java.util.Map.Entry<String,ChatMsgExtensionRespData>> entries =
				new HashSet<java.util.Map.Entry<String,ChatMsgExtensionRespData>>();
		Iterator it = begin();
		Iterator last = end();
		while (it.isNot(last)) {
			// The entry holds only its iterator: getKey and getValue read through it each time,
			// and setValue writes into the map. init takes the place of a constructor, which
			// anonymous classes lack. No equals or hashCode overrides, so the HashSet holds
			// entries by identity.
			java.util.Map.Entry<String,ChatMsgExtensionRespData> e =
					new java.util.Map.Entry<String,ChatMsgExtensionRespData>() {
						private Iterator iterator;
						private java.util.Map.Entry<String,ChatMsgExtensionRespData> init(Iterator iter) {
							iterator = iter;
							return this;
						}
						public String getKey() { return iterator.getKey(); }
						public ChatMsgExtensionRespData getValue() { return iterator.getValue(); }
						public ChatMsgExtensionRespData setValue(ChatMsgExtensionRespData v) {
							ChatMsgExtensionRespData old = iterator.getValue();
							iterator.setValue(v);
							return old;
						}
					}.init(it);
			entries.add(e);
			// Each step creates a new Iterator wrapper; the old one stays held by its entry.
			it = it.getNextUnchecked();
		}
		return entries;
	}

	public void finalize() {
		delete();
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatMsgExtensionRespData_isEmpty(swigCPtr, this);
	}

	public int size() {
		return sizeImpl();
	}

	public ChatMsgExtensionRespData get(Object key) {
		// Non-String and null keys return null. Every end() call creates a new owned Iterator just
		// for the comparison.
		if (!(key instanceof String)) return null;
		Iterator it = find((String)key);
		if (it.isNot(end())) return it.getValue();
		else return null;
	}

	public ChatMsgExtensionRespData put(String key, ChatMsgExtensionRespData value) {
		Iterator last = find(key);
		if (last.isNot(end())) {
			// The old value is read before setValue so the result is the replaced one: with "a"→x,
			// put("a", y) returns x and leaves "a"→y, while put("b", z) takes putUnchecked and
			// returns null.
			ChatMsgExtensionRespData old = last.getValue();
			last.setValue(value);
			return old;
		} else {
			putUnchecked(key, value);
			return null;
		}
	}

	public ChatMsgExtensionRespData remove(Object key) {
		if (!(key instanceof String)) return null;
		Iterator it = find((String)key);
		if (it.isNot(end())) {
			// Read before removeUnchecked, because after removal the key has no entry left to
			// read.
			ChatMsgExtensionRespData old = it.getValue();
			removeUnchecked(it);
			return old;
		} else {
			return null;
		}
	}

	public MapOfStringChatMsgExtensionRespData() {
		this(sessionJNI.new_MapOfStringChatMsgExtensionRespData__SWIG_0(), true);
	}

	public MapOfStringChatMsgExtensionRespData(MapOfStringChatMsgExtensionRespData other) {
		// A null other passes handle 0. The new wrapper owns its own handle, so deleting one
		// wrapper frees only that wrapper's handle.
		this(sessionJNI.new_MapOfStringChatMsgExtensionRespData__SWIG_1(MapOfStringChatMsgExtensionRespData.getCPtr(other), other), true);
	}

	/**
	 * Position in a map. Its private accessors are still reachable from the enclosing class, so
	 * only map code moves or dereferences it.
	 */
	public static class Iterator {
		private transient long swigCPtr;
		protected transient boolean swigCMemOwn;
		public Iterator(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
		}

		public static long getCPtr(Iterator obj) {
			return (obj == null) ? 0 : obj.swigCPtr;
		}

		private String getKey() { return sessionJNI.MapOfStringChatMsgExtensionRespData_Iterator_getKey(swigCPtr, this); }

		private Iterator getNextUnchecked() { return new Iterator(sessionJNI.MapOfStringChatMsgExtensionRespData_Iterator_getNextUnchecked(swigCPtr, this), true); }

		/**
		 * Each call wraps a fresh handle with ownership, so every returned value is freed
		 * separately when deleted or finalized.
		 */
		private ChatMsgExtensionRespData getValue() { return new ChatMsgExtensionRespData(sessionJNI.MapOfStringChatMsgExtensionRespData_Iterator_getValue(swigCPtr, this), true); }

		private boolean isNot(Iterator other) { return sessionJNI.MapOfStringChatMsgExtensionRespData_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other); }

		private void setValue(ChatMsgExtensionRespData v) {
			sessionJNI.MapOfStringChatMsgExtensionRespData_Iterator_setValue(swigCPtr, this, ChatMsgExtensionRespData.getCPtr(v), v);
		}

		public synchronized void delete() {
			if (swigCPtr != 0 && swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringChatMsgExtensionRespData_Iterator(swigCPtr);
			}
			swigCPtr = 0;
		}

		public void finalize() {
			delete();
		}
	}

}
