/*
 * Exposes a native sequence of FriendRequestInfo through java.util.List, holding only a native
 * handle and an ownership flag. Every public list method forwards that handle, together with this
 * object, to a matching sessionJNI call, mostly through private do* helpers. Methods that change
 * the list's structure raise AbstractList's modCount before the native call, which keeps fail-fast
 * iteration working. Elements are not cached: each get, remove or set builds a new
 * FriendRequestInfo around the handle the native call returns. The handle stays live until delete,
 * run directly or from finalize, resets it to zero.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfFriendRequestInfo extends AbstractList<FriendRequestInfo> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * While true, delete frees the native list; it is cleared before that free so the list is
   * released at most once.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfFriendRequestInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(int index, FriendRequestInfo x) {
    sessionJNI.ArrayOfFriendRequestInfo_doAdd__SWIG_1(swigCPtr, this, index, FriendRequestInfo.getCPtr(x), x);
  }
  
  private void doAdd(FriendRequestInfo x) {
    sessionJNI.ArrayOfFriendRequestInfo_doAdd__SWIG_0(swigCPtr, this, FriendRequestInfo.getCPtr(x), x);
  }
  
  private FriendRequestInfo doGet(int index) {
    // The element wrapper gets false as its second argument, while doRemove and doSet below pass
    // true.
    return new FriendRequestInfo(sessionJNI.ArrayOfFriendRequestInfo_doGet(swigCPtr, this, index), false);
  }
  
  private FriendRequestInfo doRemove(int index) {
    return new FriendRequestInfo(sessionJNI.ArrayOfFriendRequestInfo_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfFriendRequestInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private FriendRequestInfo doSet(int index, FriendRequestInfo val) {
    return new FriendRequestInfo(sessionJNI.ArrayOfFriendRequestInfo_doSet(swigCPtr, this, index, FriendRequestInfo.getCPtr(val), val), true);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfFriendRequestInfo_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfFriendRequestInfo obj) {
    // A null list yields handle 0 instead of throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfFriendRequestInfo_capacity(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.ArrayOfFriendRequestInfo_clear(swigCPtr, this);
  }
  
  public synchronized void delete() {
    // A zero handle means delete already ran, so a later explicit call or finalize does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfFriendRequestInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfFriendRequestInfo_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfFriendRequestInfo_reserve(swigCPtr, this, n);
  }
  
  public int size() {
    return doSize();
  }
  
  public ArrayOfFriendRequestInfo(FriendRequestInfo[] array) {
    this();
    // The length is known here, so capacity is requested once before the adds; the Iterable
    // constructor below has no length and just appends.
    reserve(array.length);
    for (FriendRequestInfo e : array) {
      add(e);
    }
  }
  
  public ArrayOfFriendRequestInfo(Iterable<FriendRequestInfo> array) {
    this();
    for (FriendRequestInfo e : array) {
      add(e);
    }
  }
  
  public ArrayOfFriendRequestInfo(int _repeat, FriendRequestInfo _element) {
    this(sessionJNI.new_ArrayOfFriendRequestInfo__SWIG_2(_repeat, FriendRequestInfo.getCPtr(_element), _element), true);
  }
  
  public ArrayOfFriendRequestInfo(ArrayOfFriendRequestInfo array) {
    this(sessionJNI.new_ArrayOfFriendRequestInfo__SWIG_1(ArrayOfFriendRequestInfo.getCPtr(array), array), true);
  }
  
  public void add(int index, FriendRequestInfo x) {
    modCount++;
    doAdd(index, x);
  }
  
  public boolean add(FriendRequestInfo x) {
    modCount++;
    doAdd(x);
    // Always true, as Collection.add requires when the element was accepted.
    return true;
  }
  
  public FriendRequestInfo get(int index) {
    return doGet(index);
  }
  
  public FriendRequestInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  public FriendRequestInfo set(int index, FriendRequestInfo val) {
    return doSet(index, val);
  }
  
  public ArrayOfFriendRequestInfo() {
    this(sessionJNI.new_ArrayOfFriendRequestInfo__SWIG_0(), true);
  }
  
}
