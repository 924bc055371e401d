/*
 * A List view over a sequence of ChatMsgExtensionRespData that is held behind the long handle
 * swigCPtr, not in Java fields, with every read and write forwarded to a static sessionJNI method
 * along with that handle. The public List methods raise AbstractList's modCount where the
 * structure changes, then delegate to private do* helpers whose results come back as new element
 * wrappers. delete, called directly or from finalize, ends the wrapper's use of the handle.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatMsgExtensionRespData extends AbstractList<ChatMsgExtensionRespData> implements RandomAccess {
  /**
   * When true, delete passes the handle to sessionJNI for release; a wrapper built with false only
   * borrows it.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  public ArrayOfChatMsgExtensionRespData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ArrayOfChatMsgExtensionRespData obj) {
    // A null list yields 0, so callers can pass an absent list without a separate null check.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the handle is set to 0 even when it is not owned, so a second
   * call, or finalize after an explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatMsgExtensionRespData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfChatMsgExtensionRespData(ArrayOfChatMsgExtensionRespData initial) {
    this(sessionJNI.new_ArrayOfChatMsgExtensionRespData__SWIG_1(ArrayOfChatMsgExtensionRespData.getCPtr(initial), initial), true);
  }

  public ArrayOfChatMsgExtensionRespData(Iterable<ChatMsgExtensionRespData> initial) {
    this();
    for (ChatMsgExtensionRespData element : initial)
      add(element);
  }

  public ArrayOfChatMsgExtensionRespData(ChatMsgExtensionRespData[] initial) {
    this();
    // Room for all the array's elements is requested once before the loop; with an array of 3,
    // reserve(3) runs and then three adds follow.
    reserve(initial.length);
    for (ChatMsgExtensionRespData element : initial)
      add(element);
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatMsgExtensionRespData_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatMsgExtensionRespData_reserve(swigCPtr, this, n);
  }

  public ArrayOfChatMsgExtensionRespData() {
    this(sessionJNI.new_ArrayOfChatMsgExtensionRespData__SWIG_0(), true);
  }

  public void clear() {
    sessionJNI.ArrayOfChatMsgExtensionRespData_clear(swigCPtr, this);
  }

  public ArrayOfChatMsgExtensionRespData(int count, ChatMsgExtensionRespData value) {
    this(sessionJNI.new_ArrayOfChatMsgExtensionRespData__SWIG_2(count, ChatMsgExtensionRespData.getCPtr(value), value), true);
  }

  public int size() {
    return doSize();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatMsgExtensionRespData_isEmpty(swigCPtr, this);
  }

  public void add(int index, ChatMsgExtensionRespData e) {
    // Raising modCount before delegating makes iterators and sub-lists from AbstractList throw
    // ConcurrentModificationException after this insert.
    ++modCount;
    doAdd(index, e);
  }

  public ChatMsgExtensionRespData get(int index) {
    return doGet(index);
  }

  public ChatMsgExtensionRespData set(int index, ChatMsgExtensionRespData e) {
    // modCount is left alone because replacing an element does not change the list's size.
    return doSet(index, e);
  }

  public ChatMsgExtensionRespData remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  public boolean add(ChatMsgExtensionRespData e) {
    modCount++;
    doAdd(e);
    return true;
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatMsgExtensionRespData_doSize(swigCPtr, this);
  }

  private void doAdd(ChatMsgExtensionRespData e) {
    sessionJNI.ArrayOfChatMsgExtensionRespData_doAdd__SWIG_0(swigCPtr, this, ChatMsgExtensionRespData.getCPtr(e), e);
  }

  private void doAdd(int index, ChatMsgExtensionRespData e) {
    sessionJNI.ArrayOfChatMsgExtensionRespData_doAdd__SWIG_1(swigCPtr, this, index, ChatMsgExtensionRespData.getCPtr(e), e);
  }

  private ChatMsgExtensionRespData doRemove(int index) {
    // The removed element comes back in a wrapper created with ownership true, so that wrapper's
    // delete or finalize releases it.
    return new ChatMsgExtensionRespData(sessionJNI.ArrayOfChatMsgExtensionRespData_doRemove(swigCPtr, this, index), true);
  }

  private ChatMsgExtensionRespData doGet(int index) {
    // Created with ownership false, so deleting the result releases nothing held by the list.
    return new ChatMsgExtensionRespData(sessionJNI.ArrayOfChatMsgExtensionRespData_doGet(swigCPtr, this, index), false);
  }

  private ChatMsgExtensionRespData doSet(int index, ChatMsgExtensionRespData e) {
    return new ChatMsgExtensionRespData(sessionJNI.ArrayOfChatMsgExtensionRespData_doSet(swigCPtr, this, index, ChatMsgExtensionRespData.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatMsgExtensionRespData_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
