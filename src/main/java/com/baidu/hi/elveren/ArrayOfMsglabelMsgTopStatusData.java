/*
 * Lets Java treat a native vector of MsglabelMsgTopStatusData as a random-access List: size, get,
 * set, add and remove each forward to a sessionJNI method along with the stored address and this
 * wrapper. The AbstractList machinery builds iteration and equality on top of those calls. add,
 * remove and removeRange raise modCount before delegating. delete releases an owned vector once
 * and zeroes the address, and finalize simply calls it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfMsglabelMsgTopStatusData
  extends AbstractList<MsglabelMsgTopStatusData>
  implements RandomAccess
{
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the vector; it is zero once delete has run, and every forwarding call reads
   * it.
   */
  private transient long swigCPtr;
  
  /**
   * Adopts an existing address; cMemoryOwn true makes this wrapper responsible for freeing it in
   * delete.
   */
  public ArrayOfMsglabelMsgTopStatusData(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(MsglabelMsgTopStatusData element)
  {
    sessionJNI.ArrayOfMsglabelMsgTopStatusData_doAdd__SWIG_0(swigCPtr, this, MsglabelMsgTopStatusData.getCPtr(element), element);
  }
  
  private MsglabelMsgTopStatusData doGet(int index)
  {
    return new MsglabelMsgTopStatusData(sessionJNI.ArrayOfMsglabelMsgTopStatusData_doGet(swigCPtr, this, index), false);
  }
  
  private MsglabelMsgTopStatusData doRemove(int index)
  {
    // Ownership true for the removed element, in contrast to doGet, which passes false.
    return new MsglabelMsgTopStatusData(sessionJNI.ArrayOfMsglabelMsgTopStatusData_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfMsglabelMsgTopStatusData_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private MsglabelMsgTopStatusData doSet(int index, MsglabelMsgTopStatusData element)
  {
    // The replaced element comes back with ownership true, like doRemove.
    return new MsglabelMsgTopStatusData(sessionJNI.ArrayOfMsglabelMsgTopStatusData_doSet(swigCPtr, this, index, MsglabelMsgTopStatusData.getCPtr(element), element), true);
  }
  
  private int doSize()
  {
    return sessionJNI.ArrayOfMsglabelMsgTopStatusData_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfMsglabelMsgTopStatusData array)
  {
    if (array == null) {
      return 0L;
    }
    return array.swigCPtr;
  }
  
  public long capacity()
  {
    return sessionJNI.ArrayOfMsglabelMsgTopStatusData_capacity(swigCPtr, this);
  }
  
  public void clear()
  {
    sessionJNI.ArrayOfMsglabelMsgTopStatusData_clear(swigCPtr, this);
  }
  
  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfMsglabelMsgTopStatusData_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex)
  {
    // One increment per call, even when the range removes several elements.
    modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long count)
  {
    sessionJNI.ArrayOfMsglabelMsgTopStatusData_reserve(swigCPtr, this, count);
  }
  
  public int size()
  {
    return doSize();
  }
  
  private void doAdd(int index, MsglabelMsgTopStatusData element)
  {
    sessionJNI.ArrayOfMsglabelMsgTopStatusData_doAdd__SWIG_1(swigCPtr, this, index, MsglabelMsgTopStatusData.getCPtr(element), element);
  }
  
  public MsglabelMsgTopStatusData get(int index)
  {
    return doGet(index);
  }
  
  public MsglabelMsgTopStatusData remove(int index)
  {
    modCount += 1;
    return doRemove(index);
  }
  
  public MsglabelMsgTopStatusData set(int index, MsglabelMsgTopStatusData element)
  {
    return doSet(index, element);
  }
  
  public boolean add(MsglabelMsgTopStatusData element)
  {
    // Counted before the native append, and the method returns true each time, as Collection.add
    // expects for a list that grew.
    modCount += 1;
    doAdd(element);
    return true;
  }
  
  public ArrayOfMsglabelMsgTopStatusData(MsglabelMsgTopStatusData[] elements)
  {
    this();
    // reserve takes the array length once; with two elements, the loop calls add twice and
    // modCount ends at two. A null array fails here with NullPointerException after the empty
    // vector is made.
    reserve(elements.length);
    int length = elements.length;
    int i = 0;
    while (i < length)
    {
      MsglabelMsgTopStatusData element = elements[i];
      add(element);
      i += 1;
    }
  }
  
  public void add(int index, MsglabelMsgTopStatusData element)
  {
    modCount += 1;
    doAdd(index, element);
  }
  
  public ArrayOfMsglabelMsgTopStatusData(Iterable<MsglabelMsgTopStatusData> iterable)
  {
    this();
    Iterator<MsglabelMsgTopStatusData> iterator = iterable.iterator();
    while (iterator.hasNext())
    {
      MsglabelMsgTopStatusData element = iterator.next();
      add(element);
    }
  }
  
  public ArrayOfMsglabelMsgTopStatusData()
  {
    this(sessionJNI.new_ArrayOfMsglabelMsgTopStatusData__SWIG_0(), true);
  }
  
  public ArrayOfMsglabelMsgTopStatusData(ArrayOfMsglabelMsgTopStatusData other)
  {
    // Builds a second owned vector from other's address; getCPtr turns a null other into zero.
    this(sessionJNI.new_ArrayOfMsglabelMsgTopStatusData__SWIG_1(getCPtr(other), other), true);
  }
  
  public ArrayOfMsglabelMsgTopStatusData(int count, MsglabelMsgTopStatusData value)
  {
    this(sessionJNI.new_ArrayOfMsglabelMsgTopStatusData__SWIG_2(count, MsglabelMsgTopStatusData.getCPtr(value), value), true);
  }
  
  // Frees the native vector if this wrapper owns it.
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        // Cleared first, so a later call on this wrapper never reaches the native free again.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsglabelMsgTopStatusData(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void finalize()
  {
    delete();
  }
}
