/*
 * Exposes a map from String to ChatDraftMsgInfo, stored behind a long handle, through the
 * AbstractMap interface. size, isEmpty, clear and containsKey each forward directly to sessionJNI.
 * get, put and remove first locate the key with find and check the result against end(). entrySet
 * walks from begin() to end() with getNextUnchecked. All calls share swigCPtr, which delete sets
 * to 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatDraftMsgInfo extends AbstractMap<String,ChatDraftMsgInfo> {

	/**
	 * Adopts a handle made elsewhere; cMemoryOwn decides whether delete releases it.
	 */
	public MapOfStringChatDraftMsgInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public MapOfStringChatDraftMsgInfo() {
		// Creates an empty map and takes ownership of it.
		this(sessionJNI.new_MapOfStringChatDraftMsgInfo__SWIG_0(), true);
	}

	public MapOfStringChatDraftMsgInfo(MapOfStringChatDraftMsgInfo other) {
		// Copy constructor: the new handle is owned by this object, independent of other's
		// ownership flag.
		this(sessionJNI.new_MapOfStringChatDraftMsgInfo__SWIG_1(getCPtr(other), other), true);
	}

	public static long getCPtr(MapOfStringChatDraftMsgInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	/**
	 * The ownership flag is reset before the release call, so re-entry or a repeat call skips it.
	 * The handle is zeroed even for a non-owned wrapper.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringChatDraftMsgInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringChatDraftMsgInfo_begin(swigCPtr, this), true);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringChatDraftMsgInfo_end(swigCPtr, this), true);
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatDraftMsgInfo_isEmpty(swigCPtr, this);
	}

	public void clear() {
		sessionJNI.MapOfStringChatDraftMsgInfo_clear(swigCPtr, this);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringChatDraftMsgInfo_find(swigCPtr, this, key), true);
	}

	private void putUnchecked(String key, ChatDraftMsgInfo value) {
		sessionJNI.MapOfStringChatDraftMsgInfo_putUnchecked(swigCPtr, this, key, ChatDraftMsgInfo.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator location) {
		sessionJNI.MapOfStringChatDraftMsgInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(location), location);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringChatDraftMsgInfo_containsImpl(swigCPtr, this, key);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringChatDraftMsgInfo_sizeImpl(swigCPtr, this);
	}

	public Set<Entry<String,ChatDraftMsgInfo>> entrySet() {
		// The result is a snapshot HashSet. The anonymous entries keep Object identity for equals
		// and hashCode, so distinct entries never merge in it.
		Set<Entry<String,ChatDraftMsgInfo>> ret = new HashSet<Entry<String,ChatDraftMsgInfo>>();
		Iterator it = begin();
		Iterator end = end();
		while (it.isNot(end)) {
			ret.add(new Entry<String,ChatDraftMsgInfo>()
			{
				private Iterator iterator;

				private Entry<String,ChatDraftMsgInfo> init(Iterator iterator)
				{
					this.iterator = iterator;
					return this;
				}

				public String getKey()
				{
					return iterator.getKey();
				}

				public ChatDraftMsgInfo getValue()
				{
					// Each call returns a fresh owning wrapper read through the stored iterator.
					return iterator.getValue();
				}

				public ChatDraftMsgInfo setValue(ChatDraftMsgInfo value)
				{
					// Returns the value seen before overwriting, as Map.Entry.setValue requires.
					ChatDraftMsgInfo oldValue = iterator.getValue();
					iterator.setValue(value);
					return oldValue;
				}
			}.init(it));
			// Each step yields a new owning Iterator; the previous one stays referenced by its
			// entry.
			it = it.getNextUnchecked();
		}
		return ret;
	}

	public int size() {
		return sizeImpl();
	}

	public boolean containsKey(Object key) {
		// A null key is not an instance of String, so it also returns false here.
		if (!(key instanceof String)) return false;
		String key_as_TYPE = ((String)key);
		return containsImpl(key_as_TYPE);
	}

	public ChatDraftMsgInfo get(Object key) {
		if (!(key instanceof String)) return null;
		String key_as_TYPE = ((String)key);
		Iterator iter = find(key_as_TYPE);
		// A new end() iterator is made for each comparison. A miss or a non-String key gives null.
		if (iter.isNot(end())) return iter.getValue();
		return null;
	}

	public ChatDraftMsgInfo put(String key, ChatDraftMsgInfo value) {
		// One find decides between in-place update, returning the old value, and insertion,
		// returning null.
		Iterator iter = find(key);
		if (iter.isNot(end())) {
			ChatDraftMsgInfo oldValue = iter.getValue();
			iter.setValue(value);
			return oldValue;
		} else {
			putUnchecked(key, value);
			return null;
		}
	}

	public ChatDraftMsgInfo remove(Object key) {
		if (!(key instanceof String)) return null;
		String key_as_TYPE = ((String)key);
		Iterator iter = find(key_as_TYPE);
		if (iter.isNot(end())) {
			ChatDraftMsgInfo oldValue = iter.getValue();
			// The value is captured first because removeUnchecked receives only the iterator
			// position.
			removeUnchecked(iter);
			return oldValue;
		} else {
			return null;
		}
	}

	/**
	 * Iterator objects are created only by begin, end, find and getNextUnchecked, and each owns
	 * its handle.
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
					sessionJNI.delete_MapOfStringChatDraftMsgInfo_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringChatDraftMsgInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
		}

		/**
		 * Compares this position with oth; a null oth is passed as handle 0.
		 */
		private boolean isNot(Iterator oth) {
			return sessionJNI.MapOfStringChatDraftMsgInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(oth), oth);
		}

		private String getKey() {
			return sessionJNI.MapOfStringChatDraftMsgInfo_Iterator_getKey(swigCPtr, this);
		}

		private ChatDraftMsgInfo getValue() {
			return new ChatDraftMsgInfo(sessionJNI.MapOfStringChatDraftMsgInfo_Iterator_getValue(swigCPtr, this), true);
		}

		private void setValue(ChatDraftMsgInfo value) {
			sessionJNI.MapOfStringChatDraftMsgInfo_Iterator_setValue(swigCPtr, this, ChatDraftMsgInfo.getCPtr(value), value);
		}

		protected transient boolean swigCMemOwn;
		private transient long swigCPtr;
	}

	/**
	 * Cleared by delete before release so the handle is released once.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Zero means no handle; getCPtr reports 0 for a null wrapper as well.
	 */
	private transient long swigCPtr;
}
