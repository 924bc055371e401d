/*
 * Presents a native string-to-string map as a java.util.Map. Lookups, inserts and removals go
 * through native iterators from find, begin and end, compared with isNot. AbstractMap supplies the
 * remaining Map methods on top of entrySet, get, put, remove, size and containsKey. Every iterator
 * made here owns its native storage and frees it when deleted or finalized.
 */
package com.baidu.bpit.beepjni;

import java.util.AbstractMap;

public class StringMap extends AbstractMap<String, String> {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public StringMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(StringMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalize and delete the attached native storage.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_StringMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public java.util.Set<java.util.Map.Entry<String, String> > entrySet() {
    // Builds a new snapshot set on each call: adding to or removing from the returned set leaves
    // the map unchanged, but setValue on an entry writes through its iterator into native storage.
    java.util.Set<java.util.Map.Entry<String, String> > entrySet =
    new java.util.HashSet<java.util.Map.Entry<String, String> >();
    Iterator it = begin();
    Iterator end = end();
    // Walks from begin until the iterator equals end; with two keys, for example, the loop body
    // runs twice.
    while (it.isNot(end)) {
      entrySet.add
        (new java.util.Map.Entry<String, String>() {
          // Each entry keeps its own iterator; getNextUnchecked below returns a new one, so
          // advancing does not move the iterator an earlier entry holds.
          private Iterator it;
          public String getKey() {
            return it.getKey();
          }
          public String getValue() {
            return it.getValue();
          }
          public String setValue(String value) {
            String oldValue = it.getValue();
            it.setValue(value);
            return oldValue;
          }
          // Anonymous classes take no constructor arguments, so init stores the iterator and
          // returns the entry for the add call.
          public java.util.Map.Entry<String, String> init(Iterator it) {
            this.it = it;
            return this;
          }
        }.init(it));
      it = it.getNextUnchecked();
    }
    return entrySet;
  }

  public String get(Object o) {
    // A non-String key can never be present, so it yields null without a native call.
    if (!(o instanceof String))
      return null;
    String key = (String) o;
    Iterator it = find(key);
    if (it.isNot(end()))
      return it.getValue();
    else
      return null;
  }

  public String put(String key, String value) {
    Iterator it = find(key);
    // An existing key is updated in place and its old value returned; a new key is inserted and
    // null returned, so null from put means the key was absent.
    if (it.isNot(end())) {
      String oldValue = it.getValue();
      it.setValue(value);
      return oldValue;
    }
    else {
      putUnchecked(key, value);
      return null;
    }
  }

  public String remove(Object o) {
    if (!(o instanceof String))
      return null;
    String key = (String) o;
    Iterator it = find(key);
    if (it.isNot(end())) {
      String oldValue = it.getValue();
      // The old value is read before removal because afterwards the iterator points at an erased
      // element.
      removeUnchecked(it);
      return oldValue;
    }
    else
      return null;
  }

  public StringMap() {
    this(beepJNI.new_StringMap__SWIG_0(), true);
  }

  public StringMap(StringMap other) {
    // Builds a new owned native map from other's pointer; a null other passes pointer 0.
    this(beepJNI.new_StringMap__SWIG_1(StringMap.getCPtr(other), other), true);
  }

  private Iterator begin() {
    return new Iterator(beepJNI.StringMap_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return beepJNI.StringMap_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(beepJNI.StringMap_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(beepJNI.StringMap_find(swigCPtr, this, key), true);
  }

  private void putUnchecked(String key, String x) {
    beepJNI.StringMap_putUnchecked(swigCPtr, this, key, x);
  }

  private void removeUnchecked(Iterator it) {
    beepJNI.StringMap_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private int sizeImpl() {
    return beepJNI.StringMap_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    beepJNI.StringMap_clear(swigCPtr, this);
  }

  @Override
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return beepJNI.StringMap_isEmpty(swigCPtr, this);
  }

  public int size() {
    // Asks native code each time instead of counting entries through entrySet.
    return sizeImpl();
  }

  @Override
  public boolean containsKey(Object o) {
    if (!(o instanceof String))
      return false;
    String key = (String) o;
    return containsImpl(key);
  }


  /**
   * Wraps one native map position; equals is not overridden, so two positions are compared only
   * through isNot.
   */
  static public class Iterator {
    private transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Finalize and delete the attached native storage.
     */
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          beepJNI.delete_StringMap_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    @Override
    public void finalize() {
      delete();
    }

    public String getKey() {
      return beepJNI.StringMap_Iterator_getKey(swigCPtr, this);
    }

    public Iterator getNextUnchecked() {
      // Returns a new owning wrapper and leaves this one where it is; this method makes no end
      // test, so callers check isNot(end) first, as entrySet does.
      return new Iterator(beepJNI.StringMap_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    public String getValue() {
      return beepJNI.StringMap_Iterator_getValue(swigCPtr, this);
    }

    public boolean isNot(Iterator other) {
      return beepJNI.StringMap_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    public void setValue(String value) {
      beepJNI.StringMap_Iterator_setValue(swigCPtr, this, value);
    }

  }

}
