/*
 * Presents a native list of ChatEmojiReplyMsgInfo elements as a java.util List. The Java object
 * holds only a long handle and an ownership flag, and each read or write goes to a static
 * sessionJNI call that takes that handle. The public List methods pass their work to private do*
 * helpers. Methods that change the list's size also raise AbstractList's modCount, so iterators
 * can detect concurrent changes. The native storage is released through delete, which finalize
 * also calls.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatEmojiReplyMsgInfo extends AbstractList<ChatEmojiReplyMsgInfo>
  implements RandomAccess {
  /**
   * True when this wrapper must free the native list in delete; it is cleared once that happens.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Handle to the native list, or zero after delete.
   */
  private transient long swigCPtr;

  public ArrayOfChatEmojiReplyMsgInfo(long index, boolean it) {
    this.swigCMemOwn = it;
    this.swigCPtr = index;
  }

  private void doAdd(ChatEmojiReplyMsgInfo msg) {
    sessionJNI.ArrayOfChatEmojiReplyMsgInfo_doAdd__SWIG_0(this.swigCPtr, this,
      ChatEmojiReplyMsgInfo.getCPtr(msg), msg);
  }

  private ChatEmojiReplyMsgInfo doGet(int index) {
    // The element wrapper is built with ownership false, so deleting or finalizing it leaves the
    // element inside the list untouched.
    return new ChatEmojiReplyMsgInfo(sessionJNI.ArrayOfChatEmojiReplyMsgInfo_doGet(this.swigCPtr, this, index), false);
  }

  private ChatEmojiReplyMsgInfo doRemove(int index) {
    // Removal returns an owning wrapper, so the removed native element is freed when that wrapper
    // is deleted or finalized.
    return new ChatEmojiReplyMsgInfo(sessionJNI.ArrayOfChatEmojiReplyMsgInfo_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int first, int last) {
    sessionJNI.ArrayOfChatEmojiReplyMsgInfo_doRemoveRange(this.swigCPtr, this, first, last);
  }

  private ChatEmojiReplyMsgInfo doSet(int index, ChatEmojiReplyMsgInfo msg) {
    return new ChatEmojiReplyMsgInfo(sessionJNI.ArrayOfChatEmojiReplyMsgInfo_doSet(this.swigCPtr, this, index,
      ChatEmojiReplyMsgInfo.getCPtr(msg), msg), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatEmojiReplyMsgInfo_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfChatEmojiReplyMsgInfo t) {
    return t == null ? 0L : t.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatEmojiReplyMsgInfo_capacity(this.swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatEmojiReplyMsgInfo_clear(this.swigCPtr, this);
  }

  public synchronized void delete() {
    // Delete is synchronized and zeroes the handle, so a second call, for example from finalize
    // after an explicit delete, skips the native free.
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatEmojiReplyMsgInfo(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatEmojiReplyMsgInfo_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int first, int last) {
    this.modCount += 1;
    doRemoveRange(first, last);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatEmojiReplyMsgInfo_reserve(this.swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  private void doAdd(int index, ChatEmojiReplyMsgInfo msg) {
    sessionJNI.ArrayOfChatEmojiReplyMsgInfo_doAdd__SWIG_1(this.swigCPtr, this, index,
      ChatEmojiReplyMsgInfo.getCPtr(msg), msg);
  }

  public ChatEmojiReplyMsgInfo get(int index) {
    return doGet(index);
  }

  public ChatEmojiReplyMsgInfo remove(int index) {
    this.modCount += 1;
    return doRemove(index);
  }

  public ChatEmojiReplyMsgInfo set(int index, ChatEmojiReplyMsgInfo msg) {
    // Set does not raise modCount because replacing an element leaves the size unchanged, which
    // matches AbstractList's rule for structural changes.
    return doSet(index, msg);
  }

  public boolean add(ChatEmojiReplyMsgInfo msg) {
    this.modCount += 1;
    doAdd(msg);
    return true;
  }

  public ArrayOfChatEmojiReplyMsgInfo(ChatEmojiReplyMsgInfo[] msgs) {
    this();
    // Reserving the array length first lets the native storage grow once. For three elements,
    // reserve(3) runs, then three add calls each raise modCount by one.
    reserve(msgs.length);
    int i = 0;
    for (int l = msgs.length; i < l; i++) {
      add(msgs[i]);
    }
  }

  public void add(int index, ChatEmojiReplyMsgInfo msg) {
    this.modCount += 1;
    doAdd(index, msg);
  }

  public ArrayOfChatEmojiReplyMsgInfo(Iterable<ChatEmojiReplyMsgInfo> msgs) {
    this();
    for (ChatEmojiReplyMsgInfo e : msgs) {
      add(e);
    }
  }

  public ArrayOfChatEmojiReplyMsgInfo() {
    this(sessionJNI.new_ArrayOfChatEmojiReplyMsgInfo__SWIG_0(), true);
  }

  public ArrayOfChatEmojiReplyMsgInfo(ArrayOfChatEmojiReplyMsgInfo it) {
    this(sessionJNI.new_ArrayOfChatEmojiReplyMsgInfo__SWIG_1(getCPtr(it), it), true);
  }

  public ArrayOfChatEmojiReplyMsgInfo(int index, ChatEmojiReplyMsgInfo msg) {
    this(sessionJNI.new_ArrayOfChatEmojiReplyMsgInfo__SWIG_2(index, ChatEmojiReplyMsgInfo.getCPtr(msg), msg),
      true);
  }
}
