/*
 * Adapts a String-keyed store of ChatGetDraftMsgInfo values, reached through a long handle and
 * sessionJNI, to the java.util.Map interface. get, put and remove each first call find and then
 * test the result against end() with isNot. A hit is read, overwritten or erased through that
 * Iterator, and a miss gives null or, for put, an insertion. entrySet builds a HashSet of live
 * entries by stepping an Iterator from begin() to end(). Freeing is guarded by swigCMemOwn, so
 * delete and finalize release an owned handle once.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringChatGetDraftMsgInfo extends AbstractMap<String, ChatGetDraftMsgInfo> {
	/**
	 * Zero after delete; getCPtr hands this value to other wrappers and to the copying
	 * constructor.
	 */
	private transient long swigCPtr;
	/**
	 * Only an owning wrapper frees the handle in delete.
	 */
	protected transient boolean swigCMemOwn;

	/**
	 * Takes a handle from elsewhere; pass true only when this object should free it.
	 */
	public MapOfStringChatGetDraftMsgInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringChatGetDraftMsgInfo_begin(swigCPtr, this), true);
	}

	@Override
	public void clear() {
		sessionJNI.MapOfStringChatGetDraftMsgInfo_clear(swigCPtr, this);
	}

	@Override
	public boolean containsKey(Object key) {
		// Keys of any other type cannot match a String key, so the answer is false at once.
		if (!(key instanceof String)) {
			return false;
		}
		return containsImpl((String)key);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringChatGetDraftMsgInfo_containsImpl(swigCPtr, this, key);
	}

	/**
	 * Ownership is cleared before the free and the pointer zeroed after it, so repeated or
	 * concurrent calls free nothing twice; synchronized keeps the check and the update together.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringChatGetDraftMsgInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringChatGetDraftMsgInfo_end(swigCPtr, this), true);
	}

	// required by 'AbstractMap'
	@Override
	public Set<Map.Entry<String,ChatGetDraftMsgInfo>> entrySet() {
		Set<Map.Entry<String, ChatGetDraftMsgInfo>> ret = new HashSet<Map.Entry<String, ChatGetDraftMsgInfo>>();
		final Iterator end = end();
		Iterator i = begin();
		// Stops when i reaches the position taken from end() before the loop. For one stored
		// draft, isNot is true once, one entry is added, and the next step reaches end.
		for (; i.isNot(end); i = i.getNextUnchecked()) {
			Map.Entry<String, ChatGetDraftMsgInfo> entry = new Map.Entry<String, ChatGetDraftMsgInfo>() {
				private Iterator iterator;
				// Binds the entry to the Iterator of this round; a fresh Iterator is made on each
				// round, so entries do not share positions.
				private Map.Entry<String,ChatGetDraftMsgInfo> init(Iterator i) {
					iterator = i;
					return this;
				}

				// required by 'Map.Entry'
				@Override
				public String getKey() {
					return iterator.getKey();
				}

				// required by 'Map.Entry'
				@Override
				public ChatGetDraftMsgInfo getValue() {
					return iterator.getValue();
				}

				// required by 'Map.Entry'
				@Override
				public ChatGetDraftMsgInfo setValue(ChatGetDraftMsgInfo value) {
					// Returns the value seen before the overwrite, as Map.Entry.setValue requires.
					ChatGetDraftMsgInfo old = iterator.getValue();
					iterator.setValue(value);
					return old;
				}

			}.init(i);
			ret.add(entry);
		}
		return ret;
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringChatGetDraftMsgInfo_find(swigCPtr, this, key), true);
	}

	public void finalize() {
		delete();
	}

	@Override
	public ChatGetDraftMsgInfo get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String)key);
		// Only a position other than end() is a hit; otherwise the key is absent and null comes
		// back.
		if (i.isNot(end())) {
			return i.getValue();
		}
		return null;
	}

	public static long getCPtr(MapOfStringChatGetDraftMsgInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatGetDraftMsgInfo_isEmpty(swigCPtr, this);
	}

	// required by 'AbstractMap'
	@Override
	public ChatGetDraftMsgInfo put(String key, ChatGetDraftMsgInfo value) {
		Iterator i = find(key);
		// Replacing through the found Iterator keeps the entry count unchanged; putUnchecked runs
		// only after a miss, so it never meets an existing key here.
		if (i.isNot(end())) {
			ChatGetDraftMsgInfo old = i.getValue();
			i.setValue(value);
			return old;
		}
		putUnchecked(key, value);
		return null;
	}

	private void putUnchecked(String key, ChatGetDraftMsgInfo value) {
		sessionJNI.MapOfStringChatGetDraftMsgInfo_putUnchecked(swigCPtr, this, key, ChatGetDraftMsgInfo.getCPtr(value), value);
	}

	@Override
	public ChatGetDraftMsgInfo remove(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String)key);
		// The old value is fetched first, because the caller gets it back once removeUnchecked has
		// erased the entry.
		if (i.isNot(end())) {
			ChatGetDraftMsgInfo old = i.getValue();
			removeUnchecked(i);
			return old;
		}
		return null;
	}

	private void removeUnchecked(Iterator pos) {
		sessionJNI.MapOfStringChatGetDraftMsgInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
	}

	@Override
	public int size() {
		return sizeImpl();
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringChatGetDraftMsgInfo_sizeImpl(swigCPtr, this);
	}

	/**
	 * Wraps one position in the map with its own handle, freed under the same rules as the map.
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

		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					sessionJNI.delete_MapOfStringChatGetDraftMsgInfo_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		public void finalize() {
			delete();
		}

		private String getKey() {
			return sessionJNI.MapOfStringChatGetDraftMsgInfo_Iterator_getKey(swigCPtr, this);
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringChatGetDraftMsgInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
		}

		private ChatGetDraftMsgInfo getValue() {
			// Builds a new owning ChatGetDraftMsgInfo wrapper for the returned handle on every
			// call.
			return new ChatGetDraftMsgInfo(sessionJNI.MapOfStringChatGetDraftMsgInfo_Iterator_getValue(swigCPtr, this), true);
		}

		private boolean isNot(Iterator rhs) {
			return sessionJNI.MapOfStringChatGetDraftMsgInfo_Iterator_isNot(swigCPtr, this, getCPtr(rhs), rhs);
		}

		private void setValue(ChatGetDraftMsgInfo value) {
			sessionJNI.MapOfStringChatGetDraftMsgInfo_Iterator_setValue(swigCPtr, this, ChatGetDraftMsgInfo.getCPtr(value), value);
		}

	}

	public MapOfStringChatGetDraftMsgInfo() {
		// New empty map, owned by this wrapper.
		this(sessionJNI.new_MapOfStringChatGetDraftMsgInfo__SWIG_0(), true);
	}

	public MapOfStringChatGetDraftMsgInfo(MapOfStringChatGetDraftMsgInfo other) {
		// New owned map made from other's handle; a null other gives 0.
		this(sessionJNI.new_MapOfStringChatGetDraftMsgInfo__SWIG_1(MapOfStringChatGetDraftMsgInfo.getCPtr(other), other), true);
	}

}
