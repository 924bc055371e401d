/*
 * Presents a map from String keys to ChatEmojiReplyMsgInfo values, held behind a long handle, as a
 * java.util.Map by passing each map operation to sessionJNI. Lookups, insertions and removals
 * share one pattern. find returns an Iterator, isNot compares it with end() to tell a hit from a
 * miss, and the hit Iterator then reads, overwrites or erases the entry. entrySet walks from
 * begin() to end() with getNextUnchecked and wraps each position in a Map.Entry that holds no key
 * or value fields, only its Iterator. delete releases the handle, called either directly or from
 * finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringChatEmojiReplyMsgInfo extends AbstractMap<String, ChatEmojiReplyMsgInfo> {
	/**
	 * Handle passed to every sessionJNI call on this map; delete sets it to zero.
	 */
	private transient long swigCPtr;
	/**
	 * When true, delete frees the handle; the public no-argument and copying constructors always
	 * pass true.
	 */
	protected transient boolean swigCMemOwn;

	/**
	 * Wraps an existing handle; cMemoryOwn decides whether this wrapper is the one that frees it.
	 */
	public MapOfStringChatEmojiReplyMsgInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringChatEmojiReplyMsgInfo_begin(swigCPtr, this), true);
	}

	@Override
	public void clear() {
		sessionJNI.MapOfStringChatEmojiReplyMsgInfo_clear(swigCPtr, this);
	}

	@Override
	public boolean containsKey(Object key) {
		// A non-String key can never be stored here, so it answers false without a call to
		// sessionJNI.
		if (!(key instanceof String)) {
			return false;
		}
		return containsImpl((String)key);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringChatEmojiReplyMsgInfo_containsImpl(swigCPtr, this, key);
	}

	/**
	 * Frees at most once: clearing swigCMemOwn before the call and zeroing the pointer afterwards
	 * turn any later call, including the one from finalize, into a no-op. A wrapper that does not
	 * own the handle only forgets it.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringChatEmojiReplyMsgInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringChatEmojiReplyMsgInfo_end(swigCPtr, this), true);
	}

	// required by 'AbstractMap'
	@Override
	public Set<Map.Entry<String,ChatEmojiReplyMsgInfo>> entrySet() {
		Set<Map.Entry<String, ChatEmojiReplyMsgInfo>> ret = new HashSet<Map.Entry<String, ChatEmojiReplyMsgInfo>>();
		final Iterator end = end();
		Iterator i = begin();
		// The end Iterator is fetched once and reused as the stop mark, and each step replaces i
		// with a new Iterator from getNextUnchecked. For a map of two keys, isNot holds at the
		// first two positions and fails at the third, which yields a set of two entries.
		for (; i.isNot(end); i = i.getNextUnchecked()) {
			Map.Entry<String, ChatEmojiReplyMsgInfo> entry = new Map.Entry<String, ChatEmojiReplyMsgInfo>() {
				private Iterator iterator;
				// An anonymous class takes no constructor arguments, so init stores the loop's
				// current Iterator and returns the entry for the chained call below.
				private Map.Entry<String,ChatEmojiReplyMsgInfo> init(Iterator i) {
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
				public ChatEmojiReplyMsgInfo getValue() {
					return iterator.getValue();
				}

				// required by 'Map.Entry'
				@Override
				public ChatEmojiReplyMsgInfo setValue(ChatEmojiReplyMsgInfo value) {
					// The old value is read before the write so that it can be returned, as
					// Map.Entry.setValue requires.
					ChatEmojiReplyMsgInfo old = iterator.getValue();
					iterator.setValue(value);
					return old;
				}

			}.init(i);
			ret.add(entry);
		}
		return ret;
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringChatEmojiReplyMsgInfo_find(swigCPtr, this, key), true);
	}

	public void finalize() {
		delete();
	}

	@Override
	public ChatEmojiReplyMsgInfo get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String)key);
		// A miss leaves find at a position equal to end(), so isNot is false and null is returned.
		if (i.isNot(end())) {
			return i.getValue();
		}
		return null;
	}

	public static long getCPtr(MapOfStringChatEmojiReplyMsgInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatEmojiReplyMsgInfo_isEmpty(swigCPtr, this);
	}

	// required by 'AbstractMap'
	@Override
	public ChatEmojiReplyMsgInfo put(String key, ChatEmojiReplyMsgInfo value) {
		// A present key is overwritten through the found Iterator and its previous value returned;
		// only a miss reaches putUnchecked, which adds the pair without searching again.
		Iterator i = find(key);
		if (i.isNot(end())) {
			ChatEmojiReplyMsgInfo old = i.getValue();
			i.setValue(value);
			return old;
		}
		putUnchecked(key, value);
		return null;
	}

	private void putUnchecked(String key, ChatEmojiReplyMsgInfo value) {
		sessionJNI.MapOfStringChatEmojiReplyMsgInfo_putUnchecked(swigCPtr, this, key, ChatEmojiReplyMsgInfo.getCPtr(value), value);
	}

	@Override
	public ChatEmojiReplyMsgInfo remove(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String)key);
		// The value is read before removeUnchecked so that it can still be returned after the
		// entry is erased.
		if (i.isNot(end())) {
			ChatEmojiReplyMsgInfo old = i.getValue();
			removeUnchecked(i);
			return old;
		}
		return null;
	}

	private void removeUnchecked(Iterator pos) {
		sessionJNI.MapOfStringChatEmojiReplyMsgInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
	}

	@Override
	public int size() {
		return sizeImpl();
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringChatEmojiReplyMsgInfo_sizeImpl(swigCPtr, this);
	}

	/**
	 * Position inside the map, with its own handle and the same ownership and delete rules as the
	 * map; its accessors are private, so only the map's methods step through entries.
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
					sessionJNI.delete_MapOfStringChatEmojiReplyMsgInfo_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		public void finalize() {
			delete();
		}

		private String getKey() {
			return sessionJNI.MapOfStringChatEmojiReplyMsgInfo_Iterator_getKey(swigCPtr, this);
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringChatEmojiReplyMsgInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
		}

		private ChatEmojiReplyMsgInfo getValue() {
			// Each call wraps the returned handle in a new owning ChatEmojiReplyMsgInfo.
			return new ChatEmojiReplyMsgInfo(sessionJNI.MapOfStringChatEmojiReplyMsgInfo_Iterator_getValue(swigCPtr, this), true);
		}

		private boolean isNot(Iterator rhs) {
			return sessionJNI.MapOfStringChatEmojiReplyMsgInfo_Iterator_isNot(swigCPtr, this, getCPtr(rhs), rhs);
		}

		private void setValue(ChatEmojiReplyMsgInfo value) {
			sessionJNI.MapOfStringChatEmojiReplyMsgInfo_Iterator_setValue(swigCPtr, this, ChatEmojiReplyMsgInfo.getCPtr(value), value);
		}

	}

	public MapOfStringChatEmojiReplyMsgInfo() {
		// Starts an empty map that this wrapper owns.
		this(sessionJNI.new_MapOfStringChatEmojiReplyMsgInfo__SWIG_0(), true);
	}

	public MapOfStringChatEmojiReplyMsgInfo(MapOfStringChatEmojiReplyMsgInfo other) {
		// Creates a new owned map from other's handle; a null other passes 0.
		this(sessionJNI.new_MapOfStringChatEmojiReplyMsgInfo__SWIG_1(MapOfStringChatEmojiReplyMsgInfo.getCPtr(other), other), true);
	}

}
