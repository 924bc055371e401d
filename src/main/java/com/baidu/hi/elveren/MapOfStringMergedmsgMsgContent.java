/*
 * Gives a native string-keyed map of MergedmsgMsgContent values a java.util.Map face, storing only
 * the native pointer and sending each call to sessionJNI. get, put and remove locate a key by
 * calling find and checking the resulting native iterator against end(). The nested Iterator is
 * then used to read, replace or erase the element. entrySet copies every position from begin() up
 * to end() into a HashSet, which the inherited AbstractMap views rely on. Native memory is
 * released once at most, via delete() or finalize(), and only by a wrapper flagged as owner.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMergedmsgMsgContent extends AbstractMap<String, MergedmsgMsgContent> {
  /**
   * Address of the native map. It is reset to 0 by delete, and getCPtr returns it for other native
   * calls.
   */
  private transient long swigCPtr;
  /**
   * When true, this wrapper frees the native map. It is turned off before the free so the free
   * cannot repeat.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringMergedmsgMsgContent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Java handle for a native map position. The map's own methods always create it as owner, so it
   * frees itself.
   */
  public static class Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    @SuppressWarnings("unused")
    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
      delete();
    }

    /**
     * Any call after the first sees swigCPtr as 0 and does nothing native. That makes the later
     * finalize call harmless.
     */
    public synchronized void delete() {
      if(swigCPtr != 0 && swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMergedmsgMsgContent_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }

    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringMergedmsgMsgContent_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    private String getKey() {
      return sessionJNI.MapOfStringMergedmsgMsgContent_Iterator_getKey(swigCPtr, this);
    }

    private MergedmsgMsgContent getValue() {
      // The ownership flag is passed as true, the same as for the other objects this file creates
      // and must release.
      return new MergedmsgMsgContent(sessionJNI.MapOfStringMergedmsgMsgContent_Iterator_getValue(swigCPtr, this), true);
    }

    private void setValue(MergedmsgMsgContent value) {
      sessionJNI.MapOfStringMergedmsgMsgContent_Iterator_setValue(swigCPtr, this, MergedmsgMsgContent.getCPtr(value), value);
    }

    /**
     * Leaves this iterator where it is and returns a new object for the following position.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMergedmsgMsgContent_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgMsgContent_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgMsgContent_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMergedmsgMsgContent_find(swigCPtr, this, key), true);
  }

  private void putUnchecked(String key, MergedmsgMsgContent value) {
    sessionJNI.MapOfStringMergedmsgMsgContent_putUnchecked(swigCPtr, this, key, MergedmsgMsgContent.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringMergedmsgMsgContent_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMergedmsgMsgContent_containsImpl(swigCPtr, this, key);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMergedmsgMsgContent_sizeImpl(swigCPtr, this);
  }

  /**
   * Allocates a new native map owned by this wrapper.
   */
  public MapOfStringMergedmsgMsgContent() {
    this(sessionJNI.new_MapOfStringMergedmsgMsgContent__SWIG_0(), true);
  }

  public MapOfStringMergedmsgMsgContent(MapOfStringMergedmsgMsgContent other) {
    // The new wrapper owns the native copy of other. A null other becomes pointer 0.
    this(sessionJNI.new_MapOfStringMergedmsgMsgContent__SWIG_1(MapOfStringMergedmsgMsgContent.getCPtr(other), other), true);
  }

  public static long getCPtr(MapOfStringMergedmsgMsgContent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Frees only when owned. The synchronized modifier prevents a concurrent delete and finalize
   * from freeing the same map twice.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MapOfStringMergedmsgMsgContent(swigCPtr);
    }
      swigCPtr = 0;
  }

  public void clear() {
    sessionJNI.MapOfStringMergedmsgMsgContent_clear(swigCPtr, this);
  }

  /**
   * Returns null right away for non-String or null keys. Otherwise the key is present when find's
   * iterator is not end().
   */
  public MergedmsgMsgContent get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    if (it.isNot(end())) {
      return it.getValue();
    }
    return null;
  }

  public MergedmsgMsgContent remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    // Fetches the old value first, because the entry is gone after removeUnchecked. A missing key
    // yields null.
    if (it.isNot(end())) {
      MergedmsgMsgContent old = it.getValue();
      removeUnchecked(it);
      return old;
    }
    else {
      return null;
    }
  }

  public boolean isEmpty() {
    // A separate native check, not derived from size().
    return sessionJNI.MapOfStringMergedmsgMsgContent_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  public boolean containsKey(Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }

  /**
   * Replaces the value in place and returns the old one when the key exists. Otherwise it inserts
   * with putUnchecked and returns null. For example, a first put of "m" yields null and a second
   * put yields the earlier value.
   */
  public MergedmsgMsgContent put(String key, MergedmsgMsgContent value) {
    Iterator it = find(key);
    if (it.isNot(end())) {
      MergedmsgMsgContent old = it.getValue();
      it.setValue(value);
      return old;
    }
    else {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * Builds a detached copy: removing entries from the set does not touch the native map, but each
   * entry's setValue does.
   */
  public Set<Map.Entry<String, MergedmsgMsgContent>> entrySet() {
    Set<Map.Entry<String, MergedmsgMsgContent>> entrySetResult = new HashSet<Map.Entry<String, MergedmsgMsgContent>>();
    Iterator it = begin();
    Iterator end = end();
    while (it.isNot(end)) {
        // The entry class keeps identity equals and hashCode from Object, so set order need not
        // match native order.
        entrySetResult.add(
            new Map.Entry<String, MergedmsgMsgContent>() {

                private Iterator it;

                private Map.Entry<String, MergedmsgMsgContent> init(Iterator it) {
                    this.it = it;
                    return this;
                }

                public String getKey() {
                    return it.getKey();
                }

                public MergedmsgMsgContent getValue() {
                    return it.getValue();
                }

                public MergedmsgMsgContent setValue(MergedmsgMsgContent value) {
                    MergedmsgMsgContent old = it.getValue();
                    it.setValue(value);
                    return old;
                }

            }.init(it)
        );
        // Each step creates a fresh iterator, so the entry just added keeps its own position.
        it = it.getNextUnchecked();
    }
    return entrySetResult;
  }

}
