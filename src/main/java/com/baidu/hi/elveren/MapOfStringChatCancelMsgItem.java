/*
 * Exposes a map from String to ChatCancelMsgItem as a java.util.AbstractMap whose storage sits
 * behind the long handle swigCPtr. size, isEmpty, clear and containsKey call sessionJNI directly.
 * get, put and remove first locate the key with find and test the result against end. entrySet
 * walks the map with the nested Iterator and returns a snapshot set whose entries still read and
 * write through their own iterators. The swigCMemOwn flag decides whether delete and finalize
 * release the map or only drop the handle.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringChatCancelMsgItem
	extends AbstractMap<String, ChatCancelMsgItem> {

	/**
	 * Takes the handle as given. cMemoryOwn decides whether this wrapper later releases it.
	 */
	public MapOfStringChatCancelMsgItem(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * begin, end and find all produce owned Iterator objects, so every lookup allocates an
	 * iterator handle, which is released when that object is deleted or finalized.
	 */
	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringChatCancelMsgItem_begin(swigCPtr, this), true);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringChatCancelMsgItem_containsImpl(swigCPtr, this, key);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringChatCancelMsgItem_end(swigCPtr, this), true);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringChatCancelMsgItem_find(swigCPtr, this, key), true);
	}

	/**
	 * Null maps become 0, which is how a missing map is passed on.
	 */
	public static long getCPtr(MapOfStringChatCancelMsgItem obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}

	private void putUnchecked(String key, ChatCancelMsgItem value) {
		sessionJNI.MapOfStringChatCancelMsgItem_putUnchecked(swigCPtr, this, key, ChatCancelMsgItem.getCPtr(value), value);
	}

	/**
	 * Expects pos to point at an existing entry. remove only calls this after checking that pos
	 * differs from end.
	 */
	private void removeUnchecked(Iterator pos) {
		sessionJNI.MapOfStringChatCancelMsgItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringChatCancelMsgItem_sizeImpl(swigCPtr, this);
	}

	@Override
	public void clear() {
		sessionJNI.MapOfStringChatCancelMsgItem_clear(swigCPtr, this);
	}

	@Override
	public boolean containsKey(Object key) {
		// Non-String keys, including null, are answered false without a call into the map.
		if (!(key instanceof String)) {
			return false;
		}
		return containsImpl((String)key);
	}

	/**
	 * Guarded so that the map is released at most once. swigCMemOwn is cleared first, and swigCPtr
	 * is set to 0 in every case, so calls made after delete carry a zero handle.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringChatCancelMsgItem(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	public Set<java.util.Map.Entry<String, ChatCancelMsgItem>> entrySet() {
		// Each pass creates one entry bound to the current iterator and then moves to the next
		// one, stopping when the iterator equals end. An empty map gives an empty set. Adding to
		// or removing from the result does not touch the map, while an entry's setValue does.
		Set<java.util.Map.Entry<String, ChatCancelMsgItem>> entrySetNativa = new HashSet<java.util.Map.Entry<String, ChatCancelMsgItem>>();
		Iterator iterator = begin();
		Iterator iteratorEnd = end();
		while (iterator.isNot(iteratorEnd)) {
			// Without an equals or hashCode override, entries are compared by identity, so the set
			// holds one entry for each map entry it walked.
			entrySetNativa.add(new Map.Entry<String, ChatCancelMsgItem>() {

				private Map.Entry<String, ChatCancelMsgItem> init(Iterator iterator) {
					this.iterator = iterator;
					return this;
				}

				private Iterator iterator;

				public String getKey() {
					return iterator.getKey();
				}

				public ChatCancelMsgItem getValue() {
					return iterator.getValue();
				}

				public ChatCancelMsgItem setValue(ChatCancelMsgItem newValue) {
					ChatCancelMsgItem oldValue = iterator.getValue();
					iterator.setValue(newValue);
					return oldValue;
				}

			}.init(iterator));

			// A new iterator replaces the old one in the variable. The entry just created keeps
			// the old iterator as its link into the map.
			iterator = iterator.getNextUnchecked();
		}
		return entrySetNativa;
	}

	@Override
	public void finalize() {
		delete();
	}

	@Override
	public boolean isEmpty() {
		return sessionJNI.MapOfStringChatCancelMsgItem_isEmpty(swigCPtr, this);
	}

	public static class Iterator {
		public Iterator(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
		}

		public static long getCPtr(Iterator obj) {
			return obj == null ? 0L : obj.swigCPtr;
		}

		private String getKey() {
			return sessionJNI.MapOfStringChatCancelMsgItem_Iterator_getKey(swigCPtr, this);
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringChatCancelMsgItem_Iterator_getNextUnchecked(swigCPtr, this), true);
		}

		private ChatCancelMsgItem getValue() {
			// Every call returns a new owned ChatCancelMsgItem wrapper.
			return new ChatCancelMsgItem(sessionJNI.MapOfStringChatCancelMsgItem_Iterator_getValue(swigCPtr, this), true);
		}

		private boolean isNot(Iterator other) {
			return sessionJNI.MapOfStringChatCancelMsgItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
		}

		private void setValue(ChatCancelMsgItem value) {
			sessionJNI.MapOfStringChatCancelMsgItem_Iterator_setValue(swigCPtr, this, ChatCancelMsgItem.getCPtr(value), value);
		}

		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					sessionJNI.delete_MapOfStringChatCancelMsgItem_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		@Override
		public void finalize() {
			delete();
		}

		protected transient boolean swigCMemOwn;
		private transient long swigCPtr;
	}

	@Override
	public int size() {
		return sizeImpl();
	}

	@Override
	public ChatCancelMsgItem get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator iterator = find((String)key);
		// The found iterator is compared against a freshly built end. A match with end means the
		// key is absent, and null is returned.
		if (iterator.isNot(end())) {
			return iterator.getValue();
		}
		return null;
	}

	@Override
	public ChatCancelMsgItem put(String key, ChatCancelMsgItem value) {
		// If find hits, the previous value is read first and then replaced through the iterator,
		// and that previous value is returned. If it misses, putUnchecked adds the key and null is
		// returned.
		Iterator iterator = find(key);
		if (iterator.isNot(end())) {
			ChatCancelMsgItem oldValue = iterator.getValue();
			iterator.setValue(value);
			return oldValue;
		} else {
			putUnchecked(key, value);
		}
		return null;
	}

	@Override
	public ChatCancelMsgItem remove(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator iterator = find((String)key);
		if (iterator.isNot(end())) {
			// The value is captured before removeUnchecked drops the entry that the iterator
			// points at.
			ChatCancelMsgItem ret = iterator.getValue();
			removeUnchecked(iterator);
			return ret;
		}
		return null;
	}

	public MapOfStringChatCancelMsgItem() {
		this(sessionJNI.new_MapOfStringChatCancelMsgItem__SWIG_0(), true);
	}

	public MapOfStringChatCancelMsgItem(MapOfStringChatCancelMsgItem other) {
		// A null other gives handle 0. The resulting map is owned by the new wrapper.
		this(sessionJNI.new_MapOfStringChatCancelMsgItem__SWIG_1(MapOfStringChatCancelMsgItem.getCPtr(other), other), true);
	}

	/**
	 * When swigCMemOwn is set, delete releases the map behind swigCPtr. swigCPtr is 0 once delete
	 * has run.
	 */
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;
}
