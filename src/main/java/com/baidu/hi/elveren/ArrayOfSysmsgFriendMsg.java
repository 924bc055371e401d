/*
 * Lets Java code use a native sequence of SysmsgFriendMsg values as a List, each operation going
 * through sessionJNI with the native address in swigCPtr. Elements pass in and out as wrapper
 * objects whose own native pointers are read with getCPtr. Whether delete frees the native
 * sequence depends on the ownership flag given at construction: every public constructor except
 * the raw-pointer one sets it to true.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfSysmsgFriendMsg extends AbstractList<SysmsgFriendMsg> implements RandomAccess {
  /**
   * Address of the native sequence, zeroed by delete.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native sequence itself.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfSysmsgFriendMsg(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(SysmsgFriendMsg x) {
    // Passes both the element's native address and the Java object, so the object stays reachable
    // for the length of the native call.
    sessionJNI.ArrayOfSysmsgFriendMsg_doAdd__SWIG_0(swigCPtr, this, SysmsgFriendMsg.getCPtr(x), x);
  }

  private SysmsgFriendMsg doGet(int index) {
    return new SysmsgFriendMsg(sessionJNI.ArrayOfSysmsgFriendMsg_doGet(swigCPtr, this, index), false);
  }

  private SysmsgFriendMsg doRemove(int index) {
    // The returned wrapper owns the removed element and frees it when deleted.
    return new SysmsgFriendMsg(sessionJNI.ArrayOfSysmsgFriendMsg_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfSysmsgFriendMsg_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private SysmsgFriendMsg doSet(int index, SysmsgFriendMsg e) {
    return new SysmsgFriendMsg(sessionJNI.ArrayOfSysmsgFriendMsg_doSet(swigCPtr, this, index, SysmsgFriendMsg.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfSysmsgFriendMsg_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfSysmsgFriendMsg obj) {
    // A null wrapper maps to address 0, so native calls can take a missing list.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfSysmsgFriendMsg_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfSysmsgFriendMsg_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    // Runs at most once per pointer; an unowned list just forgets its address without freeing
    // anything.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfSysmsgFriendMsg(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() { delete(); }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfSysmsgFriendMsg_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Counted as a structural change, like add and remove, so AbstractList iterators notice it.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfSysmsgFriendMsg_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  private void doAdd(int index, SysmsgFriendMsg x) {
    sessionJNI.ArrayOfSysmsgFriendMsg_doAdd__SWIG_1(swigCPtr, this, index, SysmsgFriendMsg.getCPtr(x), x);
  }

  public SysmsgFriendMsg get(int index) {
    return doGet(index);
  }

  public SysmsgFriendMsg remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public SysmsgFriendMsg set(int index, SysmsgFriendMsg e) {
    return doSet(index, e);
  }

  public boolean add(SysmsgFriendMsg e) {
    modCount++;
    doAdd(e);
    // Always true, as the List contract requires for a list that accepts every add.
    return true;
  }

  public ArrayOfSysmsgFriendMsg(SysmsgFriendMsg[] initialElements) {
    this();
    reserve(initialElements.length);

    for (SysmsgFriendMsg element : initialElements) {
        add(element);
    }
  }

  public ArrayOfSysmsgFriendMsg(Iterable<SysmsgFriendMsg> initialElements) {
    this();
    for (SysmsgFriendMsg element : initialElements) {
        add(element);
    }
  }

  public void add(int index, SysmsgFriendMsg e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfSysmsgFriendMsg() {
    // The default constructor makes a fresh native sequence that this wrapper owns.
    this(sessionJNI.new_ArrayOfSysmsgFriendMsg__SWIG_0(), true);
  }

  public ArrayOfSysmsgFriendMsg(ArrayOfSysmsgFriendMsg copy) {
    this(sessionJNI.new_ArrayOfSysmsgFriendMsg__SWIG_1(ArrayOfSysmsgFriendMsg.getCPtr(copy), copy), true);
  }

  public ArrayOfSysmsgFriendMsg(int n, SysmsgFriendMsg value) {
    this(sessionJNI.new_ArrayOfSysmsgFriendMsg__SWIG_2(n, SysmsgFriendMsg.getCPtr(value), value), true);
  }

}
