/*
 * Presents a string-keyed collection of ChatDelMsgItem values, held behind a long handle, as a
 * java.util.Map. Every query and update goes to sessionJNI with swigCPtr and the wrapper itself.
 * Lookups call find and compare the returned Iterator against a fresh end() to tell a hit from a
 * miss. The handle and ownership flag are set once by a constructor and shared by all methods
 * until delete zeroes the handle, after which calls pass 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatDelMsgItem extends AbstractMap<String,ChatDelMsgItem> {

	/**
	 * Wraps an existing handle. With cMemoryOwn true this object releases the handle in delete;
	 * with false, release is left to whoever supplied it.
	 */
	public MapOfStringChatDelMsgItem(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public MapOfStringChatDelMsgItem() {
		this(sessionJNI.new_MapOfStringChatDelMsgItem__SWIG_0(), true);
	}

	public MapOfStringChatDelMsgItem(MapOfStringChatDelMsgItem other) {
		// A null other reaches sessionJNI as handle 0 through getCPtr.
		this(sessionJNI.new_MapOfStringChatDelMsgItem__SWIG_1(getCPtr(other), other), true);
	}

	public static long getCPtr(MapOfStringChatDelMsgItem obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	/**
	 * Synchronized so that finalize and an explicit call cannot both release the handle. The flag
	 * is cleared before the release and the handle is zeroed afterwards, so a second call does
	 * nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringChatDelMsgItem(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringChatDelMsgItem_begin(swigCPtr, this), true);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringChatDelMsgItem_end(swigCPtr, this), true);
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatDelMsgItem_isEmpty(swigCPtr, this);
	}

	public void clear() {
		sessionJNI.MapOfStringChatDelMsgItem_clear(swigCPtr, this);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringChatDelMsgItem_find(swigCPtr, this, key), true);
	}

	private void putUnchecked(String key, ChatDelMsgItem value) {
		sessionJNI.MapOfStringChatDelMsgItem_putUnchecked(swigCPtr, this, key, ChatDelMsgItem.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator location) {
		sessionJNI.MapOfStringChatDelMsgItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(location), location);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringChatDelMsgItem_containsImpl(swigCPtr, this, key);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringChatDelMsgItem_sizeImpl(swigCPtr, this);
	}

	public Set<Entry<String,ChatDelMsgItem>> entrySet() {
		// Builds a new HashSet on each call. Adding to or removing from it leaves the map
		// unchanged, but setValue on an entry writes through that entry's iterator.
		Set<Entry<String,ChatDelMsgItem>> ret = new HashSet<Entry<String,ChatDelMsgItem>>();
		Iterator it = begin();
		Iterator end = end();
		while (it.isNot(end)) {
			ret.add(new Entry<String,ChatDelMsgItem>()
			{
				private Iterator iterator;

				private Entry<String,ChatDelMsgItem> init(Iterator iterator)
				{
					this.iterator = iterator;
					return this;
				}

				public String getKey()
				{
					return iterator.getKey();
				}

				public ChatDelMsgItem getValue()
				{
					return iterator.getValue();
				}

				public ChatDelMsgItem setValue(ChatDelMsgItem value)
				{
					ChatDelMsgItem oldValue = iterator.getValue();
					iterator.setValue(value);
					return oldValue;
				}
			}.init(it));
			// Advancing replaces the local with a new Iterator, while the entry just added keeps
			// the old one. For an empty map begin already equals end, so the set comes back empty.
			it = it.getNextUnchecked();
		}
		return ret;
	}

	public int size() {
		return sizeImpl();
	}

	public boolean containsKey(Object key) {
		// Null and non-String keys return false without a sessionJNI call.
		if (!(key instanceof String)) return false;
		String key_as_TYPE = ((String)key);
		return containsImpl(key_as_TYPE);
	}

	public ChatDelMsgItem get(Object key) {
		if (!(key instanceof String)) return null;
		String key_as_TYPE = ((String)key);
		Iterator iter = find(key_as_TYPE);
		// Each hit builds a new owning ChatDelMsgItem wrapper, so two gets of one key return
		// distinct Java objects.
		if (iter.isNot(end())) return iter.getValue();
		return null;
	}

	public ChatDelMsgItem put(String key, ChatDelMsgItem value) {
		// For a present key the value is overwritten in place and the previous one is returned.
		// Otherwise putUnchecked inserts it and null is returned, matching Map.put.
		Iterator iter = find(key);
		if (iter.isNot(end())) {
			ChatDelMsgItem oldValue = iter.getValue();
			iter.setValue(value);
			return oldValue;
		} else {
			putUnchecked(key, value);
			return null;
		}
	}

	public ChatDelMsgItem remove(Object key) {
		if (!(key instanceof String)) return null;
		String key_as_TYPE = ((String)key);
		Iterator iter = find(key_as_TYPE);
		if (iter.isNot(end())) {
			// The old value is read before removeUnchecked is handed the position.
			ChatDelMsgItem oldValue = iter.getValue();
			removeUnchecked(iter);
			return oldValue;
		} else {
			return null;
		}
	}

	/**
	 * Cursor into the map. Each instance owns its own handle, released by delete or finalize in
	 * the same way as the outer class.
	 */
	public static class Iterator {
		public Iterator(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
		}

		public static long getCPtr(Iterator obj) {
			return (obj == null) ? 0 : obj.swigCPtr;
		}

		public void finalize() {
			delete();
		}

		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					sessionJNI.delete_MapOfStringChatDelMsgItem_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringChatDelMsgItem_Iterator_getNextUnchecked(swigCPtr, this), true);
		}

		private boolean isNot(Iterator oth) {
			return sessionJNI.MapOfStringChatDelMsgItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(oth), oth);
		}

		private String getKey() {
			return sessionJNI.MapOfStringChatDelMsgItem_Iterator_getKey(swigCPtr, this);
		}

		private ChatDelMsgItem getValue() {
			return new ChatDelMsgItem(sessionJNI.MapOfStringChatDelMsgItem_Iterator_getValue(swigCPtr, this), true);
		}

		private void setValue(ChatDelMsgItem value) {
			sessionJNI.MapOfStringChatDelMsgItem_Iterator_setValue(swigCPtr, this, ChatDelMsgItem.getCPtr(value), value);
		}

		protected transient boolean swigCMemOwn;
		private transient long swigCPtr;
	}

	/**
	 * While true, delete releases the handle.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Passed to every sessionJNI call; 0 after delete, or when a null was wrapped.
	 */
	private transient long swigCPtr;
}
