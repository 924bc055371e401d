/*
 * Exposes a native array of strings as a java.util List through sessionJNI, using the address held
 * in swigCPtr. The list methods forward to private do* helpers, and AbstractList supplies
 * iteration and searching on top of them. When swigCMemOwn is true, delete frees the native array;
 * finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfString extends AbstractList<String> implements RandomAccess {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ArrayOfString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Clearing swigCPtr makes a second delete, for example from finalize after an explicit call, do
   * nothing. An unowned instance never frees the native array.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserving initialElements.length first sizes the array once before the adds. A null argument
   * fails with NullPointerException at .length.
   */
  public ArrayOfString(String[] initialElements) {
    this();
    reserve(initialElements.length);

    for (String element : initialElements) {
      add(element);
    }
  }

  public ArrayOfString(Iterable<String> initialElements) {
    this();
    for (String element : initialElements) {
      add(element);
    }
  }


  public String get(int index) {
    return doGet(index);
  }

  public String set(int index, String e) {
    return doSet(index, e);
  }

  public int size() {
    return doSize();
  }

  /**
   * Each structural change raises modCount so that open iterators throw instead of reading a
   * shifted array. set does not raise it, because it only replaces an element.
   */
  public boolean add(String e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, String e) {
    modCount++;
    doAdd(index, e);
  }

  public String remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfString() {
    this(sessionJNI.new_ArrayOfString__SWIG_0(), true);
  }

  public ArrayOfString(ArrayOfString other) {
    this(sessionJNI.new_ArrayOfString__SWIG_1(ArrayOfString.getCPtr(other), other), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfString_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfString_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfString_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfString_clear(swigCPtr, this);
  }

  public ArrayOfString(int n, String value) {
    this(sessionJNI.new_ArrayOfString__SWIG_2(n, value), true);
  }

  private String doGet(int index) {
    // Values cross as plain Java Strings. Unlike the element wrappers in the other array classes,
    // nothing returned by get, set or remove has native ownership to track.
    return sessionJNI.ArrayOfString_doGet(swigCPtr, this, index);
  }

  private String doSet(int index, String e) {
    return sessionJNI.ArrayOfString_doSet(swigCPtr, this, index, e);
  }

  private int doSize() {
    return sessionJNI.ArrayOfString_doSize(swigCPtr, this);
  }

  private void doAdd(String e) {
    sessionJNI.ArrayOfString_doAdd__SWIG_0(swigCPtr, this, e);
  }

  private void doAdd(int index, String e) {
    sessionJNI.ArrayOfString_doAdd__SWIG_1(swigCPtr, this, index, e);
  }

  private String doRemove(int index) {
    return sessionJNI.ArrayOfString_doRemove(swigCPtr, this, index);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfString_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
