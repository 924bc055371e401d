/*
 * Exposes a native map keyed by String and holding ChatGetEmojiReplyUidsResponseReplyItem values
 * through the java.util Map interface, with every read and write forwarded to sessionJNI using the
 * address in swigCPtr. get, put and remove first call find and compare the resulting Iterator with
 * end() to decide whether the key exists, then act on that position. entrySet builds a HashSet of
 * live entries by advancing from begin() with getNextUnchecked until the end position. Native
 * memory of the map and of each owning Iterator is released by delete, reached either explicitly
 * or from finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringChatGetEmojiReplyUidsResponseReplyItem extends AbstractMap<String, ChatGetEmojiReplyUidsResponseReplyItem> {
  /**
   * Address of the native map passed to each sessionJNI call; zero after delete.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete releases the native map or only forgets its address.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringChatGetEmojiReplyUidsResponseReplyItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, letting callers hand a missing map to native code as a zero address.
   */
  public static long getCPtr(MapOfStringChatGetEmojiReplyUidsResponseReplyItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Ownership is dropped before the native delete runs, so a repeated call cannot release the map
   * again; swigCPtr is reset to 0 in every case where it was nonzero.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringChatGetEmojiReplyUidsResponseReplyItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Empties the native map in one native call rather than removing entries one by one.
   */
  public void clear() {
    sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_clear(swigCPtr, this);
  }

  /**
   * Each call walks the native map anew and returns a new set; an empty map gives an empty set
   * because begin() already equals end().
   */
  public Set<Entry<String, ChatGetEmojiReplyUidsResponseReplyItem>> entrySet() {
    Set<Entry<String, ChatGetEmojiReplyUidsResponseReplyItem>> entrySet0 = new HashSet<Entry<String, ChatGetEmojiReplyUidsResponseReplyItem>>();
    for (Iterator iterator = begin(), endIterator = end(); iterator.isNot(endIterator); iterator = iterator.getNextUnchecked()) {
      // Holds its own Iterator, set through init right after construction, since the anonymous
      // class cannot take constructor arguments.
      Entry<String, ChatGetEmojiReplyUidsResponseReplyItem> itEntry = new Entry<String, ChatGetEmojiReplyUidsResponseReplyItem>() {
        private Iterator iterator;

        private Entry<String, ChatGetEmojiReplyUidsResponseReplyItem> init(Iterator in) {
          this.iterator = in;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        // Each call asks the native map again, so a value replaced after the set was built is seen
        // here.
        public ChatGetEmojiReplyUidsResponseReplyItem getValue() {
          return iterator.getValue();
        }

        // Example: on an entry mapped to A, setValue(B) stores B natively and returns A.
        public ChatGetEmojiReplyUidsResponseReplyItem setValue(ChatGetEmojiReplyUidsResponseReplyItem v) {
          ChatGetEmojiReplyUidsResponseReplyItem old = iterator.getValue();
          iterator.setValue(v);
          return old;
        }
      }.init(iterator);
      entrySet0.add(itEntry);
    }
    return entrySet0;
  }

  /**
   * Native key test used by containsKey, avoiding the iterator round trip that get needs.
   */
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_containsImpl(swigCPtr, this, key);
  }

  /**
   * Inserts without looking for the key first; put calls it only after find has missed.
   */
  private void putUnchecked(String key, ChatGetEmojiReplyUidsResponseReplyItem value) {
    sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_putUnchecked(swigCPtr, this, key, ChatGetEmojiReplyUidsResponseReplyItem.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  /**
   * Returns an owning Iterator that equals end() when the key is absent.
   */
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_find(swigCPtr, this, key), true);
  }

  private Iterator begin()  {
    return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_end(swigCPtr, this), true);
  }

  /**
   * Answers directly from the native map instead of from size.
   */
  public boolean isEmpty() {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_sizeImpl(swigCPtr, this);
  }

  /**
   * Non-String keys, including null, give null at once; a found key yields a new wrapper around
   * the stored value.
   */
  public ChatGetEmojiReplyUidsResponseReplyItem get(final Object key) {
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

  /**
   * Type check first, so null or a foreign key returns false without a native call.
   */
  public boolean containsKey(final Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }

  /**
   * Replaces in place when find hits, returning the previous value; otherwise inserts and returns
   * null, matching the Map contract for a new key.
   */
  public ChatGetEmojiReplyUidsResponseReplyItem put(final String key, final ChatGetEmojiReplyUidsResponseReplyItem value) {
    final Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      ChatGetEmojiReplyUidsResponseReplyItem old = iterator.getValue();
      iterator.setValue(value);
      return old;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * The old value is fetched before removeUnchecked erases the entry at the found position.
   */
  public ChatGetEmojiReplyUidsResponseReplyItem remove(final Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    final Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      ChatGetEmojiReplyUidsResponseReplyItem old = iterator.getValue();
      removeUnchecked(iterator);
      return old;
    } else {
      return null;
    }
  }

  /**
   * Allocates an empty native map owned by this wrapper.
   */
  public MapOfStringChatGetEmojiReplyUidsResponseReplyItem() {
    this(sessionJNI.new_MapOfStringChatGetEmojiReplyUidsResponseReplyItem__SWIG_0(), true);
  }

  /**
   * Copies from the native map behind copy into a new map this wrapper owns.
   */
  public MapOfStringChatGetEmojiReplyUidsResponseReplyItem(MapOfStringChatGetEmojiReplyUidsResponseReplyItem copy) {
    this(sessionJNI.new_MapOfStringChatGetEmojiReplyUidsResponseReplyItem__SWIG_1(MapOfStringChatGetEmojiReplyUidsResponseReplyItem.getCPtr(copy), copy), true);
  }

/**
 * Position in the native map, holding its own native iterator address and ownership flag.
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
   * Same guarded release as the map: ownership cleared first, then the address zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringChatGetEmojiReplyUidsResponseReplyItem_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void setValue(ChatGetEmojiReplyUidsResponseReplyItem val) {
    sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_Iterator_setValue(swigCPtr, this, ChatGetEmojiReplyUidsResponseReplyItem.getCPtr(val), val);
  }

  /**
   * Compares native positions; false means both point at the same place, such as the end.
   */
  private boolean isNot(Iterator other) {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
  }

  /**
   * Leaves this Iterator unchanged and returns a new owning one for the following position.
   */
  private Iterator getNextUnchecked() {
    return new Iterator(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  private String getKey() {
    return sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_Iterator_getKey(swigCPtr, this);
  }

  /**
   * Builds a fresh ChatGetEmojiReplyUidsResponseReplyItem wrapper on each call, with true as its
   * ownership flag.
   */
  private ChatGetEmojiReplyUidsResponseReplyItem getValue() {
    return new ChatGetEmojiReplyUidsResponseReplyItem(sessionJNI.MapOfStringChatGetEmojiReplyUidsResponseReplyItem_Iterator_getValue(swigCPtr, this), true);
  }

}
}
