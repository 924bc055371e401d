/*
 * Adapts a String-to-ChatDraftMsgSessionItem collection, reached through a long handle, to
 * java.util.Map. Every operation calls sessionJNI with swigCPtr plus this wrapper. Keyed reads and
 * writes share one pattern: find returns an Iterator, and comparing it with end() separates
 * present from absent keys. Iterator and the value wrappers each own a separate handle that their
 * own delete or finalize releases. Once delete zeroes the handle, later calls pass 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatDraftMsgSessionItem extends AbstractMap<String,ChatDraftMsgSessionItem> {

	/**
	 * Stores the given handle as is. cMemoryOwn true means this wrapper's delete releases it;
	 * false means it only borrows the handle.
	 */
	public MapOfStringChatDraftMsgSessionItem(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public MapOfStringChatDraftMsgSessionItem() {
		// The handle of a newly created empty map, owned here.
		this(sessionJNI.new_MapOfStringChatDraftMsgSessionItem__SWIG_0(), true);
	}

	public MapOfStringChatDraftMsgSessionItem(MapOfStringChatDraftMsgSessionItem other) {
		// Copies other's contents into a new owned handle; a null other is passed as 0.
		this(sessionJNI.new_MapOfStringChatDraftMsgSessionItem__SWIG_1(getCPtr(other), other), true);
	}

	public static long getCPtr(MapOfStringChatDraftMsgSessionItem obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * The garbage collector calls this, so an owned handle is released even without an explicit
	 * delete.
	 */
	public void finalize() {
		delete();
	}

	/**
	 * Synchronized: finalize and user code may race here. Clearing swigCMemOwn before the release
	 * call means only the first caller releases the handle.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringChatDraftMsgSessionItem(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringChatDraftMsgSessionItem_begin(swigCPtr, this), true);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringChatDraftMsgSessionItem_end(swigCPtr, this), true);
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatDraftMsgSessionItem_isEmpty(swigCPtr, this);
	}

	public void clear() {
		sessionJNI.MapOfStringChatDraftMsgSessionItem_clear(swigCPtr, this);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringChatDraftMsgSessionItem_find(swigCPtr, this, key), true);
	}

	private void putUnchecked(String key, ChatDraftMsgSessionItem value) {
		sessionJNI.MapOfStringChatDraftMsgSessionItem_putUnchecked(swigCPtr, this, key, ChatDraftMsgSessionItem.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator location) {
		sessionJNI.MapOfStringChatDraftMsgSessionItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(location), location);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringChatDraftMsgSessionItem_containsImpl(swigCPtr, this, key);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringChatDraftMsgSessionItem_sizeImpl(swigCPtr, this);
	}

	public Set<Entry<String,ChatDraftMsgSessionItem>> entrySet() {
		// Builds a fresh HashSet snapshot per call. Later insertions or removals in the map do not
		// show up in it, but setValue on an entry writes back through that entry's iterator.
		Set<Entry<String,ChatDraftMsgSessionItem>> ret = new HashSet<Entry<String,ChatDraftMsgSessionItem>>();
		Iterator it = begin();
		Iterator end = end();
		while (it.isNot(end)) {
			ret.add(new Entry<String,ChatDraftMsgSessionItem>()
			{
				private Iterator iterator;

				private Entry<String,ChatDraftMsgSessionItem> init(Iterator iterator)
				{
					this.iterator = iterator;
					return this;
				}

				public String getKey()
				{
					return iterator.getKey();
				}

				public ChatDraftMsgSessionItem getValue()
				{
					// Returns a new owning wrapper each time, not a cached object.
					return iterator.getValue();
				}

				public ChatDraftMsgSessionItem setValue(ChatDraftMsgSessionItem value)
				{
					ChatDraftMsgSessionItem oldValue = iterator.getValue();
					iterator.setValue(value);
					return oldValue;
				}
			}.init(it));
			// Every step creates a new owning Iterator, and the previous one is kept by the entry
			// just added. An empty map gives begin equal to end, so the loop is skipped.
			it = it.getNextUnchecked();
		}
		return ret;
	}

	public int size() {
		return sizeImpl();
	}

	public boolean containsKey(Object key) {
		// Null and non-String keys give false and never reach sessionJNI.
		if (!(key instanceof String)) return false;
		String key_as_TYPE = ((String)key);
		return containsImpl(key_as_TYPE);
	}

	public ChatDraftMsgSessionItem get(Object key) {
		if (!(key instanceof String)) return null;
		String key_as_TYPE = ((String)key);
		Iterator iter = find(key_as_TYPE);
		// Returns null both for a missing key and for a non-String key.
		if (iter.isNot(end())) return iter.getValue();
		return null;
	}

	public ChatDraftMsgSessionItem put(String key, ChatDraftMsgSessionItem value) {
		// Overwrites through the found iterator and returns the prior value. If the key is absent,
		// putUnchecked inserts it and null is returned.
		Iterator iter = find(key);
		if (iter.isNot(end())) {
			ChatDraftMsgSessionItem oldValue = iter.getValue();
			iter.setValue(value);
			return oldValue;
		} else {
			putUnchecked(key, value);
			return null;
		}
	}

	public ChatDraftMsgSessionItem remove(Object key) {
		if (!(key instanceof String)) return null;
		String key_as_TYPE = ((String)key);
		Iterator iter = find(key_as_TYPE);
		if (iter.isNot(end())) {
			// The value is read before removeUnchecked receives the iterator position.
			ChatDraftMsgSessionItem oldValue = iter.getValue();
			removeUnchecked(iter);
			return oldValue;
		} else {
			return null;
		}
	}

	/**
	 * Position within the map, compared by isNot and advanced by getNextUnchecked. Each instance
	 * owns and releases its own handle.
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
					sessionJNI.delete_MapOfStringChatDraftMsgSessionItem_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringChatDraftMsgSessionItem_Iterator_getNextUnchecked(swigCPtr, this), true);
		}

		/**
		 * True when this position differs from oth; a null oth is sent as handle 0.
		 */
		private boolean isNot(Iterator oth) {
			return sessionJNI.MapOfStringChatDraftMsgSessionItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(oth), oth);
		}

		private String getKey() {
			return sessionJNI.MapOfStringChatDraftMsgSessionItem_Iterator_getKey(swigCPtr, this);
		}

		private ChatDraftMsgSessionItem getValue() {
			return new ChatDraftMsgSessionItem(sessionJNI.MapOfStringChatDraftMsgSessionItem_Iterator_getValue(swigCPtr, this), true);
		}

		private void setValue(ChatDraftMsgSessionItem value) {
			sessionJNI.MapOfStringChatDraftMsgSessionItem_Iterator_setValue(swigCPtr, this, ChatDraftMsgSessionItem.getCPtr(value), value);
		}

		protected transient boolean swigCMemOwn;
		private transient long swigCPtr;
	}

	/**
	 * Decides whether delete releases the handle; delete clears it.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Handle for all sessionJNI calls, and 0 once delete has run.
	 */
	private transient long swigCPtr;
}
