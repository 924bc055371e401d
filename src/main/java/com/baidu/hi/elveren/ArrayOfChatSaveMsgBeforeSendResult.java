/*
 * Wraps a native array of ChatSaveMsgBeforeSendResult values as a random-access List whose size,
 * elements and capacity all live on the native side and are read through sessionJNI on each call.
 * The constructors obtain a new native array and mark this wrapper as its owner, except the (long,
 * boolean) one, which takes an existing handle and the caller's ownership choice. Each element is
 * handed to native code as its handle from getCPtr together with the object itself.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatSaveMsgBeforeSendResult extends AbstractList<ChatSaveMsgBeforeSendResult> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfChatSaveMsgBeforeSendResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfChatSaveMsgBeforeSendResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatSaveMsgBeforeSendResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Public here, unlike AbstractList's protected version. It counts as one structural change
   * before the native removal from fromIndex up to toIndex.
   */
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_reserve(swigCPtr, this, n);
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_clear(swigCPtr, this);
  }

  public ArrayOfChatSaveMsgBeforeSendResult(ChatSaveMsgBeforeSendResult[] initialElements) {
    this();
    reserve(initialElements.length);

    for (ChatSaveMsgBeforeSendResult element : initialElements) {
      add(element);
    }
  }

  /**
   * Appends in iteration order without reserving first, because an Iterable gives no element count
   * up front.
   */
  public ArrayOfChatSaveMsgBeforeSendResult(Iterable < ChatSaveMsgBeforeSendResult > initialElements) {
    this();
    for (ChatSaveMsgBeforeSendResult element : initialElements) {
      add(element);
    }
  }

  public ChatSaveMsgBeforeSendResult get(int index) {
    return doGet(index);
  }

  public ChatSaveMsgBeforeSendResult set(int index, ChatSaveMsgBeforeSendResult e) {
    return doSet(index, e);
  }

  /**
   * Always returns true, as the Collection contract requires of a list that accepted the element.
   */
  public boolean add(ChatSaveMsgBeforeSendResult e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, ChatSaveMsgBeforeSendResult e) {
    modCount++;
    doAdd(index, e);
  }

  public ChatSaveMsgBeforeSendResult remove(int index) {
    // Counted as a structural change, so iterators already in use fail with
    // ConcurrentModificationException on their next step.
    modCount++;
    return doRemove(index);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  /**
   * Asks the native side directly instead of comparing size() with zero.
   */
  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_isEmpty(swigCPtr, this);
  }

  public ArrayOfChatSaveMsgBeforeSendResult() {
    this(sessionJNI.new_ArrayOfChatSaveMsgBeforeSendResult__SWIG_0(), true);
  }

  /**
   * A null other is passed as a 0 handle, since getCPtr maps null to 0.
   */
  public ArrayOfChatSaveMsgBeforeSendResult(ArrayOfChatSaveMsgBeforeSendResult other) {
    this(sessionJNI.new_ArrayOfChatSaveMsgBeforeSendResult__SWIG_1(ArrayOfChatSaveMsgBeforeSendResult.getCPtr(other), other), true);
  }

  public ArrayOfChatSaveMsgBeforeSendResult(int capacity, ChatSaveMsgBeforeSendResult value) {
    this(sessionJNI.new_ArrayOfChatSaveMsgBeforeSendResult__SWIG_2(capacity, ChatSaveMsgBeforeSendResult.getCPtr(value), value), true);
  }

  private ChatSaveMsgBeforeSendResult doGet(int index) {
    return new ChatSaveMsgBeforeSendResult(sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_doGet(swigCPtr, this, index), false);
  }

  private ChatSaveMsgBeforeSendResult doSet(int index, ChatSaveMsgBeforeSendResult e) {
    // The returned wrapper is created with ownership true, as in doRemove, whereas doGet passes
    // false.
    return new ChatSaveMsgBeforeSendResult(sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_doSet(swigCPtr, this, index, ChatSaveMsgBeforeSendResult.getCPtr(e), e), true);
  }

  private void doAdd(ChatSaveMsgBeforeSendResult e) {
    sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_doAdd__SWIG_0(swigCPtr, this, ChatSaveMsgBeforeSendResult.getCPtr(e), e);
  }

  private void doAdd(int index, ChatSaveMsgBeforeSendResult e) {
    sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_doAdd__SWIG_1(swigCPtr, this, index, ChatSaveMsgBeforeSendResult.getCPtr(e), e);
  }

  private ChatSaveMsgBeforeSendResult doRemove(int index) {
    return new ChatSaveMsgBeforeSendResult(sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_doRemove(swigCPtr, this, index), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatSaveMsgBeforeSendResult_doSize(swigCPtr, this);
  }

  public int size() {
    return doSize();
  }

}
