/*
 * Exposes a native list of GroupDiffCorpMemberInfo through the java.util.List interface, with
 * every element access a call into sessionJNI keyed by swigCPtr. Elements come back as new wrapper
 * objects around native handles rather than as stored Java references. Reads go through get and
 * size, which AbstractList also uses for iteration and searches. add, remove and removeRange bump
 * modCount first so that open iterators detect the change, and delete frees the native list when
 * this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfGroupDiffCorpMemberInfo extends AbstractList<GroupDiffCorpMemberInfo> implements RandomAccess {
  /**
   * Passed as the first argument to each sessionJNI call.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupDiffCorpMemberInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupDiffCorpMemberInfo obj) {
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
        sessionJNI.delete_ArrayOfGroupDiffCorpMemberInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(GroupDiffCorpMemberInfo x) {
    sessionJNI.ArrayOfGroupDiffCorpMemberInfo_doAdd__SWIG_0(swigCPtr, this, GroupDiffCorpMemberInfo.getCPtr(x), x);
  }

  private GroupDiffCorpMemberInfo doGet(int index) {
    // Each call builds a fresh wrapper, so two gets of the same index give distinct Java objects
    // and == cannot compare elements.
    return new GroupDiffCorpMemberInfo(sessionJNI.ArrayOfGroupDiffCorpMemberInfo_doGet(swigCPtr, this, index), false);
  }

  private GroupDiffCorpMemberInfo doRemove(int index) {
    return new GroupDiffCorpMemberInfo(sessionJNI.ArrayOfGroupDiffCorpMemberInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupDiffCorpMemberInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GroupDiffCorpMemberInfo doSet(int index, GroupDiffCorpMemberInfo e) {
    // Wraps the handle sessionJNI returns for the replaced element, with the flag true as in
    // doRemove.
    return new GroupDiffCorpMemberInfo(sessionJNI.ArrayOfGroupDiffCorpMemberInfo_doSet(swigCPtr, this, index, GroupDiffCorpMemberInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfGroupDiffCorpMemberInfo_doSize(swigCPtr, this);
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupDiffCorpMemberInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfGroupDiffCorpMemberInfo_clear(swigCPtr, this);
  }

  /**
   * Asks the native side directly instead of comparing size() with 0.
   */
  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupDiffCorpMemberInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfGroupDiffCorpMemberInfo(GroupDiffCorpMemberInfo [] initialElements) {
    this();
    reserve(initialElements.length);

    for (GroupDiffCorpMemberInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfGroupDiffCorpMemberInfo(Iterable<GroupDiffCorpMemberInfo> initialElements) {
    this();
    for (GroupDiffCorpMemberInfo element : initialElements) {
      add(element);
    }
  }

  /**
   * One native call per index; the RandomAccess marker tells generic algorithms to loop by index
   * rather than through an iterator.
   */
  public GroupDiffCorpMemberInfo get(int index) {
    return doGet(index);
  }

  public GroupDiffCorpMemberInfo set(int index, GroupDiffCorpMemberInfo e) {
    return doSet(index, e);
  }

  public boolean add(GroupDiffCorpMemberInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, GroupDiffCorpMemberInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public GroupDiffCorpMemberInfo remove(int index) {
    modCount++;
    // modCount rises before the native call, so a remove that throws still invalidates open
    // iterators.
    return doRemove(index);
  }

  private void doAdd(int index, GroupDiffCorpMemberInfo x) {
    sessionJNI.ArrayOfGroupDiffCorpMemberInfo_doAdd__SWIG_1(swigCPtr, this, index, GroupDiffCorpMemberInfo.getCPtr(x), x);
  }

  public int size() {
    return doSize();
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupDiffCorpMemberInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfGroupDiffCorpMemberInfo() {
    this(sessionJNI.new_ArrayOfGroupDiffCorpMemberInfo__SWIG_0(), true);
  }

  public ArrayOfGroupDiffCorpMemberInfo(ArrayOfGroupDiffCorpMemberInfo other) {
    // Builds a new native list from other's handle and owns it; a null other passes handle 0.
    this(sessionJNI.new_ArrayOfGroupDiffCorpMemberInfo__SWIG_1(ArrayOfGroupDiffCorpMemberInfo.getCPtr(other), other), true);
  }

  public ArrayOfGroupDiffCorpMemberInfo(int count, GroupDiffCorpMemberInfo value) {
    // Creates a new owned native list, passing count and value's handle to sessionJNI unchanged.
    this(sessionJNI.new_ArrayOfGroupDiffCorpMemberInfo__SWIG_2(count, GroupDiffCorpMemberInfo.getCPtr(value), value), true);
  }

}
