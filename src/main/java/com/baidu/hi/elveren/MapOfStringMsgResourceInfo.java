/*
 * Presents a map from String keys to MsgResourceInfo values, held behind a long handle, as a
 * java.util.Map by routing each operation through sessionJNI. Lookup, update and removal all start
 * with find, then compare that Iterator with a fresh end() Iterator through isNot to tell whether
 * the key is present. The nested Iterator wraps its own handle and serves both as the cursor for
 * entrySet and as the position that put and remove act on. Each class frees its handle in delete
 * only while its ownership flag is set, and finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMsgResourceInfo extends AbstractMap<String,MsgResourceInfo> {
  /**
   * Handle passed to every sessionJNI call; it is set to zero by delete.
   */
  private transient long nativePtr;
  /**
   * When true, delete releases the handle through sessionJNI; the public no-argument and copy
   * constructors set it.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringMsgResourceInfo(long nativePtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.nativePtr = nativePtr;
  }

  /**
   * Gives the handle to pass this map to sessionJNI, or 0 for null, so getCPtr(null) is 0.
   */
  public static long getCPtr(MapOfStringMsgResourceInfo obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public static class Iterator {
    private transient long nativePtr;
    protected transient boolean swigCMemOwn;

    public Iterator(long nativePtr, boolean swigCMemOwn) {
      this.swigCMemOwn = swigCMemOwn;
      this.nativePtr = nativePtr;
    }

    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.nativePtr;
    }

    private String getKey() {
        return sessionJNI.MapOfStringMsgResourceInfo_Iterator_getKey(nativePtr, this);
      }

    private Iterator getNextUnchecked() {
        return new Iterator(sessionJNI.MapOfStringMsgResourceInfo_Iterator_getNextUnchecked(nativePtr, this), true);
      }

    private MsgResourceInfo getValue() {
        return new MsgResourceInfo(sessionJNI.MapOfStringMsgResourceInfo_Iterator_getValue(nativePtr, this), true);
      }

    private boolean isNot(Iterator other) {
        return sessionJNI.MapOfStringMsgResourceInfo_Iterator_isNot(nativePtr, this, Iterator.getCPtr(other), other);
      }

    private void setValue(MsgResourceInfo newValue) {
        sessionJNI.MapOfStringMsgResourceInfo_Iterator_setValue(nativePtr, this, MsgResourceInfo.getCPtr(newValue), newValue);
      }

    /**
     * Clears the ownership flag before freeing and zeroes the handle afterwards, so a second call,
     * for example from finalize after an explicit delete, does nothing.
     */
    public synchronized void delete() {
      if ((nativePtr != 0)) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMsgResourceInfo_Iterator(nativePtr);
        }
        nativePtr = 0;
      }
    }

    @Override
    public void finalize() {
      delete();
    }

  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMsgResourceInfo_begin(nativePtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMsgResourceInfo_containsImpl(nativePtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMsgResourceInfo_end(nativePtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMsgResourceInfo_find(nativePtr, this, key), true);
  }

  private void putUnchecked(String key, MsgResourceInfo x) {
    sessionJNI.MapOfStringMsgResourceInfo_putUnchecked(nativePtr, this, key, MsgResourceInfo.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringMsgResourceInfo_removeUnchecked(nativePtr, this, Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMsgResourceInfo_sizeImpl(nativePtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringMsgResourceInfo_clear(nativePtr, this);
  }

  /**
   * A non-String key, including null because instanceof is false for null, returns false without
   * calling sessionJNI, so containsKey(42) is false.
   */
  public boolean containsKey(Object k) {
    if (!(k instanceof String)) {
      return false;
    } else {
      return containsImpl((String) k);
    }
  }

  public synchronized void delete() {
    if ((nativePtr != 0)) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMsgResourceInfo(nativePtr);
      }
      nativePtr = 0;
    }
  }

  /**
   * Builds a new HashSet by walking from begin until isNot(end) turns false; each entry keeps its
   * own Iterator and reads key and value through it on demand, while setValue writes back into the
   * map. The set's membership is fixed at the time of the call.
   */
  public Set<Map.Entry<String,MsgResourceInfo>> entrySet() {
    Set<Map.Entry<String,MsgResourceInfo>> entrySet = new HashSet<Map.Entry<String,MsgResourceInfo>>();
    Iterator curr   = begin();
    Iterator last = end();
    while (curr.isNot(last)) {
      entrySet.add(new Map.Entry<String,MsgResourceInfo>() {
        private Iterator iterator;

        private Map.Entry<String,MsgResourceInfo> init(Iterator iter) {
          iterator = iter;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        public MsgResourceInfo getValue() {
          return iterator.getValue();
        }

        public MsgResourceInfo setValue(MsgResourceInfo newValue) {
          MsgResourceInfo oldValue = iterator.getValue();
          iterator.setValue(newValue);
          return oldValue;
        }
      }.init(curr));
      // getNextUnchecked returns a new Iterator object, so the one just handed to the entry stays
      // with that entry.
      curr = curr.getNextUnchecked();
    }
    return entrySet;
  }

  @Override
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringMsgResourceInfo_isEmpty(nativePtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Returns null both for a missing key and for a non-String key; a present key yields the wrapper
   * built by Iterator.getValue.
   */
  public MsgResourceInfo get(Object k) {
    if (!(k instanceof String)) {
      return null;
    } else {
      Iterator iterator = find((String) k);
      if (iterator.isNot(end())) {
        return iterator.getValue();
      } else {
        return null;
      }
    }
  }

  /**
   * When the key exists, overwrites through the found Iterator and returns the previous value;
   * otherwise inserts with putUnchecked and returns null, as Map.put does for a new key.
   */
  public MsgResourceInfo put(String key, MsgResourceInfo value) {
    Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      MsgResourceInfo oldValue = iterator.getValue();
      iterator.setValue(value);
      return oldValue;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * Reads the value before removeUnchecked so it can still be returned after the entry is gone;
   * missing or non-String keys give null.
   */
  public MsgResourceInfo remove(Object k) {
    if (!(k instanceof String)) {
      return null;
    } else {
      Iterator iterator = find((String) k);
      if (iterator.isNot(end())) {
        MsgResourceInfo oldValue = iterator.getValue();
        removeUnchecked(iterator);
        return oldValue;
      } else {
        return null;
      }
    }
  }

  public MapOfStringMsgResourceInfo() {
    this(sessionJNI.new_MapOfStringMsgResourceInfo__SWIG_0(), true);
  }

  public MapOfStringMsgResourceInfo(MapOfStringMsgResourceInfo other) {
    // A null other passes handle 0 to sessionJNI; the new map is owned by this object.
    this(sessionJNI.new_MapOfStringMsgResourceInfo__SWIG_1(MapOfStringMsgResourceInfo.getCPtr(other), other), true);
  }

}
