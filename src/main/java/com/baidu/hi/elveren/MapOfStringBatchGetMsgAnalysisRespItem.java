/*
 * Presents a string-keyed map whose entries live behind a long handle (swigCPtr) as a
 * java.util.Map of BatchGetMsgAnalysisRespItem. Every read and write is passed to static
 * sessionJNI calls together with that handle. The nested Iterator carries its own handle and is
 * used to walk the map, find a key, and read or replace a value. The wrapper owns the map only
 * when swigCMemOwn is set, and delete or finalize releases it. AbstractMap methods that are not
 * overridden, such as values and keySet, go through entrySet, so each of them walks the whole map.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringBatchGetMsgAnalysisRespItem
	extends AbstractMap<String, BatchGetMsgAnalysisRespItem> {

	/**
	 * Wraps a handle that already exists and creates nothing new. When cMemoryOwn is true, delete
	 * releases the map behind cPtr; when it is false, delete only forgets the handle.
	 */
	public MapOfStringBatchGetMsgAnalysisRespItem(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * begin, end and find each wrap their result in a new Iterator marked as owned. Every call
	 * therefore allocates an iterator handle, which is freed only when that Iterator is deleted or
	 * finalized.
	 */
	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_begin(swigCPtr, this), true);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_containsImpl(swigCPtr, this, key);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_end(swigCPtr, this), true);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_find(swigCPtr, this, key), true);
	}

	/**
	 * A null wrapper yields 0, so a missing map can be passed on as a zero handle.
	 */
	public static long getCPtr(MapOfStringBatchGetMsgAnalysisRespItem obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}

	private void putUnchecked(String key, BatchGetMsgAnalysisRespItem value) {
		sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_putUnchecked(swigCPtr, this, key, BatchGetMsgAnalysisRespItem.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator pos) {
		sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_sizeImpl(swigCPtr, this);
	}

	@Override
	public void clear() {
		sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_clear(swigCPtr, this);
	}

	@Override
	public boolean containsKey(Object key) {
		// Keys that are not a String, null included, are reported as absent without any call into
		// the map.
		if (!(key instanceof String)) {
			return false;
		}
		return containsImpl((String)key);
	}

	/**
	 * Can be called more than once. Ownership is cleared before the release, so the map is
	 * released at most once. The handle is zeroed even for a wrapper that does not own its map, so
	 * any later call passes 0.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringBatchGetMsgAnalysisRespItem(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	@Override
	public Set<java.util.Map.Entry<String, BatchGetMsgAnalysisRespItem>> entrySet() {
		// Builds a fresh HashSet snapshot by walking from begin to end. Each entry keeps its own
		// iterator, so getKey and getValue read the map at the moment they are called, and
		// setValue writes into the map. Adding to or removing from the returned set does not
		// change the map.
		Set<java.util.Map.Entry<String, BatchGetMsgAnalysisRespItem>> entrySetNativa = new HashSet<java.util.Map.Entry<String, BatchGetMsgAnalysisRespItem>>();
		Iterator iterator = begin();
		Iterator iteratorEnd = end();
		// The anonymous entry overrides neither equals nor hashCode. The HashSet therefore
		// compares entries by identity and keeps exactly one entry per step, even if two entries
		// hold equal data.
		while (iterator.isNot(iteratorEnd)) {
			entrySetNativa.add(new Map.Entry<String, BatchGetMsgAnalysisRespItem>() {

				private Map.Entry<String, BatchGetMsgAnalysisRespItem> init(Iterator iterator) {
					this.iterator = iterator;
					return this;
				}

				private Iterator iterator;

				public String getKey() {
					return iterator.getKey();
				}

				public BatchGetMsgAnalysisRespItem getValue() {
					return iterator.getValue();
				}

				public BatchGetMsgAnalysisRespItem setValue(BatchGetMsgAnalysisRespItem newValue) {
					BatchGetMsgAnalysisRespItem oldValue = iterator.getValue();
					iterator.setValue(newValue);
					return oldValue;
				}

			}.init(iterator));

			// The variable is rebound to a new iterator instead of being advanced in place,
			// because the entry added just before still holds the previous iterator.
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
		return sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_isEmpty(swigCPtr, this);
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
			return sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_Iterator_getKey(swigCPtr, this);
		}

		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_Iterator_getNextUnchecked(swigCPtr, this), true);
		}

		private BatchGetMsgAnalysisRespItem getValue() {
			// Each call wraps the current value in a new owned object, so two reads give two
			// distinct wrappers.
			return new BatchGetMsgAnalysisRespItem(sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_Iterator_getValue(swigCPtr, this), true);
		}

		private boolean isNot(Iterator other) {
			return sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
		}

		private void setValue(BatchGetMsgAnalysisRespItem value) {
			sessionJNI.MapOfStringBatchGetMsgAnalysisRespItem_Iterator_setValue(swigCPtr, this, BatchGetMsgAnalysisRespItem.getCPtr(value), value);
		}

		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					sessionJNI.delete_MapOfStringBatchGetMsgAnalysisRespItem_Iterator(swigCPtr);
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
	public BatchGetMsgAnalysisRespItem get(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator iterator = find((String)key);
		// end() builds a new iterator for every comparison.
		if (iterator.isNot(end())) {
			return iterator.getValue();
		}
		return null;
	}

	@Override
	public BatchGetMsgAnalysisRespItem put(String key, BatchGetMsgAnalysisRespItem value) {
		// For a key that is already present, put writes through the found iterator and returns the
		// previous value. For a new key, putUnchecked inserts it and put returns null.
		Iterator iterator = find(key);
		if (iterator.isNot(end())) {
			BatchGetMsgAnalysisRespItem oldValue = iterator.getValue();
			iterator.setValue(value);
			return oldValue;
		} else {
			putUnchecked(key, value);
		}
		return null;
	}

	@Override
	public BatchGetMsgAnalysisRespItem remove(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		Iterator iterator = find((String)key);
		if (iterator.isNot(end())) {
			// The value is read while the iterator still points at the entry, before
			// removeUnchecked takes that entry out.
			BatchGetMsgAnalysisRespItem ret = iterator.getValue();
			removeUnchecked(iterator);
			return ret;
		}
		return null;
	}

	public MapOfStringBatchGetMsgAnalysisRespItem() {
		this(sessionJNI.new_MapOfStringBatchGetMsgAnalysisRespItem__SWIG_0(), true);
	}

	/**
	 * Passes other's handle, or 0 when other is null, and takes ownership of the map that results.
	 */
	public MapOfStringBatchGetMsgAnalysisRespItem(MapOfStringBatchGetMsgAnalysisRespItem other) {
		this(sessionJNI.new_MapOfStringBatchGetMsgAnalysisRespItem__SWIG_1(MapOfStringBatchGetMsgAnalysisRespItem.getCPtr(other), other), true);
	}

	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;
}
