/*
 * Backs a java.util.List of GroupAtMemberInfo with a native list reached through sessionJNI,
 * keeping only the native address and an ownership flag on the Java side. Each public List method
 * hands off to a private do* helper that makes one native call, and inserts and removals first
 * raise modCount. Every call after delete passes address 0 to the native side.
 */
package com.baidu.hi.elveren;

public class ArrayOfGroupAtMemberInfo extends java.util.AbstractList<GroupAtMemberInfo> implements java.util.RandomAccess {
  /**
   * Native address of the list, passed as the first argument to each sessionJNI call.
   */
  private transient long swigCPtr;
  /**
   * Protected, so subclasses can read or drop ownership; delete frees only while it is true.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupAtMemberInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupAtMemberInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Freeing happens at most once: the flag is cleared first, and the zeroed address skips this
    // whole block next time.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGroupAtMemberInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(GroupAtMemberInfo x) {
    sessionJNI.ArrayOfGroupAtMemberInfo_doAdd__SWIG_0(swigCPtr, this, GroupAtMemberInfo.getCPtr(x), x);
  }

  private void doAdd(int index, GroupAtMemberInfo x) {
    sessionJNI.ArrayOfGroupAtMemberInfo_doAdd__SWIG_1(swigCPtr, this, index, GroupAtMemberInfo.getCPtr(x), x);
  }

  private GroupAtMemberInfo doGet(int index) {
    return new GroupAtMemberInfo(sessionJNI.ArrayOfGroupAtMemberInfo_doGet(swigCPtr, this, index), false);
  }

  private GroupAtMemberInfo doRemove(int index) {
    return new GroupAtMemberInfo(sessionJNI.ArrayOfGroupAtMemberInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupAtMemberInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GroupAtMemberInfo doSet(int index, GroupAtMemberInfo e) {
    // The element displaced by set comes back in a wrapper that owns it.
    return new GroupAtMemberInfo(sessionJNI.ArrayOfGroupAtMemberInfo_doSet(swigCPtr, this, index, GroupAtMemberInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return (int)sessionJNI.ArrayOfGroupAtMemberInfo_doSize(swigCPtr, this);
  }

  public ArrayOfGroupAtMemberInfo(Iterable<GroupAtMemberInfo> initial) {
    // this() supplies an empty native list owned by this wrapper before the elements are appended
    // one by one.
    this();
    for (GroupAtMemberInfo x : initial)
      add(x);
  }

  public ArrayOfGroupAtMemberInfo(GroupAtMemberInfo[] initial) {
    this();
    reserve(initial.length);
    for (GroupAtMemberInfo x : initial)
      add(x);
  }

  public ArrayOfGroupAtMemberInfo() {
    this(sessionJNI.new_ArrayOfGroupAtMemberInfo__SWIG_0(), true);
  }

  public ArrayOfGroupAtMemberInfo(ArrayOfGroupAtMemberInfo other) {
    this(sessionJNI.new_ArrayOfGroupAtMemberInfo__SWIG_1(ArrayOfGroupAtMemberInfo.getCPtr(other), other), true);
  }

  public ArrayOfGroupAtMemberInfo(int count, GroupAtMemberInfo value) {
    this(sessionJNI.new_ArrayOfGroupAtMemberInfo__SWIG_2(count, GroupAtMemberInfo.getCPtr(value), value), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupAtMemberInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupAtMemberInfo_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupAtMemberInfo_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfGroupAtMemberInfo_clear(swigCPtr, this);
  }

  public void add(int index, GroupAtMemberInfo x) {
    ++modCount;
    doAdd(index, x);
  }

  public boolean add(GroupAtMemberInfo x) {
    ++modCount;
    doAdd(x);
    return true;
  }

  public GroupAtMemberInfo get(int index) {
    // Each call builds a fresh non-owning wrapper, so two gets of one index give distinct Java
    // objects.
    return doGet(index);
  }

  public GroupAtMemberInfo set(int index, GroupAtMemberInfo x) {
    return doSet(index, x);
  }

  public GroupAtMemberInfo remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // removeRange(0, 2) on four elements leaves the last two; subList(from, to).clear() reaches
    // here through AbstractList.
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

}
