/*
 * Gives Java code a Map view of String-keyed GroupRobotPanel entries that are held behind a long
 * handle and reached only through sessionJNI calls. Each keyed operation obtains an Iterator from
 * find and checks it against a newly built end() Iterator. A match is read, replaced or removed
 * through that Iterator, while a miss returns null or falls back to putUnchecked. Iteration for
 * AbstractMap comes from entrySet, which snapshots one Entry per position. delete frees the handle
 * only when swigCMemOwn is set, and clears it either way.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringGroupRobotPanel extends AbstractMap<String, GroupRobotPanel> {
	/**
	 * Handle given to sessionJNI on each call; 0 after delete.
	 */
	private transient long swigCPtr;
	/**
	 * True when this wrapper is responsible for deleting the handle through sessionJNI.
	 */
	protected transient boolean swigCMemOwn;

	public MapOfStringGroupRobotPanel(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Maps null to 0, so a missing wrapper can be passed where a handle is expected.
	 */
	public static long getCPtr(MapOfStringGroupRobotPanel obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	/**
	 * Synchronized so two callers cannot both pass the handle to the delete call. The flag is
	 * cleared first and the handle zeroed last, making repeated calls no-ops.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringGroupRobotPanel(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
/**
 * 遍历所有元素的集合视图
 * @return 元素集合视图
 */
	public Set<Entry<String, GroupRobotPanel>> entrySet() {
		// The result is a newly filled HashSet, not a live view. Entry identity decides
		// membership, since the anonymous Entry inherits Object's equals and hashCode.
		Set<Entry<String, GroupRobotPanel>> s = new HashSet<Entry<String, GroupRobotPanel>>();
		Iterator itBegin = begin();
		Iterator itEnd = end();
		// Stops when the current position matches the end taken once before the loop; an empty map
		// yields an empty set.
		while (itBegin.isNot(itEnd)) {
			s.add(new Entry<String, GroupRobotPanel>() {
				// The stored Iterator lets getValue and setValue on this Entry go through to the
				// map at its position.
				private Iterator it;
				private Entry<String, GroupRobotPanel> init(Iterator i) {
					it = i;
					return this;
				}
				public String getKey() {
					return it.getKey();
				}

				public GroupRobotPanel getValue() {
					return it.getValue();
				}

				public GroupRobotPanel setValue(GroupRobotPanel v) {
					GroupRobotPanel tmp = it.getValue();
					it.setValue(v);
					return tmp;
				}
			}.init(itBegin));

			// Moving on builds a new Iterator, so the previous one stays fixed for its Entry.
			itBegin = itBegin.getNextUnchecked();
		}
		return s;
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringGroupRobotPanel_begin(swigCPtr, this), true);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringGroupRobotPanel_end(swigCPtr, this), true);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringGroupRobotPanel_find(swigCPtr, this, key), true);
	}

	private void putUnchecked(String key, GroupRobotPanel value) {
		sessionJNI.MapOfStringGroupRobotPanel_putUnchecked(swigCPtr, this, key, GroupRobotPanel.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator it) {
		sessionJNI.MapOfStringGroupRobotPanel_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringGroupRobotPanel_containsImpl(swigCPtr, this, key);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringGroupRobotPanel_sizeImpl(swigCPtr, this);
	}


	public void clear() {
		sessionJNI.MapOfStringGroupRobotPanel_clear(swigCPtr, this);
	}

	@SuppressWarnings("unchecked")
	public boolean containsKey(Object key) {
		// A null key or any key that is not a String gives false without asking sessionJNI.
		if (!(key instanceof String))
			return false;
		return containsImpl((String) key);
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringGroupRobotPanel_isEmpty(swigCPtr, this);
	}

	public int size() {
		// Delegates to sizeImpl, while isEmpty uses its own sessionJNI call.
		return sizeImpl();
	}

	@SuppressWarnings("unchecked")
	public GroupRobotPanel get(Object key) {
		if (!(key instanceof String))
			return null;
		Iterator it = find((String) key);
		// Compares with end() to detect a miss; for example, get("p") on a map without "p" returns
		// null.
		if (it.isNot(end())) {
			return it.getValue();
		} else
			return null;
	}

	public GroupRobotPanel put(String key, GroupRobotPanel value) {
		Iterator it = find(key);
		// Fetches the previous value before overwriting so it can be returned; an unknown key is
		// added through putUnchecked and null is returned.
		if (it.isNot(end())) {
			GroupRobotPanel tmp = it.getValue();
			it.setValue(value);
			return tmp;
		} else {
			putUnchecked(key, value);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public GroupRobotPanel remove(Object key) {
		if (!(key instanceof String))
			return null;
		Iterator it = find((String) key);
		if (it.isNot(end())) {
			// Reads the value first, then passes the Iterator to removeUnchecked, and returns the
			// value read.
			GroupRobotPanel tmp = it.getValue();
			removeUnchecked(it);
			return tmp;
		} else
			return null;
	}


	/**
	 * Position in the map. Instances created here own their handle, which delete or finalize
	 * releases.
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
					sessionJNI.delete_MapOfStringGroupRobotPanel_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}
	
		private String getKey() {
			return sessionJNI.MapOfStringGroupRobotPanel_Iterator_getKey(swigCPtr, this);
		}
	
		private GroupRobotPanel getValue() {
			return new GroupRobotPanel(sessionJNI.MapOfStringGroupRobotPanel_Iterator_getValue(swigCPtr, this), true);
		}
	
		private void setValue(GroupRobotPanel v) {
			sessionJNI.MapOfStringGroupRobotPanel_Iterator_setValue(swigCPtr, this, GroupRobotPanel.getCPtr(v), v);
		}

		private boolean isNot(Iterator it) {
			return sessionJNI.MapOfStringGroupRobotPanel_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(it), it);
		}
	
		private Iterator getNextUnchecked() {
			// Returns a new Iterator for the following position; the receiver is left unchanged.
			return new Iterator(sessionJNI.MapOfStringGroupRobotPanel_Iterator_getNextUnchecked(swigCPtr, this), true);
		}
	
	}

	public MapOfStringGroupRobotPanel() {
		// Creates an empty map through sessionJNI and owns its handle.
		this(sessionJNI.new_MapOfStringGroupRobotPanel__SWIG_0(), true);
	}

	public MapOfStringGroupRobotPanel(MapOfStringGroupRobotPanel other) {
		// Builds from other's handle; a null other supplies 0.
		this(sessionJNI.new_MapOfStringGroupRobotPanel__SWIG_1(MapOfStringGroupRobotPanel.getCPtr(other), other), true);
	}

}
