/*
 * Lets Java code treat a native sequence of NewRobotInfo as a List, with size, get, set, add and
 * remove each routed through sessionJNI using the stored handle. Only the size-changing operations
 * touch modCount, so iterators built by AbstractList notice insertions and removals made while
 * iterating. Who frees native memory depends on the ownership flag given at construction: the
 * public constructors own what they create, and the long/boolean constructor takes whatever the
 * caller says.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfNewRobotInfo extends AbstractList<NewRobotInfo> implements RandomAccess {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ArrayOfNewRobotInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  private void doAdd(NewRobotInfo obj)
  {
    sessionJNI.ArrayOfNewRobotInfo_doAdd__SWIG_0(this.swigCPtr, this, NewRobotInfo.getCPtr(obj), obj);
  }

  private NewRobotInfo doGet(int index)
  {
    return new NewRobotInfo(sessionJNI.ArrayOfNewRobotInfo_doGet(this.swigCPtr, this, index), false);
  }

  private NewRobotInfo doRemove(int index)
  {
    return new NewRobotInfo(sessionJNI.ArrayOfNewRobotInfo_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfNewRobotInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }

  private NewRobotInfo doSet(int index, NewRobotInfo obj)
  {
    // The old element comes back owning its memory, so the caller's wrapper is responsible for
    // releasing it.
    return new NewRobotInfo(sessionJNI.ArrayOfNewRobotInfo_doSet(this.swigCPtr, this, index, NewRobotInfo.getCPtr(obj), obj), true);
  }

  private int doSize()
  {
    return sessionJNI.ArrayOfNewRobotInfo_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfNewRobotInfo obj)
  {
    // Gives native calls the raw handle, or 0 for a null list.
    return obj == null ? 0L : obj.swigCPtr;
  }

  public long capacity()
  {
    return sessionJNI.ArrayOfNewRobotInfo_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    sessionJNI.ArrayOfNewRobotInfo_clear(this.swigCPtr, this);
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfNewRobotInfo(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty()
  {
    // Asks native code directly rather than comparing size() with zero.
    return sessionJNI.ArrayOfNewRobotInfo_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex)
  {
    this.modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfNewRobotInfo_reserve(this.swigCPtr, this, n);
  }

  public int size()
  {
    return doSize();
  }

  private void doAdd(int index, NewRobotInfo element)
  {
    sessionJNI.ArrayOfNewRobotInfo_doAdd__SWIG_1(this.swigCPtr, this, index, NewRobotInfo.getCPtr(element), element);
  }

  public NewRobotInfo get(int index)
  {
    return doGet(index);
  }

  public NewRobotInfo remove(int index)
  {
    this.modCount += 1;
    return doRemove(index);
  }

  public NewRobotInfo set(int index, NewRobotInfo element)
  {
    return doSet(index, element);
  }

  public boolean add(NewRobotInfo element)
  {
    this.modCount += 1;
    doAdd(element);
    return true;
  }

  public ArrayOfNewRobotInfo(NewRobotInfo[] a) {
    this();
    reserve(a.length);
    for (NewRobotInfo e : a)
      add(e);
  }

  public void add(int index, NewRobotInfo element) {
    // Insertion at an index counts as a structural change, the same as appending.
    this.modCount += 1;
    doAdd(index, element);
  }

  public ArrayOfNewRobotInfo(Iterable<NewRobotInfo> a) {
    this();
    for (NewRobotInfo e : a) {
      add(e);
    }
  }

  public ArrayOfNewRobotInfo() {
    this(sessionJNI.new_ArrayOfNewRobotInfo__SWIG_0(), true);
  }

  public ArrayOfNewRobotInfo(ArrayOfNewRobotInfo other) {
    this(sessionJNI.new_ArrayOfNewRobotInfo__SWIG_1(getCPtr(other), other), true);
  }

  /**
   * Builds count entries from value in native code; a null value goes across as handle 0.
   */
  public ArrayOfNewRobotInfo(int count, NewRobotInfo value) {
    this(sessionJNI.new_ArrayOfNewRobotInfo__SWIG_2(count, NewRobotInfo.getCPtr(value), value), true);
  }
}
