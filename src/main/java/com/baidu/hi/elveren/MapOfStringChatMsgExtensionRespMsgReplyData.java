/*
 * Adapts a native string-keyed map of ChatMsgExtensionRespMsgReplyData values to java.util.Map by
 * forwarding each call to sessionJNI with the wrapper's native address. The nested Iterator does
 * the positional work: find plus a comparison with end() decides whether a key exists, getValue
 * and setValue read and write a slot, and getNextUnchecked advances a walk for entrySet. Reads and
 * writes go straight to the native map, so changes made through any entry or through put are
 * visible everywhere at once. Ownership decides whether delete frees the native map.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatMsgExtensionRespMsgReplyData extends
		AbstractMap<String, ChatMsgExtensionRespMsgReplyData> {
	/**
	 * Native map address passed to every sessionJNI call; 0 after delete.
	 */
	private transient long swigCPtr;
	/**
	 * Only an owning wrapper frees the native map in delete.
	 */
	protected transient boolean swigCMemOwn;
	public MapOfStringChatMsgExtensionRespMsgReplyData(long cPtr,
			boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	private Iterator begin() {
		return new Iterator(
				sessionJNI.MapOfStringChatMsgExtensionRespMsgReplyData_begin(
						swigCPtr, this), true);
	}
	private boolean containsImpl(String key) {
		return sessionJNI
				.MapOfStringChatMsgExtensionRespMsgReplyData_containsImpl(
						swigCPtr, this, key);
	}
	private Iterator end() {
		return new Iterator(
				sessionJNI.MapOfStringChatMsgExtensionRespMsgReplyData_end(
						swigCPtr, this), true);
	}
	private Iterator find(String key) {
		return new Iterator(
				sessionJNI.MapOfStringChatMsgExtensionRespMsgReplyData_find(
						swigCPtr, this, key), true);
	}
	private void putUnchecked(String key, ChatMsgExtensionRespMsgReplyData value) {
		sessionJNI
				.MapOfStringChatMsgExtensionRespMsgReplyData_putUnchecked(
						swigCPtr, this, key,
						ChatMsgExtensionRespMsgReplyData.getCPtr(value), value);
	}
	private void removeUnchecked(Iterator iter) {
		sessionJNI.MapOfStringChatMsgExtensionRespMsgReplyData_removeUnchecked(
				swigCPtr, this, Iterator.getCPtr(iter), iter);
	}
	private int sizeImpl() {
		return sessionJNI.MapOfStringChatMsgExtensionRespMsgReplyData_sizeImpl(
				swigCPtr, this);
	}
	public void clear() {
		sessionJNI
				.MapOfStringChatMsgExtensionRespMsgReplyData_clear(swigCPtr,
						this);
	}
	/**
	 * Any non-String key reports false without reaching native code.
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
	 * Safe to call repeatedly, because after the first call swigCPtr is 0 and the body is skipped.
	 * An unowned map only has its address dropped.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI
						.delete_MapOfStringChatMsgExtensionRespMsgReplyData(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	/**
	 * Walks from begin until isNot(end) is false and adds one live entry per position. An empty
	 * map, where begin equals end, gives an empty set.
	 */
	public Set<Entry<String, ChatMsgExtensionRespMsgReplyData>> entrySet() {
		Set<Entry<String, ChatMsgExtensionRespMsgReplyData>> entrySet =
				new HashSet<Entry<String, ChatMsgExtensionRespMsgReplyData>>();
		Iterator iterator = begin();
		Iterator end = end();
		while (iterator.isNot(end)) {
			entrySet
					.add(new Entry<String, ChatMsgExtensionRespMsgReplyData>() {
						private MapOfStringChatMsgExtensionRespMsgReplyData.Iterator
								iterator;
						private Entry<String, ChatMsgExtensionRespMsgReplyData> init(
								Iterator iter) {
							iterator = iter;
							return this;
						}
						public String getKey() {
							return iterator.getKey();
						}
						public ChatMsgExtensionRespMsgReplyData getValue() {
							return iterator.getValue();
						}
						// Reads the old value before writing, so the previous value can be
						// returned.
						public ChatMsgExtensionRespMsgReplyData setValue(
								ChatMsgExtensionRespMsgReplyData value) {
							ChatMsgExtensionRespMsgReplyData prev = iterator
									.getValue();
							iterator.setValue(value);
							return prev;
						}
					}.init(iterator));
			iterator = iterator.getNextUnchecked();
		}
		return entrySet;
	}
	/**
	 * Releases an owned native map that was never deleted explicitly, once the object is
	 * collected.
	 */
	public void finalize() {
		delete();
	}
	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatMsgExtensionRespMsgReplyData_isEmpty(
				swigCPtr, this);
	}
	public int size() {
		return sizeImpl();
	}

	@SuppressWarnings("unchecked")
	public ChatMsgExtensionRespMsgReplyData get(Object key) {
		if (key instanceof String) {
			String k;
			k = (String) key;
			// A missing key gives end(), so get returns null without reading a value.
			Iterator iterator = find(k);
			if (iterator.isNot(end())) {
				return iterator.getValue();
			}
		}
		return null;
	}
	/**
	 * When the key already exists, only the stored value is replaced and the old one is returned.
	 * Otherwise the pair is inserted and null is returned.
	 */
	public ChatMsgExtensionRespMsgReplyData put(String key,
			ChatMsgExtensionRespMsgReplyData value) {
		Iterator iterator = find(key);
		if (iterator.isNot(end())) {
			ChatMsgExtensionRespMsgReplyData prev = iterator.getValue();
			iterator.setValue(value);
			return prev;
		}

		// Reached only when find missed, so no existing key is overwritten here.
		putUnchecked(key, value);
		return null;
	}

	@SuppressWarnings("unchecked")
	public ChatMsgExtensionRespMsgReplyData remove(Object key) {
		if (key instanceof String) {
			String k;
			k = (String) key;
			Iterator iterator = find(k);
			if (iterator.isNot(end())) {
				// The value is captured before the slot is erased.
				ChatMsgExtensionRespMsgReplyData prev = iterator.getValue();
				removeUnchecked(iterator);
				return prev;
			}
		}
		return null;
	}
	/**
	 * Allocates an empty native map owned by this wrapper.
	 */
	public MapOfStringChatMsgExtensionRespMsgReplyData() {
		this(sessionJNI
				.new_MapOfStringChatMsgExtensionRespMsgReplyData__SWIG_0(),
				true);
	}
	public MapOfStringChatMsgExtensionRespMsgReplyData(
			MapOfStringChatMsgExtensionRespMsgReplyData other) {
		this(
				sessionJNI
						.new_MapOfStringChatMsgExtensionRespMsgReplyData__SWIG_1(
								MapOfStringChatMsgExtensionRespMsgReplyData
										.getCPtr(other), other), true);
	}
	/**
	 * Null maps to 0, so a missing map can be passed as an address.
	 */
	public static long getCPtr(
			MapOfStringChatMsgExtensionRespMsgReplyData obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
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
					.MapOfStringChatMsgExtensionRespMsgReplyData_Iterator_getKey(
							swigCPtr, this);
		}
		/**
		 * Returns a new owning iterator and leaves this one unchanged.
		 */
		private Iterator getNextUnchecked() {
			return new Iterator(
					sessionJNI
							.MapOfStringChatMsgExtensionRespMsgReplyData_Iterator_getNextUnchecked(
									swigCPtr, this), true);
		}
		private ChatMsgExtensionRespMsgReplyData getValue() {
			return new ChatMsgExtensionRespMsgReplyData(
					sessionJNI
							.MapOfStringChatMsgExtensionRespMsgReplyData_Iterator_getValue(
									swigCPtr, this), true);
		}
		/**
		 * Comparing with end() tells whether find hit or a walk has finished.
		 */
		private boolean isNot(Iterator other) {
			return sessionJNI
					.MapOfStringChatMsgExtensionRespMsgReplyData_Iterator_isNot(
							swigCPtr, this, Iterator.getCPtr(other), other);
		}
		private void setValue(ChatMsgExtensionRespMsgReplyData value) {
			sessionJNI
					.MapOfStringChatMsgExtensionRespMsgReplyData_Iterator_setValue(
							swigCPtr, this,
							ChatMsgExtensionRespMsgReplyData.getCPtr(value),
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
							.delete_MapOfStringChatMsgExtensionRespMsgReplyData_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}
	}
}
