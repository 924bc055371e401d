/*
 * Gives a list view over a native array of ChatUpdateMsgEmojiReplyReq entries. It implements
 * RandomAccess because get reaches any index directly through sessionJNI rather than by walking
 * the list. Construction either adopts a handle or asks sessionJNI for a new array, and every
 * later call uses that handle together with this object. Elements cross into native code as their
 * own handles. The wrappers returned by get differ in ownership from those returned by set and
 * remove.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatUpdateMsgEmojiReplyReq extends AbstractList<ChatUpdateMsgEmojiReplyReq> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfChatUpdateMsgEmojiReplyReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfChatUpdateMsgEmojiReplyReq obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection release the native array of an owning wrapper that was never deleted
   * explicitly.
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatUpdateMsgEmojiReplyReq(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Raises modCount once for the whole range, not once per removed element, and does no bounds
   * check of its own before the native call.
   */
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  /**
   * Takes a long count; the array constructor passes its int length, which widens without loss.
   */
  public void reserve(long n) {
    sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_reserve(swigCPtr, this, n);
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_clear(swigCPtr, this);
  }

  /**
   * A null array throws NullPointerException when its length is read, after this() has already
   * created the owned native array.
   */
  public ArrayOfChatUpdateMsgEmojiReplyReq(ChatUpdateMsgEmojiReplyReq[] initialElements) {
    this();
    reserve(initialElements.length);

    for (ChatUpdateMsgEmojiReplyReq element : initialElements) {
      add(element);
    }
  }

  public ArrayOfChatUpdateMsgEmojiReplyReq(Iterable < ChatUpdateMsgEmojiReplyReq > initialElements) {
    this();
    for (ChatUpdateMsgEmojiReplyReq element : initialElements) {
      add(element);
    }
  }

  public ChatUpdateMsgEmojiReplyReq get(int index) {
    return doGet(index);
  }

  public ChatUpdateMsgEmojiReplyReq set(int index, ChatUpdateMsgEmojiReplyReq e) {
    return doSet(index, e);
  }

  /**
   * modCount is raised before the native append, so it changes even if the native call throws.
   */
  public boolean add(ChatUpdateMsgEmojiReplyReq e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, ChatUpdateMsgEmojiReplyReq e) {
    modCount++;
    doAdd(index, e);
  }

  public ChatUpdateMsgEmojiReplyReq remove(int index) {
    modCount++;
    return doRemove(index);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_isEmpty(swigCPtr, this);
  }

  public ArrayOfChatUpdateMsgEmojiReplyReq() {
    this(sessionJNI.new_ArrayOfChatUpdateMsgEmojiReplyReq__SWIG_0(), true);
  }

  /**
   * The new array is owned by this wrapper whether or not other owns its own array.
   */
  public ArrayOfChatUpdateMsgEmojiReplyReq(ArrayOfChatUpdateMsgEmojiReplyReq other) {
    this(sessionJNI.new_ArrayOfChatUpdateMsgEmojiReplyReq__SWIG_1(ArrayOfChatUpdateMsgEmojiReplyReq.getCPtr(other), other), true);
  }

  public ArrayOfChatUpdateMsgEmojiReplyReq(int capacity, ChatUpdateMsgEmojiReplyReq value) {
    this(sessionJNI.new_ArrayOfChatUpdateMsgEmojiReplyReq__SWIG_2(capacity, ChatUpdateMsgEmojiReplyReq.getCPtr(value), value), true);
  }

  /**
   * Passing this along with the handle keeps the wrapper reachable during the native call, so the
   * finalizer cannot delete the array while native code is still using it.
   */
  private ChatUpdateMsgEmojiReplyReq doGet(int index) {
    return new ChatUpdateMsgEmojiReplyReq(sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_doGet(swigCPtr, this, index), false);
  }

  private ChatUpdateMsgEmojiReplyReq doSet(int index, ChatUpdateMsgEmojiReplyReq e) {
    return new ChatUpdateMsgEmojiReplyReq(sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_doSet(swigCPtr, this, index, ChatUpdateMsgEmojiReplyReq.getCPtr(e), e), true);
  }

  private void doAdd(ChatUpdateMsgEmojiReplyReq e) {
    sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_doAdd__SWIG_0(swigCPtr, this, ChatUpdateMsgEmojiReplyReq.getCPtr(e), e);
  }

  private void doAdd(int index, ChatUpdateMsgEmojiReplyReq e) {
    sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_doAdd__SWIG_1(swigCPtr, this, index, ChatUpdateMsgEmojiReplyReq.getCPtr(e), e);
  }

  private ChatUpdateMsgEmojiReplyReq doRemove(int index) {
    return new ChatUpdateMsgEmojiReplyReq(sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_doRemove(swigCPtr, this, index), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatUpdateMsgEmojiReplyReq_doSize(swigCPtr, this);
  }

  public int size() {
    return doSize();
  }

}
