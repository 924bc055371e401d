/*
 * Wraps a native list of integers as a java.util.List of Long, so values cross as primitive long
 * and are boxed or unboxed at the public methods. Each public method delegates to a private
 * do-method that calls sessionJNI with the pointer in swigCPtr. The native memory is kept until
 * delete, called directly or through finalize, sets the pointer to zero.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfInt extends AbstractList<Long> implements RandomAccess {
  /**
   * Native list address; zero after delete.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native list.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfInt(long cPtr, boolean bMemoryOwn)
  {
    this.swigCMemOwn = bMemoryOwn;
    this.swigCPtr = cPtr;
  }

  private void doAdd(long x)
  {
    sessionJNI.ArrayOfInt_doAdd__SWIG_0(this.swigCPtr, this, x);
  }

  private long doGet(int index)
  {
    return sessionJNI.ArrayOfInt_doGet(this.swigCPtr, this, index);
  }

  private long doRemove(int index)
  {
    return sessionJNI.ArrayOfInt_doRemove(this.swigCPtr, this, index);
  }

  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfInt_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }

  private long doSet(int index, long val)
  {
    return sessionJNI.ArrayOfInt_doSet(this.swigCPtr, this, index, val);
  }

  private int doSize()
  {
    return sessionJNI.ArrayOfInt_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfInt obj)
  {
    // Null maps to the zero pointer.
    return obj == null ? 0L : obj.swigCPtr;
  }

  public long capacity()
  {
    return sessionJNI.ArrayOfInt_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    sessionJNI.ArrayOfInt_clear(this.swigCPtr, this);
  }

  public synchronized void delete()
  {
    // Repeated calls do nothing once the pointer is zero; the lock prevents a double free between
    // threads.
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfInt(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public void finalize()
  {
    // Frees an owned list at garbage collection if delete was never called.
    delete();
  }

  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfInt_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex)
  {
    // Bumping modCount makes open iterators fail fast.
    this.modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n)
  {
    sessionJNI.ArrayOfInt_reserve(this.swigCPtr, this, n);
  }

  public int size()
  {
    return doSize();
  }

  private void doAdd(int index, long x)
  {
    sessionJNI.ArrayOfInt_doAdd__SWIG_1(this.swigCPtr, this, index, x);
  }

  public Long get(int index)
  {
    return Long.valueOf(doGet(index));
  }

  public Long remove(int index)
  {
    this.modCount += 1;
    return Long.valueOf(doRemove(index));
  }

  public Long set(int index, Long val)
  {
    // Unboxing with longValue throws NullPointerException for a null val, before any native call.
    return Long.valueOf(doSet(index, val.longValue()));
  }

  public boolean add(Long obj)
  {
    this.modCount += 1;
    // A null obj fails here on unboxing, so the native list never receives it.
    doAdd(obj.longValue());
    return true;
  }

  public ArrayOfInt(long[] initialElements) {
	  this(); reserve(initialElements.length);
	  for (long element : initialElements) {
	     // Each long is boxed to call add(Long), then unboxed again inside it.
	     add(element);
	  }
	}
	
  public void add(int index, Long obj)
  {
    this.modCount += 1;
    doAdd(index, obj.longValue());
  }

  public ArrayOfInt(Iterable<Long> initialElements) {
	  this();
	  // The loop unboxes every Long, so a null element throws NullPointerException and the
	  // elements before it stay in the list.
	  for (long element : initialElements) {
	    add(element);
	  }
	}

	public ArrayOfInt() {
	  this(sessionJNI.new_ArrayOfInt__SWIG_0(), true);
	}

	public ArrayOfInt(ArrayOfInt arg0) {
	  this(sessionJNI.new_ArrayOfInt__SWIG_1(getCPtr(arg0), arg0), true);
	}

  public ArrayOfInt(int count, long value) {
	  this(sessionJNI.new_ArrayOfInt__SWIG_2(count, value), true);
	}

}
