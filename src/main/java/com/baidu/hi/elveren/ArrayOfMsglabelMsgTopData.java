/*
 * Exposes a native vector of MsglabelMsgTopData elements through AbstractList, so Java code can
 * index, iterate and edit it while the data stays on the native side behind sessionJNI. Each call
 * passes the stored address and this wrapper. add, remove and removeRange increment modCount
 * before delegating, and set does not. The vector is released by delete, called directly or from
 * finalize, only when the ownership flag is true.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfMsglabelMsgTopData
  extends AbstractList<MsglabelMsgTopData>
  implements RandomAccess
{
  /**
   * Decides whether delete frees the vector; the public two-argument constructor sets it from
   * cMemoryOwn, and the other constructors pass true.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  public ArrayOfMsglabelMsgTopData(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(MsglabelMsgTopData element)
  {
    sessionJNI.ArrayOfMsglabelMsgTopData_doAdd__SWIG_0(swigCPtr, this, MsglabelMsgTopData.getCPtr(element), element);
  }
  
  private MsglabelMsgTopData doGet(int index)
  {
    return new MsglabelMsgTopData(sessionJNI.ArrayOfMsglabelMsgTopData_doGet(swigCPtr, this, index), false);
  }
  
  private MsglabelMsgTopData doRemove(int index)
  {
    return new MsglabelMsgTopData(sessionJNI.ArrayOfMsglabelMsgTopData_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfMsglabelMsgTopData_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private MsglabelMsgTopData doSet(int index, MsglabelMsgTopData element)
  {
    return new MsglabelMsgTopData(sessionJNI.ArrayOfMsglabelMsgTopData_doSet(swigCPtr, this, index, MsglabelMsgTopData.getCPtr(element), element), true);
  }
  
  private int doSize()
  {
    // Size is read from native code on every call, so there is no Java-side count to keep in step.
    return sessionJNI.ArrayOfMsglabelMsgTopData_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfMsglabelMsgTopData array)
  {
    if (array == null) {
      return 0L;
    }
    return array.swigCPtr;
  }
  
  public long capacity()
  {
    return sessionJNI.ArrayOfMsglabelMsgTopData_capacity(swigCPtr, this);
  }
  
  public void clear()
  {
    sessionJNI.ArrayOfMsglabelMsgTopData_clear(swigCPtr, this);
  }
  
  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfMsglabelMsgTopData_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex)
  {
    modCount += 1;
    // modCount goes up once per call regardless of how many elements the range covers.
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long count)
  {
    sessionJNI.ArrayOfMsglabelMsgTopData_reserve(swigCPtr, this, count);
  }
  
  public int size()
  {
    return doSize();
  }
  
  private void doAdd(int index, MsglabelMsgTopData element)
  {
    // Inserts at index rather than appending; the element's address and the element itself are
    // both passed.
    sessionJNI.ArrayOfMsglabelMsgTopData_doAdd__SWIG_1(swigCPtr, this, index, MsglabelMsgTopData.getCPtr(element), element);
  }
  
  public MsglabelMsgTopData get(int index)
  {
    return doGet(index);
  }
  
  public MsglabelMsgTopData remove(int index)
  {
    modCount += 1;
    return doRemove(index);
  }
  
  public MsglabelMsgTopData set(int index, MsglabelMsgTopData element)
  {
    return doSet(index, element);
  }
  
  public boolean add(MsglabelMsgTopData element)
  {
    modCount += 1;
    doAdd(element);
    return true;
  }
  
  public ArrayOfMsglabelMsgTopData(MsglabelMsgTopData[] elements)
  {
    this();
    // reserve runs once with the full length; for five elements, add then runs five times and
    // modCount reaches five.
    reserve(elements.length);
    int length = elements.length;
    int i = 0;
    while (i < length)
    {
      MsglabelMsgTopData element = elements[i];
      add(element);
      i += 1;
    }
  }
  
  public void add(int index, MsglabelMsgTopData element)
  {
    modCount += 1;
    doAdd(index, element);
  }
  
  public ArrayOfMsglabelMsgTopData(Iterable<MsglabelMsgTopData> iterable)
  {
    // Starts from an empty owned vector and appends in iteration order, with no reserve since the
    // count is unknown up front.
    this();
    Iterator<MsglabelMsgTopData> iterator = iterable.iterator();
    while (iterator.hasNext())
    {
      MsglabelMsgTopData element = iterator.next();
      add(element);
    }
  }
  
  public ArrayOfMsglabelMsgTopData()
  {
    this(sessionJNI.new_ArrayOfMsglabelMsgTopData__SWIG_0(), true);
  }
  
  public ArrayOfMsglabelMsgTopData(ArrayOfMsglabelMsgTopData other)
  {
    this(sessionJNI.new_ArrayOfMsglabelMsgTopData__SWIG_1(getCPtr(other), other), true);
  }
  
  public ArrayOfMsglabelMsgTopData(int count, MsglabelMsgTopData value)
  {
    // Builds an owned vector of count entries from value's address.
    this(sessionJNI.new_ArrayOfMsglabelMsgTopData__SWIG_2(count, MsglabelMsgTopData.getCPtr(value), value), true);
  }
  
  // Frees the native vector if this wrapper owns it.
  public synchronized void delete()
  {
    // Zero marks a released wrapper, so repeat delete or finalize calls skip both the free and the
    // reset.
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsglabelMsgTopData(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void finalize()
  {
    delete();
  }
}
