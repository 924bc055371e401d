/*
 * Wraps a native list of ChatGetDraftMsgInfo so Java code can use it through the List interface. A
 * long handle is passed to sessionJNI for each operation. Size-changing calls raise modCount
 * before they reach native code. The ownership flag decides whether delete frees the native list,
 * and delete runs at the latest from finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatGetDraftMsgInfo extends AbstractList<ChatGetDraftMsgInfo>
  implements RandomAccess {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * The long argument is the handle and the boolean says whether delete should free it. Each
   * public constructor except this one ends here with ownership true.
   */
  public ArrayOfChatGetDraftMsgInfo(long index, boolean it) {
    this.swigCMemOwn = it;
    this.swigCPtr = index;
  }

  private void doAdd(ChatGetDraftMsgInfo msg) {
    sessionJNI.ArrayOfChatGetDraftMsgInfo_doAdd__SWIG_0(this.swigCPtr, this,
      ChatGetDraftMsgInfo.getCPtr(msg), msg);
  }

  private ChatGetDraftMsgInfo doGet(int index) {
    return new ChatGetDraftMsgInfo(sessionJNI.ArrayOfChatGetDraftMsgInfo_doGet(this.swigCPtr, this, index), false);
  }

  private ChatGetDraftMsgInfo doRemove(int index) {
    return new ChatGetDraftMsgInfo(sessionJNI.ArrayOfChatGetDraftMsgInfo_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int first, int last) {
    sessionJNI.ArrayOfChatGetDraftMsgInfo_doRemoveRange(this.swigCPtr, this, first, last);
  }

  private ChatGetDraftMsgInfo doSet(int index, ChatGetDraftMsgInfo msg) {
    // The wrapper returned from set is created as an owner of whatever native value the call hands
    // back.
    return new ChatGetDraftMsgInfo(sessionJNI.ArrayOfChatGetDraftMsgInfo_doSet(this.swigCPtr, this, index,
      ChatGetDraftMsgInfo.getCPtr(msg), msg), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatGetDraftMsgInfo_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfChatGetDraftMsgInfo t) {
    return t == null ? 0L : t.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatGetDraftMsgInfo_capacity(this.swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatGetDraftMsgInfo_clear(this.swigCPtr, this);
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatGetDraftMsgInfo(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  /**
   * Garbage collection falls back on delete. Since delete zeroes the handle, this does nothing if
   * delete was already called.
   */
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatGetDraftMsgInfo_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int first, int last) {
    // Raising modCount marks a structural change, so an AbstractList iterator already walking this
    // list throws ConcurrentModificationException on its next step.
    this.modCount += 1;
    doRemoveRange(first, last);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatGetDraftMsgInfo_reserve(this.swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  private void doAdd(int index, ChatGetDraftMsgInfo msg) {
    sessionJNI.ArrayOfChatGetDraftMsgInfo_doAdd__SWIG_1(this.swigCPtr, this, index,
      ChatGetDraftMsgInfo.getCPtr(msg), msg);
  }

  public ChatGetDraftMsgInfo get(int index) {
    return doGet(index);
  }

  public ChatGetDraftMsgInfo remove(int index) {
    this.modCount += 1;
    return doRemove(index);
  }

  public ChatGetDraftMsgInfo set(int index, ChatGetDraftMsgInfo msg) {
    return doSet(index, msg);
  }

  /**
   * The call always returns true, as the Collection contract asks of a list that accepted the
   * element.
   */
  public boolean add(ChatGetDraftMsgInfo msg) {
    this.modCount += 1;
    doAdd(msg);
    return true;
  }

  public ArrayOfChatGetDraftMsgInfo(ChatGetDraftMsgInfo[] msgs) {
    this();
    reserve(msgs.length);
    int i = 0;
    for (int l = msgs.length; i < l; i++) {
      add(msgs[i]);
    }
  }

  public void add(int index, ChatGetDraftMsgInfo msg) {
    this.modCount += 1;
    doAdd(index, msg);
  }

  /**
   * An Iterable has no known size, so unlike the array constructor it reserves nothing before the
   * adds.
   */
  public ArrayOfChatGetDraftMsgInfo(Iterable<ChatGetDraftMsgInfo> msgs) {
    this();
    for (ChatGetDraftMsgInfo e : msgs) {
      add(e);
    }
  }

  public ArrayOfChatGetDraftMsgInfo() {
    this(sessionJNI.new_ArrayOfChatGetDraftMsgInfo__SWIG_0(), true);
  }

  public ArrayOfChatGetDraftMsgInfo(ArrayOfChatGetDraftMsgInfo it) {
    this(sessionJNI.new_ArrayOfChatGetDraftMsgInfo__SWIG_1(getCPtr(it), it), true);
  }

  /**
   * The int and element arguments go straight to a native constructor, and the resulting list is
   * owned by this wrapper.
   */
  public ArrayOfChatGetDraftMsgInfo(int index, ChatGetDraftMsgInfo msg) {
    this(sessionJNI.new_ArrayOfChatGetDraftMsgInfo__SWIG_2(index, ChatGetDraftMsgInfo.getCPtr(msg), msg), true);
  }
}
