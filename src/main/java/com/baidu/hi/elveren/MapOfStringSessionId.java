/*
 * Presents a native map from String to SessionId as a java.util.Map, with each call going through
 * sessionJNI using the handle in swigCPtr. Key lookups for get, put and remove use find and test
 * the returned nested Iterator against end(). entrySet walks begin() to end() and turns each
 * position into a live Entry. The native map is released by delete, only if this object owns it,
 * and finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringSessionId  extends AbstractMap<String, SessionId>   {
  /**
   * Ownership flag: only an owning map frees its native side in delete. The flag is cleared before
   * the free, so freeing happens once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Handle to the native map, given to every sessionJNI call; zero once deleted.
   */
  private transient long swigCPtr;

  
  public MapOfStringSessionId(long cPtr, boolean bFutureUse) {
    swigCMemOwn = bFutureUse;
    swigCPtr = cPtr;
  }

  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringSessionId_begin(swigCPtr, this), true);
  }

  
  private boolean containsImpl(String k) {
    return sessionJNI.MapOfStringSessionId_containsImpl(swigCPtr, this, k);
  }

  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringSessionId_end(swigCPtr, this), true);
  }

  
  private Iterator find(String k) {
    return new Iterator(sessionJNI.MapOfStringSessionId_find(swigCPtr, this, k), true);
  }

  
  public static long getCPtr(MapOfStringSessionId obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  /**
   * Adds without checking for the key; reached from put only after find reports a miss.
   */
  private void putUnchecked(String k, SessionId v) {
    sessionJNI.MapOfStringSessionId_putUnchecked(swigCPtr, this, k, SessionId.getCPtr(v), v);
  }

  
  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringSessionId_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  
  private int sizeImpl() {
    return sessionJNI.MapOfStringSessionId_sizeImpl(swigCPtr, this);
  }

  
  public void clear() {
    sessionJNI.MapOfStringSessionId_clear(swigCPtr, this);
  }

  
  /**
   * A non-String key can never match, so it is rejected without a native call.
   */
  public boolean containsKey(Object k) {	 if (!(k instanceof String)) return false;
		return containsImpl((String) k);
	}

  
  /**
   * Synchronized so a racing delete and finalize free the native map at most once; a map built
   * over a borrowed handle just clears swigCPtr.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringSessionId(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  
  public Set<Entry<String,SessionId>> entrySet() {
			Set<Entry<String,SessionId>> s = new HashSet<Entry<String,SessionId>>();
			
			// The end iterator is taken once; getNextUnchecked yields a new Iterator for each
			// step.
			for (Iterator it = begin(), end = end(); it.isNot(end); it = it.getNextUnchecked()) {
				// Each Entry holds its own Iterator, so values are read from, and written to, the
				// native map at call time.
				Entry<String,SessionId> e = new Entry<String,SessionId>() {
					public Entry<String,SessionId> init(Iterator it) { this.it = it; return this; }

					public String getKey() { return it.getKey(); }	public SessionId getValue() { return it.getValue(); }
					public SessionId setValue(SessionId v) {
						SessionId r = it.getValue();
						it.setValue(v); return r;
					}

					private Iterator it; 
				}.init(it); s.add(e);
			}

			// Changing membership of this HashSet does not touch the native map; setValue on an
			// entry does.
			return s;
		}

  
  public void finalize() {
    delete();
  }

  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringSessionId_isEmpty(swigCPtr, this);
  }

  
  public int size() { return sizeImpl(); }	

  
  public SessionId get(Object k) {
		if (!(k instanceof String)) return null;
		Iterator it = find((String)k);
		// Missing keys give an iterator not distinct from end(), so null is returned.
		if (it.isNot(end())) return it.getValue();
		return null;
	}

  
  public SessionId put(String k, SessionId v) {
		Iterator it = find(k);
		// Replaces the value in place when the key is found and returns the old one; otherwise
		// inserts through putUnchecked and returns null.
		if (it.isNot(end())) {
			SessionId r = it.getValue(); it.setValue(v); return r; 
		} else {
		putUnchecked(k, v); return null; }
	}

  
  public SessionId remove(Object k) {
		if (!(k instanceof String)) return null;
		Iterator it = find((String)k);
		if (it.isNot(end())) {	
		// The value is captured before removeUnchecked so it can be returned after the entry is
		// gone.
		SessionId r = it.getValue(); removeUnchecked(it); return r; 
		} else return null;
	}

  
  public MapOfStringSessionId() {
    // Allocates a fresh native map owned by this object.
    this(sessionJNI.new_MapOfStringSessionId__SWIG_0(), true);
  }

  
  public MapOfStringSessionId(MapOfStringSessionId arg0) {
    // Creates an owned native map from arg0's handle; null arg0 gives handle 0.
    this(sessionJNI.new_MapOfStringSessionId__SWIG_1(MapOfStringSessionId.getCPtr(arg0), arg0), true);
  }
/**
 * Position within the native map; used only through the enclosing map and its entries, since its
 * accessors are private.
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
    return sessionJNI.MapOfStringSessionId_Iterator_getKey(swigCPtr, this);
  }

  
  private Iterator getNextUnchecked() {
    return new Iterator(sessionJNI.MapOfStringSessionId_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  
  private SessionId getValue() {
    // Wraps the native value in a new SessionId marked as owning it.
    return new SessionId(sessionJNI.MapOfStringSessionId_Iterator_getValue(swigCPtr, this), true);
  }

  
  private boolean isNot(Iterator other) {
    return sessionJNI.MapOfStringSessionId_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
  }

  
  private void setValue(SessionId v) {
    sessionJNI.MapOfStringSessionId_Iterator_setValue(swigCPtr, this, SessionId.getCPtr(v), v);
  }

  
  /**
   * Frees the native iterator only when owned, then zeroes the handle so later calls free nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringSessionId_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  
  public void finalize() {
    delete();
  }

  
}

}
