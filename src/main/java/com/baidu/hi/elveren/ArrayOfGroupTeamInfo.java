/*
 * Wraps a native sequence of GroupTeamInfo as a List, with every operation forwarded to sessionJNI
 * together with the stored handle. Public methods call private do* helpers, structural changes
 * bump modCount first, and delete frees the native object only while the ownership flag is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfGroupTeamInfo extends AbstractList<GroupTeamInfo> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * When true, delete passes the handle to sessionJNI.delete_ArrayOfGroupTeamInfo; when false,
   * delete only zeroes the handle. The public no-argument, copy and fill constructors all pass
   * true.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupTeamInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupTeamInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * synchronized so that an explicit delete and the finalizer thread take turns over the same
   * check-then-clear of the handle and flag.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGroupTeamInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupTeamInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupTeamInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfGroupTeamInfo() {
    this(sessionJNI.new_ArrayOfGroupTeamInfo__SWIG_0(), true);
  }

  public ArrayOfGroupTeamInfo(ArrayOfGroupTeamInfo other) {
    // The source list is passed both as its handle and as the object itself; getCPtr yields 0 when
    // other is null.
    this(sessionJNI.new_ArrayOfGroupTeamInfo__SWIG_1(ArrayOfGroupTeamInfo.getCPtr(other), other), true);
  }

  public ArrayOfGroupTeamInfo(int count, GroupTeamInfo value) {
    this(sessionJNI.new_ArrayOfGroupTeamInfo__SWIG_2(count, GroupTeamInfo.getCPtr(value), value), true);
  }

  @Override
  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupTeamInfo_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfGroupTeamInfo_clear(swigCPtr, this);
  }

  private void doAdd(GroupTeamInfo x) {
    sessionJNI.ArrayOfGroupTeamInfo_doAdd__SWIG_0(swigCPtr, this, GroupTeamInfo.getCPtr(x), x);
  }

  private void doAdd(int index, GroupTeamInfo x) {
    sessionJNI.ArrayOfGroupTeamInfo_doAdd__SWIG_1(swigCPtr, this, index, GroupTeamInfo.getCPtr(x), x);
  }

  private GroupTeamInfo doRemove(int index) {
    return new GroupTeamInfo(sessionJNI.ArrayOfGroupTeamInfo_doRemove(swigCPtr, this, index), true);
  }

  private GroupTeamInfo doGet(int index) {
    // Ownership flag false: this wrapper is not marked as owning the element, in contrast with
    // doRemove and doSet, which pass true.
    return new GroupTeamInfo(sessionJNI.ArrayOfGroupTeamInfo_doGet(swigCPtr, this, index), false);
  }

  private GroupTeamInfo doSet(int index, GroupTeamInfo val) {
    return new GroupTeamInfo(sessionJNI.ArrayOfGroupTeamInfo_doSet(swigCPtr, this, index, GroupTeamInfo.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfGroupTeamInfo_doSize(swigCPtr, this);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupTeamInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public ArrayOfGroupTeamInfo(GroupTeamInfo[] initialElements) {
    this();
    reserve(initialElements.length);
    for (GroupTeamInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfGroupTeamInfo(Iterable<GroupTeamInfo> initialElements) {
    // No reserve here, because an Iterable's length is not known in advance; each element goes
    // through add, so modCount rises once per element.
    this();
    for (GroupTeamInfo element : initialElements) {
      add(element);
    }
  }

  @Override
  public GroupTeamInfo get(int index) {
    return doGet(index);
  }

  @Override
  public GroupTeamInfo set(int index, GroupTeamInfo e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(GroupTeamInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, GroupTeamInfo e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public GroupTeamInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    // Made public here; AbstractList routes subList(...).clear() into this method, so bumping
    // modCount keeps the parent's iterators consistent.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public int size() {
    return doSize();
  }

}
