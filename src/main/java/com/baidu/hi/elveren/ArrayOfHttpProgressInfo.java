/*
 * Presents a native list of HttpProgressInfo values as a java.util.List, so standard collection
 * code and iterators can use it. Each read and write is a sessionJNI call on the native pointer
 * held in swigCPtr. The public List methods hand off to private do-methods that make those calls.
 * The native memory stays allocated until delete runs, either called directly or from finalize,
 * and after that the pointer is zero. RandomAccess marks indexed get as the expected way to walk
 * the list.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHttpProgressInfo extends AbstractList<HttpProgressInfo> implements RandomAccess {
  /**
   * Native address of the list; zero once delete has run.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native list; when false, delete only drops the pointer.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfHttpProgressInfo(long cPtr, boolean bMemoryOwn)
  {
    this.swigCMemOwn = bMemoryOwn;
    this.swigCPtr = cPtr;
  }

  private void doAdd(HttpProgressInfo x)
  {
    sessionJNI.ArrayOfHttpProgressInfo_doAdd__SWIG_0(this.swigCPtr, this, HttpProgressInfo.getCPtr(x), x);
  }

  private HttpProgressInfo doGet(int index)
  {
    // Wraps the element with the ownership flag false, whereas doRemove and doSet pass true for
    // the object they hand back.
    return new HttpProgressInfo(sessionJNI.ArrayOfHttpProgressInfo_doGet(this.swigCPtr, this, index), false);
  }

  private HttpProgressInfo doRemove(int index)
  {
    return new HttpProgressInfo(sessionJNI.ArrayOfHttpProgressInfo_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfHttpProgressInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }

  private HttpProgressInfo doSet(int index, HttpProgressInfo val)
  {
    return new HttpProgressInfo(sessionJNI.ArrayOfHttpProgressInfo_doSet(this.swigCPtr, this, index, HttpProgressInfo.getCPtr(val), val), true);
  }

  private int doSize()
  {
    return sessionJNI.ArrayOfHttpProgressInfo_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfHttpProgressInfo obj)
  {
    // A null list becomes a zero pointer for native calls.
    return obj == null ? 0L : obj.swigCPtr;
  }

  public long capacity()
  {
    return sessionJNI.ArrayOfHttpProgressInfo_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    sessionJNI.ArrayOfHttpProgressInfo_clear(this.swigCPtr, this);
  }

  public synchronized void delete()
  {
    // Clearing the owner flag and zeroing the pointer make any second call, such as finalize after
    // an explicit delete, do nothing; synchronized keeps two threads from both freeing the list.
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHttpProgressInfo(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public void finalize()
  {
    // Lets garbage collection release an owned native list that was never deleted by hand.
    delete();
  }

  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfHttpProgressInfo_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex)
  {
    // Bumping modCount lets iterators from AbstractList detect the change and fail fast.
    this.modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n)
  {
    sessionJNI.ArrayOfHttpProgressInfo_reserve(this.swigCPtr, this, n);
  }

  public int size()
  {
    return doSize();
  }

  private void doAdd(int index, HttpProgressInfo x)
  {
    sessionJNI.ArrayOfHttpProgressInfo_doAdd__SWIG_1(this.swigCPtr, this, index, HttpProgressInfo.getCPtr(x), x);
  }

  public HttpProgressInfo get(int index)
  {
    return doGet(index);
  }

  public HttpProgressInfo remove(int index)
  {
    this.modCount += 1;
    return doRemove(index);
  }

  public HttpProgressInfo set(int index, HttpProgressInfo val)
  {
    return doSet(index, val);
  }

  public boolean add(HttpProgressInfo obj)
  {
    this.modCount += 1;
    doAdd(obj);
    // Returns true on every call, as the List contract requires when the element is accepted.
    return true;
  }

  public ArrayOfHttpProgressInfo(HttpProgressInfo[] initialElements) {
	  // Reserves room for the whole array, then appends each element in array order through add.
	  this(); reserve(initialElements.length);
	  for (HttpProgressInfo element : initialElements) {
	     add(element);
	  }
	}

  public void add(int index, HttpProgressInfo obj)
  {
    this.modCount += 1;
    doAdd(index, obj);
  }

  public ArrayOfHttpProgressInfo(Iterable<HttpProgressInfo> initialElements) {
	  // The element count is not known in advance, so nothing is reserved before the adds.
	  this();
	  for (HttpProgressInfo element : initialElements) {
	    add(element);
	  }
	}

	public ArrayOfHttpProgressInfo() {
	  // The newly created native list is owned by this wrapper, so delete will free it.
	  this(sessionJNI.new_ArrayOfHttpProgressInfo__SWIG_0(), true);
	}

	public ArrayOfHttpProgressInfo(ArrayOfHttpProgressInfo arg0) {
	  // Builds the new list from arg0's native list; a null arg0 passes a zero pointer.
	  this(sessionJNI.new_ArrayOfHttpProgressInfo__SWIG_1(getCPtr(arg0), arg0), true);
	}

  public ArrayOfHttpProgressInfo(int count, HttpProgressInfo value) {
	  this(sessionJNI.new_ArrayOfHttpProgressInfo__SWIG_2(count, HttpProgressInfo.getCPtr(value), value), true);
	}

}
