/*
 * Presents a native string-keyed map of ChatMsgExtensionRespMsgInstructionData values as a
 * java.util.Map by passing the stored native address to sessionJNI for each operation. Lookups,
 * updates and removals use the nested Iterator: find locates a key, and comparing it with a fresh
 * end() separates a hit from a miss. entrySet walks from begin to end with getNextUnchecked, and
 * AbstractMap builds its other views on that set. Native memory is freed by delete or finalize,
 * and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatMsgExtensionRespMsgInstructionData extends
		AbstractMap<String, ChatMsgExtensionRespMsgInstructionData> {
	/**
	 * Address of the native map; 0 means nothing is attached or it was already released.
	 */
	private transient long swigCPtr;
	/**
	 * When true, delete frees the native map; when false, the wrapper never frees it.
	 */
	protected transient boolean swigCMemOwn;
	public MapOfStringChatMsgExtensionRespMsgInstructionData(long cPtr,
			boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}
	private Iterator begin() {
		return new Iterator(
				sessionJNI.MapOfStringChatMsgExtensionRespMsgInstructionData_begin(
						swigCPtr, this), true);
	}
	private boolean containsImpl(String key) {
		return sessionJNI
				.MapOfStringChatMsgExtensionRespMsgInstructionData_containsImpl(
						swigCPtr, this, key);
	}
	private Iterator end() {
		return new Iterator(
				sessionJNI
						.MapOfStringChatMsgExtensionRespMsgInstructionData_end(
								swigCPtr, this), true);
	}
	private Iterator find(String key) {
		return new Iterator(
				sessionJNI
						.MapOfStringChatMsgExtensionRespMsgInstructionData_find(
								swigCPtr, this, key), true);
	}
	private void putUnchecked(String key,
			ChatMsgExtensionRespMsgInstructionData value) {
		sessionJNI
				.MapOfStringChatMsgExtensionRespMsgInstructionData_putUnchecked(
						swigCPtr, this, key,
						ChatMsgExtensionRespMsgInstructionData.getCPtr(value),
						value);
	}
	private void removeUnchecked(Iterator iter) {
		sessionJNI
				.MapOfStringChatMsgExtensionRespMsgInstructionData_removeUnchecked(
						swigCPtr, this, Iterator.getCPtr(iter), iter);
	}
	private int sizeImpl() {
		return sessionJNI
				.MapOfStringChatMsgExtensionRespMsgInstructionData_sizeImpl(
						swigCPtr, this);
	}
	public void clear() {
		sessionJNI
				.MapOfStringChatMsgExtensionRespMsgInstructionData_clear(
						swigCPtr, this);
	}
	/**
	 * Non-String keys cannot be present, so they return false without a native call.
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
	 * The zero check turns a second call, or a finalize after an explicit delete, into a no-op.
	 * The ownership flag is cleared before the native free, so that free runs at most once per
	 * wrapper.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI
						.delete_MapOfStringChatMsgExtensionRespMsgInstructionData(
								swigCPtr);
			}
			swigCPtr = 0;
		}
	}
	/**
	 * Builds a new HashSet on every call. Each entry keeps its own iterator, so getKey and
	 * getValue read the native map at call time, and setValue writes into it. The entries do not
	 * override equals or hashCode, so the set compares them by identity and keeps every one: a map
	 * with 3 keys gives 3 entries.
	 */
	public Set<Entry<String, ChatMsgExtensionRespMsgInstructionData>> entrySet() {
		Set<Entry<String, ChatMsgExtensionRespMsgInstructionData>> entrySet =
				new HashSet<Entry<String, ChatMsgExtensionRespMsgInstructionData>>();
		Iterator iterator = begin();
		Iterator end = end();
		while (iterator.isNot(end)) {
			entrySet
					.add(new Entry<String, ChatMsgExtensionRespMsgInstructionData>() {
						private MapOfStringChatMsgExtensionRespMsgInstructionData.Iterator
								iterator;
						// Stores the iterator and returns the entry, so the entry can be created
						// and filled inside the single add call.
						private Entry<String, ChatMsgExtensionRespMsgInstructionData> init(
								Iterator iter) {
							iterator = iter;
							return this;
						}
						public String getKey() {
							return iterator.getKey();
						}
						public ChatMsgExtensionRespMsgInstructionData getValue() {
							return iterator.getValue();
						}
						public ChatMsgExtensionRespMsgInstructionData setValue(
								ChatMsgExtensionRespMsgInstructionData value) {
							ChatMsgExtensionRespMsgInstructionData prev = iterator
									.getValue();
							iterator.setValue(value);
							return prev;
						}
					}.init(iterator));
			// The loop ends when this step reaches a position equal to end.
			iterator = iterator.getNextUnchecked();
		}
		return entrySet;
	}
	/**
	 * Lets garbage collection release an owned native map that was never deleted explicitly.
	 */
	public void finalize() {
		delete();
	}
	public boolean isEmpty() {
		return sessionJNI
				.MapOfStringChatMsgExtensionRespMsgInstructionData_isEmpty(
						swigCPtr, this);
	}
	public int size() {
		return sizeImpl();
	}

	@SuppressWarnings("unchecked")
	public ChatMsgExtensionRespMsgInstructionData get(Object key) {
		if (key instanceof String) {
			String k;
			k = (String) key;
			// A miss yields an iterator equal to end(), so the result is checked before getValue
			// is called.
			Iterator iterator = find(k);
			if (iterator.isNot(end())) {
				return iterator.getValue();
			}
		}
		return null;
	}
	/**
	 * For example, put("a", v) on an empty map inserts through putUnchecked and returns null. A
	 * later put("a", w) overwrites the slot in place and returns the wrapper for v.
	 */
	public ChatMsgExtensionRespMsgInstructionData put(String key,
			ChatMsgExtensionRespMsgInstructionData value) {
		Iterator iterator = find(key);
		if (iterator.isNot(end())) {
			ChatMsgExtensionRespMsgInstructionData prev = iterator.getValue();
			iterator.setValue(value);
			return prev;
		}

		putUnchecked(key, value);
		return null;
	}

	@SuppressWarnings("unchecked")
	public ChatMsgExtensionRespMsgInstructionData remove(Object key) {
		if (key instanceof String) {
			String k;
			k = (String) key;
			Iterator iterator = find(k);
			// prev is read before removeUnchecked because the slot no longer exists afterwards.
			if (iterator.isNot(end())) {
				ChatMsgExtensionRespMsgInstructionData prev = iterator
						.getValue();
				removeUnchecked(iterator);
				return prev;
			}
		}
		return null;
	}
	public MapOfStringChatMsgExtensionRespMsgInstructionData() {
		this(sessionJNI.new_MapOfStringChatMsgExtensionRespMsgInstructionData__SWIG_0(),
				true);
	}
	/**
	 * The new native map is built from other's address, and this wrapper owns the result.
	 */
	public MapOfStringChatMsgExtensionRespMsgInstructionData(
			MapOfStringChatMsgExtensionRespMsgInstructionData other) {
		this(
				sessionJNI
						.new_MapOfStringChatMsgExtensionRespMsgInstructionData__SWIG_1(
								MapOfStringChatMsgExtensionRespMsgInstructionData
										.getCPtr(other),
								other), true);
	}
	public static long getCPtr(
			MapOfStringChatMsgExtensionRespMsgInstructionData obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
	/**
	 * Every iterator created in this file owns its native position and frees it in delete or
	 * finalize.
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
					.MapOfStringChatMsgExtensionRespMsgInstructionData_Iterator_getKey(
							swigCPtr, this);
		}
		private Iterator getNextUnchecked() {
			return new Iterator(
					sessionJNI
							.MapOfStringChatMsgExtensionRespMsgInstructionData_Iterator_getNextUnchecked(
									swigCPtr, this), true);
		}
		/**
		 * Each call wraps the native value in a new object that owns it.
		 */
		private ChatMsgExtensionRespMsgInstructionData getValue() {
			return new ChatMsgExtensionRespMsgInstructionData(
					sessionJNI
							.MapOfStringChatMsgExtensionRespMsgInstructionData_Iterator_getValue(
									swigCPtr, this), true);
		}
		private boolean isNot(Iterator other) {
			return sessionJNI
					.MapOfStringChatMsgExtensionRespMsgInstructionData_Iterator_isNot(
							swigCPtr, this, Iterator.getCPtr(other), other);
		}
		private void setValue(ChatMsgExtensionRespMsgInstructionData value) {
			sessionJNI
					.MapOfStringChatMsgExtensionRespMsgInstructionData_Iterator_setValue(
							swigCPtr, this,
							ChatMsgExtensionRespMsgInstructionData
									.getCPtr(value), value);
		}
		public void finalize() {
			delete();
		}
		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					sessionJNI
							.delete_MapOfStringChatMsgExtensionRespMsgInstructionData_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}
	}
}
