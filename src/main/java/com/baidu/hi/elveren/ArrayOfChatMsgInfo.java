/*
 * Presents a sequence of ChatMsgInfo held behind the long handle swigCPtr as a random-access List,
 * with every query and change forwarded to sessionJNI together with that handle. Public methods
 * keep AbstractList's modCount current for inserts and removals and hand the rest to private
 * helpers. Results are wrapped in new ChatMsgInfo objects, which own their handle only when
 * returned by remove or set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatMsgInfo extends AbstractList<ChatMsgInfo> implements RandomAccess {
  protected transient boolean swigCMemOwn;
  /**
   * Handle for the underlying list; 0 means none.
   */
  private transient long swigCPtr;
  
  public ArrayOfChatMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ArrayOfChatMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Once the handle is 0 there is nothing to do, which is how repeated calls stay harmless.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfChatMsgInfo(ArrayOfChatMsgInfo initial) {
    this(sessionJNI.new_ArrayOfChatMsgInfo__SWIG_1(ArrayOfChatMsgInfo.getCPtr(initial), initial), true);
  }

  public ArrayOfChatMsgInfo(Iterable<ChatMsgInfo> initial) {
    this();
    for (ChatMsgInfo element : initial)
      add(element);
  }

  public ArrayOfChatMsgInfo(ChatMsgInfo[] initial) {
    this();
    reserve(initial.length);
    for (ChatMsgInfo element : initial)
      add(element);
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatMsgInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatMsgInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfChatMsgInfo() {
    // The constructor the Iterable and array constructors start from; it gets a fresh handle from
    // sessionJNI and owns it.
    this(sessionJNI.new_ArrayOfChatMsgInfo__SWIG_0(), true);
  }

  public void clear() {
    // Empties the list through sessionJNI directly rather than through AbstractList's removeRange
    // path.
    sessionJNI.ArrayOfChatMsgInfo_clear(swigCPtr, this);
  }

  public ArrayOfChatMsgInfo(int count, ChatMsgInfo value) {
    this(sessionJNI.new_ArrayOfChatMsgInfo__SWIG_2(count, ChatMsgInfo.getCPtr(value), value), true);
  }

  public int size() {
    return doSize();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatMsgInfo_isEmpty(swigCPtr, this);
  }

  public void add(int index, ChatMsgInfo e) {
    ++modCount;
    doAdd(index, e);
  }

  public ChatMsgInfo get(int index) {
    return doGet(index);
  }

  public ChatMsgInfo set(int index, ChatMsgInfo e) {
    return doSet(index, e);
  }

  public ChatMsgInfo remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  public boolean add(ChatMsgInfo e) {
    modCount++;
    // Unlike set, this bumps modCount, because appending changes the size seen by open iterators.
    doAdd(e);
    return true;
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatMsgInfo_doSize(swigCPtr, this);
  }

  private void doAdd(ChatMsgInfo e) {
    // A null e is sent as handle 0.
    sessionJNI.ArrayOfChatMsgInfo_doAdd__SWIG_0(swigCPtr, this, ChatMsgInfo.getCPtr(e), e);
  }

  private void doAdd(int index, ChatMsgInfo e) {
    sessionJNI.ArrayOfChatMsgInfo_doAdd__SWIG_1(swigCPtr, this, index, ChatMsgInfo.getCPtr(e), e);
  }

  private ChatMsgInfo doRemove(int index) {
    return new ChatMsgInfo(sessionJNI.ArrayOfChatMsgInfo_doRemove(swigCPtr, this, index), true);
  }

  private ChatMsgInfo doGet(int index) {
    // The result does not own its handle, so discarding or deleting it leaves the list's element
    // in place.
    return new ChatMsgInfo(sessionJNI.ArrayOfChatMsgInfo_doGet(swigCPtr, this, index), false);
  }

  private ChatMsgInfo doSet(int index, ChatMsgInfo e) {
    return new ChatMsgInfo(sessionJNI.ArrayOfChatMsgInfo_doSet(swigCPtr, this, index, ChatMsgInfo.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatMsgInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
