/*
 * Exposes a String-keyed collection of AiAssistantInfo values through the java.util.Map interface,
 * and forwards every read and write to sessionJNI along with a long handle. Lookups, inserts and
 * removals call find and compare the nested Iterator it returns with a freshly made end()
 * Iterator, and entrySet walks from begin() to end() the same way. Each map and Iterator wrapper
 * records whether it owns its handle, and delete, which finalize also runs, releases an owned
 * handle at most once.
 */
package com.baidu.hi.elveren;

public class MapOfStringAiAssistantInfo extends java.util.AbstractMap<String, AiAssistantInfo> {
  /**
   * When true, delete releases the object behind swigCPtr; the no-arg and copy constructors set
   * it, while the (long, boolean) constructor takes it from its caller.
   */
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public MapOfStringAiAssistantInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public boolean containsKey(java.lang.Object key) {
    if (!(key instanceof java.lang.String))
      return false;
    return containsImpl((java.lang.String)key);
  }

  /**
   * The flag is cleared before the release call and the handle is zeroed afterwards, so a second
   * call, such as finalize after an explicit delete, does nothing; a non-owning wrapper only drops
   * its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringAiAssistantInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a new HashSet on each call, and each entry keeps its own Iterator and reads key and
   * value through it when asked, so setValue on an entry writes into this map. The entries inherit
   * identity equals and hashCode from Object.
   */
  public java.util.Set<java.util.Map.Entry<String, AiAssistantInfo>> entrySet() {
    java.util.Set<java.util.Map.Entry<String, AiAssistantInfo>> theEntries = new java.util.HashSet<java.util.Map.Entry<String, AiAssistantInfo>>();
    Iterator ibegin = begin();
    Iterator iend = end();
    for (Iterator i = ibegin; i.isNot(iend); i = i.getNextUnchecked())
      theEntries.add(new java.util.Map.Entry<String, AiAssistantInfo>() {
  			private Iterator iterator;
  			public String getKey() {
  				return iterator.getKey();
  			}
  			public AiAssistantInfo getValue() {
  				return iterator.getValue();
  			}
  			public AiAssistantInfo setValue(AiAssistantInfo value) {
  				AiAssistantInfo before = iterator.getValue();
  				iterator.setValue(value);
  				return before;
  			}
  			private java.util.Map.Entry<String, AiAssistantInfo> init(Iterator iterator) {
  				this.iterator = iterator;
  				return this;
  			}
      }.init(i));
    return theEntries;
  }

  public AiAssistantInfo get(java.lang.Object key) {
    if (!(key instanceof java.lang.String))
      return null;
    java.lang.String tKey = (java.lang.String)key;
    final Iterator iresult = find(tKey);
    if (iresult.isNot(end()))
      return iresult.getValue();
    return null;
  }

  /**
   * For an existing key the old value is read before the overwrite and returned: put("a", x) on an
   * empty map finds end(), inserts and returns null, then put("a", y) overwrites in place and
   * returns a wrapper read for x.
   */
  public AiAssistantInfo put(java.lang.String key, AiAssistantInfo value) {
    Iterator iresult = find(key);
    if (iresult.isNot(end())) {
      AiAssistantInfo result = iresult.getValue();
      iresult.setValue(value);
      return result;
    }
    putUnchecked(key, value);
    return null;
  }

  /**
   * The value is read before removeUnchecked takes the entry out; a null, non-String or missing
   * key returns null and leaves the map unchanged.
   */
  public AiAssistantInfo remove(java.lang.Object key) {
    if (!(key instanceof java.lang.String))
      return null;
    java.lang.String tKey = (java.lang.String)key;
    final Iterator iresult = find(tKey);
    if (iresult.isNot(end())) {
      AiAssistantInfo result = iresult.getValue();
      removeUnchecked(iresult);
      return result;
    }
    return null;
  }

  public MapOfStringAiAssistantInfo() {
    this(sessionJNI.new_MapOfStringAiAssistantInfo__SWIG_0(), true);
  }

  public MapOfStringAiAssistantInfo(MapOfStringAiAssistantInfo other) {
    this(sessionJNI.new_MapOfStringAiAssistantInfo__SWIG_1(MapOfStringAiAssistantInfo.getCPtr(other), other), true);
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringAiAssistantInfo_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringAiAssistantInfo_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringAiAssistantInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringAiAssistantInfo_find(swigCPtr, this, key), true);
  }

  public static long getCPtr(MapOfStringAiAssistantInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private void putUnchecked(String key, AiAssistantInfo value) {
    sessionJNI.MapOfStringAiAssistantInfo_putUnchecked(swigCPtr, this, key, AiAssistantInfo.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringAiAssistantInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringAiAssistantInfo_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringAiAssistantInfo_clear(swigCPtr, this);
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringAiAssistantInfo_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

/**
 * Cursor into the map; getNextUnchecked returns a new Iterator rather than moving this one, and
 * entrySet calls it only after isNot(end) was true.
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
        sessionJNI.delete_MapOfStringAiAssistantInfo_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static long getCPtr(Iterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private String getKey() {
    return sessionJNI.MapOfStringAiAssistantInfo_Iterator_getKey(swigCPtr, this);
  }

  private Iterator getNextUnchecked() {
    return new Iterator(sessionJNI.MapOfStringAiAssistantInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  /**
   * Each call wraps the returned handle in a new AiAssistantInfo with its ownership flag set.
   */
  private AiAssistantInfo getValue() {
    return new AiAssistantInfo(sessionJNI.MapOfStringAiAssistantInfo_Iterator_getValue(swigCPtr, this), true);
  }

  private boolean isNot(Iterator other) {
    return sessionJNI.MapOfStringAiAssistantInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
  }

  private void setValue(AiAssistantInfo Value_) {
    sessionJNI.MapOfStringAiAssistantInfo_Iterator_setValue(swigCPtr, this, AiAssistantInfo.getCPtr(Value_), Value_);
  }

  public void finalize() {
    delete();
  }
}

}
