/*
 * Wraps a native list of HttpRequestInfo values so Java code can treat it as a java.util.List.
 * Public List methods delegate to private do-methods, and each of those is a single sessionJNI
 * call on the pointer in swigCPtr. The wrapper keeps native memory until delete is called directly
 * or through finalize, after which swigCPtr is zero. RandomAccess tells list algorithms that get
 * by index is the preferred access.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHttpRequestInfo extends AbstractList<HttpRequestInfo> implements RandomAccess {
  /**
   * Native address of the list, or zero after delete.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native list or only forgets it.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfHttpRequestInfo(long cPtr, boolean bMemoryOwn)
  {
    this.swigCMemOwn = bMemoryOwn;
    this.swigCPtr = cPtr;
  }

  private void doAdd(HttpRequestInfo x)
  {
    sessionJNI.ArrayOfHttpRequestInfo_doAdd__SWIG_0(this.swigCPtr, this, HttpRequestInfo.getCPtr(x), x);
  }

  private HttpRequestInfo doGet(int index)
  {
    // The wrapper gets ownership false here, while doRemove and doSet give true to the objects
    // they return.
    return new HttpRequestInfo(sessionJNI.ArrayOfHttpRequestInfo_doGet(this.swigCPtr, this, index), false);
  }

  private HttpRequestInfo doRemove(int index)
  {
    return new HttpRequestInfo(sessionJNI.ArrayOfHttpRequestInfo_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfHttpRequestInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }

  private HttpRequestInfo doSet(int index, HttpRequestInfo val)
  {
    return new HttpRequestInfo(sessionJNI.ArrayOfHttpRequestInfo_doSet(this.swigCPtr, this, index, HttpRequestInfo.getCPtr(val), val), true);
  }

  private int doSize()
  {
    return sessionJNI.ArrayOfHttpRequestInfo_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfHttpRequestInfo obj)
  {
    // Null maps to the zero pointer.
    return obj == null ? 0L : obj.swigCPtr;
  }

  public long capacity()
  {
    return sessionJNI.ArrayOfHttpRequestInfo_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    sessionJNI.ArrayOfHttpRequestInfo_clear(this.swigCPtr, this);
  }

  public synchronized void delete()
  {
    // Zeroing swigCPtr and clearing swigCMemOwn make repeated calls harmless; the lock stops two
    // threads from freeing the list twice.
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHttpRequestInfo(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public void finalize()
  {
    // Frees an owned native list at garbage collection if delete was never called.
    delete();
  }

  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfHttpRequestInfo_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex)
  {
    // Each structural change bumps modCount so open iterators throw instead of reading a changed
    // list.
    this.modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n)
  {
    sessionJNI.ArrayOfHttpRequestInfo_reserve(this.swigCPtr, this, n);
  }

  public int size()
  {
    return doSize();
  }

  private void doAdd(int index, HttpRequestInfo x)
  {
    sessionJNI.ArrayOfHttpRequestInfo_doAdd__SWIG_1(this.swigCPtr, this, index, HttpRequestInfo.getCPtr(x), x);
  }

  public HttpRequestInfo get(int index)
  {
    return doGet(index);
  }

  public HttpRequestInfo remove(int index)
  {
    this.modCount += 1;
    return doRemove(index);
  }

  public HttpRequestInfo set(int index, HttpRequestInfo val)
  {
    return doSet(index, val);
  }

  public boolean add(HttpRequestInfo obj)
  {
    this.modCount += 1;
    doAdd(obj);
    // Returns true on every call, matching the List contract for an accepted element.
    return true;
  }

  public ArrayOfHttpRequestInfo(HttpRequestInfo[] initialElements) {
	  // Reserves capacity for every array element first, then adds them one by one in order.
	  this(); reserve(initialElements.length);
	  for (HttpRequestInfo element : initialElements) {
	     add(element);
	  }
	}

  public void add(int index, HttpRequestInfo obj)
  {
    this.modCount += 1;
    doAdd(index, obj);
  }

  public ArrayOfHttpRequestInfo(Iterable<HttpRequestInfo> initialElements) {
	  // No reserve here, because an Iterable gives no size up front.
	  this();
	  for (HttpRequestInfo element : initialElements) {
	    add(element);
	  }
	}

	public ArrayOfHttpRequestInfo() {
	  // Owns the native list it just created.
	  this(sessionJNI.new_ArrayOfHttpRequestInfo__SWIG_0(), true);
	}

	public ArrayOfHttpRequestInfo(ArrayOfHttpRequestInfo arg0) {
	  // Makes a new list from arg0's native list; a null arg0 passes a zero pointer.
	  this(sessionJNI.new_ArrayOfHttpRequestInfo__SWIG_1(getCPtr(arg0), arg0), true);
	}

  public ArrayOfHttpRequestInfo(int count, HttpRequestInfo value) {
	  this(sessionJNI.new_ArrayOfHttpRequestInfo__SWIG_2(count, HttpRequestInfo.getCPtr(value), value), true);
	}

}
