/*
 * Lets Java treat a native vector of ChatDraftMsgInfo as an ordinary List. The private do-helpers
 * issue sessionJNI calls on swigCPtr, and the public overrides add modCount bookkeeping around
 * them so iteration stays fail-fast. Ownership of the native vector is fixed at construction and
 * ends in delete, which frees it at most once.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfChatDraftMsgInfo extends AbstractList<ChatDraftMsgInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfChatDraftMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(ChatDraftMsgInfo x) {
    sessionJNI.ArrayOfChatDraftMsgInfo_doAdd__SWIG_0(swigCPtr, this, ChatDraftMsgInfo.getCPtr(x), x);
  }

  private ChatDraftMsgInfo doGet(int index) {
    return new ChatDraftMsgInfo(sessionJNI.ArrayOfChatDraftMsgInfo_doGet(swigCPtr, this, index), false);
  }

  private ChatDraftMsgInfo doRemove(int index) {
    // The vector gives up this element, so the new wrapper is created as its owner.
    return new ChatDraftMsgInfo(sessionJNI.ArrayOfChatDraftMsgInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatDraftMsgInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private ChatDraftMsgInfo doSet(int index, ChatDraftMsgInfo e) {
    return new ChatDraftMsgInfo(sessionJNI.ArrayOfChatDraftMsgInfo_doSet(swigCPtr, this, index, ChatDraftMsgInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatDraftMsgInfo_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfChatDraftMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    // Reports the native allocated capacity as a long, separate from the element count that size()
    // returns.
    return sessionJNI.ArrayOfChatDraftMsgInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatDraftMsgInfo_clear(swigCPtr, this);
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero pointer means the vector is already released, so repeat calls skip all work.
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatDraftMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatDraftMsgInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    // Preallocates room for n elements so later adds need not regrow the storage.
    sessionJNI.ArrayOfChatDraftMsgInfo_reserve(swigCPtr, this, n);
  }

  public int size() {
    // Delegates to the native count; the int it returns bounds every valid index.
    return doSize();
  }

  private void doAdd(int index, ChatDraftMsgInfo x) {
    sessionJNI.ArrayOfChatDraftMsgInfo_doAdd__SWIG_1(swigCPtr, this, index, ChatDraftMsgInfo.getCPtr(x), x);
  }

  public ChatDraftMsgInfo get(int index) {
    return doGet(index);
  }

  public ChatDraftMsgInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public ChatDraftMsgInfo set(int index, ChatDraftMsgInfo e) {
    return doSet(index, e);
  }

  public boolean add(ChatDraftMsgInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfChatDraftMsgInfo(ChatDraftMsgInfo[] x) {
    this();
    reserve(x.length);
    for(int i = 0, n = x.length; i < n; i++) {
      // Example: for an array of two drafts, reserve(2) runs first, then two appends in array
      // order.
      add(x[i]);
    }
  }

  public void add(int index, ChatDraftMsgInfo element) {
    modCount++;
    doAdd(index, element);
  }

  public ArrayOfChatDraftMsgInfo(Iterable<ChatDraftMsgInfo> x) {
    this();
    Iterator<ChatDraftMsgInfo> itor = x.iterator();
    while (itor.hasNext()) {
      add(itor.next());
    }
  }

  public ArrayOfChatDraftMsgInfo() {
    this(sessionJNI.new_ArrayOfChatDraftMsgInfo__SWIG_0(), true);
  }

  public ArrayOfChatDraftMsgInfo(ArrayOfChatDraftMsgInfo x) {
    // Copies the given vector natively; the new wrapper owns the copy, and a null source arrives
    // as pointer 0.
    this(sessionJNI.new_ArrayOfChatDraftMsgInfo__SWIG_1(ArrayOfChatDraftMsgInfo.getCPtr(x), x), true);
  }

  public ArrayOfChatDraftMsgInfo(int n, ChatDraftMsgInfo value) {
    // Builds the vector natively from n and value; this wrapper owns the result.
    this(sessionJNI.new_ArrayOfChatDraftMsgInfo__SWIG_2(n, ChatDraftMsgInfo.getCPtr(value), value), true);
  }
}
