/*
 * Makes a native vector of ChatMsgExtensionReplyData usable as a java.util.List by sending each
 * operation to sessionJNI with the vector's address and this wrapper. The contents stay in native
 * memory. get returns non-owning element wrappers, while remove and set return owned ones.
 * Structural edits increment modCount so AbstractList's iterators fail fast. delete(), also
 * reached from finalize(), frees the vector only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatMsgExtensionReplyData extends AbstractList<ChatMsgExtensionReplyData> implements RandomAccess {
  /**
   * Native address for all calls; it is set to 0 by delete().
   */
  private transient long swigCPtr;
  /**
   * Ownership flag read and cleared by delete().
   */
  protected transient boolean swigCMemOwn;

  /**
   * Takes the given address and ownership as is, without allocating.
   */
  public ArrayOfChatMsgExtensionReplyData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(ChatMsgExtensionReplyData x) {
    sessionJNI.ArrayOfChatMsgExtensionReplyData_doAdd__SWIG_0(swigCPtr, this, ChatMsgExtensionReplyData.getCPtr(x), x);
  }

  private ChatMsgExtensionReplyData doGet(int index) {
    // The element is wrapped with ownership false, so this wrapper does not hold ownership of it.
    return new ChatMsgExtensionReplyData(sessionJNI.ArrayOfChatMsgExtensionReplyData_doGet(swigCPtr, this, index), false);
  }

  private ChatMsgExtensionReplyData doRemove(int index) {
    // The removed element is returned with ownership true.
    return new ChatMsgExtensionReplyData(sessionJNI.ArrayOfChatMsgExtensionReplyData_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatMsgExtensionReplyData_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private ChatMsgExtensionReplyData doSet(int index, ChatMsgExtensionReplyData val) {
    // The returned element is wrapped as owned (true).
    return new ChatMsgExtensionReplyData(sessionJNI.ArrayOfChatMsgExtensionReplyData_doSet(swigCPtr, this, index, ChatMsgExtensionReplyData.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatMsgExtensionReplyData_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfChatMsgExtensionReplyData obj) {
    // A null list yields 0 for native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    // Allocated slot count from native code; it is at least what reserve asked for only if native
    // code honours it, so rely on size() for content.
    return sessionJNI.ArrayOfChatMsgExtensionReplyData_capacity(swigCPtr, this);
  }

  @Override
  public void clear() {
    // Empties the vector natively without incrementing modCount.
    sessionJNI.ArrayOfChatMsgExtensionReplyData_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    // The checks make repeated calls harmless: the flag is cleared before the native free, and the
    // address is zeroed in every case.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatMsgExtensionReplyData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    // Frees owned native memory at collection time if delete() was not called earlier.
    delete();
  }

  @Override
  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatMsgExtensionReplyData_isEmpty(swigCPtr, this);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    // Structural change recorded before removing [fromIndex, toIndex).
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatMsgExtensionReplyData_reserve(swigCPtr, this, n);
  }

  @Override
  public int size() {
    // Element count as reported by native code.
    return doSize();
  }

  private void doAdd(int index, ChatMsgExtensionReplyData x) {
    sessionJNI.ArrayOfChatMsgExtensionReplyData_doAdd__SWIG_1(swigCPtr, this, index, ChatMsgExtensionReplyData.getCPtr(x), x);
  }

  @Override
  public ChatMsgExtensionReplyData get(int index) {
    return doGet(index);
  }

  @Override
  public ChatMsgExtensionReplyData remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  public ChatMsgExtensionReplyData set(int index, ChatMsgExtensionReplyData val) {
    // Not structural, so modCount stays unchanged.
    return doSet(index, val);
  }

  @Override
  public boolean add(ChatMsgExtensionReplyData val) {
    // Records the change, appends, and always returns true.
    modCount++;
    doAdd(val);
    return true;
  }

  public ArrayOfChatMsgExtensionReplyData(ChatMsgExtensionReplyData[] initialElements) {
    this();
    // The int length widens to long for reserve; an array of 4 reserves 4 slots before the four
    // adds below.
    reserve(initialElements.length);

    for (ChatMsgExtensionReplyData e : initialElements) {
      add(e);
    }
  }

  @Override
  public void add(int index, ChatMsgExtensionReplyData val) {
    // Counted as structural, since later elements shift up by one.
    modCount++;
    doAdd(index, val);
  }

  public ArrayOfChatMsgExtensionReplyData(Iterable<ChatMsgExtensionReplyData> initialElements) {
    this();
    // Adds elements in iteration order with no reserve; an empty Iterable leaves the new vector
    // empty.
    for (ChatMsgExtensionReplyData e : initialElements) {
      add(e);
    }
  }

  public ArrayOfChatMsgExtensionReplyData() {
    // Allocates an empty native vector owned by this wrapper.
    this(sessionJNI.new_ArrayOfChatMsgExtensionReplyData__SWIG_0(), true);
  }

  public ArrayOfChatMsgExtensionReplyData(ArrayOfChatMsgExtensionReplyData other) {
    // Copies other into a new owned vector; a null other is passed as address 0.
    this(sessionJNI.new_ArrayOfChatMsgExtensionReplyData__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfChatMsgExtensionReplyData(int n, ChatMsgExtensionReplyData value) {
    // Owned vector of n entries built from value.
    this(sessionJNI.new_ArrayOfChatMsgExtensionReplyData__SWIG_2(n, ChatMsgExtensionReplyData.getCPtr(value), value), true);
  }

}
