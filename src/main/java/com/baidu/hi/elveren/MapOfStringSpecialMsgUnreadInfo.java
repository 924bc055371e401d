/*
 * Presents a native map from String to SpecialMsgUnreadInfo as a java.util.Map. Every operation is
 * a sessionJNI call carrying the handle in swigCPtr. get, put and remove locate keys with find.
 * They decide present or absent by testing the returned nested Iterator against end(). entrySet
 * steps from begin() to end() and wraps each position in an Entry that reads and writes through to
 * the native map. delete frees the native map once, only when this object owns it, and finalize
 * calls delete, so the native side can also be freed when the collector runs.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringSpecialMsgUnreadInfo  extends AbstractMap<String, SpecialMsgUnreadInfo>   {
  /**
   * True when this object must free the native map in delete; cleared first so a repeated delete
   * does not free it twice.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Native map handle sent with each sessionJNI call; delete sets it to zero.
   */
  private transient long swigCPtr;

  
  public MapOfStringSpecialMsgUnreadInfo(long cPtr, boolean bFutureUse) {
    swigCMemOwn = bFutureUse;
    swigCPtr = cPtr;
  }

  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringSpecialMsgUnreadInfo_begin(swigCPtr, this), true);
  }

  
  private boolean containsImpl(String k) {
    return sessionJNI.MapOfStringSpecialMsgUnreadInfo_containsImpl(swigCPtr, this, k);
  }

  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringSpecialMsgUnreadInfo_end(swigCPtr, this), true);
  }

  
  private Iterator find(String k) {
    return new Iterator(sessionJNI.MapOfStringSpecialMsgUnreadInfo_find(swigCPtr, this, k), true);
  }

  
  public static long getCPtr(MapOfStringSpecialMsgUnreadInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  /**
   * Skips the existence check; put reaches it only when find has not located the key.
   */
  private void putUnchecked(String k, SpecialMsgUnreadInfo v) {
    sessionJNI.MapOfStringSpecialMsgUnreadInfo_putUnchecked(swigCPtr, this, k, SpecialMsgUnreadInfo.getCPtr(v), v);
  }

  
  /**
   * Removes the entry at the given iterator's position; remove passes the iterator that find
   * returned.
   */
  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringSpecialMsgUnreadInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  
  private int sizeImpl() {
    return sessionJNI.MapOfStringSpecialMsgUnreadInfo_sizeImpl(swigCPtr, this);
  }

  
  public void clear() {
    sessionJNI.MapOfStringSpecialMsgUnreadInfo_clear(swigCPtr, this);
  }

  
  /**
   * Only String keys can be stored, so anything else returns false at once.
   */
  public boolean containsKey(Object k) {	 if (!(k instanceof String)) return false;
		return containsImpl((String) k);
	}

  
  /**
   * Synchronized so delete and finalize cannot both free the native map. When swigCMemOwn is
   * false, the handle is dropped but nothing is freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringSpecialMsgUnreadInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  
  public Set<Entry<String,SpecialMsgUnreadInfo>> entrySet() {
			Set<Entry<String,SpecialMsgUnreadInfo>> s = new HashSet<Entry<String,SpecialMsgUnreadInfo>>();
			
			// end is obtained once before the loop. Each step assigns the fresh Iterator returned
			// by getNextUnchecked until isNot reports the end.
			for (Iterator it = begin(), end = end(); it.isNot(end); it = it.getNextUnchecked()) {
				// The anonymous Entry stores its own Iterator through init, so getKey, getValue
				// and setValue consult the native map when called.
				Entry<String,SpecialMsgUnreadInfo> e = new Entry<String,SpecialMsgUnreadInfo>() {
					public Entry<String,SpecialMsgUnreadInfo> init(Iterator it) { this.it = it; return this; }

					public String getKey() { return it.getKey(); }	public SpecialMsgUnreadInfo getValue() { return it.getValue(); }
					public SpecialMsgUnreadInfo setValue(SpecialMsgUnreadInfo v) {
						SpecialMsgUnreadInfo r = it.getValue();
						it.setValue(v); return r;
					}

					private Iterator it; 
				}.init(it); s.add(e);
			}

			// Adding to or removing from this HashSet does not alter the native map; only an
			// entry's setValue writes through.
			return s;
		}

  
  public void finalize() {
    delete();
  }

  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringSpecialMsgUnreadInfo_isEmpty(swigCPtr, this);
  }

  
  public int size() { return sizeImpl(); }	

  
  public SpecialMsgUnreadInfo get(Object k) {
		if (!(k instanceof String)) return null;
		Iterator it = find((String)k);
		// When the iterator is not distinct from end(), the key is absent and null is returned.
		if (it.isNot(end())) return it.getValue();
		return null;
	}

  
  public SpecialMsgUnreadInfo put(String k, SpecialMsgUnreadInfo v) {
		Iterator it = find(k);
		// On a hit the stored value is replaced in place and the old value returned; on a miss
		// putUnchecked inserts and null is returned, as Map.put specifies.
		if (it.isNot(end())) {
			SpecialMsgUnreadInfo r = it.getValue(); it.setValue(v); return r; 
		} else {
		putUnchecked(k, v); return null; }
	}

  
  public SpecialMsgUnreadInfo remove(Object k) {
		if (!(k instanceof String)) return null;
		Iterator it = find((String)k);
		if (it.isNot(end())) {	
		// The old value is read before removeUnchecked, while the iterator still refers to the
		// entry.
		SpecialMsgUnreadInfo r = it.getValue(); removeUnchecked(it); return r; 
		} else return null;
	}

  
  public MapOfStringSpecialMsgUnreadInfo() {
    // Allocates a new native map that this object owns.
    this(sessionJNI.new_MapOfStringSpecialMsgUnreadInfo__SWIG_0(), true);
  }

  
  public MapOfStringSpecialMsgUnreadInfo(MapOfStringSpecialMsgUnreadInfo arg0) {
    // Produces an owned native map from arg0's handle; passing null gives handle 0.
    this(sessionJNI.new_MapOfStringSpecialMsgUnreadInfo__SWIG_1(MapOfStringSpecialMsgUnreadInfo.getCPtr(arg0), arg0), true);
  }
/**
 * Position inside the native map; its accessors are private, so only the enclosing map and the
 * entries it builds call them.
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
    return sessionJNI.MapOfStringSpecialMsgUnreadInfo_Iterator_getKey(swigCPtr, this);
  }

  
  private Iterator getNextUnchecked() {
    return new Iterator(sessionJNI.MapOfStringSpecialMsgUnreadInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  
  private SpecialMsgUnreadInfo getValue() {
    // Every read yields a new SpecialMsgUnreadInfo wrapper that owns the native result.
    return new SpecialMsgUnreadInfo(sessionJNI.MapOfStringSpecialMsgUnreadInfo_Iterator_getValue(swigCPtr, this), true);
  }

  
  private boolean isNot(Iterator other) {
    return sessionJNI.MapOfStringSpecialMsgUnreadInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
  }

  
  private void setValue(SpecialMsgUnreadInfo v) {
    sessionJNI.MapOfStringSpecialMsgUnreadInfo_Iterator_setValue(swigCPtr, this, SpecialMsgUnreadInfo.getCPtr(v), v);
  }

  
  /**
   * Synchronized release of an owned native iterator; the handle is zeroed either way, so later
   * calls free nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringSpecialMsgUnreadInfo_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  
  public void finalize() {
    delete();
  }

  
}
}
