/*
 * Presents a native map from String keys to ChatGetEmojiReplyUidsResponse values as a java.util
 * Map, forwarding every operation to sessionJNI with the native address held in swigCPtr. Lookups,
 * updates and removals all go through find, which returns an owning Iterator that is then compared
 * with end() to tell a hit from a miss. entrySet walks from begin() to end() with getNextUnchecked
 * and wraps each position as an Entry. The map and its Iterator both free native memory in delete,
 * which finalize also calls, but only when they own it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatGetEmojiReplyUidsResponse extends AbstractMap<String, ChatGetEmojiReplyUidsResponse> {
  /**
   * Native address of the wrapped map; it is zero once delete has run, so a later delete skips the
   * native release.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native map; the public no-argument and copy constructors set it to
   * true.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringChatGetEmojiReplyUidsResponse(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields address 0 instead of dereferencing obj.
   */
  public static long getCPtr(MapOfStringChatGetEmojiReplyUidsResponse obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Clears the ownership flag before the native delete, so a second call, such as finalize after
   * an explicit delete, cannot free the same map twice; the address is zeroed whether or not this
   * wrapper owned it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringChatGetEmojiReplyUidsResponse(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void clear() {
    sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_clear(swigCPtr, this);
  }

  /**
   * Builds a fresh HashSet on each call by stepping an Iterator from begin() while isNot(end)
   * holds; each step makes a new Iterator, so every Entry keeps its own position. Adding to or
   * removing from the returned set does not touch the native map.
   */
  public Set<Entry<String, ChatGetEmojiReplyUidsResponse>> entrySet() {
    Set<Entry<String, ChatGetEmojiReplyUidsResponse>> entrySet0 = new HashSet<Entry<String, ChatGetEmojiReplyUidsResponse>>();
    for (Iterator iterator = begin(), endIterator = end(); iterator.isNot(endIterator); iterator = iterator.getNextUnchecked()) {
      // Reads key and value through the captured Iterator at call time instead of copying them
      // when the set is built.
      Entry<String, ChatGetEmojiReplyUidsResponse> itEntry = new Entry<String, ChatGetEmojiReplyUidsResponse>() {
        private Iterator iterator;

        private Entry<String, ChatGetEmojiReplyUidsResponse> init(Iterator in) {
          this.iterator = in;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        public ChatGetEmojiReplyUidsResponse getValue() {
          return iterator.getValue();
        }

        // Writes straight into the native map at this entry's position and returns the value read
        // just before the write.
        public ChatGetEmojiReplyUidsResponse setValue(ChatGetEmojiReplyUidsResponse v) {
          ChatGetEmojiReplyUidsResponse old = iterator.getValue();
          iterator.setValue(v);
          return old;
        }
      }.init(iterator);
      entrySet0.add(itEntry);
    }
    return entrySet0;
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_containsImpl(swigCPtr, this, key);
  }

  private void putUnchecked(String key, ChatGetEmojiReplyUidsResponse value) {
    sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_putUnchecked(swigCPtr, this, key, ChatGetEmojiReplyUidsResponse.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_find(swigCPtr, this, key), true);
  }

  private Iterator begin()  {
    return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_end(swigCPtr, this), true);
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_sizeImpl(swigCPtr, this);
  }

  /**
   * A non-String key, null included, returns null with no native call; otherwise a miss shows as
   * find's result equalling a freshly made end iterator.
   */
  public ChatGetEmojiReplyUidsResponse get(final Object key) {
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
   * Example: if "k" is present, its value is replaced in place through the iterator and the old
   * one returned; if absent, putUnchecked inserts it and null is returned.
   */
  public ChatGetEmojiReplyUidsResponse put(final String key, final ChatGetEmojiReplyUidsResponse value) {
    final Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      ChatGetEmojiReplyUidsResponse old = iterator.getValue();
      iterator.setValue(value);
      return old;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * Reads the old value first, then erases at the found iterator's position; non-String or missing
   * keys give null.
   */
  public ChatGetEmojiReplyUidsResponse remove(final Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    final Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      ChatGetEmojiReplyUidsResponse old = iterator.getValue();
      removeUnchecked(iterator);
      return old;
    } else {
      return null;
    }
  }

  /**
   * Creates an empty native map that this wrapper owns.
   */
  public MapOfStringChatGetEmojiReplyUidsResponse() {
    this(sessionJNI.new_MapOfStringChatGetEmojiReplyUidsResponse__SWIG_0(), true);
  }

  /**
   * Builds a new owned native map from the map at copy's native address.
   */
  public MapOfStringChatGetEmojiReplyUidsResponse(MapOfStringChatGetEmojiReplyUidsResponse copy) {
    this(sessionJNI.new_MapOfStringChatGetEmojiReplyUidsResponse__SWIG_1(MapOfStringChatGetEmojiReplyUidsResponse.getCPtr(copy), copy), true);
  }

/**
 * A position within the native map; instances from find, begin, end and getNextUnchecked are
 * created owning, so delete or finalize frees their native iterator.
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

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringChatGetEmojiReplyUidsResponse_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void setValue(ChatGetEmojiReplyUidsResponse val) {
    sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_Iterator_setValue(swigCPtr, this, ChatGetEmojiReplyUidsResponse.getCPtr(val), val);
  }

  /**
   * True while this and other point at different positions; the loop in entrySet and the lookups
   * stop or report a miss once it is false.
   */
  private boolean isNot(Iterator other) {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
  }

  /**
   * Returns a new Iterator for the next position without moving this one; callers in this class
   * test isNot against end before using the result.
   */
  private Iterator getNextUnchecked() {
    return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  private String getKey() {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_Iterator_getKey(swigCPtr, this);
  }

  /**
   * Wraps the current value in a new ChatGetEmojiReplyUidsResponse object, passing true as its
   * ownership flag.
   */
  private ChatGetEmojiReplyUidsResponse getValue() {
    return new ChatGetEmojiReplyUidsResponse(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponse_Iterator_getValue(swigCPtr, this), true);
  }

}
}
