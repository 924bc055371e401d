/*
 * Gives a String-keyed collection of ChatTabItemT values a java.util.Map view whose storage sits
 * behind the long handle swigCPtr, which is handed to sessionJNI with each call. Key operations
 * run find, then compare the nested Iterator it returns with end() to choose between updating in
 * place and inserting or returning null. Map and Iterator wrappers each carry an ownership flag
 * that decides whether delete, which finalize also reaches, releases the handle.
 */
package com.baidu.hi.elveren;

public class MapOfStringChatTabItemT extends java.util.AbstractMap<String, ChatTabItemT> {
  /**
   * Set to true by the no-arg and copy constructors; decides whether delete passes the handle to
   * delete_MapOfStringChatTabItemT.
   */
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public MapOfStringChatTabItemT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public boolean containsKey(java.lang.Object key) {
    if (!(key instanceof java.lang.String))
      return false;
    return containsImpl((java.lang.String)key);
  }

  /**
   * Synchronized, so two threads, such as a caller and the finalizer, cannot both release the
   * handle; the flag and the handle are cleared within the same call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringChatTabItemT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public java.util.Set<java.util.Map.Entry<String, ChatTabItemT>> entrySet() {
    java.util.Set<java.util.Map.Entry<String, ChatTabItemT>> theEntries = new java.util.HashSet<java.util.Map.Entry<String, ChatTabItemT>>();
    Iterator ibegin = begin();
    Iterator iend = end();
    for (Iterator i = ibegin; i.isNot(iend); i = i.getNextUnchecked())
      theEntries.add(new java.util.Map.Entry<String, ChatTabItemT>() {
  			private Iterator iterator;
  			public String getKey() {
  				return iterator.getKey();
  			}
  			public ChatTabItemT getValue() {
  				return iterator.getValue();
  			}
  			public ChatTabItemT setValue(ChatTabItemT value) {
  				ChatTabItemT before = iterator.getValue();
  				iterator.setValue(value);
  				return before;
  			}
  			private java.util.Map.Entry<String, ChatTabItemT> init(Iterator iterator) {
  				this.iterator = iterator;
  				return this;
  			}
      }.init(i));
    return theEntries;
  }

  public ChatTabItemT get(java.lang.Object key) {
    if (!(key instanceof java.lang.String))
      return null;
    java.lang.String tKey = (java.lang.String)key;
    final Iterator iresult = find(tKey);
    if (iresult.isNot(end()))
      return iresult.getValue();
    return null;
  }

  /**
   * For a found key, the old value is read, setValue overwrites it, and the old value is returned;
   * otherwise putUnchecked inserts and null is returned, so put never returns null for a key that
   * was present.
   */
  public ChatTabItemT put(java.lang.String key, ChatTabItemT value) {
    Iterator iresult = find(key);
    if (iresult.isNot(end())) {
      ChatTabItemT result = iresult.getValue();
      iresult.setValue(value);
      return result;
    }
    putUnchecked(key, value);
    return null;
  }

  /**
   * Key checks match get; on a hit the value wrapper is taken before removeUnchecked so that it
   * can be returned.
   */
  public ChatTabItemT remove(java.lang.Object key) {
    if (!(key instanceof java.lang.String))
      return null;
    java.lang.String tKey = (java.lang.String)key;
    final Iterator iresult = find(tKey);
    if (iresult.isNot(end())) {
      ChatTabItemT result = iresult.getValue();
      removeUnchecked(iresult);
      return result;
    }
    return null;
  }

  public MapOfStringChatTabItemT() {
    this(sessionJNI.new_MapOfStringChatTabItemT__SWIG_0(), true);
  }

  public MapOfStringChatTabItemT(MapOfStringChatTabItemT other) {
    this(sessionJNI.new_MapOfStringChatTabItemT__SWIG_1(MapOfStringChatTabItemT.getCPtr(other), other), true);
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringChatTabItemT_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringChatTabItemT_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringChatTabItemT_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringChatTabItemT_find(swigCPtr, this, key), true);
  }

  /**
   * Returns 0 for null, so callers can pass an absent map without a null check.
   */
  public static long getCPtr(MapOfStringChatTabItemT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private void putUnchecked(String key, ChatTabItemT value) {
    sessionJNI.MapOfStringChatTabItemT_putUnchecked(swigCPtr, this, key, ChatTabItemT.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringChatTabItemT_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringChatTabItemT_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringChatTabItemT_clear(swigCPtr, this);
  }

  /**
   * Lets garbage collection reach delete; because delete releases only once, an earlier explicit
   * delete makes this a no-op.
   */
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringChatTabItemT_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

/**
 * Position in the map; each entrySet entry keeps one, so these cursors outlive the loop that made
 * them.
 */
@SuppressWarnings("serial")
public static  class Iterator {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public Iterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringChatTabItemT_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static long getCPtr(Iterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private String getKey() {
    return sessionJNI.MapOfStringChatTabItemT_Iterator_getKey(swigCPtr, this);
  }

  /**
   * Makes a new owning Iterator for the next position and leaves this one in place; callers check
   * isNot(end) before calling it.
   */
  private Iterator getNextUnchecked() {
    return new Iterator(sessionJNI.MapOfStringChatTabItemT_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  /**
   * Wraps the returned handle in a new ChatTabItemT marked as owner, so each read gives a distinct
   * object.
   */
  private ChatTabItemT getValue() {
    return new ChatTabItemT(sessionJNI.MapOfStringChatTabItemT_Iterator_getValue(swigCPtr, this), true);
  }

  private boolean isNot(Iterator other) {
    return sessionJNI.MapOfStringChatTabItemT_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
  }

  /**
   * Writes the wrapper's handle at this position; a null Value_ is sent as handle 0.
   */
  private void setValue(ChatTabItemT Value_) {
    sessionJNI.MapOfStringChatTabItemT_Iterator_setValue(swigCPtr, this, ChatTabItemT.getCPtr(Value_), Value_);
  }

  public void finalize() {
    delete();
  }
}

}
