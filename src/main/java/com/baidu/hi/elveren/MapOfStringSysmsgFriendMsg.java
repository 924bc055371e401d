/*
 * Makes a native map of string keys to SysmsgFriendMsg values usable as a java.util.Map, passing
 * each operation to sessionJNI along with the pointer stored in swigCPtr. Keyed operations first
 * call find and then check isNot against end(); a hit is read, replaced or erased through that
 * iterator, a miss leads to null or a plain insert. entrySet collects one entry per position from
 * begin() until end(), each entry reading and writing through its iterator. Native memory is freed
 * in delete, guarded by swigCMemOwn, for both the map and its nested Iterator.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringSysmsgFriendMsg extends AbstractMap<String, SysmsgFriendMsg>
{
	/**
	 * Marks whether delete should free the native map; cleared before the native call so the free
	 * happens once.
	 */
	protected transient boolean swigCMemOwn;
	/**
	 * Native address of the map, or 0 once deleted.
	 */
	private transient long swigCPtr;
  
  /**
   * Takes over a pointer created elsewhere; only with cMemoryOwn true will delete free it.
   */
  public MapOfStringSysmsgFriendMsg(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  private Iterator begin()
  {
    return new Iterator(sessionJNI.MapOfStringSysmsgFriendMsg_begin(this.swigCPtr, this), true);
  }
  
  private boolean containsImpl(String s)
  {
    return sessionJNI.MapOfStringSysmsgFriendMsg_containsImpl(this.swigCPtr, this, s);
  }
  
  private Iterator end()
  {
    return new Iterator(sessionJNI.MapOfStringSysmsgFriendMsg_end(this.swigCPtr, this), true);
  }
  
  private Iterator find(String s)
  {
    return new Iterator(sessionJNI.MapOfStringSysmsgFriendMsg_find(this.swigCPtr, this, s), true);
  }
  
  /**
   * Maps a null wrapper to pointer 0 for native calls.
   */
  public static long getCPtr(MapOfStringSysmsgFriendMsg map)
  {
    if (map == null) {
      return 0L;
    }
    return map.swigCPtr;
  }
  
  private void putUnchecked(String s, SysmsgFriendMsg value)
  {
    sessionJNI.MapOfStringSysmsgFriendMsg_putUnchecked(this.swigCPtr, this, s, SysmsgFriendMsg.getCPtr(value), value);
  }
  
  private void removeUnchecked(Iterator iterator)
  {
    sessionJNI.MapOfStringSysmsgFriendMsg_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
  }
  
  private int sizeImpl()
  {
    return sessionJNI.MapOfStringSysmsgFriendMsg_sizeImpl(this.swigCPtr, this);
  }
  
  public void clear()
  {
    sessionJNI.MapOfStringSysmsgFriendMsg_clear(this.swigCPtr, this);
  }
  
  /**
   * Anything that is not a String, including null, returns false with no native lookup.
   */
  public boolean containsKey(Object key)
  {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }
  
  /**
   * Synchronized so the pointer is freed at most once; after it runs swigCPtr is 0 and further
   * calls do nothing, and non-owning wrappers just forget the pointer.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        sessionJNI.delete_MapOfStringSysmsgFriendMsg(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public Set<Map.Entry<String, SysmsgFriendMsg>> entrySet()
  {
    // Built from scratch each call; since entries do not override equals or hashCode, every native
    // position becomes a separate member.
    HashSet entries = new HashSet();
    // Obtained once and used for each comparison in the loop.
    Iterator endIterator = end();
    // Each entry wraps a native iterator, so setValue writes through to the native map.
    for (Iterator current = begin(); current.isNot(endIterator); current = current.getNextUnchecked()) {
      entries.add(new Map.Entry<String, SysmsgFriendMsg>()
      {
        private MapOfStringSysmsgFriendMsg.Iterator iterator;
        
        private Map.Entry<String, SysmsgFriendMsg> init(MapOfStringSysmsgFriendMsg.Iterator iterator)
        {
          this.iterator = iterator;
          return this;
        }
        
        public String getKey()
        {
          return this.iterator.getKey();
        }
        
        public SysmsgFriendMsg getValue()
        {
          return this.iterator.getValue();
        }
        
        // The previous value is taken before the write; afterwards the iterator would return the
        // new one.
        public SysmsgFriendMsg setValue(SysmsgFriendMsg value)
        {
          SysmsgFriendMsg previous = this.iterator.getValue();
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
    return sessionJNI.MapOfStringSysmsgFriendMsg_isEmpty(this.swigCPtr, this);
  }
  
  public int size()
  {
    return sizeImpl();
  }
  
  /**
   * null results cover both an absent key and a key that is not a String.
   */
  public SysmsgFriendMsg get(Object key)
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
   * If find hits, the value is replaced through the iterator and the old one returned; otherwise
   * putUnchecked inserts and null is returned. Example: put("id", m) on an empty map returns null;
   * put("id", n) next returns a wrapper of m.
   */
  public SysmsgFriendMsg put(String key, SysmsgFriendMsg value)
  {
    Iterator iterator = find(key);
    if (iterator.isNot(end()))
    {
      SysmsgFriendMsg previous = iterator.getValue();
      iterator.setValue(value);
      return previous;
    }
    putUnchecked(key, value);
    return null;
  }
  
  public SysmsgFriendMsg remove(Object key)
  {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iterator = find((String)key);
    if (iterator.isNot(end()))
    {
      // Taken before removeUnchecked, because that call erases the element this iterator
      // addresses.
      SysmsgFriendMsg removed = iterator.getValue();
      removeUnchecked(iterator);
      return removed;
    }
    return null;
  }
  
  public MapOfStringSysmsgFriendMsg()
  {
    this(sessionJNI.new_MapOfStringSysmsgFriendMsg__SWIG_0(), true);
  }
  
  /**
   * The copy is made natively; a null other arrives there as pointer 0.
   */
  public MapOfStringSysmsgFriendMsg(MapOfStringSysmsgFriendMsg other)
  {
    this(sessionJNI.new_MapOfStringSysmsgFriendMsg__SWIG_1(getCPtr(other), other), true);
  }
  
  /**
   * A native map position; begin, end, find and getNextUnchecked each wrap their result as owning.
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
      return sessionJNI.MapOfStringSysmsgFriendMsg_Iterator_getKey(this.swigCPtr, this);
    }
    
    /**
     * Creates a new wrapper for the next position rather than advancing this one, so existing
     * entries keep their own positions.
     */
    private Iterator getNextUnchecked()
    {
      return new Iterator(sessionJNI.MapOfStringSysmsgFriendMsg_Iterator_getNextUnchecked(this.swigCPtr, this), true);
    }
    
    /**
     * A fresh SysmsgFriendMsg wrapper, marked as owning, is created on every call.
     */
    private SysmsgFriendMsg getValue()
    {
      return new SysmsgFriendMsg(sessionJNI.MapOfStringSysmsgFriendMsg_Iterator_getValue(this.swigCPtr, this), true);
    }
    
    private boolean isNot(Iterator other)
    {
      return sessionJNI.MapOfStringSysmsgFriendMsg_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
    }
    
    private void setValue(SysmsgFriendMsg value)
    {
      sessionJNI.MapOfStringSysmsgFriendMsg_Iterator_setValue(this.swigCPtr, this, SysmsgFriendMsg.getCPtr(value), value);
    }
    
    public synchronized void delete()
    {
      if (this.swigCPtr != 0L)
      {
        if (this.swigCMemOwn)
        {
          this.swigCMemOwn = false;
          sessionJNI.delete_MapOfStringSysmsgFriendMsg_Iterator(this.swigCPtr);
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
