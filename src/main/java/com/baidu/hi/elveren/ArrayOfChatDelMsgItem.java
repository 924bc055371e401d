/*
 * Exposes a native vector of ChatDelMsgItem as a random-access List whose elements stay in native
 * memory. Reads, writes and size queries go straight to sessionJNI using the pointer in swigCPtr,
 * with private do-methods doing the native work behind the List overrides. Calls made after delete
 * pass a zero pointer.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfChatDelMsgItem extends AbstractList<ChatDelMsgItem> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ArrayOfChatDelMsgItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(ChatDelMsgItem x) {
    sessionJNI.ArrayOfChatDelMsgItem_doAdd__SWIG_0(swigCPtr, this, ChatDelMsgItem.getCPtr(x), x);
  }
  
  private ChatDelMsgItem doGet(int index) {
    // Wrapped without ownership because the item remains inside the vector after the read.
    return new ChatDelMsgItem(sessionJNI.ArrayOfChatDelMsgItem_doGet(swigCPtr, this, index), false);
  }
  
  private ChatDelMsgItem doRemove(int index) {
    return new ChatDelMsgItem(sessionJNI.ArrayOfChatDelMsgItem_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatDelMsgItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private ChatDelMsgItem doSet(int index, ChatDelMsgItem e) {
    return new ChatDelMsgItem(sessionJNI.ArrayOfChatDelMsgItem_doSet(swigCPtr, this, index, ChatDelMsgItem.getCPtr(e), e), true);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfChatDelMsgItem_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfChatDelMsgItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfChatDelMsgItem_capacity(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.ArrayOfChatDelMsgItem_clear(swigCPtr, this);
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    // Runs delete when the collector reclaims the wrapper, covering lists never deleted
    // explicitly.
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatDelMsgItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public boolean isEmpty() {
    // Asks the native vector directly instead of comparing size() with zero.
    return sessionJNI.ArrayOfChatDelMsgItem_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfChatDelMsgItem_reserve(swigCPtr, this, n);
  }
  
  public int size() {
    return doSize();
  }
  
  private void doAdd(int index, ChatDelMsgItem x) {
    // Inserts at index, moving the element there and every one after it one place to the right.
    sessionJNI.ArrayOfChatDelMsgItem_doAdd__SWIG_1(swigCPtr, this, index, ChatDelMsgItem.getCPtr(x), x);
  }
  
  public ChatDelMsgItem get(int index) {
    return doGet(index);
  }
  
  public ChatDelMsgItem remove(int index) {
    // Incremented before the native removal so a fail-fast iterator sees the list shrink.
    modCount++;
    return doRemove(index);
  }
  
  public ChatDelMsgItem set(int index, ChatDelMsgItem e) {
    // No modCount change: replacing an element keeps the size, which AbstractList does not count
    // as a structural change.
    return doSet(index, e);
  }
  
  public boolean add(ChatDelMsgItem e) {
    modCount++;
    doAdd(e);
    return true;
  }
  
  public ArrayOfChatDelMsgItem(ChatDelMsgItem[] x) {
    this();
    reserve(x.length);
    for(int i = 0, n = x.length; i < n; i++) {
      // Each element goes through add, so modCount rises once per element during construction.
      add(x[i]);
    }
  }
  
  public void add(int index, ChatDelMsgItem element) {
    modCount++;
    doAdd(index, element);
  }
  
  public ArrayOfChatDelMsgItem(Iterable<ChatDelMsgItem> x) {
    this();
    Iterator<ChatDelMsgItem> itor = x.iterator();
    while (itor.hasNext()) {
      add(itor.next());
    }
  }
  
  public ArrayOfChatDelMsgItem() {
    // Creates an empty native vector owned by this wrapper, freed later by delete.
    this(sessionJNI.new_ArrayOfChatDelMsgItem__SWIG_0(), true);
  }
  
  public ArrayOfChatDelMsgItem(ArrayOfChatDelMsgItem x) {
    this(sessionJNI.new_ArrayOfChatDelMsgItem__SWIG_1(ArrayOfChatDelMsgItem.getCPtr(x), x), true);
  }

  public ArrayOfChatDelMsgItem(int n, ChatDelMsgItem value) {
    this(sessionJNI.new_ArrayOfChatDelMsgItem__SWIG_2(n, ChatDelMsgItem.getCPtr(value), value), true);
  }
}
