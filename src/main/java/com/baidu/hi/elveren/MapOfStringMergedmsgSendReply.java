/*
 * Wraps a native string-keyed map of MergedmsgSendReply values as a java.util.Map, sending each
 * call through sessionJNI with the native map's address. Single-key operations go through find and
 * an isNot check against end, while entrySet collects one entry per native position from begin to
 * end. Both the map and its Iterators free their native object only if created as owners, once, in
 * delete or via finalize.
 */
package com.baidu.hi.elveren;

import java.util.Map;

public class MapOfStringMergedmsgSendReply extends java.util.AbstractMap<String,MergedmsgSendReply> {
  /**
   * Set by the constructor; delete frees the native map only while this is true and clears it
   * first.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Zeroed by delete, which turns later delete calls into no-ops.
   */
  private transient long swigCPtr;

  public MapOfStringMergedmsgSendReply(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * begin, end and find return new Iterators created with ownership set, each freed by its own
   * delete.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgSendReply_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMergedmsgSendReply_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgSendReply_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMergedmsgSendReply_find(swigCPtr, this, key), true);
  }

  /**
   * Returns 0 for a null map, so it can be passed to native code as a zero address.
   */
  public static long getCPtr(MapOfStringMergedmsgSendReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * No existence check here; put runs find first and calls this only when the key is missing.
   */
  private void putUnchecked(String key, MergedmsgSendReply x) {
    sessionJNI.MapOfStringMergedmsgSendReply_putUnchecked(swigCPtr, this, key, MergedmsgSendReply.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringMergedmsgSendReply_removeUnchecked(swigCPtr, this, MapOfStringMergedmsgSendReply.Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMergedmsgSendReply_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringMergedmsgSendReply_clear(swigCPtr, this);
  }

  /**
   * Example: containsKey(3) returns false at once, since only String keys are looked up.
   */
  public boolean containsKey(Object x) {
    if (!(x instanceof String))
      return false;
    return containsImpl((String)x);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMergedmsgSendReply(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The set is built once per call; its entries stay tied to native positions, so reading one
   * after the map changes goes through a possibly moved iterator.
   */
  public java.util.Set<Map.Entry<String, MergedmsgSendReply>> entrySet() {
    java.util.Set<Map.Entry<String, MergedmsgSendReply>> out = new java.util.HashSet<Map.Entry<String, MergedmsgSendReply>>();
    Iterator i = begin();
    Iterator e = end();
    for (; i.isNot(e); i = i.getNextUnchecked()) {
      final Iterator pos = i;
      out.add(new Map.Entry<String, MergedmsgSendReply>() {
        // init is needed because an anonymous class has no constructor to receive the captured
        // iterator.
        private Map.Entry<String, MergedmsgSendReply> init(Iterator pos) {
          this.pos = pos;
          return this;
        }
        private Iterator pos;
        public String getKey() {
          return pos.getKey();
        }
        public MergedmsgSendReply getValue() {
          return pos.getValue();
        }
        public MergedmsgSendReply setValue(MergedmsgSendReply newValue) {
          // Reads the current value first so the replaced one can be returned.
          MergedmsgSendReply oldValue = pos.getValue();
          pos.setValue(newValue);
          return oldValue;
        }
      }.init(pos));
    }
    return out;
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringMergedmsgSendReply_isEmpty(swigCPtr, this);
  }

  /**
   * Forwards to sizeImpl, avoiding AbstractMap's default, which would build entrySet().
   */
  public int size() {
    return sizeImpl();
  }

  /**
   * Example: get(5) returns null for a non-String key, and get("x") returns null when find yields
   * end.
   */
  public MergedmsgSendReply get(Object x) {
    if (!(x instanceof String))
      return null;
    Iterator i = find((String)x);
    if (i.isNot(end()))
      return i.getValue();
    return null;
  }

  public MergedmsgSendReply put(String key, MergedmsgSendReply x) {
    Iterator i = find(key);
    if (i.isNot(end())) {
      MergedmsgSendReply oldValue = i.getValue();
      i.setValue(x);
      return oldValue;
    } else {
      putUnchecked(key, x);
      return null;
    }
  }

  /**
   * Reads the value before erasing the entry, so it can still be returned.
   */
  public MergedmsgSendReply remove(Object x) {
    if (!(x instanceof String))
      return null;
    Iterator i = find((String)x);
    if (i.isNot(end())) {
      MergedmsgSendReply oldValue = i.getValue();
      removeUnchecked(i);
      return oldValue;
    } else {
      return null;
    }
  }


  public MapOfStringMergedmsgSendReply() {
    this(sessionJNI.new_MapOfStringMergedmsgSendReply__SWIG_0(), true);
  }

  /**
   * Asks native code for a new map built from other's; the new map is owned by this wrapper.
   */
  public MapOfStringMergedmsgSendReply(MapOfStringMergedmsgSendReply other) {
    this(sessionJNI.new_MapOfStringMergedmsgSendReply__SWIG_1(MapOfStringMergedmsgSendReply.getCPtr(other), other), true);
  }

  /**
   * Holds one native iterator position; entrySet keeps one per entry and compares positions with
   * isNot.
   */
  public static class Iterator {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(MapOfStringMergedmsgSendReply.Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    private String getKey() {
      return sessionJNI.MapOfStringMergedmsgSendReply_Iterator_getKey(swigCPtr, this);
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMergedmsgSendReply_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * Creates a new MergedmsgReply wrapper on each call, passing true as the ownership flag, so
     * repeated reads give distinct Java objects.
     */
    private MergedmsgSendReply getValue() {
      return new MergedmsgSendReply(sessionJNI.MapOfStringMergedmsgSendReply_Iterator_getValue(swigCPtr, this), true);
    }

    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringMergedmsgSendReply_Iterator_isNot(swigCPtr, this, MapOfStringMergedmsgSendReply.Iterator.getCPtr(other), other);
    }

    private void setValue(MergedmsgSendReply x) {
      sessionJNI.MapOfStringMergedmsgSendReply_Iterator_setValue(swigCPtr, this, MergedmsgSendReply.getCPtr(x), x);
    }

  /**
   * Releases an owned native iterator when garbage collected, which matters since entrySet keeps
   * one per entry.
   */
  public void finalize() {
    delete();
  }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMergedmsgSendReply_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

  }

}
