/*
 * Lets Java code treat a native list of GroupInfo as a java.util.List, forwarding each operation
 * to a static sessionJNI method along with the handle in swigCPtr. Ownership decides cleanup: a
 * list created here owns its native memory, while one built from an existing handle owns it only
 * if the caller says so. AbstractList fills in the remaining List methods from get, set, add,
 * remove and size.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfGroupInfo extends AbstractList<GroupInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing handle; with cMemoryOwn false, delete only zeroes swigCPtr and leaves the
   * native list to its owner.
   */
  public ArrayOfGroupInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupInfo obj) {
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
        sessionJNI.delete_ArrayOfGroupInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(GroupInfo x) {
    sessionJNI.ArrayOfGroupInfo_doAdd__SWIG_0(swigCPtr, this, GroupInfo.getCPtr(x), x);
  }

  private GroupInfo doGet(int index) {
    return new GroupInfo(sessionJNI.ArrayOfGroupInfo_doGet(swigCPtr, this, index), false);
  }

  private GroupInfo doRemove(int index) {
    return new GroupInfo(sessionJNI.ArrayOfGroupInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GroupInfo doSet(int index, GroupInfo e) {
    return new GroupInfo(sessionJNI.ArrayOfGroupInfo_doSet(swigCPtr, this, index, GroupInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfGroupInfo_doSize(swigCPtr, this);
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupInfo_capacity(swigCPtr, this);
  }

  /**
   * Empties the native list in one call instead of AbstractList's removeRange over every index.
   */
  public void clear() {
    sessionJNI.ArrayOfGroupInfo_clear(swigCPtr, this);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  /**
   * A null array throws NullPointerException at reserve, after this() has already created and
   * taken ownership of an empty native list.
   */
  public ArrayOfGroupInfo(GroupInfo [] initialElements) {
    this();
    reserve(initialElements.length);

    for (GroupInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfGroupInfo(Iterable<GroupInfo> initialElements) {
    this();
    for (GroupInfo element : initialElements) {
      add(element);
    }
  }

  public GroupInfo get(int index) {
    return doGet(index);
  }

  public GroupInfo set(int index, GroupInfo e) {
    return doSet(index, e);
  }

  public boolean add(GroupInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  /**
   * Inserts at index; no range check happens in Java, so bounds handling is left to sessionJNI.
   */
  public void add(int index, GroupInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public GroupInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  private void doAdd(int index, GroupInfo x) {
    sessionJNI.ArrayOfGroupInfo_doAdd__SWIG_1(swigCPtr, this, index, GroupInfo.getCPtr(x), x);
  }

  public int size() {
    return doSize();
  }

  public void reserve(long n) {
    // Takes a long count; the array constructor's int length widens to it.
    sessionJNI.ArrayOfGroupInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfGroupInfo() {
    // Creates an empty native list and passes true, so this wrapper frees it in delete.
    this(sessionJNI.new_ArrayOfGroupInfo__SWIG_0(), true);
  }

  public ArrayOfGroupInfo(ArrayOfGroupInfo other) {
    this(sessionJNI.new_ArrayOfGroupInfo__SWIG_1(ArrayOfGroupInfo.getCPtr(other), other), true);
  }

  public ArrayOfGroupInfo(int count, GroupInfo value) {
    this(sessionJNI.new_ArrayOfGroupInfo__SWIG_2(count, GroupInfo.getCPtr(value), value), true);
  }

}
