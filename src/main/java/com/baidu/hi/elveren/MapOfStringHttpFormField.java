package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringHttpFormField extends AbstractMap<String,HttpFormField> {
  /**
   * Handle of the native map; getCPtr returns it, or 0 for a null wrapper.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * Wraps a handle created elsewhere; with cMemoryOwn false, delete only zeroes the handle and
   * frees nothing.
   */
  public MapOfStringHttpFormField(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringHttpFormField_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String findKey) {
    return sessionJNI.MapOfStringHttpFormField_containsImpl(swigCPtr, this, findKey);
  }
  
  /**
   * Every call allocates a new Iterator, so get, put and remove each build an end iterator per
   * call.
   */
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringHttpFormField_end(swigCPtr, this), true);
  }
  
  private Iterator find(String findKey) {
    return new Iterator(sessionJNI.MapOfStringHttpFormField_find(swigCPtr, this, findKey), true);
  }
  
  public static long getCPtr(MapOfStringHttpFormField obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Adds a key that put has already confirmed absent, because find reached end.
   */
  @SuppressWarnings("unused")
  private void putUnchecked(String newKey, HttpFormField newValue) {
    sessionJNI.MapOfStringHttpFormField_putUnchecked(swigCPtr, this, newKey, HttpFormField.getCPtr(newValue), newValue);
  }
  
  /**
   * Receives only an iterator that remove found and checked against end.
   */
  @SuppressWarnings("unused")
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringHttpFormField_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringHttpFormField_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.MapOfStringHttpFormField_clear(swigCPtr, this);
  }
  
  public boolean containsKey(Object key) {
    // A null or non-String key answers false without reaching native code.
    if (!(key instanceof String))
      return false;
    return containsImpl((String)key);
  }
  
  public synchronized void delete() {
    // Runs only while the handle is nonzero, so repeated calls do nothing; the free happens only
    // when this wrapper owns the map.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringHttpFormField(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Set<Map.Entry<String,HttpFormField>> entrySet() {
    // Filled by one pass over the map; later inserts or removals in the map do not show up in this
    // set.
    Set<Map.Entry<String,HttpFormField>> ret = new HashSet<Map.Entry<String,HttpFormField>>();
    for(Iterator iter=begin(),iterEnd=end();iter.isNot(iterEnd);iter=iter.getNextUnchecked()) {
      ret.add(new Map.Entry<String,HttpFormField>() {
        private Iterator iterator;
        private Map.Entry<String,HttpFormField> init(Iterator iter) {
          iterator=iter;
          return this;
        }
        public String getKey() {
          return iterator.getKey();
        }
        public HttpFormField getValue() {
          // Reads through the stored iterator on each call, returning a new owned HttpFormField
          // wrapper every time.
          return iterator.getValue();
        }
        public HttpFormField setValue(HttpFormField value) {
          HttpFormField oldValue=iterator.getValue();
          iterator.setValue(value);
          return oldValue;
        }
      }.init(iter));
    }
    return ret;
  }

  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringHttpFormField_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }

  @SuppressWarnings("unchecked")
  public HttpFormField get(Object key) { 
    if (!(key instanceof String))
      return null;
    // Gives null both for a null or non-String key and for a key that is absent.
    Iterator iter = find((String)key);
    return (iter.isNot(end()))?iter.getValue():null;
  }
  
  public HttpFormField put(String key, HttpFormField value) {
    // Example: with key "x" absent, find equals end and putUnchecked inserts, returning null; with
    // "x" present, the old value is read, replaced through the iterator, and returned.
    Iterator iter = find(key);
    if (iter.isNot(end())) {
      HttpFormField ret = iter.getValue();
      iter.setValue(value);
      return ret;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  public HttpFormField remove(Object key) { 
    if (!(key instanceof String))
      return null;
    Iterator iter = find((String)key);
    if (iter.isNot(end())) {
      HttpFormField ret = iter.getValue();
      removeUnchecked(iter);
      return ret;
    }
    return null;
   }
  
  /**
   * Obtains a new native map from sessionJNI and owns it.
   */
  public MapOfStringHttpFormField() {
    this(sessionJNI.new_MapOfStringHttpFormField__SWIG_0(), true);
  }
  
  public MapOfStringHttpFormField(MapOfStringHttpFormField other) {
    this(sessionJNI.new_MapOfStringHttpFormField__SWIG_1(getCPtr(other), other), true);
  }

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
          sessionJNI.delete_MapOfStringHttpFormField_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringHttpFormField_Iterator_getKey(swigCPtr, this);
    }
    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringHttpFormField_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    /**
     * Wraps the native value in a new HttpFormField that owns the returned handle.
     */
    private HttpFormField getValue() {
      return new HttpFormField(sessionJNI.MapOfStringHttpFormField_Iterator_getValue(swigCPtr, this), true);
    }
    
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringHttpFormField_Iterator_isNot(swigCPtr, this, getCPtr(other), other);
    }
    
    private void setValue(HttpFormField value) {
      sessionJNI.MapOfStringHttpFormField_Iterator_setValue(swigCPtr, this, HttpFormField.getCPtr(value), value);
    }
    
  }

}
