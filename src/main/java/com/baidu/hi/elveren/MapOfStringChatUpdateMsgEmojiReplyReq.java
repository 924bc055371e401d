/*
 * Presents a native string-keyed map of ChatUpdateMsgEmojiReplyReq values as a java.util.Map,
 * forwarding every read and write through sessionJNI to the native object at swigCPtr. Lookups,
 * updates and removals all start with find, whose native iterator is compared against a fresh
 * end() iterator to tell a hit from a miss. The nested Iterator wraps one native position and
 * backs both those single-key operations and the entries built by entrySet. Native memory is
 * released by delete, called explicitly or from finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatUpdateMsgEmojiReplyReq extends AbstractMap<String, ChatUpdateMsgEmojiReplyReq> {
  /**
   * Native address of the wrapped map; 0 once delete has run, and getCPtr also reports 0 for a
   * null wrapper.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native map; a wrapper built with false only borrows it.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringChatUpdateMsgEmojiReplyReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MapOfStringChatUpdateMsgEmojiReplyReq obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Repeated calls do nothing: ownership is cleared before the native free and the pointer is
   * zeroed afterwards, so an explicit delete followed by the finalizer frees only once. A
   * non-owning wrapper just forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringChatUpdateMsgEmojiReplyReq(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Owns one native iterator position; each step forward returns a new Iterator rather than moving
   * this one.
   */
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
    
    @SuppressWarnings("deprecation")
    public void finalize() {
      delete();
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringChatUpdateMsgEmojiReplyReq_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    /**
     * True when the two native iterators point at different positions; paired with end() as the
     * stop test for loops and lookups.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_Iterator_isNot(swigCPtr, this, getCPtr(other), other);
    }
    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Each call wraps the native value in a new owning wrapper.
     */
    private ChatUpdateMsgEmojiReplyReq getValue() {
      return new ChatUpdateMsgEmojiReplyReq(sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_Iterator_getValue(swigCPtr, this), true);
    }
    
    private void setValue(ChatUpdateMsgEmojiReplyReq value) {
      sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_Iterator_setValue(swigCPtr, this, ChatUpdateMsgEmojiReplyReq.getCPtr(value), value);
    }
    
  }
  
  public MapOfStringChatUpdateMsgEmojiReplyReq() {
    this(sessionJNI.new_MapOfStringChatUpdateMsgEmojiReplyReq__SWIG_0(), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_containsImpl(swigCPtr, this, key);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_end(swigCPtr, this), true);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_sizeImpl(swigCPtr, this);
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_begin(swigCPtr, this), true);
  }
  
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  private void putUnchecked(String key, ChatUpdateMsgEmojiReplyReq value) {
    sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_putUnchecked(swigCPtr, this, key, ChatUpdateMsgEmojiReplyReq.getCPtr(value), value);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_find(swigCPtr, this, key), true);
  }
  
  /**
   * Builds a new owned native map from other's native map; getCPtr turns a null other into 0
   * before the native call.
   */
  public MapOfStringChatUpdateMsgEmojiReplyReq(MapOfStringChatUpdateMsgEmojiReplyReq other) {
    this(sessionJNI.new_MapOfStringChatUpdateMsgEmojiReplyReq__SWIG_1(MapOfStringChatUpdateMsgEmojiReplyReq.getCPtr(other), other), true);
  }
  
  public void clear() {
    sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_clear(swigCPtr, this);
  }
  
  /**
   * Builds a snapshot set with one entry per native element from begin up to end. Each entry keeps
   * its own iterator, so getKey and getValue read the native map when called and setValue writes
   * straight into it. The anonymous Entry keeps Object's equals and hashCode, so the HashSet never
   * merges two entries.
   */
  public Set<Entry<String, ChatUpdateMsgEmojiReplyReq>> entrySet() {
    Set<Entry<String, ChatUpdateMsgEmojiReplyReq>> ret = new HashSet<Entry<String, ChatUpdateMsgEmojiReplyReq>>();
    Iterator iter = begin();
    Iterator end = end();
    while (iter.isNot(end)) {
      ret.add(new Entry<String, ChatUpdateMsgEmojiReplyReq>() {
        private Iterator iterator;
        
        private Entry<String, ChatUpdateMsgEmojiReplyReq> init(Iterator i) {
          iterator = i;
          return this;
        }
        public String getKey() {
          return iterator.getKey();
        }
        public ChatUpdateMsgEmojiReplyReq getValue() {
          return iterator.getValue();
        }
        public ChatUpdateMsgEmojiReplyReq setValue(ChatUpdateMsgEmojiReplyReq value) {
          ChatUpdateMsgEmojiReplyReq oldValue = iterator.getValue();
          iterator.setValue(value);
          return oldValue;
        }
      }.init(iter));
      // Reassigning instead of advancing in place leaves the previous iterator with the entry just
      // added.
      iter = iter.getNextUnchecked();
    }
    return ret;
  }
  
  /**
   * A null or non-String key answers false without a native call.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }
  
  public ChatUpdateMsgEmojiReplyReq get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iter = find((String)key);
    // find yields an iterator equal to end() on a miss, so a differing iterator means the key is
    // present.
    if (iter.isNot(end())) {
      return iter.getValue();
    }
    return null;
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringChatUpdateMsgEmojiReplyReq_isEmpty(swigCPtr, this);
  }
  
  /**
   * Overwrites in place and returns the previous value when the key exists; otherwise inserts and
   * returns null. Example: put("a", v1) on an empty map inserts and returns null, then put("a",
   * v2) returns v1 and size stays 1.
   */
  public ChatUpdateMsgEmojiReplyReq put(String key, ChatUpdateMsgEmojiReplyReq value) {
    Iterator iter = find(key);
    if (iter.isNot(end())) {
      ChatUpdateMsgEmojiReplyReq oldValue = iter.getValue();
      iter.setValue(value);
      return oldValue;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }
  
  public ChatUpdateMsgEmojiReplyReq remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iter = find((String)key);
    if (iter.isNot(end())) {
      // The returned value is read while the key is still present, before removeUnchecked drops
      // it.
      ChatUpdateMsgEmojiReplyReq oldValue = iter.getValue();
      removeUnchecked(iter);
      return oldValue;
    }
    return null;
  }
  
  public int size() {
    return sizeImpl();
  }
  
}
