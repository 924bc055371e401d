/*
 * Exposes a sequence of ChatMsgExtensionRespMsgReplyData as a java.util.List whose elements live
 * behind the long handle swigCPtr rather than in Java. Every operation passes that handle, and the
 * wrapper object itself, to a matching sessionJNI method. Inserts and removals also advance
 * modCount so AbstractList's iterators notice them. After delete, every call passes handle 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatMsgExtensionRespMsgReplyData extends AbstractList<ChatMsgExtensionRespMsgReplyData> implements RandomAccess {
  /**
   * Fixed at construction: true for lists this class creates, and whatever the caller passes when
   * a handle is adopted.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  public ArrayOfChatMsgExtensionRespMsgReplyData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ArrayOfChatMsgExtensionRespMsgReplyData obj) {
    // Gives other wrappers and sessionJNI calls the raw handle, with 0 standing for null.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the release call, so no later delete can release the same
        // handle again.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatMsgExtensionRespMsgReplyData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfChatMsgExtensionRespMsgReplyData(ArrayOfChatMsgExtensionRespMsgReplyData initial) {
    // Copies from the handle of initial; a null initial is sent as handle 0.
    this(sessionJNI.new_ArrayOfChatMsgExtensionRespMsgReplyData__SWIG_1(ArrayOfChatMsgExtensionRespMsgReplyData.getCPtr(initial), initial), true);
  }

  public ArrayOfChatMsgExtensionRespMsgReplyData(Iterable<ChatMsgExtensionRespMsgReplyData> initial) {
    this();
    for (ChatMsgExtensionRespMsgReplyData element : initial)
      add(element);
  }

  public ArrayOfChatMsgExtensionRespMsgReplyData(ChatMsgExtensionRespMsgReplyData[] initial) {
    this();
    // reserve takes a long, so initial.length widens to it without loss.
    reserve(initial.length);
    for (ChatMsgExtensionRespMsgReplyData element : initial)
      add(element);
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_reserve(swigCPtr, this, n);
  }

  public ArrayOfChatMsgExtensionRespMsgReplyData() {
    this(sessionJNI.new_ArrayOfChatMsgExtensionRespMsgReplyData__SWIG_0(), true);
  }

  public void clear() {
    sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_clear(swigCPtr, this);
  }

  public ArrayOfChatMsgExtensionRespMsgReplyData(int count, ChatMsgExtensionRespMsgReplyData value) {
    this(sessionJNI.new_ArrayOfChatMsgExtensionRespMsgReplyData__SWIG_2(count, ChatMsgExtensionRespMsgReplyData.getCPtr(value), value), true);
  }

  public int size() {
    // The count comes from sessionJNI already as an int, the type List.size must return.
    return doSize();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_isEmpty(swigCPtr, this);
  }

  public void add(int index, ChatMsgExtensionRespMsgReplyData e) {
    ++modCount;
    doAdd(index, e);
  }

  public ChatMsgExtensionRespMsgReplyData get(int index) {
    return doGet(index);
  }

  public ChatMsgExtensionRespMsgReplyData set(int index, ChatMsgExtensionRespMsgReplyData e) {
    return doSet(index, e);
  }

  public ChatMsgExtensionRespMsgReplyData remove(int index) {
    ++modCount;
    // Counts as a structural change for fail-fast iterators; the element returned is owned by its
    // new wrapper.
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  public boolean add(ChatMsgExtensionRespMsgReplyData e) {
    modCount++;
    doAdd(e);
    return true;
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_doSize(swigCPtr, this);
  }

  private void doAdd(ChatMsgExtensionRespMsgReplyData e) {
    // Appends at the end; e goes as its handle plus the object, which keeps e reachable while the
    // call runs.
    sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_doAdd__SWIG_0(swigCPtr, this, ChatMsgExtensionRespMsgReplyData.getCPtr(e), e);
  }

  private void doAdd(int index, ChatMsgExtensionRespMsgReplyData e) {
    sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_doAdd__SWIG_1(swigCPtr, this, index, ChatMsgExtensionRespMsgReplyData.getCPtr(e), e);
  }

  private ChatMsgExtensionRespMsgReplyData doRemove(int index) {
    return new ChatMsgExtensionRespMsgReplyData(sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_doRemove(swigCPtr, this, index), true);
  }

  private ChatMsgExtensionRespMsgReplyData doGet(int index) {
    // Each call builds a new non-owning wrapper, so two get(0) calls return distinct objects, not
    // == to each other, even when both refer to the same element.
    return new ChatMsgExtensionRespMsgReplyData(sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_doGet(swigCPtr, this, index), false);
  }

  private ChatMsgExtensionRespMsgReplyData doSet(int index, ChatMsgExtensionRespMsgReplyData e) {
    return new ChatMsgExtensionRespMsgReplyData(sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_doSet(swigCPtr, this, index, ChatMsgExtensionRespMsgReplyData.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatMsgExtensionRespMsgReplyData_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
