/*
 * Adapts a native map from String to GroupAtMemberInfo into a java.util.Map whose methods call
 * sessionJNI with the pointer stored in swigCPtr. Reads and writes locate keys with find and test
 * the returned Iterator against end. Updates and removals then act through that iterator. entrySet
 * builds its result by stepping iterators from begin until they equal end. The wrapper frees the
 * native map in delete, at most once and only when it owns it; finalize triggers delete on
 * collection.
 */
package com.baidu.hi.elveren;

import java.util.Map;
import java.util.Set;

public class MapOfStringGroupAtMemberInfo extends java.util.AbstractMap<String,GroupAtMemberInfo> {
  /**
   * Ownership flag; only an owning wrapper frees the native map, and delete resets the flag before
   * freeing.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the map; 0 once delete has run.
   */
  private transient long swigCPtr;

  /**
   * Adopts an existing native pointer without copying anything on the Java side; cMemoryOwn
   * chooses whether delete frees it.
   */
  public MapOfStringGroupAtMemberInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Creates an empty native map that this wrapper owns.
   */
  public MapOfStringGroupAtMemberInfo() {
    this(sessionJNI.new_MapOfStringGroupAtMemberInfo__SWIG_0(), true);
  }

  /**
   * Asks the native side for a new map built from other and takes ownership of the result.
   */
  public MapOfStringGroupAtMemberInfo(MapOfStringGroupAtMemberInfo other) {
    this(sessionJNI.new_MapOfStringGroupAtMemberInfo__SWIG_1(MapOfStringGroupAtMemberInfo.getCPtr(other), other), true);
  }

  /**
   * Null maps to pointer 0, so native calls receive 0 rather than a Java exception.
   */
  public static long getCPtr(MapOfStringGroupAtMemberInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Because the pointer is zeroed and the flag cleared, a second call, such as finalize after an
   * explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGroupAtMemberInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringGroupAtMemberInfo_begin(swigCPtr, this), true);
  }

  public void clear() {
    sessionJNI.MapOfStringGroupAtMemberInfo_clear(swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGroupAtMemberInfo_containsImpl(swigCPtr, this, key);
  }

  /**
   * Non-String keys return false at once; String keys are checked natively.
   */
  public boolean containsKey(Object key) {
   return key instanceof String ? containsImpl(String.class.cast(key)) : false;
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringGroupAtMemberInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringGroupAtMemberInfo_find(swigCPtr, this, key), true);
  }

  /**
   * The returned set is a copy that is built once; later changes to the map do not appear in it.
   * Each entry keeps its own Iterator, so getValue and setValue act on the native element. For an
   * empty map, begin equals end, the loop body never runs, and the set is empty.
   */
  public Set<Map.Entry<String,GroupAtMemberInfo>> entrySet() {
    Set<Map.Entry<String,GroupAtMemberInfo>> entries = new java.util.HashSet<Map.Entry<String,GroupAtMemberInfo>>();
    Iterator curr = begin();
    Iterator end = end();
    while (curr.isNot(end)) {
      // Entries do not override equals or hashCode, so set membership is by identity.
      entries.add(new Map.Entry<String,GroupAtMemberInfo>() {
          private Iterator iterator;
          private Map.Entry<String,GroupAtMemberInfo> init(Iterator iterator) { this.iterator = iterator; return this; }
          public String getKey() { return iterator.getKey(); }
          public GroupAtMemberInfo getValue() { return iterator.getValue(); }
          // Returns the value that was stored before and writes the new one through the iterator.
          public GroupAtMemberInfo setValue(GroupAtMemberInfo value) {
            GroupAtMemberInfo old = iterator.getValue();
            iterator.setValue(value);
            return old;
          }
      }.init(curr));
      // Advances by creating a separate Iterator, so the one captured by the entry is left
      // untouched.
      curr = curr.getNextUnchecked();
    }
    return entries;
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringGroupAtMemberInfo_isEmpty(swigCPtr, this);
  }

  private void putUnchecked(String key, GroupAtMemberInfo x) {
    sessionJNI.MapOfStringGroupAtMemberInfo_putUnchecked(swigCPtr, this, key, GroupAtMemberInfo.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringGroupAtMemberInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringGroupAtMemberInfo_sizeImpl(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Runs find and then compares with a newly created end iterator; a miss, or a key that is not a
   * String, returns null.
   */
  public GroupAtMemberInfo get(Object key) {
    if (key instanceof String) {
      Iterator iter = find(String.class.cast(key));
      if (iter.isNot(end())) {
        return iter.getValue();
      }
    }
    return null;
  }

  /**
   * Uses a single find both to detect an existing key and to update it through setValue; only
   * missing keys reach putUnchecked. The returned old value is null exactly when the key was new.
   */
  public GroupAtMemberInfo put(String key, GroupAtMemberInfo x) {
    Iterator iter = find(key);
    if (iter.isNot(end())) {
      GroupAtMemberInfo old = iter.getValue();
      iter.setValue(x);
      return old;
    }
    putUnchecked(key, x);
    return null;
  }

  /**
   * Captures the value before removeUnchecked so the caller gets back the removed mapping.
   */
  public GroupAtMemberInfo remove(Object key) {
    if (key instanceof String) {
      Iterator iter = find(String.class.cast(key));
      if (iter.isNot(end())) {
        GroupAtMemberInfo old = iter.getValue();
        removeUnchecked(iter);
        return old;
      }
    }
    return null;
  }

  /**
   * Each instance created in this class owns its native iterator, which delete or finalize frees
   * once.
   */
  public static class Iterator {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      this.swigCMemOwn = cMemoryOwn;
      this.swigCPtr = cPtr;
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
          sessionJNI.delete_MapOfStringGroupAtMemberInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringGroupAtMemberInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private String getKey() {
      return sessionJNI.MapOfStringGroupAtMemberInfo_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Each call wraps the native result in a new GroupAtMemberInfo that owns it.
     */
    private GroupAtMemberInfo getValue() {
      return new GroupAtMemberInfo(sessionJNI.MapOfStringGroupAtMemberInfo_Iterator_getValue(swigCPtr, this), true);
    }

    /**
     * Used to decide presence and loop termination by comparing against end.
     */
    private boolean isNot(Iterator x) {
      return sessionJNI.MapOfStringGroupAtMemberInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(x), x);
    }

    private void setValue(GroupAtMemberInfo x) {
      sessionJNI.MapOfStringGroupAtMemberInfo_Iterator_setValue(swigCPtr, this, GroupAtMemberInfo.getCPtr(x), x);
    }

  }

}
