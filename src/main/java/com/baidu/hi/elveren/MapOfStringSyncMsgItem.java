/*
 * Exposes a native map from strings to SyncMsgItem values through the java.util.Map interface,
 * with each method calling sessionJNI on the pointer held in swigCPtr. get, put and remove locate
 * a key with find and test the result against end() before acting through that iterator. entrySet
 * builds a set of entries, one per native position from begin() onwards, whose reads and writes go
 * back through their iterators. Memory is released through delete, on both the map and its nested
 * Iterator, guarded by the swigCMemOwn flag.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringSyncMsgItem extends AbstractMap<String, SyncMsgItem>
{
	/**
	 * Set when this object is responsible for freeing the native map; reset inside delete before
	 * the native free.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Native map address; becomes 0 after delete.
	 */
	private transient long swigCPtr;
  
  /**
   * Wraps a pointer produced elsewhere; cMemoryOwn decides whether delete frees it.
   */
  public MapOfStringSyncMsgItem(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  private Iterator begin()
  {
    return new Iterator(sessionJNI.MapOfStringSyncMsgItem_begin(this.swigCPtr, this), true);
  }
  
  private boolean containsImpl(String s)
  {
    return sessionJNI.MapOfStringSyncMsgItem_containsImpl(this.swigCPtr, this, s);
  }
  
  private Iterator end()
  {
    return new Iterator(sessionJNI.MapOfStringSyncMsgItem_end(this.swigCPtr, this), true);
  }
  
  private Iterator find(String s)
  {
    return new Iterator(sessionJNI.MapOfStringSyncMsgItem_find(this.swigCPtr, this, s), true);
  }
  
  /**
   * Returns 0 for a null map so native code receives a null pointer.
   */
  public static long getCPtr(MapOfStringSyncMsgItem map)
  {
    if (map == null) {
      return 0L;
    }
    return map.swigCPtr;
  }
  
  private void putUnchecked(String s, SyncMsgItem value)
  {
    sessionJNI.MapOfStringSyncMsgItem_putUnchecked(this.swigCPtr, this, s, SyncMsgItem.getCPtr(value), value);
  }
  
  private void removeUnchecked(Iterator iterator)
  {
    sessionJNI.MapOfStringSyncMsgItem_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
  }
  
  private int sizeImpl()
  {
    return sessionJNI.MapOfStringSyncMsgItem_sizeImpl(this.swigCPtr, this);
  }
  
  public void clear()
  {
    sessionJNI.MapOfStringSyncMsgItem_clear(this.swigCPtr, this);
  }
  
  /**
   * Keys of any other type, or null, give false without a native call.
   */
  public boolean containsKey(Object key)
  {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }
  
  /**
   * Only the owning wrapper frees native memory; any wrapper zeroes its pointer, so repeated calls
   * are harmless.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        sessionJNI.delete_MapOfStringSyncMsgItem(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public Set<Map.Entry<String, SyncMsgItem>> entrySet()
  {
    // Built anew on each call; entries use Object identity, so every native position gives its own
    // set member.
    HashSet entries = new HashSet();
    // Fetched once and compared against each position in turn.
    Iterator endIterator = end();
    // Each entry wraps a native iterator, so setValue writes through to the native map.
    for (Iterator current = begin(); current.isNot(endIterator); current = current.getNextUnchecked()) {
      entries.add(new Map.Entry<String, SyncMsgItem>()
      {
        private MapOfStringSyncMsgItem.Iterator iterator;
        
        private Map.Entry<String, SyncMsgItem> init(MapOfStringSyncMsgItem.Iterator iterator)
        {
          this.iterator = iterator;
          return this;
        }
        
        public String getKey()
        {
          return this.iterator.getKey();
        }
        
        public SyncMsgItem getValue()
        {
          return this.iterator.getValue();
        }
        
        // Captures the current value before overwriting, since the iterator reads the new one
        // afterwards.
        public SyncMsgItem setValue(SyncMsgItem value)
        {
          SyncMsgItem previous = this.iterator.getValue();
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
    return sessionJNI.MapOfStringSyncMsgItem_isEmpty(this.swigCPtr, this);
  }
  
  public int size()
  {
    return sizeImpl();
  }
  
  /**
   * Returns null both for a non-String key and for a key that is absent.
   */
  public SyncMsgItem get(Object key)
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
   * Found keys are updated in place and their old value returned; new keys go through putUnchecked
   * and null is returned. Example: on an empty map put("k", a) returns null, then put("k", b)
   * returns a wrapper of a.
   */
  public SyncMsgItem put(String key, SyncMsgItem value)
  {
    Iterator iterator = find(key);
    if (iterator.isNot(end()))
    {
      SyncMsgItem previous = iterator.getValue();
      iterator.setValue(value);
      return previous;
    }
    putUnchecked(key, value);
    return null;
  }
  
  public SyncMsgItem remove(Object key)
  {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iterator = find((String)key);
    if (iterator.isNot(end()))
    {
      // Read before removeUnchecked, which erases the element the iterator refers to.
      SyncMsgItem removed = iterator.getValue();
      removeUnchecked(iterator);
      return removed;
    }
    return null;
  }
  
  public MapOfStringSyncMsgItem()
  {
    this(sessionJNI.new_MapOfStringSyncMsgItem__SWIG_0(), true);
  }
  
  /**
   * Asks native code for a copy of other; a null other is passed as pointer 0.
   */
  public MapOfStringSyncMsgItem(MapOfStringSyncMsgItem other)
  {
    this(sessionJNI.new_MapOfStringSyncMsgItem__SWIG_1(getCPtr(other), other), true);
  }
  
  /**
   * Wraps one native map position; begin, end, find and getNextUnchecked each create an owning
   * instance.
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
      return sessionJNI.MapOfStringSyncMsgItem_Iterator_getKey(this.swigCPtr, this);
    }
    
    /**
     * Produces a separate wrapper for the following position and leaves this one unchanged, so
     * entries already built keep theirs.
     */
    private Iterator getNextUnchecked()
    {
      return new Iterator(sessionJNI.MapOfStringSyncMsgItem_Iterator_getNextUnchecked(this.swigCPtr, this), true);
    }
    
    /**
     * Every call yields a new SyncMsgItem wrapper flagged as owning its pointer.
     */
    private SyncMsgItem getValue()
    {
      return new SyncMsgItem(sessionJNI.MapOfStringSyncMsgItem_Iterator_getValue(this.swigCPtr, this), true);
    }
    
    private boolean isNot(Iterator other)
    {
      return sessionJNI.MapOfStringSyncMsgItem_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
    }
    
    private void setValue(SyncMsgItem value)
    {
      sessionJNI.MapOfStringSyncMsgItem_Iterator_setValue(this.swigCPtr, this, SyncMsgItem.getCPtr(value), value);
    }
    
    public synchronized void delete()
    {
      if (this.swigCPtr != 0L)
      {
        if (this.swigCMemOwn)
        {
          this.swigCMemOwn = false;
          sessionJNI.delete_MapOfStringSyncMsgItem_Iterator(this.swigCPtr);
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
