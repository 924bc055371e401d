/*
 * Wraps a map from String keys to MsgfilterMsgRecord values, reached through a long handle, so
 * that Java code can use it as a java.util.Map, with every read and write delegated to sessionJNI.
 * Key-based operations call find and treat the key as present only when isNot reports the found
 * Iterator differs from a fresh end() Iterator. The nested Iterator owns a handle of its own and
 * serves as the cursor in entrySet and as the target position for value replacement and removal.
 * Both the map and its Iterator free their handle in delete only while they own it, and finalize
 * routes to delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMsgfilterMsgRecord extends AbstractMap<String,MsgfilterMsgRecord> {
  /**
   * Handle that every sessionJNI call receives; delete sets it to zero.
   */
  private transient long nativePtr;
  /**
   * Ownership flag checked by delete before freeing; the no-argument and copy constructors pass
   * true.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringMsgfilterMsgRecord(long nativePtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.nativePtr = nativePtr;
  }

  /**
   * Maps a null argument to 0 and any other map to its handle, for use in sessionJNI calls.
   */
  public static long getCPtr(MapOfStringMsgfilterMsgRecord obj) {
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
        return sessionJNI.MapOfStringMsgfilterMsgRecord_Iterator_getKey(nativePtr, this);
      }

    private Iterator getNextUnchecked() {
        return new Iterator(sessionJNI.MapOfStringMsgfilterMsgRecord_Iterator_getNextUnchecked(nativePtr, this), true);
      }

    private MsgfilterMsgRecord getValue() {
        return new MsgfilterMsgRecord(sessionJNI.MapOfStringMsgfilterMsgRecord_Iterator_getValue(nativePtr, this), true);
      }

    private boolean isNot(Iterator other) {
        return sessionJNI.MapOfStringMsgfilterMsgRecord_Iterator_isNot(nativePtr, this, Iterator.getCPtr(other), other);
      }

    private void setValue(MsgfilterMsgRecord newValue) {
        sessionJNI.MapOfStringMsgfilterMsgRecord_Iterator_setValue(nativePtr, this, MsgfilterMsgRecord.getCPtr(newValue), newValue);
      }

    /**
     * Because the flag is cleared before the free and the handle zeroed after, a later call from
     * finalize or a second explicit delete skips both steps.
     */
    public synchronized void delete() {
      if ((nativePtr != 0)) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMsgfilterMsgRecord_Iterator(nativePtr);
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
    return new Iterator(sessionJNI.MapOfStringMsgfilterMsgRecord_begin(nativePtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMsgfilterMsgRecord_containsImpl(nativePtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMsgfilterMsgRecord_end(nativePtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMsgfilterMsgRecord_find(nativePtr, this, key), true);
  }

  private void putUnchecked(String key, MsgfilterMsgRecord x) {
    sessionJNI.MapOfStringMsgfilterMsgRecord_putUnchecked(nativePtr, this, key, MsgfilterMsgRecord.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringMsgfilterMsgRecord_removeUnchecked(nativePtr, this, Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMsgfilterMsgRecord_sizeImpl(nativePtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringMsgfilterMsgRecord_clear(nativePtr, this);
  }

  /**
   * Anything that is not a String, null included, gives false with no sessionJNI call, so
   * containsKey(3) is false.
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
        sessionJNI.delete_MapOfStringMsgfilterMsgRecord(nativePtr);
      }
      nativePtr = 0;
    }
  }

  /**
   * Creates a new HashSet and fills it by stepping from begin until the current Iterator no longer
   * differs from end; each entry keeps its Iterator so getKey and getValue read the map on every
   * call and setValue updates it. Which entries the set holds is decided once, at this call.
   */
  public Set<Map.Entry<String,MsgfilterMsgRecord>> entrySet() {
    Set<Map.Entry<String,MsgfilterMsgRecord>> entrySet = new HashSet<Map.Entry<String,MsgfilterMsgRecord>>();
    Iterator curr   = begin();
    Iterator last = end();
    while (curr.isNot(last)) {
      entrySet.add(new Map.Entry<String,MsgfilterMsgRecord>() {
        private Iterator iterator;

        private Map.Entry<String,MsgfilterMsgRecord> init(Iterator iter) {
          iterator = iter;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        public MsgfilterMsgRecord getValue() {
          return iterator.getValue();
        }

        public MsgfilterMsgRecord setValue(MsgfilterMsgRecord newValue) {
          MsgfilterMsgRecord oldValue = iterator.getValue();
          iterator.setValue(newValue);
          return oldValue;
        }
      }.init(curr));
      // getNextUnchecked wraps the next position in a new Iterator object, leaving the one stored
      // in the entry unchanged.
      curr = curr.getNextUnchecked();
    }
    return entrySet;
  }

  @Override
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringMsgfilterMsgRecord_isEmpty(nativePtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Null results come from non-String keys and from keys not found; a found key returns the
   * wrapper made by Iterator.getValue.
   */
  public MsgfilterMsgRecord get(Object k) {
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
   * For a key already present, the value is swapped through the found Iterator and the old value
   * returned; for a new key, putUnchecked adds it and null is returned.
   */
  public MsgfilterMsgRecord put(String key, MsgfilterMsgRecord value) {
    Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      MsgfilterMsgRecord oldValue = iterator.getValue();
      iterator.setValue(value);
      return oldValue;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * Capturing the value first lets it be returned after removeUnchecked deletes the entry;
   * non-String or missing keys return null.
   */
  public MsgfilterMsgRecord remove(Object k) {
    if (!(k instanceof String)) {
      return null;
    } else {
      Iterator iterator = find((String) k);
      if (iterator.isNot(end())) {
        MsgfilterMsgRecord oldValue = iterator.getValue();
        removeUnchecked(iterator);
        return oldValue;
      } else {
        return null;
      }
    }
  }

  public MapOfStringMsgfilterMsgRecord() {
    this(sessionJNI.new_MapOfStringMsgfilterMsgRecord__SWIG_0(), true);
  }

  public MapOfStringMsgfilterMsgRecord(MapOfStringMsgfilterMsgRecord other) {
    // With a null other the handle passed is 0; the copy made is owned by this object and freed in
    // delete.
    this(sessionJNI.new_MapOfStringMsgfilterMsgRecord__SWIG_1(MapOfStringMsgfilterMsgRecord.getCPtr(other), other), true);
  }

}
