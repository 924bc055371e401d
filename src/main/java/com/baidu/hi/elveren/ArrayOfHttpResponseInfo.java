/*
 * Exposes a native list of HttpResponseInfo values through the java.util.List interface. The
 * public methods delegate to private do-methods, each a sessionJNI call carrying the native
 * pointer in swigCPtr. Element objects are created from the native results: the one returned by
 * get is marked not owned, and those returned by remove and set are marked owned. Memory is held
 * until delete, called directly or through finalize, sets the pointer to zero.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHttpResponseInfo extends AbstractList<HttpResponseInfo> implements RandomAccess {
  /**
   * Native list address; zero after delete.
   */
  private transient long swigCPtr;
  /**
   * Whether delete frees the native list; it is false for wrappers built around a list owned
   * elsewhere.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfHttpResponseInfo(long cPtr, boolean bMemoryOwn)
  {
    this.swigCMemOwn = bMemoryOwn;
    this.swigCPtr = cPtr;
  }

  private void doAdd(HttpResponseInfo x)
  {
    sessionJNI.ArrayOfHttpResponseInfo_doAdd__SWIG_0(this.swigCPtr, this, HttpResponseInfo.getCPtr(x), x);
  }

  private HttpResponseInfo doGet(int index)
  {
    // Passes false as the ownership flag, unlike doRemove and doSet, which pass true.
    return new HttpResponseInfo(sessionJNI.ArrayOfHttpResponseInfo_doGet(this.swigCPtr, this, index), false);
  }

  private HttpResponseInfo doRemove(int index)
  {
    return new HttpResponseInfo(sessionJNI.ArrayOfHttpResponseInfo_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfHttpResponseInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }

  private HttpResponseInfo doSet(int index, HttpResponseInfo val)
  {
    return new HttpResponseInfo(sessionJNI.ArrayOfHttpResponseInfo_doSet(this.swigCPtr, this, index, HttpResponseInfo.getCPtr(val), val), true);
  }

  private int doSize()
  {
    return sessionJNI.ArrayOfHttpResponseInfo_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfHttpResponseInfo obj)
  {
    // Returns zero for a null list so callers can hand it straight to native calls.
    return obj == null ? 0L : obj.swigCPtr;
  }

  public long capacity()
  {
    return sessionJNI.ArrayOfHttpResponseInfo_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    sessionJNI.ArrayOfHttpResponseInfo_clear(this.swigCPtr, this);
  }

  public synchronized void delete()
  {
    // After the first call the pointer is zero, so later calls skip everything; only an owning
    // wrapper frees the native list, and the lock prevents a double free across threads.
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHttpResponseInfo(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public void finalize()
  {
    // Releases an owned native list during garbage collection when delete was not called.
    delete();
  }

  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfHttpResponseInfo_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex)
  {
    // Raises modCount so AbstractList iterators notice the removal and fail fast.
    this.modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n)
  {
    sessionJNI.ArrayOfHttpResponseInfo_reserve(this.swigCPtr, this, n);
  }

  public int size()
  {
    return doSize();
  }

  private void doAdd(int index, HttpResponseInfo x)
  {
    sessionJNI.ArrayOfHttpResponseInfo_doAdd__SWIG_1(this.swigCPtr, this, index, HttpResponseInfo.getCPtr(x), x);
  }

  public HttpResponseInfo get(int index)
  {
    return doGet(index);
  }

  public HttpResponseInfo remove(int index)
  {
    this.modCount += 1;
    return doRemove(index);
  }

  public HttpResponseInfo set(int index, HttpResponseInfo val)
  {
    return doSet(index, val);
  }

  public boolean add(HttpResponseInfo obj)
  {
    this.modCount += 1;
    doAdd(obj);
    // Returns true on every call, as List requires whenever the element is added.
    return true;
  }

  public ArrayOfHttpResponseInfo(HttpResponseInfo[] initialElements) {
	  // Calls reserve with the array length before the adds; for a three-element array that is
	  // reserve(3) followed by three add calls.
	  this(); reserve(initialElements.length);
	  for (HttpResponseInfo element : initialElements) {
	     add(element);
	  }
	}

  public void add(int index, HttpResponseInfo obj)
  {
    this.modCount += 1;
    doAdd(index, obj);
  }

  public ArrayOfHttpResponseInfo(Iterable<HttpResponseInfo> initialElements) {
	  // An Iterable has no known size, so the adds run without a prior reserve.
	  this();
	  for (HttpResponseInfo element : initialElements) {
	    add(element);
	  }
	}

	public ArrayOfHttpResponseInfo() {
	  // The new native list belongs to this wrapper.
	  this(sessionJNI.new_ArrayOfHttpResponseInfo__SWIG_0(), true);
	}

	public ArrayOfHttpResponseInfo(ArrayOfHttpResponseInfo arg0) {
	  // Creates a list from arg0's native list; a null arg0 passes a zero pointer.
	  this(sessionJNI.new_ArrayOfHttpResponseInfo__SWIG_1(getCPtr(arg0), arg0), true);
	}

  public ArrayOfHttpResponseInfo(int count, HttpResponseInfo value) {
	  this(sessionJNI.new_ArrayOfHttpResponseInfo__SWIG_2(count, HttpResponseInfo.getCPtr(value), value), true);
	}

}
