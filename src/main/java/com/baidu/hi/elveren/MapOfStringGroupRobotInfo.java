/*
 * Presents a String-to-GroupRobotInfo map as a java.util.Map, keeping only a long handle and
 * forwarding each operation to a sessionJNI call. get, put and remove first locate the key with
 * find and decide between the hit and miss paths by comparing the result with end(). entrySet
 * walks from begin to end and copies one Entry per position into a Java set, and AbstractMap
 * derives its remaining methods from that set and the overrides. The handle and ownership flag are
 * shared state, and delete releases the handle at most once.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringGroupRobotInfo extends AbstractMap<String, GroupRobotInfo> {
	/**
	 * Handle identifying the map in every sessionJNI call; delete resets it to 0.
	 */
	private transient long swigCPtr;
	/**
	 * Decides whether delete asks sessionJNI to delete the handle or only forgets it.
	 */
	protected transient boolean swigCMemOwn;

	public MapOfStringGroupRobotInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(MapOfStringGroupRobotInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	/**
	 * Safe to call repeatedly: the first call clears the ownership flag and zeroes the handle, so
	 * any later call, including one from finalize, skips both steps.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringGroupRobotInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
/**
 * 遍历所有元素的集合视图
 * @return 元素集合视图
 */
	public Set<Entry<String, GroupRobotInfo>> entrySet() {
		// Each call creates a fresh HashSet. Because the anonymous Entry keeps Object's equals and
		// hashCode, entries are stored by identity and duplicates cannot merge.
		Set<Entry<String, GroupRobotInfo>> s = new HashSet<Entry<String, GroupRobotInfo>>();
		Iterator itBegin = begin();
		Iterator itEnd = end();
		// The loop ends when itBegin matches itEnd; for an empty map that is true at once, giving
		// an empty set.
		while (itBegin.isNot(itEnd)) {
			s.add(new Entry<String, GroupRobotInfo>() {
				private Iterator it;
				private Entry<String, GroupRobotInfo> init(Iterator i) {
					it = i;
					return this;
				}
				public String getKey() {
					return it.getKey();
				}

				public GroupRobotInfo getValue() {
					return it.getValue();
				}

				// Returns the old value read through the Entry's Iterator, then writes v at the
				// same position.
				public GroupRobotInfo setValue(GroupRobotInfo v) {
					GroupRobotInfo tmp = it.getValue();
					it.setValue(v);
					return tmp;
				}
			}.init(itBegin));

			// Advances by replacing the local reference with a new Iterator, leaving the one held
			// by the Entry where it was.
			itBegin = itBegin.getNextUnchecked();
		}
		return s;
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringGroupRobotInfo_begin(swigCPtr, this), true);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringGroupRobotInfo_end(swigCPtr, this), true);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringGroupRobotInfo_find(swigCPtr, this, key), true);
	}

	private void putUnchecked(String key, GroupRobotInfo value) {
		sessionJNI.MapOfStringGroupRobotInfo_putUnchecked(swigCPtr, this, key, GroupRobotInfo.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator it) {
		sessionJNI.MapOfStringGroupRobotInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringGroupRobotInfo_containsImpl(swigCPtr, this, key);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringGroupRobotInfo_sizeImpl(swigCPtr, this);
	}


	public void clear() {
		sessionJNI.MapOfStringGroupRobotInfo_clear(swigCPtr, this);
	}

	@SuppressWarnings("unchecked")
	public boolean containsKey(Object key) {
		// Returns false for any key that is not a String, including null, before reaching
		// containsImpl.
		if (!(key instanceof String))
			return false;
		return containsImpl((String) key);
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringGroupRobotInfo_isEmpty(swigCPtr, this);
	}

	public int size() {
		return sizeImpl();
	}

	@SuppressWarnings("unchecked")
	public GroupRobotInfo get(Object key) {
		if (!(key instanceof String))
			return null;
		Iterator it = find((String) key);
		// For a key that is not in the map, find returns a position equal to end(), so get returns
		// null.
		if (it.isNot(end())) {
			return it.getValue();
		} else
			return null;
	}

	public GroupRobotInfo put(String key, GroupRobotInfo value) {
		Iterator it = find(key);
		// The old value is read before setValue so it can be returned; an absent key is inserted
		// through putUnchecked and null is returned.
		if (it.isNot(end())) {
			GroupRobotInfo tmp = it.getValue();
			it.setValue(value);
			return tmp;
		} else {
			putUnchecked(key, value);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public GroupRobotInfo remove(Object key) {
		if (!(key instanceof String))
			return null;
		Iterator it = find((String) key);
		if (it.isNot(end())) {
			// The value is read before removeUnchecked receives the Iterator, so the removed
			// mapping can be returned.
			GroupRobotInfo tmp = it.getValue();
			removeUnchecked(it);
			return tmp;
		} else
			return null;
	}


	/**
	 * Position in the map backed by its own handle; each instance created here owns that handle.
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
	
		public void finalize() {
			delete();
		}
	
		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					sessionJNI.delete_MapOfStringGroupRobotInfo_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}
	
		private String getKey() {
			return sessionJNI.MapOfStringGroupRobotInfo_Iterator_getKey(swigCPtr, this);
		}
	
		private GroupRobotInfo getValue() {
			// Wraps the result in a new GroupRobotInfo that owns its handle, so every call yields
			// a separate wrapper.
			return new GroupRobotInfo(sessionJNI.MapOfStringGroupRobotInfo_Iterator_getValue(swigCPtr, this), true);
		}
	
		private void setValue(GroupRobotInfo v) {
			sessionJNI.MapOfStringGroupRobotInfo_Iterator_setValue(swigCPtr, this, GroupRobotInfo.getCPtr(v), v);
		}

		private boolean isNot(Iterator it) {
			return sessionJNI.MapOfStringGroupRobotInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(it), it);
		}
	
		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringGroupRobotInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
		}
	
	}

	public MapOfStringGroupRobotInfo() {
		// Allocates a new map through sessionJNI; the wrapper owns it.
		this(sessionJNI.new_MapOfStringGroupRobotInfo__SWIG_0(), true);
	}

	public MapOfStringGroupRobotInfo(MapOfStringGroupRobotInfo other) {
		// Passing null supplies handle 0, as getCPtr maps null to 0.
		this(sessionJNI.new_MapOfStringGroupRobotInfo__SWIG_1(MapOfStringGroupRobotInfo.getCPtr(other), other), true);
	}

}
