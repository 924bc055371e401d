/*
 * Lets Java code treat a native sequence of FriendTeamInfo as a random-access List. Each instance
 * keeps a native handle, swigCPtr, and a flag, swigCMemOwn, saying whether delete frees that
 * handle. Reads, writes and size queries all pass the handle and this object to sessionJNI;
 * structural changes go through add, remove and removeRange, which bump modCount first. Apart from
 * the raw handle constructor, each constructor takes its handle from a sessionJNI factory call and
 * owns it; the array and Iterable forms start from the no-argument one and fill the list through
 * add.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfFriendTeamInfo extends AbstractList<FriendTeamInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * Takes the caller's ownership choice as is; with false, delete only drops the handle and leaves
   * the native list alone.
   */
  public ArrayOfFriendTeamInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(int index, FriendTeamInfo x) {
    sessionJNI.ArrayOfFriendTeamInfo_doAdd__SWIG_1(swigCPtr, this, index, FriendTeamInfo.getCPtr(x), x);
  }
  
  private void doAdd(FriendTeamInfo x) {
    sessionJNI.ArrayOfFriendTeamInfo_doAdd__SWIG_0(swigCPtr, this, FriendTeamInfo.getCPtr(x), x);
  }
  
  private FriendTeamInfo doGet(int index) {
    return new FriendTeamInfo(sessionJNI.ArrayOfFriendTeamInfo_doGet(swigCPtr, this, index), false);
  }
  
  /**
   * Passes true to the returned wrapper, as doSet does, while doGet passes false.
   */
  private FriendTeamInfo doRemove(int index) {
    return new FriendTeamInfo(sessionJNI.ArrayOfFriendTeamInfo_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfFriendTeamInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private FriendTeamInfo doSet(int index, FriendTeamInfo val) {
    return new FriendTeamInfo(sessionJNI.ArrayOfFriendTeamInfo_doSet(swigCPtr, this, index, FriendTeamInfo.getCPtr(val), val), true);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfFriendTeamInfo_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfFriendTeamInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfFriendTeamInfo_capacity(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.ArrayOfFriendTeamInfo_clear(swigCPtr, this);
  }
  
  /**
   * Synchronized so a direct call racing finalize cannot both see a nonzero owned handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfFriendTeamInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfFriendTeamInfo_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex) {
    // This public override replaces AbstractList's protected removeRange, and like add and remove
    // it counts as a structural change.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfFriendTeamInfo_reserve(swigCPtr, this, n);
  }
  
  public int size() {
    return doSize();
  }
  
  public ArrayOfFriendTeamInfo(FriendTeamInfo[] array) {
    this();
    reserve(array.length);
    for (FriendTeamInfo e : array) {
      add(e);
    }
  }
  
  public ArrayOfFriendTeamInfo(Iterable<FriendTeamInfo> array) {
    // An Iterable gives no size up front, so nothing is reserved and each element goes through
    // add, which bumps modCount once per element.
    this();
    for (FriendTeamInfo e : array) {
      add(e);
    }
  }
  
  public ArrayOfFriendTeamInfo(int _repeat, FriendTeamInfo _element) {
    this(sessionJNI.new_ArrayOfFriendTeamInfo__SWIG_2(_repeat, FriendTeamInfo.getCPtr(_element), _element), true);
  }
  
  public ArrayOfFriendTeamInfo(ArrayOfFriendTeamInfo array) {
    this(sessionJNI.new_ArrayOfFriendTeamInfo__SWIG_1(ArrayOfFriendTeamInfo.getCPtr(array), array), true);
  }
  
  public void add(int index, FriendTeamInfo x) {
    modCount++;
    doAdd(index, x);
  }
  
  public boolean add(FriendTeamInfo x) {
    modCount++;
    doAdd(x);
    return true;
  }
  
  public FriendTeamInfo get(int index) {
    return doGet(index);
  }
  
  public FriendTeamInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  public FriendTeamInfo set(int index, FriendTeamInfo val) {
    return doSet(index, val);
  }
  
  public ArrayOfFriendTeamInfo() {
    this(sessionJNI.new_ArrayOfFriendTeamInfo__SWIG_0(), true);
  }
  
}
