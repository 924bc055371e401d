/*
 * Exposes a native list of ChatGetEmojiReplyUidsRequest objects as a random-access Java List. Each
 * list operation forwards the stored handle to a matching sessionJNI function. The private do*
 * methods do the native calls, and the public overrides add modCount bookkeeping where the size
 * changes. Element wrappers from get do not own their data, while those from remove and set do.
 * The delete method ends the link to native memory.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatGetEmojiReplyUidsRequest extends AbstractList<ChatGetEmojiReplyUidsRequest>
  implements RandomAccess {
  protected transient boolean swigCMemOwn;
  /**
   * Native handle passed as the first argument of every sessionJNI call here; delete sets it to
   * zero.
   */
  private transient long swigCPtr;

  public ArrayOfChatGetEmojiReplyUidsRequest(long index, boolean it) {
    this.swigCMemOwn = it;
    this.swigCPtr = index;
  }

  private void doAdd(ChatGetEmojiReplyUidsRequest msg) {
    sessionJNI.ArrayOfChatGetEmojiReplyUidsRequest_doAdd__SWIG_0(this.swigCPtr, this,
      ChatGetEmojiReplyUidsRequest.getCPtr(msg), msg);
  }

  private ChatGetEmojiReplyUidsRequest doGet(int index) {
    // Get builds a non-owning wrapper, so the element's memory stays with this list.
    return new ChatGetEmojiReplyUidsRequest(sessionJNI
      .ArrayOfChatGetEmojiReplyUidsRequest_doGet(this.swigCPtr, this, index), false);
  }

  private ChatGetEmojiReplyUidsRequest doRemove(int index) {
    return new ChatGetEmojiReplyUidsRequest(sessionJNI
      .ArrayOfChatGetEmojiReplyUidsRequest_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int first, int last) {
    // The first and last indices go to native code exactly as given. The public removeRange does
    // the modCount update.
    sessionJNI.ArrayOfChatGetEmojiReplyUidsRequest_doRemoveRange(this.swigCPtr, this, first, last);
  }

  private ChatGetEmojiReplyUidsRequest doSet(int index, ChatGetEmojiReplyUidsRequest msg) {
    return new ChatGetEmojiReplyUidsRequest(sessionJNI.ArrayOfChatGetEmojiReplyUidsRequest_doSet(
      this.swigCPtr, this, index, ChatGetEmojiReplyUidsRequest.getCPtr(msg), msg), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatGetEmojiReplyUidsRequest_doSize(this.swigCPtr, this);
  }

  /**
   * Being static, this accepts a null list and yields zero instead of throwing.
   */
  public static long getCPtr(ArrayOfChatGetEmojiReplyUidsRequest t) {
    return t == null ? 0L : t.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatGetEmojiReplyUidsRequest_capacity(this.swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatGetEmojiReplyUidsRequest_clear(this.swigCPtr, this);
  }

  public synchronized void delete() {
    // The flag is cleared before the native free and the handle is zeroed afterwards. This way a
    // repeated or concurrent call cannot free the same list twice. A non-owning wrapper is simply
    // detached.
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatGetEmojiReplyUidsRequest(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatGetEmojiReplyUidsRequest_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int first, int last) {
    this.modCount += 1;
    doRemoveRange(first, last);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatGetEmojiReplyUidsRequest_reserve(this.swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  private void doAdd(int index, ChatGetEmojiReplyUidsRequest msg) {
    sessionJNI.ArrayOfChatGetEmojiReplyUidsRequest_doAdd__SWIG_1(this.swigCPtr, this, index,
      ChatGetEmojiReplyUidsRequest.getCPtr(msg), msg);
  }

  public ChatGetEmojiReplyUidsRequest get(int index) {
    return doGet(index);
  }

  public ChatGetEmojiReplyUidsRequest remove(int index) {
    // Removal changes the size, so modCount goes up before the native call.
    this.modCount += 1;
    return doRemove(index);
  }

  public ChatGetEmojiReplyUidsRequest set(int index, ChatGetEmojiReplyUidsRequest msg) {
    return doSet(index, msg);
  }

  public boolean add(ChatGetEmojiReplyUidsRequest msg) {
    this.modCount += 1;
    doAdd(msg);
    return true;
  }

  /**
   * A null array throws NullPointerException at msgs.length, after this() has already allocated an
   * empty native list. That list is then left for finalize to free.
   */
  public ArrayOfChatGetEmojiReplyUidsRequest(ChatGetEmojiReplyUidsRequest[] msgs) {
    this();
    reserve(msgs.length);
    int i = 0;
    for (int l = msgs.length; i < l; i++) {
      add(msgs[i]);
    }
  }

  /**
   * The element is inserted at index, and every later position shifts, so this counts as a
   * structural change.
   */
  public void add(int index, ChatGetEmojiReplyUidsRequest msg) {
    this.modCount += 1;
    doAdd(index, msg);
  }

  public ArrayOfChatGetEmojiReplyUidsRequest(Iterable<ChatGetEmojiReplyUidsRequest> msgs) {
    this();
    for (ChatGetEmojiReplyUidsRequest e : msgs) {
      add(e);
    }
  }

  public ArrayOfChatGetEmojiReplyUidsRequest() {
    this(sessionJNI.new_ArrayOfChatGetEmojiReplyUidsRequest__SWIG_0(), true);
  }

  public ArrayOfChatGetEmojiReplyUidsRequest(ArrayOfChatGetEmojiReplyUidsRequest it) {
    // The source's handle is read through getCPtr, so a null source passes zero. The new native
    // list built from it is owned by this wrapper.
    this(sessionJNI.new_ArrayOfChatGetEmojiReplyUidsRequest__SWIG_1(getCPtr(it), it), true);
  }

  public ArrayOfChatGetEmojiReplyUidsRequest(int index, ChatGetEmojiReplyUidsRequest msg) {
    this(sessionJNI.new_ArrayOfChatGetEmojiReplyUidsRequest__SWIG_2(index,
      ChatGetEmojiReplyUidsRequest.getCPtr(msg), msg), true);
  }
}
