/*
 * Makes a native list of HttpUploadPartItem values usable as a java.util.List. Every operation
 * becomes a sessionJNI call on the native address in swigCPtr, made from a private do-method
 * behind the matching public List method. An item returned by get is wrapped as not owned, while
 * items returned by remove and set are wrapped as owned. The native list lives until delete runs,
 * either called directly or from finalize, and afterward swigCPtr is zero. RandomAccess tells
 * callers that indexed get suits iteration.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHttpUploadPartItem extends AbstractList<HttpUploadPartItem> implements RandomAccess {
  /**
   * Address of the native list, reset to zero by delete.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native list in delete.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfHttpUploadPartItem(long cPtr, boolean bMemoryOwn)
  {
    this.swigCMemOwn = bMemoryOwn;
    this.swigCPtr = cPtr;
  }

  private void doAdd(HttpUploadPartItem x)
  {
    sessionJNI.ArrayOfHttpUploadPartItem_doAdd__SWIG_0(this.swigCPtr, this, HttpUploadPartItem.getCPtr(x), x);
  }

  private HttpUploadPartItem doGet(int index)
  {
    // The item is wrapped with ownership false; doRemove and doSet instead wrap their results with
    // true.
    return new HttpUploadPartItem(sessionJNI.ArrayOfHttpUploadPartItem_doGet(this.swigCPtr, this, index), false);
  }

  private HttpUploadPartItem doRemove(int index)
  {
    return new HttpUploadPartItem(sessionJNI.ArrayOfHttpUploadPartItem_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfHttpUploadPartItem_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }

  private HttpUploadPartItem doSet(int index, HttpUploadPartItem val)
  {
    return new HttpUploadPartItem(sessionJNI.ArrayOfHttpUploadPartItem_doSet(this.swigCPtr, this, index, HttpUploadPartItem.getCPtr(val), val), true);
  }

  private int doSize()
  {
    return sessionJNI.ArrayOfHttpUploadPartItem_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfHttpUploadPartItem obj)
  {
    // Null becomes the zero pointer.
    return obj == null ? 0L : obj.swigCPtr;
  }

  public long capacity()
  {
    return sessionJNI.ArrayOfHttpUploadPartItem_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    sessionJNI.ArrayOfHttpUploadPartItem_clear(this.swigCPtr, this);
  }

  public synchronized void delete()
  {
    // A zero pointer means delete already ran, so a later call from finalize does nothing;
    // synchronized stops two threads from freeing the list at once, and a non-owning wrapper only
    // drops its pointer.
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHttpUploadPartItem(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public void finalize()
  {
    // Covers owned lists that were never deleted explicitly by freeing them when the object is
    // collected.
    delete();
  }

  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfHttpUploadPartItem_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex)
  {
    // Updating modCount lets iterators fail fast after the range is removed.
    this.modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n)
  {
    sessionJNI.ArrayOfHttpUploadPartItem_reserve(this.swigCPtr, this, n);
  }

  public int size()
  {
    return doSize();
  }

  private void doAdd(int index, HttpUploadPartItem x)
  {
    sessionJNI.ArrayOfHttpUploadPartItem_doAdd__SWIG_1(this.swigCPtr, this, index, HttpUploadPartItem.getCPtr(x), x);
  }

  public HttpUploadPartItem get(int index)
  {
    return doGet(index);
  }

  public HttpUploadPartItem remove(int index)
  {
    this.modCount += 1;
    return doRemove(index);
  }

  public HttpUploadPartItem set(int index, HttpUploadPartItem val)
  {
    return doSet(index, val);
  }

  public boolean add(HttpUploadPartItem obj)
  {
    this.modCount += 1;
    doAdd(obj);
    // Returns true on every call, as the List contract requires for an added element.
    return true;
  }

  public ArrayOfHttpUploadPartItem(HttpUploadPartItem[] initialElements) {
	  // Reserves space for all array elements first, then appends them in array order.
	  this(); reserve(initialElements.length);
	  for (HttpUploadPartItem element : initialElements) {
	     add(element);
	  }
	}

  public void add(int index, HttpUploadPartItem obj)
  {
    this.modCount += 1;
    doAdd(index, obj);
  }

  public ArrayOfHttpUploadPartItem(Iterable<HttpUploadPartItem> initialElements) {
	  // No reserve is possible because the Iterable's length is unknown.
	  this();
	  for (HttpUploadPartItem element : initialElements) {
	    add(element);
	  }
	}

	public ArrayOfHttpUploadPartItem() {
	  // Takes ownership of the freshly created native list.
	  this(sessionJNI.new_ArrayOfHttpUploadPartItem__SWIG_0(), true);
	}

	public ArrayOfHttpUploadPartItem(ArrayOfHttpUploadPartItem arg0) {
	  // Copies from arg0's native list; a null arg0 passes a zero pointer.
	  this(sessionJNI.new_ArrayOfHttpUploadPartItem__SWIG_1(getCPtr(arg0), arg0), true);
	}

  public ArrayOfHttpUploadPartItem(int count, HttpUploadPartItem value) {
	  this(sessionJNI.new_ArrayOfHttpUploadPartItem__SWIG_2(count, HttpUploadPartItem.getCPtr(value), value), true);
	}

}
