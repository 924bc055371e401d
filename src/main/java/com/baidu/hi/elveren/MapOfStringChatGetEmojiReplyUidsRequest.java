/*
 * Exposes a String-keyed collection of ChatGetEmojiReplyUidsRequest values, reached through a long
 * handle, as a java.util.Map whose operations all pass through sessionJNI. Keyed access goes
 * through a private Iterator. find locates the key, isNot against end() separates a hit from a
 * miss, and the Iterator's getValue, setValue or removeUnchecked acts on the hit. entrySet gathers
 * one Map.Entry per position from begin() up to end(), and each entry keeps its Iterator so reads
 * and writes reach the stored pair. Disposal runs through delete, which frees an owned handle once
 * and is also called from finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringChatGetEmojiReplyUidsRequest extends AbstractMap<String, ChatGetEmojiReplyUidsRequest> {
	/**
	 * Handle for this map, passed to every sessionJNI call; delete sets it to zero.
	 */
	private transient long swigCPtr;
	/**
	 * Decides whether delete frees the handle or only drops it.
	 */
	protected transient boolean swigCMemOwn;

	/**
	 * Wraps a handle that already exists; the flag records whether this wrapper must free it.
	 */
	public MapOfStringChatGetEmojiReplyUidsRequest(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_begin(swigCPtr, this), true);
	}

	@Override
	public void clear() {
		sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_clear(swigCPtr, this);
	}

	@Override
	public boolean containsKey(Object key) {
		// A key that is not a String cannot be present, so false is returned directly.
		if (!(key instanceof String)) {
			return false;
		}
		return containsImpl((String)key);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_containsImpl(swigCPtr, this, key);
	}

	/**
	 * The flag is turned off before the free and the pointer reset to zero after it, so a second
	 * delete, or finalize after an explicit delete, does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringChatGetEmojiReplyUidsRequest(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_end(swigCPtr, this), true);
	}

	// required by 'AbstractMap'
	@Override
	public Set<Map.Entry<String,ChatGetEmojiReplyUidsRequest>> entrySet() {
		Set<Map.Entry<String, ChatGetEmojiReplyUidsRequest>> ret = new HashSet<Map.Entry<String, ChatGetEmojiReplyUidsRequest>>();
		final Iterator end = end();
		Iterator i = begin();
		// end() is taken once and used as the stop mark; each round moves i to a new Iterator.
		// With three keys stored, isNot succeeds three times and the set holds three entries.
		for (; i.isNot(end); i = i.getNextUnchecked()) {
			Map.Entry<String, ChatGetEmojiReplyUidsRequest> entry = new Map.Entry<String, ChatGetEmojiReplyUidsRequest>() {
				private Iterator iterator;
				// init stands in for a constructor, which an anonymous class cannot declare with
				// arguments, and returns this so the entry is created and bound in one expression.
				private Map.Entry<String,ChatGetEmojiReplyUidsRequest> init(Iterator i) {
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
				public ChatGetEmojiReplyUidsRequest getValue() {
					return iterator.getValue();
				}

				// required by 'Map.Entry'
				@Override
				public ChatGetEmojiReplyUidsRequest setValue(ChatGetEmojiReplyUidsRequest value) {
					// Reads the current value first, so the caller gets back what was replaced.
					ChatGetEmojiReplyUidsRequest old = iterator.getValue();
					iterator.setValue(value);
					return old;
				}

			}.init(i);
			ret.add(entry);
		}
		return ret;
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_find(swigCPtr, this, key), true);
	}

	public void finalize() {
		delete();
	}

	@Override
	public ChatGetEmojiReplyUidsRequest get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String)key);
		// A miss leaves the found position equal to end(), and null is the answer.
		if (i.isNot(end())) {
			return i.getValue();
		}
		return null;
	}

	public static long getCPtr(MapOfStringChatGetEmojiReplyUidsRequest obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_isEmpty(swigCPtr, this);
	}

	// required by 'AbstractMap'
	@Override
	public ChatGetEmojiReplyUidsRequest put(String key, ChatGetEmojiReplyUidsRequest value) {
		// A hit overwrites the value through the Iterator and returns the former one; a miss calls
		// putUnchecked, which stores the pair without a second search.
		Iterator i = find(key);
		if (i.isNot(end())) {
			ChatGetEmojiReplyUidsRequest old = i.getValue();
			i.setValue(value);
			return old;
		}
		putUnchecked(key, value);
		return null;
	}

	private void putUnchecked(String key, ChatGetEmojiReplyUidsRequest value) {
		sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_putUnchecked(swigCPtr, this, key, ChatGetEmojiReplyUidsRequest.getCPtr(value), value);
	}

	@Override
	public ChatGetEmojiReplyUidsRequest remove(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator i = find((String)key);
		// The value is captured before removeUnchecked so that it can be returned after the entry
		// has been erased.
		if (i.isNot(end())) {
			ChatGetEmojiReplyUidsRequest old = i.getValue();
			removeUnchecked(i);
			return old;
		}
		return null;
	}

	private void removeUnchecked(Iterator pos) {
		sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
	}

	@Override
	public int size() {
		return sizeImpl();
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_sizeImpl(swigCPtr, this);
	}

	/**
	 * A position in the map with its own handle, owned and freed like the map's; entrySet, get,
	 * put and remove create one or more of these per call.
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
					sessionJNI.delete_MapOfStringChatGetEmojiReplyUidsRequest_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		public void finalize() {
			delete();
		}

		private String getKey() {
			return sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_Iterator_getKey(swigCPtr, this);
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_Iterator_getNextUnchecked(swigCPtr, this), true);
		}

		private ChatGetEmojiReplyUidsRequest getValue() {
			// Every call yields a new owning ChatGetEmojiReplyUidsRequest wrapper around the
			// handle returned.
			return new ChatGetEmojiReplyUidsRequest(sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_Iterator_getValue(swigCPtr, this), true);
		}

		private boolean isNot(Iterator rhs) {
			// Passes both the handle of rhs and rhs itself; a null rhs gives handle 0.
			return sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_Iterator_isNot(swigCPtr, this, getCPtr(rhs), rhs);
		}

		private void setValue(ChatGetEmojiReplyUidsRequest value) {
			sessionJNI.MapOfStringChatGetEmojiReplyUidsRequest_Iterator_setValue(swigCPtr, this, ChatGetEmojiReplyUidsRequest.getCPtr(value), value);
		}

	}

	public MapOfStringChatGetEmojiReplyUidsRequest() {
		// Begins with an empty map that this wrapper owns.
		this(sessionJNI.new_MapOfStringChatGetEmojiReplyUidsRequest__SWIG_0(), true);
	}

	public MapOfStringChatGetEmojiReplyUidsRequest(MapOfStringChatGetEmojiReplyUidsRequest other) {
		// A new owned map is created from other's handle; a null other passes 0.
		this(sessionJNI.new_MapOfStringChatGetEmojiReplyUidsRequest__SWIG_1(MapOfStringChatGetEmojiReplyUidsRequest.getCPtr(other), other), true);
	}

}
