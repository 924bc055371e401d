/*
 * Gives Map access to a String-keyed store of MsglabelPinMsgData that lives behind a long handle,
 * forwarding each call to sessionJNI. Key operations use find, and the returned Iterator counts as
 * a match only when isNot(end()) holds. entrySet advances an Iterator from begin() to end() and
 * wraps each position in an entry that reads and writes through it. Handles for the map and for
 * each Iterator are freed by delete(), which finalize() also calls, only when that wrapper owns
 * them.
 */
package com.baidu.hi.elveren;

import java.util.HashSet;
import java.util.Set;

public class MapOfStringMsglabelPinMsgData extends java.util.AbstractMap<String,MsglabelPinMsgData> {
  /**
   * Handle given to every sessionJNI call; zero after delete().
   */
  private transient long swigCPtr;
  /**
   * When false, delete() drops the handle without freeing it.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringMsglabelPinMsgData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MapOfStringMsglabelPinMsgData obj) {
    // Null maps to handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Clears ownership before freeing and zeroes the handle afterwards, so repeated calls, including
   * from finalize(), free at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMsglabelPinMsgData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  private  Iterator begin() {
    // begin, end and find return Iterators that each own a separate handle.
    return new  Iterator(sessionJNI.MapOfStringMsglabelPinMsgData_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMsglabelPinMsgData_containsImpl(swigCPtr, this, key);
  }
  
  private  Iterator end() {
    return new  Iterator(sessionJNI.MapOfStringMsglabelPinMsgData_end(swigCPtr, this), true);
  }
  
  private  Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMsglabelPinMsgData_find(swigCPtr, this, key), true);
  }
  
  /**
   * Skips any existing-key check; put calls it only once find has matched end().
   */
  private void putUnchecked(String key, MsglabelPinMsgData x) {
    sessionJNI.MapOfStringMsglabelPinMsgData_putUnchecked(swigCPtr, this, key, MsglabelPinMsgData.getCPtr(x), x);
  }
  
  /**
   * Given the Iterator from a successful find in remove.
   */
  private void removeUnchecked( Iterator it) {
    sessionJNI.MapOfStringMsglabelPinMsgData_removeUnchecked(swigCPtr, this,  Iterator.getCPtr(it), it);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringMsglabelPinMsgData_sizeImpl(swigCPtr, this);
  }
  
  public MapOfStringMsglabelPinMsgData() {
    this(sessionJNI.new_MapOfStringMsglabelPinMsgData__SWIG_0(), true);
  }
  
  public MapOfStringMsglabelPinMsgData(MapOfStringMsglabelPinMsgData other) {
    // A null other is sent as handle 0; the result is owned by the new wrapper.
    this(sessionJNI.new_MapOfStringMsglabelPinMsgData__SWIG_1(MapOfStringMsglabelPinMsgData.getCPtr(other), other), true);
  }
  
  public void clear() {
    sessionJNI.MapOfStringMsglabelPinMsgData_clear(swigCPtr, this);
  }
  
  public boolean containsKey(Object k) {
    // Non-String keys, null among them, return false without reaching sessionJNI.
    if (!(k instanceof String)) {
      return false;
    }
    
    return containsImpl((String)k);
  }
  
  public Set<Entry<String,MsglabelPinMsgData>> entrySet() {
    // Built fresh on each call from a full walk of the map.
    Set<Entry<String,MsglabelPinMsgData>> res = new HashSet<Entry<String,MsglabelPinMsgData>>();
    
    Iterator i = begin();
    Iterator end = end();
    
    // Example: three keys give three entries and the loop ends when the third advance equals end;
    // for an empty map begin equals end and the set stays empty.
    for (; i.isNot(end); i = i.getNextUnchecked()) {
      // Entry equality is Object identity, so no two entries in the set replace each other.
      Entry<String,MsglabelPinMsgData> entry = new Entry<String,MsglabelPinMsgData>() {
        private Iterator iterator;
        
        private Entry<String,MsglabelPinMsgData> init(Iterator iterator) {
          this.iterator = iterator;
          return this;
        }
        
        public String getKey() {
          return iterator.getKey();
        }
        
        public MsglabelPinMsgData getValue() {
          return iterator.getValue();
        }
        
        // Returns the value read before the write, as Map.Entry requires.
        public MsglabelPinMsgData setValue(MsglabelPinMsgData value) {
          MsglabelPinMsgData previous = iterator.getValue();
          iterator.setValue(value);
          return previous;
        }
        
      }.init(i);
      
      res.add(entry);
    }
    
    return res;
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringMsglabelPinMsgData_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }
  
  public MsglabelPinMsgData get(Object k) {
    // Non-String keys give null; a hit yields a new owning wrapper for the stored value, a miss
    // gives null.
    if (!(k instanceof String)) {
      return null;
    }
    
    Iterator key = find((String)k);
    if (key.isNot(end())) {
      return key.getValue();
    }
    
    return null;
  }
  
  public MsglabelPinMsgData put(String key, MsglabelPinMsgData x) {
    // Example: with "p" holding d1, put("p", d2) overwrites through the iterator and returns d1;
    // with "p" absent it inserts and returns null.
    Iterator i = find(key);
    if (i.isNot(end())) {
      MsglabelPinMsgData previous = i.getValue();
      i.setValue(x);
      return previous;
    }
    
    putUnchecked(key, x);
    
    return null;
  }
  
  public MsglabelPinMsgData remove(Object k) {
    if (!(k instanceof String)) {
      return null;
    }
    
    // The previous value is read before the entry is removed and is returned; on a miss nothing
    // changes and null comes back.
    Iterator i = find((String)k);
    if (i.isNot(end())) {
      MsglabelPinMsgData previous = i.getValue();
      removeUnchecked(i);
      return previous;
    }
    
    return null;
  }
  
  /**
   * A single position in the map with its own handle and the same ownership rules as the map.
   */
  public static class  Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;
    
    public  Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }
    
    public static long getCPtr( Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
      delete();
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMsglabelPinMsgData_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringMsglabelPinMsgData_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Advances unconditionally; entrySet only steps while isNot(end) is true.
     */
    private  Iterator getNextUnchecked() {
      return new  Iterator(sessionJNI.MapOfStringMsglabelPinMsgData_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private MsglabelPinMsgData getValue() {
      // Wraps the value handle in a new owning MsglabelPinMsgData on each call.
      return new MsglabelPinMsgData(sessionJNI.MapOfStringMsglabelPinMsgData_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * A null rhs becomes handle 0.
     */
    private boolean isNot( Iterator rhs) {
      return sessionJNI.MapOfStringMsglabelPinMsgData_Iterator_isNot(swigCPtr, this,  Iterator.getCPtr(rhs), rhs);
    }
    
    private void setValue(MsglabelPinMsgData x) {
      sessionJNI.MapOfStringMsglabelPinMsgData_Iterator_setValue(swigCPtr, this, MsglabelPinMsgData.getCPtr(x), x);
    }
    
  }

}
