/*
 * Presents a native string-keyed map of SearchParam values as a java.util.Map and forwards each
 * operation through JNI calls in sessionJNI on the handle held in swigCPtr. get, put and remove
 * first call find, which returns a nested Iterator. That iterator is compared against end() to
 * tell a present key from a missing one. entrySet walks from begin() to end() and wraps each
 * position in an Entry whose reads and writes reach the native map. delete frees the native map
 * once, and only when this object owns it; finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringSearchParam  extends AbstractMap<String, SearchParam>   {
  /**
   * When true, delete frees the native map. It is set from the constructor's second argument and
   * cleared before freeing, so a repeated delete frees nothing.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Native handle passed to every sessionJNI call; it is reset to zero by delete.
   */
  private transient long swigCPtr;

  
  public MapOfStringSearchParam(long cPtr, boolean bFutureUse) {
    swigCMemOwn = bFutureUse;
    swigCPtr = cPtr;
  }

  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringSearchParam_begin(swigCPtr, this), true);
  }

  
  private boolean containsImpl(String k) {
    return sessionJNI.MapOfStringSearchParam_containsImpl(swigCPtr, this, k);
  }

  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringSearchParam_end(swigCPtr, this), true);
  }

  
  private Iterator find(String k) {
    return new Iterator(sessionJNI.MapOfStringSearchParam_find(swigCPtr, this, k), true);
  }

  
  public static long getCPtr(MapOfStringSearchParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  /**
   * Adds the pair without looking for an existing key; put calls this only after find has missed.
   */
  private void putUnchecked(String k, SearchParam v) {
    sessionJNI.MapOfStringSearchParam_putUnchecked(swigCPtr, this, k, SearchParam.getCPtr(v), v);
  }

  
  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringSearchParam_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  
  private int sizeImpl() {
    return sessionJNI.MapOfStringSearchParam_sizeImpl(swigCPtr, this);
  }

  
  public void clear() {
    sessionJNI.MapOfStringSearchParam_clear(swigCPtr, this);
  }

  
  /**
   * A key that is not a String cannot be in the native map, so the answer is false with no native
   * call.
   */
  public boolean containsKey(Object k) {	 if (!(k instanceof String)) return false;
		return containsImpl((String) k);
	}

  
  /**
   * Synchronized so that a delete racing with finalize frees the native map at most once. A map
   * built with a false second argument only drops its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringSearchParam(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  
  public Set<Entry<String,SearchParam>> entrySet() {
			Set<Entry<String,SearchParam>> s = new HashSet<Entry<String,SearchParam>>();
			
			// end is fetched once before the loop; each step replaces it with a fresh Iterator
			// from getNextUnchecked.
			for (Iterator it = begin(), end = end(); it.isNot(end); it = it.getNextUnchecked()) {
				// The entry keeps its own Iterator, so getValue and setValue read and write the
				// native map when they are called rather than holding a copy.
				Entry<String,SearchParam> e = new Entry<String,SearchParam>() {
					public Entry<String,SearchParam> init(Iterator it) { this.it = it; return this; }

					public String getKey() { return it.getKey(); }	public SearchParam getValue() { return it.getValue(); }
					public SearchParam setValue(SearchParam v) {
						SearchParam r = it.getValue();
						it.setValue(v); return r;
					}

					private Iterator it; 
				}.init(it); s.add(e);
			}

			// The result is a plain HashSet: adding to it or removing from it leaves the native
			// map unchanged, while setValue on an entry writes through.
			return s;
		}

  
  public void finalize() {
    delete();
  }

  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringSearchParam_isEmpty(swigCPtr, this);
  }

  
  public int size() { return sizeImpl(); }	

  
  public SearchParam get(Object k) {
		if (!(k instanceof String)) return null;
		Iterator it = find((String)k);
		// An iterator that is not distinct from end() means the key is absent, and null is
		// returned.
		if (it.isNot(end())) return it.getValue();
		return null;
	}

  
  public SearchParam put(String k, SearchParam v) {
		Iterator it = find(k);
		// An existing key gets its value replaced in place and the previous value is returned;
		// otherwise putUnchecked adds the pair and null is returned, matching Map.put.
		if (it.isNot(end())) {
			SearchParam r = it.getValue(); it.setValue(v); return r; 
		} else {
		putUnchecked(k, v); return null; }
	}

  
  public SearchParam remove(Object k) {
		if (!(k instanceof String)) return null;
		Iterator it = find((String)k);
		if (it.isNot(end())) {	
		// The old value is read before removeUnchecked, while the iterator still points at the
		// entry.
		SearchParam r = it.getValue(); removeUnchecked(it); return r; 
		} else return null;
	}

  
  public MapOfStringSearchParam() {
    // Allocates a new native map that this object owns.
    this(sessionJNI.new_MapOfStringSearchParam__SWIG_0(), true);
  }

  
  public MapOfStringSearchParam(MapOfStringSearchParam arg0) {
    // Builds a new owned native map from arg0's handle; a null arg0 passes handle 0.
    this(sessionJNI.new_MapOfStringSearchParam__SWIG_1(MapOfStringSearchParam.getCPtr(arg0), arg0), true);
  }
/**
 * Position in the native map; its accessors are private, so only the enclosing map and its entries
 * use them.
 */
public static class Iterator {
  protected transient boolean swigCMemOwn;

  private transient long swigCPtr;

  
  public Iterator(long cPtr, boolean bFutureUse) {
    swigCMemOwn = bFutureUse;
    swigCPtr = cPtr;
  }

  
  public static long getCPtr(Iterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  private String getKey() {
    return sessionJNI.MapOfStringSearchParam_Iterator_getKey(swigCPtr, this);
  }

  
  private Iterator getNextUnchecked() {
    return new Iterator(sessionJNI.MapOfStringSearchParam_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  
  private SearchParam getValue() {
    // Each call wraps the native result in a new SearchParam that owns it.
    return new SearchParam(sessionJNI.MapOfStringSearchParam_Iterator_getValue(swigCPtr, this), true);
  }

  
  private boolean isNot(Iterator other) {
    return sessionJNI.MapOfStringSearchParam_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
  }

  
  private void setValue(SearchParam v) {
    sessionJNI.MapOfStringSearchParam_Iterator_setValue(swigCPtr, this, SearchParam.getCPtr(v), v);
  }

  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringSearchParam_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  
  public void finalize() {
    delete();
  }

  
}

}
