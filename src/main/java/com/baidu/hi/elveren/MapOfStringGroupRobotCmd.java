/*
 * Exposes a map from String keys to GroupRobotCmd values as a java.util.Map, with every read and
 * write forwarded to sessionJNI calls that take the handle held in swigCPtr. Lookups go through
 * find, which yields an Iterator handle; that handle is compared with a fresh end() handle to tell
 * a hit from a miss. AbstractMap builds its other operations on entrySet and the overridden
 * methods. All methods share the handle and the swigCMemOwn flag. Once delete sets the handle to
 * 0, the wrapper no longer refers to any map.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringGroupRobotCmd extends AbstractMap<String, GroupRobotCmd> {
	/**
	 * Handle passed as the first argument to every sessionJNI call; it is 0 once delete has run.
	 */
	private transient long swigCPtr;
	/**
	 * When true, delete passes the handle to sessionJNI for deletion; when false, the handle is
	 * only dropped.
	 */
	protected transient boolean swigCMemOwn;

	public MapOfStringGroupRobotCmd(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for null, so callers can pass an absent map without checking first.
	 */
	public static long getCPtr(MapOfStringGroupRobotCmd obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		delete();
	}

	/**
	 * The flag is cleared before the delete call and the handle is zeroed afterwards. A second
	 * call, such as from finalize after an explicit delete, therefore sees 0 and does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				sessionJNI.delete_MapOfStringGroupRobotCmd(swigCPtr);
			}
			swigCPtr = 0;
		}
	}
/**
 * 遍历所有元素的集合视图
 * @return 元素集合视图
 */
	public Set<Entry<String, GroupRobotCmd>> entrySet() {
		// Builds a new HashSet on each call. The anonymous Entry does not override equals or
		// hashCode, so entries are held by identity. On an empty map begin does not differ from
		// end, so the loop is skipped and an empty set is returned.
		Set<Entry<String, GroupRobotCmd>> s = new HashSet<Entry<String, GroupRobotCmd>>();
		Iterator itBegin = begin();
		Iterator itEnd = end();
		while (itBegin.isNot(itEnd)) {
			s.add(new Entry<String, GroupRobotCmd>() {
				// Each Entry keeps its own Iterator, so its getValue and setValue read and write
				// the map through that position.
				private Iterator it;
				private Entry<String, GroupRobotCmd> init(Iterator i) {
					it = i;
					return this;
				}
				public String getKey() {
					return it.getKey();
				}

				public GroupRobotCmd getValue() {
					return it.getValue();
				}

				public GroupRobotCmd setValue(GroupRobotCmd v) {
					GroupRobotCmd tmp = it.getValue();
					it.setValue(v);
					return tmp;
				}
			}.init(itBegin));

			// getNextUnchecked returns a new Iterator rather than moving this one, so the Iterator
			// just stored in the Entry keeps its position.
			itBegin = itBegin.getNextUnchecked();
		}
		return s;
	}

	private Iterator begin() {
		return new Iterator(sessionJNI.MapOfStringGroupRobotCmd_begin(swigCPtr, this), true);
	}

	private Iterator end() {
		return new Iterator(sessionJNI.MapOfStringGroupRobotCmd_end(swigCPtr, this), true);
	}

	private Iterator find(String key) {
		return new Iterator(sessionJNI.MapOfStringGroupRobotCmd_find(swigCPtr, this, key), true);
	}

	private void putUnchecked(String key, GroupRobotCmd value) {
		sessionJNI.MapOfStringGroupRobotCmd_putUnchecked(swigCPtr, this, key, GroupRobotCmd.getCPtr(value), value);
	}

	private void removeUnchecked(Iterator it) {
		sessionJNI.MapOfStringGroupRobotCmd_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
	}

	private boolean containsImpl(String key) {
		return sessionJNI.MapOfStringGroupRobotCmd_containsImpl(swigCPtr, this, key);
	}

	private int sizeImpl() {
		return sessionJNI.MapOfStringGroupRobotCmd_sizeImpl(swigCPtr, this);
	}


	public void clear() {
		sessionJNI.MapOfStringGroupRobotCmd_clear(swigCPtr, this);
	}

	@SuppressWarnings("unchecked")
	public boolean containsKey(Object key) {
		// Non-String keys, null included, return false without any sessionJNI call.
		if (!(key instanceof String))
			return false;
		return containsImpl((String) key);
	}

	public boolean isEmpty() {
		return sessionJNI.MapOfStringGroupRobotCmd_isEmpty(swigCPtr, this);
	}

	public int size() {
		return sizeImpl();
	}

	@SuppressWarnings("unchecked")
	public GroupRobotCmd get(Object key) {
		if (!(key instanceof String))
			return null;
		// A miss shows as find returning a position equal to end(); for example, get("x") on a map
		// without "x" returns null.
		Iterator it = find((String) key);
		if (it.isNot(end())) {
			return it.getValue();
		} else
			return null;
	}

	public GroupRobotCmd put(String key, GroupRobotCmd value) {
		Iterator it = find(key);
		if (it.isNot(end())) {
			// The previous value is read before setValue so it can be returned as Map.put
			// requires; a new key goes through putUnchecked and yields null.
			GroupRobotCmd tmp = it.getValue();
			it.setValue(value);
			return tmp;
		} else {
			putUnchecked(key, value);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public GroupRobotCmd remove(Object key) {
		if (!(key instanceof String))
			return null;
		Iterator it = find((String) key);
		if (it.isNot(end())) {
			// The value is fetched before the Iterator is handed to removeUnchecked, so the
			// removed mapping can be returned.
			GroupRobotCmd tmp = it.getValue();
			removeUnchecked(it);
			return tmp;
		} else
			return null;
	}


	/**
	 * Wraps one position in the map. Every instance built in this class owns its handle, so
	 * finalize or delete releases it.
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
					sessionJNI.delete_MapOfStringGroupRobotCmd_Iterator(swigCPtr);
				}
				swigCPtr = 0;
			}
		}
	
		private String getKey() {
			return sessionJNI.MapOfStringGroupRobotCmd_Iterator_getKey(swigCPtr, this);
		}
	
		private GroupRobotCmd getValue() {
			return new GroupRobotCmd(sessionJNI.MapOfStringGroupRobotCmd_Iterator_getValue(swigCPtr, this), true);
		}
	
		private void setValue(GroupRobotCmd v) {
			sessionJNI.MapOfStringGroupRobotCmd_Iterator_setValue(swigCPtr, this, GroupRobotCmd.getCPtr(v), v);
		}

		private boolean isNot(Iterator it) {
			return sessionJNI.MapOfStringGroupRobotCmd_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(it), it);
		}
	
		private Iterator getNextUnchecked() {
			return new Iterator(sessionJNI.MapOfStringGroupRobotCmd_Iterator_getNextUnchecked(swigCPtr, this), true);
		}
	
	}

	public MapOfStringGroupRobotCmd() {
		// Creates a new map through sessionJNI and takes ownership of its handle.
		this(sessionJNI.new_MapOfStringGroupRobotCmd__SWIG_0(), true);
	}

	public MapOfStringGroupRobotCmd(MapOfStringGroupRobotCmd other) {
		// A null other contributes handle 0 through getCPtr.
		this(sessionJNI.new_MapOfStringGroupRobotCmd__SWIG_1(MapOfStringGroupRobotCmd.getCPtr(other), other), true);
	}

}
