/*
 * Lets Java code treat a native list of ChatGetEmojiReplyUidsResponse as an ordinary List. Each
 * operation sends the stored handle to sessionJNI, and the Java object keeps no elements of its
 * own. Public overrides call private do* helpers, and those that change the size increment
 * modCount first. The handle and ownership flag together decide what delete frees. Element
 * wrappers created by doGet leave freeing to this list.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatGetEmojiReplyUidsResponse extends AbstractList<ChatGetEmojiReplyUidsResponse>
  implements RandomAccess {
  /**
   * Tells delete whether the native list belongs to this wrapper.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Stores the handle as given. Passing false yields a view that never frees the native list.
   */
  public ArrayOfChatGetEmojiReplyUidsResponse(long index, boolean it) {
    this.swigCMemOwn = it;
    this.swigCPtr = index;
  }

  private void doAdd(ChatGetEmojiReplyUidsResponse msg) {
    sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_doAdd__SWIG_0(
      this.swigCPtr, this, ChatGetEmojiReplyUidsResponse.getCPtr(msg), msg);
  }

  private ChatGetEmojiReplyUidsResponse doGet(int index) {
    return new ChatGetEmojiReplyUidsResponse(
      sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_doGet(this.swigCPtr, this, index), false);
  }

  private ChatGetEmojiReplyUidsResponse doRemove(int index) {
    // Doing the remove with ownership true makes the caller's returned wrapper responsible for the
    // removed element.
    return new ChatGetEmojiReplyUidsResponse(
      sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int first, int last) {
    sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_doRemoveRange(this.swigCPtr, this, first, last);
  }

  private ChatGetEmojiReplyUidsResponse doSet(int index, ChatGetEmojiReplyUidsResponse msg) {
    // Set passes both the index and the new element's handle, and the returned wrapper owns its
    // native value.
    return new ChatGetEmojiReplyUidsResponse(
      sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_doSet(
        this.swigCPtr, this, index, ChatGetEmojiReplyUidsResponse.getCPtr(msg), msg), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfChatGetEmojiReplyUidsResponse t) {
    // Turns a null reference into a zero handle for callers that pass lists to native code.
    return t == null ? 0L : t.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_capacity(this.swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_clear(this.swigCPtr, this);
  }

  public synchronized void delete() {
    // A zero handle means delete already ran, so the native free is never repeated.
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatGetEmojiReplyUidsResponse(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    // Emptiness is asked of the native list directly rather than computed from size().
    return sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int first, int last) {
    this.modCount += 1;
    doRemoveRange(first, last);
  }

  public void reserve(long n) {
    // Reserve changes only the native storage space, not the size, so modCount is left alone.
    sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_reserve(this.swigCPtr, this, n);
  }

  public int size() {
    // The size is read from native code on each call, and no Java-side count has to be kept in
    // sync.
    return doSize();
  }

  private void doAdd(int index, ChatGetEmojiReplyUidsResponse msg) {
    sessionJNI.ArrayOfChatGetEmojiReplyUidsResponse_doAdd__SWIG_1(this.swigCPtr, this, index,
      ChatGetEmojiReplyUidsResponse.getCPtr(msg), msg);
  }

  public ChatGetEmojiReplyUidsResponse get(int index) {
    return doGet(index);
  }

  public ChatGetEmojiReplyUidsResponse remove(int index) {
    this.modCount += 1;
    return doRemove(index);
  }

  public ChatGetEmojiReplyUidsResponse set(int index, ChatGetEmojiReplyUidsResponse msg) {
    return doSet(index, msg);
  }

  public boolean add(ChatGetEmojiReplyUidsResponse msg) {
    // Append is structural, so modCount rises before doAdd. The call always reports true.
    this.modCount += 1;
    doAdd(msg);
    return true;
  }

  public ArrayOfChatGetEmojiReplyUidsResponse(ChatGetEmojiReplyUidsResponse[] msgs) {
    this();
    // The array length is reserved before the loop, so for n elements the native storage is sized
    // once and then filled by n adds.
    reserve(msgs.length);
    int i = 0;
    for (int l = msgs.length; i < l; i++) {
      add(msgs[i]);
    }
  }

  public void add(int index, ChatGetEmojiReplyUidsResponse msg) {
    this.modCount += 1;
    doAdd(index, msg);
  }

  public ArrayOfChatGetEmojiReplyUidsResponse(Iterable<ChatGetEmojiReplyUidsResponse> msgs) {
    // The loop adds elements one at a time in iteration order, without reserving space first.
    this();
    for (ChatGetEmojiReplyUidsResponse e : msgs) {
      add(e);
    }
  }

  public ArrayOfChatGetEmojiReplyUidsResponse() {
    this(sessionJNI.new_ArrayOfChatGetEmojiReplyUidsResponse__SWIG_0(), true);
  }

  public ArrayOfChatGetEmojiReplyUidsResponse(ArrayOfChatGetEmojiReplyUidsResponse it) {
    // Builds a new owned native list from the given list's handle, which is zero when the argument
    // is null.
    this(sessionJNI.new_ArrayOfChatGetEmojiReplyUidsResponse__SWIG_1(getCPtr(it), it), true);
  }

  public ArrayOfChatGetEmojiReplyUidsResponse(int index, ChatGetEmojiReplyUidsResponse msg) {
    this(sessionJNI.new_ArrayOfChatGetEmojiReplyUidsResponse__SWIG_2(
      index, ChatGetEmojiReplyUidsResponse.getCPtr(msg), msg), true);
  }
}
