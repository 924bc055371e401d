/*
 * Exposes a native array of ChatSendMsgInfo as a java.util.List, so callers can loop over, index
 * and modify it like any Java list while the storage stays in native memory reached through the
 * handle in swigCPtr. Reads go straight to sessionJNI; add, add at an index, remove and
 * removeRange raise modCount before forwarding. The native array is released when delete runs on
 * an owning wrapper, either by an explicit call or from finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatSendMsgInfo extends AbstractList<ChatSendMsgInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native handle; cMemoryOwn decides whether delete on this wrapper later
   * releases that array.
   */
  public ArrayOfChatSendMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so an absent array can be passed to native calls without a separate check.
   */
  public static long getCPtr(ArrayOfChatSendMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that a direct call racing the finalizer cannot release the same native array
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatSendMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatSendMsgInfo_reserve(swigCPtr, this, n);
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatSendMsgInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatSendMsgInfo_clear(swigCPtr, this);
  }

  public ArrayOfChatSendMsgInfo(ChatSendMsgInfo[] initialElements) {
    this();
    reserve(initialElements.length);

    for (ChatSendMsgInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfChatSendMsgInfo(Iterable < ChatSendMsgInfo > initialElements) {
    this();
    for (ChatSendMsgInfo element : initialElements) {
      add(element);
    }
  }

  /**
   * Each call builds a new, non-owning element wrapper, so two get calls for one index return
   * different Java objects.
   */
  public ChatSendMsgInfo get(int index) {
    return doGet(index);
  }

  /**
   * Not a structural change, so modCount is left as it is and open iterators keep working.
   */
  public ChatSendMsgInfo set(int index, ChatSendMsgInfo e) {
    return doSet(index, e);
  }

  public boolean add(ChatSendMsgInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, ChatSendMsgInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public ChatSendMsgInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatSendMsgInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatSendMsgInfo_isEmpty(swigCPtr, this);
  }

  public ArrayOfChatSendMsgInfo() {
    this(sessionJNI.new_ArrayOfChatSendMsgInfo__SWIG_0(), true);
  }

  public ArrayOfChatSendMsgInfo(ArrayOfChatSendMsgInfo other) {
    this(sessionJNI.new_ArrayOfChatSendMsgInfo__SWIG_1(ArrayOfChatSendMsgInfo.getCPtr(other), other), true);
  }

  public ArrayOfChatSendMsgInfo(int capacity, ChatSendMsgInfo value) {
    this(sessionJNI.new_ArrayOfChatSendMsgInfo__SWIG_2(capacity, ChatSendMsgInfo.getCPtr(value), value), true);
  }

  private ChatSendMsgInfo doGet(int index) {
    return new ChatSendMsgInfo(sessionJNI.ArrayOfChatSendMsgInfo_doGet(swigCPtr, this, index), false);
  }

  private ChatSendMsgInfo doSet(int index, ChatSendMsgInfo e) {
    return new ChatSendMsgInfo(sessionJNI.ArrayOfChatSendMsgInfo_doSet(swigCPtr, this, index, ChatSendMsgInfo.getCPtr(e), e), true);
  }

  private void doAdd(ChatSendMsgInfo e) {
    sessionJNI.ArrayOfChatSendMsgInfo_doAdd__SWIG_0(swigCPtr, this, ChatSendMsgInfo.getCPtr(e), e);
  }

  private void doAdd(int index, ChatSendMsgInfo e) {
    sessionJNI.ArrayOfChatSendMsgInfo_doAdd__SWIG_1(swigCPtr, this, index, ChatSendMsgInfo.getCPtr(e), e);
  }

  private ChatSendMsgInfo doRemove(int index) {
    return new ChatSendMsgInfo(sessionJNI.ArrayOfChatSendMsgInfo_doRemove(swigCPtr, this, index), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatSendMsgInfo_doSize(swigCPtr, this);
  }

  /**
   * Read from the native array on every call; AbstractList's iterator and equals depend on it
   * together with get.
   */
  public int size() {
    return doSize();
  }

}
