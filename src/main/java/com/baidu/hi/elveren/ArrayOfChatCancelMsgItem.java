/*
 * Wraps a native vector of ChatCancelMsgItem in the List interface so Java code can index, insert
 * and remove elements that live in native memory. Every public method reaches the vector through a
 * sessionJNI call on swigCPtr. The constructors either adopt an existing pointer or ask sessionJNI
 * for a new vector that this wrapper then owns. Structural changes bump modCount before
 * delegating, and delete releases the vector once.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfChatCancelMsgItem extends AbstractList<ChatCancelMsgItem> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * Adopts an existing native pointer; cMemoryOwn decides whether delete will free it.
   */
  public ArrayOfChatCancelMsgItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(ChatCancelMsgItem x) {
    sessionJNI.ArrayOfChatCancelMsgItem_doAdd__SWIG_0(swigCPtr, this, ChatCancelMsgItem.getCPtr(x), x);
  }
  
  private ChatCancelMsgItem doGet(int index) {
    return new ChatCancelMsgItem(sessionJNI.ArrayOfChatCancelMsgItem_doGet(swigCPtr, this, index), false);
  }
  
  private ChatCancelMsgItem doRemove(int index) {
    return new ChatCancelMsgItem(sessionJNI.ArrayOfChatCancelMsgItem_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfChatCancelMsgItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private ChatCancelMsgItem doSet(int index, ChatCancelMsgItem e) {
    // The replaced element comes back as an owned object, so the caller receives the old value as
    // List.set requires.
    return new ChatCancelMsgItem(sessionJNI.ArrayOfChatCancelMsgItem_doSet(swigCPtr, this, index, ChatCancelMsgItem.getCPtr(e), e), true);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfChatCancelMsgItem_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfChatCancelMsgItem obj) {
    // Returns 0 for null, so callers can pass an absent list without a null check.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfChatCancelMsgItem_capacity(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.ArrayOfChatCancelMsgItem_clear(swigCPtr, this);
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfChatCancelMsgItem(swigCPtr);
      }
      // Zeroed whether or not this wrapper owned the memory, so repeat calls do nothing.
      swigCPtr = 0;
    }
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfChatCancelMsgItem_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex) {
    // Counted before the removal so open iterators and sublists detect the change; AbstractList
    // also reaches this through subList(...).clear().
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfChatCancelMsgItem_reserve(swigCPtr, this, n);
  }
  
  public int size() {
    return doSize();
  }
  
  private void doAdd(int index, ChatCancelMsgItem x) {
    sessionJNI.ArrayOfChatCancelMsgItem_doAdd__SWIG_1(swigCPtr, this, index, ChatCancelMsgItem.getCPtr(x), x);
  }
  
  public ChatCancelMsgItem get(int index) {
    return doGet(index);
  }
  
  public ChatCancelMsgItem remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  public ChatCancelMsgItem set(int index, ChatCancelMsgItem e) {
    return doSet(index, e);
  }
  
  public boolean add(ChatCancelMsgItem e) {
    modCount++;
    doAdd(e);
    // Always true, matching the List contract for an append that is never refused.
    return true;
  }
  
  public ArrayOfChatCancelMsgItem(ChatCancelMsgItem[] x) {
    this();
    reserve(x.length);
    for(int i = 0, n = x.length; i < n; i++) {
      add(x[i]);
    }
  }
  
  public void add(int index, ChatCancelMsgItem element) {
    modCount++;
    doAdd(index, element);
  }
  
  public ArrayOfChatCancelMsgItem(Iterable<ChatCancelMsgItem> x) {
    // The iterable's length is unknown, so no reserve is made and the vector grows as each element
    // is added.
    this();
    Iterator<ChatCancelMsgItem> itor = x.iterator();
    while (itor.hasNext()) {
      add(itor.next());
    }
  }
  
  public ArrayOfChatCancelMsgItem() {
    this(sessionJNI.new_ArrayOfChatCancelMsgItem__SWIG_0(), true);
  }
  
  public ArrayOfChatCancelMsgItem(ArrayOfChatCancelMsgItem x) {
    this(sessionJNI.new_ArrayOfChatCancelMsgItem__SWIG_1(ArrayOfChatCancelMsgItem.getCPtr(x), x), true);
  }

  public ArrayOfChatCancelMsgItem(int n, ChatCancelMsgItem value) {
    this(sessionJNI.new_ArrayOfChatCancelMsgItem__SWIG_2(n, ChatCancelMsgItem.getCPtr(value), value), true);
  }
}
