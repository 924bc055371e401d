/*
 * Presents a native string-keyed map of StackFrameInfo values as a java.util.Map by forwarding
 * every operation through sessionJNI with the stored native pointer. Lookup, replacement and
 * removal all use native iterators: find returns a position, isNot compares it with end(), and a
 * match is read, overwritten or erased through that same position. entrySet walks from begin() to
 * end() and wraps each position in an entry object. The nested Iterator holds its own pointer and
 * ownership flag, and both classes release native memory in delete, which finalize also calls.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringStackFrameInfo extends AbstractMap<String, StackFrameInfo>
{
	/**
	 * True when this wrapper must free the native map; delete clears it before freeing, so the
	 * native delete runs at most once.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Address of the native map; 0 means there is none, as after delete.
	 */
	private transient long swigCPtr;
  
  /**
   * Adopts an existing native pointer; pass cMemoryOwn true only when this object should free it.
   */
  public MapOfStringStackFrameInfo(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  private Iterator begin()
  {
    return new Iterator(sessionJNI.MapOfStringStackFrameInfo_begin(this.swigCPtr, this), true);
  }
  
  private boolean containsImpl(String s)
  {
    return sessionJNI.MapOfStringStackFrameInfo_containsImpl(this.swigCPtr, this, s);
  }
  
  private Iterator end()
  {
    return new Iterator(sessionJNI.MapOfStringStackFrameInfo_end(this.swigCPtr, this), true);
  }
  
  private Iterator find(String s)
  {
    return new Iterator(sessionJNI.MapOfStringStackFrameInfo_find(this.swigCPtr, this, s), true);
  }
  
  /**
   * Hands native calls the raw pointer of a wrapper, with 0 standing in for a null map.
   */
  public static long getCPtr(MapOfStringStackFrameInfo map)
  {
    if (map == null) {
      return 0L;
    }
    return map.swigCPtr;
  }
  
  private void putUnchecked(String s, StackFrameInfo value)
  {
    sessionJNI.MapOfStringStackFrameInfo_putUnchecked(this.swigCPtr, this, s, StackFrameInfo.getCPtr(value), value);
  }
  
  private void removeUnchecked(Iterator iterator)
  {
    sessionJNI.MapOfStringStackFrameInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
  }
  
  private int sizeImpl()
  {
    return sessionJNI.MapOfStringStackFrameInfo_sizeImpl(this.swigCPtr, this);
  }
  
  public void clear()
  {
    sessionJNI.MapOfStringStackFrameInfo_clear(this.swigCPtr, this);
  }
  
  /**
   * Non-String keys, null included, answer false without reaching native code.
   */
  public boolean containsKey(Object key)
  {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }
  
  /**
   * Synchronized so two threads cannot both free the pointer; a second call finds swigCPtr at 0
   * and does nothing, and a non-owning wrapper only drops its pointer.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        sessionJNI.delete_MapOfStringStackFrameInfo(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public Set<Map.Entry<String, StackFrameInfo>> entrySet()
  {
    // A fresh HashSet is filled once per call; the entries define no equals or hashCode, so the
    // set holds one distinct object per map position.
    HashSet entries = new HashSet();
    // The end position is fetched once and reused for every loop test.
    Iterator endIterator = end();
    // Each entry wraps a native iterator, so setValue writes through to the native map.
    for (Iterator current = begin(); current.isNot(endIterator); current = current.getNextUnchecked()) {
      entries.add(new Map.Entry<String, StackFrameInfo>()
      {
        private MapOfStringStackFrameInfo.Iterator iterator;
        
        private Map.Entry<String, StackFrameInfo> init(MapOfStringStackFrameInfo.Iterator iterator)
        {
          this.iterator = iterator;
          return this;
        }
        
        public String getKey()
        {
          return this.iterator.getKey();
        }
        
        public StackFrameInfo getValue()
        {
          return this.iterator.getValue();
        }
        
        // The old value is read before the write, because afterwards the iterator yields the new
        // one.
        public StackFrameInfo setValue(StackFrameInfo value)
        {
          StackFrameInfo previous = this.iterator.getValue();
          this.iterator.setValue(value);
          return previous;
        }
      }.init(current));
    }
    return entries;
  }
  
  public void finalize()
  {
    delete();
  }
  
  public boolean isEmpty()
  {
    return sessionJNI.MapOfStringStackFrameInfo_isEmpty(this.swigCPtr, this);
  }
  
  public int size()
  {
    return sizeImpl();
  }
  
  /**
   * A miss and a non-String key both return null, so null alone does not tell whether the key
   * exists.
   */
  public StackFrameInfo get(Object key)
  {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      return iterator.getValue();
    }
    return null;
  }
  
  /**
   * For an existing key the value is overwritten in place and the old one returned; otherwise
   * putUnchecked inserts it. For example, put("a", x) on an empty map returns null, and a later
   * put("a", y) returns a wrapper of x.
   */
  public StackFrameInfo put(String key, StackFrameInfo value)
  {
    Iterator iterator = find(key);
    if (iterator.isNot(end()))
    {
      StackFrameInfo previous = iterator.getValue();
      iterator.setValue(value);
      return previous;
    }
    putUnchecked(key, value);
    return null;
  }
  
  public StackFrameInfo remove(Object key)
  {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iterator = find((String)key);
    if (iterator.isNot(end()))
    {
      // The value is captured first because removeUnchecked erases the element this iterator
      // points at.
      StackFrameInfo removed = iterator.getValue();
      removeUnchecked(iterator);
      return removed;
    }
    return null;
  }
  
  public MapOfStringStackFrameInfo()
  {
    this(sessionJNI.new_MapOfStringStackFrameInfo__SWIG_0(), true);
  }
  
  /**
   * The native side builds the copy; a null other reaches it as pointer 0.
   */
  public MapOfStringStackFrameInfo(MapOfStringStackFrameInfo other)
  {
    this(sessionJNI.new_MapOfStringStackFrameInfo__SWIG_1(getCPtr(other), other), true);
  }
  
  /**
   * One position in the native map; the map obtains these from begin, end, find and
   * getNextUnchecked, each marked as owning.
   */
  public static class Iterator
  {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;
    
    public Iterator(long cPtr, boolean cMemoryOwn)
    {
      this.swigCMemOwn = cMemoryOwn;
      this.swigCPtr = cPtr;
    }
    
    public static long getCPtr(Iterator iterator)
    {
      if (iterator == null) {
        return 0L;
      }
      return iterator.swigCPtr;
    }
    
    private String getKey()
    {
      return sessionJNI.MapOfStringStackFrameInfo_Iterator_getKey(this.swigCPtr, this);
    }
    
    /**
     * Returns a new wrapper for the next position instead of moving this one, so an entry built on
     * the current position keeps its place.
     */
    private Iterator getNextUnchecked()
    {
      return new Iterator(sessionJNI.MapOfStringStackFrameInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
    }
    
    /**
     * Each call creates a new StackFrameInfo wrapper marked as owning the pointer it receives.
     */
    private StackFrameInfo getValue()
    {
      return new StackFrameInfo(sessionJNI.MapOfStringStackFrameInfo_Iterator_getValue(this.swigCPtr, this), true);
    }
    
    private boolean isNot(Iterator other)
    {
      return sessionJNI.MapOfStringStackFrameInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
    }
    
    private void setValue(StackFrameInfo value)
    {
      sessionJNI.MapOfStringStackFrameInfo_Iterator_setValue(this.swigCPtr, this, StackFrameInfo.getCPtr(value), value);
    }
    
    public synchronized void delete()
    {
      if (this.swigCPtr != 0L)
      {
        if (this.swigCMemOwn)
        {
          this.swigCMemOwn = false;
          sessionJNI.delete_MapOfStringStackFrameInfo_Iterator(this.swigCPtr);
        }
        this.swigCPtr = 0L;
      }
    }
    
    public void finalize()
    {
      delete();
    }
  }
}
