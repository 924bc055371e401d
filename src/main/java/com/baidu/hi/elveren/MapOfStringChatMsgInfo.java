/*
 * Wraps a native map from String to ChatMsgInfo as a java.util.Map, sending every operation
 * through sessionJNI with the stored native address. get, put and remove first call find and
 * compare the result with end() to learn whether the key exists, then act on that slot through the
 * nested Iterator. entrySet walks begin to end, and AbstractMap derives its key and value views
 * from it. delete and finalize free the native map only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatMsgInfo extends AbstractMap<String, ChatMsgInfo> {
	/**
	 * Native address used by every call; 0 once released.
	 */
	private transient long swigCPtr;
	/**
	 * Decides whether delete frees the native map.
	 */
	protected transient boolean swigCMemOwn;
	public MapOfStringChatMsgInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	private Iterator begin() {
		return new Iterator(
				sessionJNI
						.MapOfStringChatMsgInfo_begin(swigCPtr, this), true);
	}
	private boolean containsImpl(String key) {
		return sessionJNI
				.MapOfStringChatMsgInfo_containsImpl(swigCPtr, this, key);
	}
	private Iterator end() {
		return new Iterator(
				sessionJNI
						.MapOfStringChatMsgInfo_end(swigCPtr, this), true);
	}
	private Iterator find(String key) {
		return new Iterator(
				sessionJNI
						.MapOfStringChatMsgInfo_find(swigCPtr, this, key), true);
	}
	private void putUnchecked(String key,
			ChatMsgInfo value) {
		sessionJNI
				.MapOfStringChatMsgInfo_putUnchecked(
						swigCPtr, this, key,
						ChatMsgInfo.getCPtr(value),
						value);
	}
	private void removeUnchecked(Iterator iter) {
		sessionJNI
				.MapOfStringChatMsgInfo_removeUnchecked(
						swigCPtr, this, Iterator.getCPtr(iter), iter);
	}
	private int sizeImpl() {
		return sessionJNI
				.MapOfStringChatMsgInfo_sizeImpl(
						swigCPtr, this);
	}
	public void clear() {
		sessionJNI
				.MapOfStringChatMsgInfo_clear(
						swigCPtr, this);
	}
	/**
	 * A non-String argument is answered false without a native lookup.
	 */
	public boolean containsKey(Object key) {
		if (key instanceof String) {
			String k;
			k = (String) key;
			return containsImpl(k);
		}
		return false;
	}
	/**
	 * Clearing the flag before the native delete, and zeroing the address afterwards, keeps
	 * repeated calls from freeing the map twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI
						.delete_MapOfStringChatMsgInfo(
								swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	/**
	 * Each entry holds its own iterator and reads or writes the native map live, so a setValue on
	 * an entry changes the map itself.
	 */
	public Set<Entry<String, ChatMsgInfo>> entrySet() {
		Set<Entry<String, ChatMsgInfo>> entrySet =
				new HashSet<Entry<String, ChatMsgInfo>>();
		Iterator iterator = begin();
		Iterator end = end();
		while (iterator.isNot(end)) {
			entrySet
					.add(new Entry<String, ChatMsgInfo>() {
						private MapOfStringChatMsgInfo.Iterator
								iterator;
						private Entry<String, ChatMsgInfo> init(
								Iterator iter) {
							iterator = iter;
							return this;
						}
						public String getKey() {
							return iterator.getKey();
						}
						public ChatMsgInfo getValue() {
							return iterator.getValue();
						}
						public ChatMsgInfo setValue(
								ChatMsgInfo value) {
							ChatMsgInfo prev = iterator
									.getValue();
							iterator.setValue(value);
							return prev;
						}
					}.init(iterator));
			// Advance to the next position; the walk stops when it reaches end.
			iterator = iterator.getNextUnchecked();
		}
		return entrySet;
	}
	public void finalize() {
		delete();
	}
	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatMsgInfo_isEmpty(
				swigCPtr, this);
	}
	public int size() {
		return sizeImpl();
	}

	@SuppressWarnings("unchecked")
	public ChatMsgInfo get(Object key) {
		if (key instanceof String) {
			String k;
			k = (String) key;
			// A key that is absent returns null, the same as a non-String key.
			Iterator iterator = find(k);
			if (iterator.isNot(end())) {
				return iterator.getValue();
			}
		}
		return null;
	}
	/**
	 * For a present key, the old value wrapper is taken before setValue and returned. For an
	 * absent key, putUnchecked inserts the pair and the method returns null.
	 */
	public ChatMsgInfo put(String key,
			ChatMsgInfo value) {
		Iterator iterator = find(key);
		if (iterator.isNot(end())) {
			ChatMsgInfo prev = iterator.getValue();
			iterator.setValue(value);
			return prev;
		}

		putUnchecked(key, value);
		return null;
	}

	@SuppressWarnings("unchecked")
	public ChatMsgInfo remove(Object key) {
		if (key instanceof String) {
			String k;
			k = (String) key;
			Iterator iterator = find(k);
			if (iterator.isNot(end())) {
				// Captured before removal, since the slot is erased afterwards.
				ChatMsgInfo prev = iterator.getValue();
				removeUnchecked(iterator);
				return prev;
			}
		}
		return null;
	}
	public MapOfStringChatMsgInfo() {
		this(sessionJNI
				.new_MapOfStringChatMsgInfo__SWIG_0(),
				true);
	}
	/**
	 * The new native map comes from other's address and is owned by this wrapper.
	 */
	public MapOfStringChatMsgInfo(
			MapOfStringChatMsgInfo other) {
		this(
				sessionJNI
						.new_MapOfStringChatMsgInfo__SWIG_1(
								MapOfStringChatMsgInfo
										.getCPtr(other), other), true);
	}
	public static long getCPtr(
			MapOfStringChatMsgInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	/**
	 * Positions from begin, end, find and getNextUnchecked are all wrapped as owning iterators.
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
		private String getKey() {
			return sessionJNI
					.MapOfStringChatMsgInfo_Iterator_getKey(
							swigCPtr, this);
		}
		private Iterator getNextUnchecked() {
			return new Iterator(
					sessionJNI
							.MapOfStringChatMsgInfo_Iterator_getNextUnchecked(
									swigCPtr, this), true);
		}
		/**
		 * Returns a new owning ChatMsgInfo wrapper on each call.
		 */
		private ChatMsgInfo getValue() {
			return new ChatMsgInfo(
					sessionJNI
							.MapOfStringChatMsgInfo_Iterator_getValue(
									swigCPtr, this), true);
		}
		private boolean isNot(Iterator other) {
			return sessionJNI
					.MapOfStringChatMsgInfo_Iterator_isNot(
							swigCPtr, this, Iterator.getCPtr(other), other);
		}
		private void setValue(ChatMsgInfo value) {
			sessionJNI
					.MapOfStringChatMsgInfo_Iterator_setValue(
							swigCPtr, this,
							ChatMsgInfo
									.getCPtr(value),
							value);
		}
		public void finalize() {
			delete();
		}
		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					sessionJNI
							.delete_MapOfStringChatMsgInfo_Iterator(
									swigCPtr);
				}
				swigCPtr = 0;
			}
		}
	}
}
