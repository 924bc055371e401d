/*
 * Presents a native array of ChatMsgRange elements as a java.util.List, with every read and write
 * forwarded through sessionJNI using the handle held in swigCPtr. The public List methods raise
 * modCount for structural changes and then delegate to private do* helpers, so AbstractList's
 * iterators notice changes made through this object. A handle of 0 marks a wrapper with no native
 * array. delete, called directly or from finalize, releases the array once, and only when this
 * wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatMsgRange extends AbstractList<ChatMsgRange> implements RandomAccess {
  /**
   * Native handle passed with every sessionJNI call. getCPtr reports 0 for a null wrapper, and
   * delete sets this to 0.
   */
  private transient long swigCPtr;
  /**
   * When true, delete releases the native array; a wrapper built with false only drops the handle.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfChatMsgRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfChatMsgRange obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Clearing swigCMemOwn before the native release and zeroing the handle afterwards makes any
   * later call do nothing, for example one from finalize after an explicit delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatMsgRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatMsgRange_reserve(swigCPtr, this, n);
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatMsgRange_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatMsgRange_clear(swigCPtr, this);
  }

  /**
   * Reserves room for all elements up front, then appends them in array order; with three elements
   * that is reserve(3) followed by three add calls.
   */
  public ArrayOfChatMsgRange(ChatMsgRange[] initialElements) {
    this();
    reserve(initialElements.length);

    for (ChatMsgRange element : initialElements) {
      add(element);
    }
  }

  public ArrayOfChatMsgRange(Iterable < ChatMsgRange > initialElements) {
    this();
    for (ChatMsgRange element : initialElements) {
      add(element);
    }
  }

  public ChatMsgRange get(int index) {
    return doGet(index);
  }

  public ChatMsgRange set(int index, ChatMsgRange e) {
    return doSet(index, e);
  }

  public boolean add(ChatMsgRange e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, ChatMsgRange e) {
    modCount++;
    doAdd(index, e);
  }

  public ChatMsgRange remove(int index) {
    modCount++;
    return doRemove(index);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatMsgRange_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatMsgRange_isEmpty(swigCPtr, this);
  }

  public ArrayOfChatMsgRange() {
    this(sessionJNI.new_ArrayOfChatMsgRange__SWIG_0(), true);
  }

  public ArrayOfChatMsgRange(ArrayOfChatMsgRange other) {
    this(sessionJNI.new_ArrayOfChatMsgRange__SWIG_1(ArrayOfChatMsgRange.getCPtr(other), other), true);
  }

  public ArrayOfChatMsgRange(int capacity, ChatMsgRange value) {
    this(sessionJNI.new_ArrayOfChatMsgRange__SWIG_2(capacity, ChatMsgRange.getCPtr(value),
            value), true);
  }

  private ChatMsgRange doGet(int index) {
    // The element wrapper is made with ownership false, unlike doSet and doRemove, which pass
    // true.
    return new ChatMsgRange(sessionJNI.ArrayOfChatMsgRange_doGet(swigCPtr, this, index), false);
  }

  private ChatMsgRange doSet(int index, ChatMsgRange e) {
    return new ChatMsgRange(sessionJNI.ArrayOfChatMsgRange_doSet(swigCPtr, this, index,
            ChatMsgRange.getCPtr(e), e), true);
  }

  private void doAdd(ChatMsgRange e) {
    sessionJNI.ArrayOfChatMsgRange_doAdd__SWIG_0(swigCPtr, this, ChatMsgRange.getCPtr(e), e);
  }

  private void doAdd(int index, ChatMsgRange e) {
    sessionJNI.ArrayOfChatMsgRange_doAdd__SWIG_1(swigCPtr, this, index, ChatMsgRange.getCPtr(e),
            e);
  }

  private ChatMsgRange doRemove(int index) {
    return new ChatMsgRange(sessionJNI.ArrayOfChatMsgRange_doRemove(swigCPtr, this, index), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatMsgRange_doSize(swigCPtr, this);
  }

  public int size() {
    return doSize();
  }

}
