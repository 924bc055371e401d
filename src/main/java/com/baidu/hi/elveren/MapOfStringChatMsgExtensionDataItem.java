/*
 * Presents a string-keyed map of ChatMsgExtensionDataItem values, held behind a long handle, as a
 * java.util.Map by forwarding each operation to sessionJNI. Lookups, updates and removals all
 * start with find, whose Iterator is compared against end to tell a hit from a miss. entrySet
 * walks from begin to end and returns a HashSet snapshot whose entries read and write through
 * their iterators. The handle is usable until delete, which frees it once when owned and then
 * zeroes it; finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatMsgExtensionDataItem extends AbstractMap<String, ChatMsgExtensionDataItem> {
	/**
	 * Handle for the underlying map, passed to every sessionJNI call; it is 0 after delete.
	 */
	private transient long swigCPtr;
	/**
	 * Decides whether delete frees the handle. It is cleared before freeing, so a second delete
	 * frees nothing.
	 */
	protected transient boolean swigCMemOwn;
	public MapOfStringChatMsgExtensionDataItem(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}


	private Iterator begin() { return new Iterator(sessionJNI.MapOfStringChatMsgExtensionDataItem_begin(swigCPtr, this), true); }

	private boolean containsImpl(String k) { return sessionJNI.MapOfStringChatMsgExtensionDataItem_containsImpl(swigCPtr, this, k); }

	private Iterator end() { return new Iterator(sessionJNI.MapOfStringChatMsgExtensionDataItem_end(swigCPtr, this), true); }

	private Iterator find(String k) { return new Iterator(sessionJNI.MapOfStringChatMsgExtensionDataItem_find(swigCPtr, this, k), true); }

	/**
	 * Returns 0 for a null wrapper so callers can pass it straight to sessionJNI.
	 */
	public static long getCPtr(MapOfStringChatMsgExtensionDataItem obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	private void putUnchecked(String k, ChatMsgExtensionDataItem v) {
		sessionJNI.MapOfStringChatMsgExtensionDataItem_putUnchecked(swigCPtr, this, k, ChatMsgExtensionDataItem.getCPtr(v), v);
	}

	private void removeUnchecked(Iterator iter) {
		sessionJNI.MapOfStringChatMsgExtensionDataItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
	}

	private int sizeImpl() { return sessionJNI.MapOfStringChatMsgExtensionDataItem_sizeImpl(swigCPtr, this); }

	public void clear() {
		sessionJNI.MapOfStringChatMsgExtensionDataItem_clear(swigCPtr, this);
	}

	public boolean containsKey(Object key) {
		// Non-String keys, null included, give false without reaching sessionJNI.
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
			sessionJNI.delete_MapOfStringChatMsgExtensionDataItem(swigCPtr);
		}
		// Zeroed even when not owned, so the wrapper drops a handle it only borrowed.
		swigCPtr = 0;
	}

	public Set<java.util.Map.Entry<String,ChatMsgExtensionDataItem>> entrySet() {
		Set<java.util.Map.Entry<String,ChatMsgExtensionDataItem>> entries =
				new HashSet<java.util.Map.Entry<String,ChatMsgExtensionDataItem>>();
		Iterator it = begin();
		Iterator last = end();
		while (it.isNot(last)) {
			// The entry keeps no copy of key or value: getKey and getValue read through the stored
			// iterator on each call, and setValue writes into the map. init stands in for a
			// constructor, which anonymous classes lack. Without equals or hashCode overrides, the
			// HashSet holds entries by identity.
			java.util.Map.Entry<String,ChatMsgExtensionDataItem> e =
					new java.util.Map.Entry<String,ChatMsgExtensionDataItem>() {
						private Iterator iterator;
						private java.util.Map.Entry<String,ChatMsgExtensionDataItem> init(Iterator iter) {
							iterator = iter;
							return this;
						}
						public String getKey() { return iterator.getKey(); }
						public ChatMsgExtensionDataItem getValue() { return iterator.getValue(); }
						public ChatMsgExtensionDataItem setValue(ChatMsgExtensionDataItem v) {
							ChatMsgExtensionDataItem old = iterator.getValue();
							iterator.setValue(v);
							return old;
						}
					}.init(it);
			entries.add(e);
			// Each step makes a new Iterator wrapper; the previous one stays held by its entry.
			it = it.getNextUnchecked();
		}
		return entries;
	}

	public void finalize() {
		delete();
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatMsgExtensionDataItem_isEmpty(swigCPtr, this);
	}

	public int size() {
		return sizeImpl();
	}

	public ChatMsgExtensionDataItem get(Object key) {
		// Non-String and null keys return null. Each end() call builds a new owned Iterator just
		// for the comparison.
		if (!(key instanceof String)) return null;
		Iterator it = find((String)key);
		if (it.isNot(end())) return it.getValue();
		else return null;
	}

	public ChatMsgExtensionDataItem put(String key, ChatMsgExtensionDataItem value) {
		Iterator last = find(key);
		if (last.isNot(end())) {
			// The old value is read before setValue so the result is the replaced one: with "a"→x,
			// put("a", y) returns x and leaves "a"→y, while put("b", z) takes the putUnchecked
			// branch and returns null.
			ChatMsgExtensionDataItem old = last.getValue();
			last.setValue(value);
			return old;
		} else {
			putUnchecked(key, value);
			return null;
		}
	}

	public ChatMsgExtensionDataItem remove(Object key) {
		if (!(key instanceof String)) return null;
		Iterator it = find((String)key);
		if (it.isNot(end())) {
			// Read before removeUnchecked, since once removed the key has no entry left to read.
			ChatMsgExtensionDataItem old = it.getValue();
			removeUnchecked(it);
			return old;
		} else {
			return null;
		}
	}

	public MapOfStringChatMsgExtensionDataItem() {
		this(sessionJNI.new_MapOfStringChatMsgExtensionDataItem__SWIG_0(), true);
	}

	public MapOfStringChatMsgExtensionDataItem(MapOfStringChatMsgExtensionDataItem other) {
		// A null other passes handle 0. The new wrapper owns its own handle, so deleting one
		// wrapper frees only that wrapper's handle.
		this(sessionJNI.new_MapOfStringChatMsgExtensionDataItem__SWIG_1(MapOfStringChatMsgExtensionDataItem.getCPtr(other), other), true);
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

		private String getKey() { return sessionJNI.MapOfStringChatMsgExtensionDataItem_Iterator_getKey(swigCPtr, this); }

		private Iterator getNextUnchecked() { return new Iterator(sessionJNI.MapOfStringChatMsgExtensionDataItem_Iterator_getNextUnchecked(swigCPtr, this), true); }

		/**
		 * Each call wraps a fresh handle with ownership, so every returned value is freed on its
		 * own when deleted or finalized.
		 */
		private ChatMsgExtensionDataItem getValue() { return new ChatMsgExtensionDataItem(sessionJNI.MapOfStringChatMsgExtensionDataItem_Iterator_getValue(swigCPtr, this), true); }

		private boolean isNot(Iterator other) { return sessionJNI.MapOfStringChatMsgExtensionDataItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other); }

		private void setValue(ChatMsgExtensionDataItem v) {
			sessionJNI.MapOfStringChatMsgExtensionDataItem_Iterator_setValue(swigCPtr, this, ChatMsgExtensionDataItem.getCPtr(v), v);
		}

		public synchronized void delete() {
			if (swigCPtr != 0 && swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringChatMsgExtensionDataItem_Iterator(swigCPtr);
			}
			swigCPtr = 0;
		}

		public void finalize() {
			delete();
		}
	}

}
