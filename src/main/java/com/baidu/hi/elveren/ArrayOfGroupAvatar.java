/*
 * Presents a native list of GroupAvatar as a java.util.List: each read or write is a static
 * sessionJNI call given the handle in swigCPtr and this object. AbstractList supplies iteration,
 * contains, indexOf and similar methods on top of get and size. add, remove and removeRange
 * increment modCount so those iterators fail fast after a change. The native memory is released
 * only by delete, called directly or from finalize, and only when swigCMemOwn is true.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfGroupAvatar extends AbstractList<GroupAvatar> implements RandomAccess {
  /**
   * Native handle for the list; it becomes 0 once delete has run.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupAvatar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupAvatar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free and the handle is zeroed after, so a
   * second delete or a later finalize does nothing; synchronized so two threads cannot both free
   * the list.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGroupAvatar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(GroupAvatar x) {
    // Passing this and x alongside their handles keeps both Java wrappers reachable while the
    // native call runs.
    sessionJNI.ArrayOfGroupAvatar_doAdd__SWIG_0(swigCPtr, this, GroupAvatar.getCPtr(x), x);
  }

  private GroupAvatar doGet(int index) {
    // Passes false as the second argument, unlike doRemove and doSet, because the element is still
    // held by this list.
    return new GroupAvatar(sessionJNI.ArrayOfGroupAvatar_doGet(swigCPtr, this, index), false);
  }

  private GroupAvatar doRemove(int index) {
    return new GroupAvatar(sessionJNI.ArrayOfGroupAvatar_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupAvatar_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GroupAvatar doSet(int index, GroupAvatar e) {
    return new GroupAvatar(sessionJNI.ArrayOfGroupAvatar_doSet(swigCPtr, this, index, GroupAvatar.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfGroupAvatar_doSize(swigCPtr, this);
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupAvatar_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfGroupAvatar_clear(swigCPtr, this);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupAvatar_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfGroupAvatar(GroupAvatar [] initialElements) {
    this();
    // Sizing to the array length first lets the adds below avoid regrowth; for a 3-element array
    // that is reserve(3) and then three adds, taking modCount from 0 to 3.
    reserve(initialElements.length);

    for (GroupAvatar element : initialElements) {
      add(element);
    }
  }

  public ArrayOfGroupAvatar(Iterable<GroupAvatar> initialElements) {
    this();
    for (GroupAvatar element : initialElements) {
      add(element);
    }
  }

  public GroupAvatar get(int index) {
    return doGet(index);
  }

  public GroupAvatar set(int index, GroupAvatar e) {
    return doSet(index, e);
  }

  public boolean add(GroupAvatar e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, GroupAvatar e) {
    modCount++;
    doAdd(index, e);
  }

  public GroupAvatar remove(int index) {
    modCount++;
    return doRemove(index);
  }

  private void doAdd(int index, GroupAvatar x) {
    sessionJNI.ArrayOfGroupAvatar_doAdd__SWIG_1(swigCPtr, this, index, GroupAvatar.getCPtr(x), x);
  }

  public int size() {
    return doSize();
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupAvatar_reserve(swigCPtr, this, n);
  }

  public ArrayOfGroupAvatar() {
    this(sessionJNI.new_ArrayOfGroupAvatar__SWIG_0(), true);
  }

  public ArrayOfGroupAvatar(ArrayOfGroupAvatar other) {
    this(sessionJNI.new_ArrayOfGroupAvatar__SWIG_1(ArrayOfGroupAvatar.getCPtr(other), other), true);
  }

  public ArrayOfGroupAvatar(int count, GroupAvatar value) {
    this(sessionJNI.new_ArrayOfGroupAvatar__SWIG_2(count, GroupAvatar.getCPtr(value), value), true);
  }

}
