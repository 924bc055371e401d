/*
 * Wraps a native map from String keys to ChatMsgExtensionData values so Java code can use it as a
 * java.util Map, sending each operation to sessionJNI along with the native address in swigCPtr.
 * find produces an owning Iterator; comparing it with end() separates present from absent keys for
 * get, put and remove. entrySet steps from begin() to end() and keeps one Iterator per Entry so
 * values are read live. The map and its nested Iterator each free their native object through
 * delete, which finalize also invokes.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatMsgExtensionData extends AbstractMap<String, ChatMsgExtensionData> {
  /**
   * Native map address; zero means already released or never set.
   */
  private transient long swigCPtr;
  /**
   * Only an owning wrapper frees the native map in delete.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringChatMsgExtensionData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MapOfStringChatMsgExtensionData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the native delete so finalize after an explicit delete does nothing
   * further; the address is then reset to 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringChatMsgExtensionData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void clear() {
    sessionJNI.MapOfStringChatMsgExtensionData_clear(swigCPtr, this);
  }

  /**
   * Builds a new HashSet per call; a map with two keys yields two entries, each tied to its own
   * Iterator from getNextUnchecked.
   */
  public Set<Entry<String, ChatMsgExtensionData>> entrySet() {
    Set<Entry<String, ChatMsgExtensionData>> entrySet0 = new HashSet<Entry<String, ChatMsgExtensionData>>();
    for (Iterator iterator = begin(), endIterator = end(); iterator.isNot(endIterator); iterator = iterator.getNextUnchecked()) {
      Entry<String, ChatMsgExtensionData> itEntry = new Entry<String, ChatMsgExtensionData>() {
        private Iterator iterator;

        private Entry<String, ChatMsgExtensionData> init(Iterator in) {
          this.iterator = in;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        public ChatMsgExtensionData getValue() {
          return iterator.getValue();
        }

        // Stores v at the entry's native position and returns the value read beforehand.
        public ChatMsgExtensionData setValue(ChatMsgExtensionData v) {
          ChatMsgExtensionData old = iterator.getValue();
          iterator.setValue(v);
          return old;
        }
      }.init(iterator);
      entrySet0.add(itEntry);
    }
    return entrySet0;
  }

  /**
   * Key test done natively for containsKey.
   */
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringChatMsgExtensionData_containsImpl(swigCPtr, this, key);
  }

  /**
   * Adds the pair without a lookup; put reaches it only when the key is missing.
   */
  private void putUnchecked(String key, ChatMsgExtensionData value) {
    sessionJNI.MapOfStringChatMsgExtensionData_putUnchecked(swigCPtr, this, key, ChatMsgExtensionData.getCPtr(value), value);
  }

  /**
   * Erases the entry at pos; remove passes the Iterator from find after checking it is not end().
   */
  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringChatMsgExtensionData_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringChatMsgExtensionData_find(swigCPtr, this, key), true);
  }

  private Iterator begin()  {
    return new Iterator(sessionJNI.MapOfStringChatMsgExtensionData_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringChatMsgExtensionData_end(swigCPtr, this), true);
  }

  /**
   * Native emptiness check, independent of sizeImpl.
   */
  public boolean isEmpty() {
    return sessionJNI.MapOfStringChatMsgExtensionData_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringChatMsgExtensionData_sizeImpl(swigCPtr, this);
  }

  /**
   * Returns null for a non-String or missing key; otherwise a new wrapper for the stored value.
   */
  public ChatMsgExtensionData get(final Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      return iterator.getValue();
    } else {
      return null;
    }
  }

  public boolean containsKey(final Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }

  /**
   * Example: put("x", v) on a map holding "x" replaces the value in place and returns the old one;
   * on a map without "x" it inserts and returns null.
   */
  public ChatMsgExtensionData put(final String key, final ChatMsgExtensionData value) {
    final Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      ChatMsgExtensionData old = iterator.getValue();
      iterator.setValue(value);
      return old;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * Captures the value before erasing, since the return value must be the removed mapping.
   */
  public ChatMsgExtensionData remove(final Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    final Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      ChatMsgExtensionData old = iterator.getValue();
      removeUnchecked(iterator);
      return old;
    } else {
      return null;
    }
  }

  /**
   * Allocates an empty native map owned by this wrapper.
   */
  public MapOfStringChatMsgExtensionData() {
    this(sessionJNI.new_MapOfStringChatMsgExtensionData__SWIG_0(), true);
  }

  /**
   * Creates an owned native map from the one at copy's address.
   */
  public MapOfStringChatMsgExtensionData(MapOfStringChatMsgExtensionData copy) {
    this(sessionJNI.new_MapOfStringChatMsgExtensionData__SWIG_1(MapOfStringChatMsgExtensionData.getCPtr(copy), copy), true);
  }

/**
 * Position in the native map; owning instances free their native iterator in delete.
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

  public void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native delete, then zeroes the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringChatMsgExtensionData_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Overwrites the value at this position in the native map.
   */
  private void setValue(ChatMsgExtensionData val) {
    sessionJNI.MapOfStringChatMsgExtensionData_Iterator_setValue(swigCPtr, this, ChatMsgExtensionData.getCPtr(val), val);
  }

  private boolean isNot(Iterator other) {
    return sessionJNI.MapOfStringChatMsgExtensionData_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
  }

  /**
   * Produces a new owning Iterator for the next position, leaving this one where it is.
   */
  private Iterator getNextUnchecked() {
    return new Iterator(sessionJNI.MapOfStringChatMsgExtensionData_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  private String getKey() {
    return sessionJNI.MapOfStringChatMsgExtensionData_Iterator_getKey(swigCPtr, this);
  }

  /**
   * Wraps the current native value in a new ChatMsgExtensionData, passing true for ownership.
   */
  private ChatMsgExtensionData getValue() {
    return new ChatMsgExtensionData(sessionJNI.MapOfStringChatMsgExtensionData_Iterator_getValue(swigCPtr, this), true);
  }

}
}
