/*
 * Wraps a sequence of ChatMsgExtensionRespMsgInstructionData, reached only through the long handle
 * swigCPtr and static sessionJNI calls, as a random-access java.util.List. Constructors either
 * adopt an existing handle or get a new one from sessionJNI and then fill it through add. Element
 * access goes through private do* helpers that pass each element's handle together with the
 * element object. Results come back as fresh wrappers whose ownership flag says whether they may
 * release what they refer to. The handle stays in use until delete sets it to 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatMsgExtensionRespMsgInstructionData extends AbstractList<ChatMsgExtensionRespMsgInstructionData> implements RandomAccess {
  protected transient boolean swigCMemOwn;
  /**
   * Becomes 0 once delete has run; the methods below pass whatever value it holds straight to
   * sessionJNI.
   */
  private transient long swigCPtr;
  
  public ArrayOfChatMsgExtensionRespMsgInstructionData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ArrayOfChatMsgExtensionRespMsgInstructionData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    // Lets garbage collection end the wrapper through the same path as an explicit delete.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatMsgExtensionRespMsgInstructionData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfChatMsgExtensionRespMsgInstructionData(ArrayOfChatMsgExtensionRespMsgInstructionData initial) {
    // The source list goes in both as its handle and as an object, which keeps it reachable while
    // the call runs; the copy is owned by the new wrapper.
    this(sessionJNI.new_ArrayOfChatMsgExtensionRespMsgInstructionData__SWIG_1(ArrayOfChatMsgExtensionRespMsgInstructionData.getCPtr(initial), initial), true);
  }

  public ArrayOfChatMsgExtensionRespMsgInstructionData(Iterable<ChatMsgExtensionRespMsgInstructionData> initial) {
    this();
    // An empty owned list is built first, then elements are appended in iteration order; a null
    // Iterable throws NullPointerException at this loop.
    for (ChatMsgExtensionRespMsgInstructionData element : initial)
      add(element);
  }

  public ArrayOfChatMsgExtensionRespMsgInstructionData(ChatMsgExtensionRespMsgInstructionData[] initial) {
    this();
    reserve(initial.length);
    for (ChatMsgExtensionRespMsgInstructionData element : initial)
      add(element);
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_reserve(swigCPtr, this, n);
  }

  public ArrayOfChatMsgExtensionRespMsgInstructionData() {
    this(sessionJNI.new_ArrayOfChatMsgExtensionRespMsgInstructionData__SWIG_0(), true);
  }

  public void clear() {
    sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_clear(swigCPtr, this);
  }

  public ArrayOfChatMsgExtensionRespMsgInstructionData(int count, ChatMsgExtensionRespMsgInstructionData value) {
    // The new list is owned, so its delete releases it; value is passed by handle, and a null
    // value gives handle 0.
    this(sessionJNI.new_ArrayOfChatMsgExtensionRespMsgInstructionData__SWIG_2(count, ChatMsgExtensionRespMsgInstructionData.getCPtr(value), value), true);
  }

  public int size() {
    return doSize();
  }

  public boolean isEmpty() {
    // Answered by its own sessionJNI call rather than by comparing size() with zero.
    return sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_isEmpty(swigCPtr, this);
  }

  public void add(int index, ChatMsgExtensionRespMsgInstructionData e) {
    ++modCount;
    doAdd(index, e);
  }

  public ChatMsgExtensionRespMsgInstructionData get(int index) {
    return doGet(index);
  }

  public ChatMsgExtensionRespMsgInstructionData set(int index, ChatMsgExtensionRespMsgInstructionData e) {
    return doSet(index, e);
  }

  public ChatMsgExtensionRespMsgInstructionData remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Public here although AbstractList declares it protected; AbstractList's subList(...).clear()
    // also reaches this method.
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  public boolean add(ChatMsgExtensionRespMsgInstructionData e) {
    modCount++;
    doAdd(e);
    // Always true, as Collection.add requires once the element has been accepted.
    return true;
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_doSize(swigCPtr, this);
  }

  private void doAdd(ChatMsgExtensionRespMsgInstructionData e) {
    sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_doAdd__SWIG_0(swigCPtr, this, ChatMsgExtensionRespMsgInstructionData.getCPtr(e), e);
  }

  private void doAdd(int index, ChatMsgExtensionRespMsgInstructionData e) {
    sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_doAdd__SWIG_1(swigCPtr, this, index, ChatMsgExtensionRespMsgInstructionData.getCPtr(e), e);
  }

  private ChatMsgExtensionRespMsgInstructionData doRemove(int index) {
    return new ChatMsgExtensionRespMsgInstructionData(sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_doRemove(swigCPtr, this, index), true);
  }

  private ChatMsgExtensionRespMsgInstructionData doGet(int index) {
    return new ChatMsgExtensionRespMsgInstructionData(sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_doGet(swigCPtr, this, index), false);
  }

  private ChatMsgExtensionRespMsgInstructionData doSet(int index, ChatMsgExtensionRespMsgInstructionData e) {
    // The value sessionJNI returns for the replaced slot is wrapped with ownership true, so
    // releasing it falls to that returned wrapper.
    return new ChatMsgExtensionRespMsgInstructionData(sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_doSet(swigCPtr, this, index, ChatMsgExtensionRespMsgInstructionData.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatMsgExtensionRespMsgInstructionData_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
