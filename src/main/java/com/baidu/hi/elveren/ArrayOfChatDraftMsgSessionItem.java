/*
 * Backs a java.util.List of ChatDraftMsgSessionItem with a vector held in native memory, reached
 * only through sessionJNI and the pointer in swigCPtr. Public List methods delegate to private
 * do-methods, bumping modCount first for adds and removals so AbstractList's iterators and
 * sublists can detect change. Removed and replaced items come back as owned objects, while get
 * returns a non-owning view of an item still in the vector. delete, or finalize if delete was
 * never called, releases the vector once.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfChatDraftMsgSessionItem extends AbstractList<ChatDraftMsgSessionItem> implements RandomAccess {
  /**
   * Native address of the vector; the same value that getCPtr hands to other wrappers.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfChatDraftMsgSessionItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(ChatDraftMsgSessionItem x) {
    // Appends; the item is passed both as pointer and as object to keep it alive across the call.
    sessionJNI.ArrayOfChatDraftMsgSessionItem_doAdd__SWIG_0(swigCPtr, this, ChatDraftMsgSessionItem.getCPtr(x), x);
  }

  private ChatDraftMsgSessionItem doGet(int index) {
    return new ChatDraftMsgSessionItem(sessionJNI.ArrayOfChatDraftMsgSessionItem_doGet(swigCPtr, this, index), false);
  }

  private ChatDraftMsgSessionItem doRemove(int index) {
    return new ChatDraftMsgSessionItem(sessionJNI.ArrayOfChatDraftMsgSessionItem_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    // Removes the half-open range from fromIndex to toIndex; for 1 and 3 the items at 1 and 2 go.
    sessionJNI.ArrayOfChatDraftMsgSessionItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private ChatDraftMsgSessionItem doSet(int index, ChatDraftMsgSessionItem e) {
    return new ChatDraftMsgSessionItem(sessionJNI.ArrayOfChatDraftMsgSessionItem_doSet(swigCPtr, this, index, ChatDraftMsgSessionItem.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfChatDraftMsgSessionItem_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfChatDraftMsgSessionItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfChatDraftMsgSessionItem_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfChatDraftMsgSessionItem_clear(swigCPtr, this);
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Checked inside the synchronized method, so concurrent delete calls see a consistent pointer
    // and flag.
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatDraftMsgSessionItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatDraftMsgSessionItem_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfChatDraftMsgSessionItem_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  private void doAdd(int index, ChatDraftMsgSessionItem x) {
    sessionJNI.ArrayOfChatDraftMsgSessionItem_doAdd__SWIG_1(swigCPtr, this, index, ChatDraftMsgSessionItem.getCPtr(x), x);
  }

  public ChatDraftMsgSessionItem get(int index) {
    return doGet(index);
  }

  public ChatDraftMsgSessionItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public ChatDraftMsgSessionItem set(int index, ChatDraftMsgSessionItem e) {
    // Returns the element that was previously at index, as set must.
    return doSet(index, e);
  }

  public boolean add(ChatDraftMsgSessionItem e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfChatDraftMsgSessionItem(ChatDraftMsgSessionItem[] x) {
    this();
    reserve(x.length);
    for(int i = 0, n = x.length; i < n; i++) {
      add(x[i]);
    }
  }

  public void add(int index, ChatDraftMsgSessionItem element) {
    modCount++;
    doAdd(index, element);
  }

  public ArrayOfChatDraftMsgSessionItem(Iterable<ChatDraftMsgSessionItem> x) {
    this();
    Iterator<ChatDraftMsgSessionItem> itor = x.iterator();
    // Pulls elements one by one; an empty iterable leaves an empty, owned vector.
    while (itor.hasNext()) {
      add(itor.next());
    }
  }

  public ArrayOfChatDraftMsgSessionItem() {
    // The two-argument constructor receives true, so this wrapper frees the new vector in delete.
    this(sessionJNI.new_ArrayOfChatDraftMsgSessionItem__SWIG_0(), true);
  }

  public ArrayOfChatDraftMsgSessionItem(ArrayOfChatDraftMsgSessionItem x) {
    this(sessionJNI.new_ArrayOfChatDraftMsgSessionItem__SWIG_1(ArrayOfChatDraftMsgSessionItem.getCPtr(x), x), true);
  }

  public ArrayOfChatDraftMsgSessionItem(int n, ChatDraftMsgSessionItem value) {
    this(sessionJNI.new_ArrayOfChatDraftMsgSessionItem__SWIG_2(n, ChatDraftMsgSessionItem.getCPtr(value), value), true);
  }
}
