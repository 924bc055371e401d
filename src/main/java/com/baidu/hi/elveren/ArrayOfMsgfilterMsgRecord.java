/*
 * Wraps a native vector of MsgfilterMsgRecord elements in the java.util.List interface, with every
 * method delegating to sessionJNI using the stored address plus this object; the Java side keeps
 * no copy of the elements. add, remove and removeRange raise modCount first so AbstractList
 * iterators fail fast. Freeing happens once, in delete, and only when the ownership flag is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfMsgfilterMsgRecord
  extends AbstractList<MsgfilterMsgRecord>
  implements RandomAccess
{
  protected transient boolean swigCMemOwn;
  /**
   * Address handed to every sessionJNI call; delete resets it to zero.
   */
  private transient long swigCPtr;
  
  public ArrayOfMsgfilterMsgRecord(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Appends at the end; the element's address comes from MsgfilterMsgRecord.getCPtr, and the
   * element itself is passed too, keeping it reachable during the call.
   */
  private void doAdd(MsgfilterMsgRecord element)
  {
    sessionJNI.ArrayOfMsgfilterMsgRecord_doAdd__SWIG_0(swigCPtr, this, MsgfilterMsgRecord.getCPtr(element), element);
  }
  
  private MsgfilterMsgRecord doGet(int index)
  {
    return new MsgfilterMsgRecord(sessionJNI.ArrayOfMsgfilterMsgRecord_doGet(swigCPtr, this, index), false);
  }
  
  private MsgfilterMsgRecord doRemove(int index)
  {
    // Ownership true: the removed element comes back as a wrapper flagged to own its native
    // object, while doGet flags its result false.
    return new MsgfilterMsgRecord(sessionJNI.ArrayOfMsgfilterMsgRecord_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfMsgfilterMsgRecord_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private MsgfilterMsgRecord doSet(int index, MsgfilterMsgRecord element)
  {
    return new MsgfilterMsgRecord(sessionJNI.ArrayOfMsgfilterMsgRecord_doSet(swigCPtr, this, index, MsgfilterMsgRecord.getCPtr(element), element), true);
  }
  
  private int doSize()
  {
    return sessionJNI.ArrayOfMsgfilterMsgRecord_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfMsgfilterMsgRecord array)
  {
    // Returning zero for null lets callers such as the copy constructor pass a missing vector
    // through without a NullPointerException.
    if (array == null) {
      return 0L;
    }
    return array.swigCPtr;
  }
  
  public long capacity()
  {
    return sessionJNI.ArrayOfMsgfilterMsgRecord_capacity(swigCPtr, this);
  }
  
  public void clear()
  {
    sessionJNI.ArrayOfMsgfilterMsgRecord_clear(swigCPtr, this);
  }
  
  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfMsgfilterMsgRecord_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex)
  {
    modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long count)
  {
    sessionJNI.ArrayOfMsgfilterMsgRecord_reserve(swigCPtr, this, count);
  }
  
  public int size()
  {
    return doSize();
  }
  
  private void doAdd(int index, MsgfilterMsgRecord element)
  {
    sessionJNI.ArrayOfMsgfilterMsgRecord_doAdd__SWIG_1(swigCPtr, this, index, MsgfilterMsgRecord.getCPtr(element), element);
  }
  
  public MsgfilterMsgRecord get(int index)
  {
    return doGet(index);
  }
  
  public MsgfilterMsgRecord remove(int index)
  {
    // Raised before the native removal so an iterator already open sees the change on its next
    // step.
    modCount += 1;
    return doRemove(index);
  }
  
  public MsgfilterMsgRecord set(int index, MsgfilterMsgRecord element)
  {
    return doSet(index, element);
  }
  
  public boolean add(MsgfilterMsgRecord element)
  {
    modCount += 1;
    doAdd(element);
    return true;
  }
  
  public ArrayOfMsgfilterMsgRecord(MsgfilterMsgRecord[] elements)
  {
    this();
    // Calls reserve with the array length before the loop of add calls; with four elements,
    // modCount ends at four.
    reserve(elements.length);
    int length = elements.length;
    int i = 0;
    while (i < length)
    {
      MsgfilterMsgRecord element = elements[i];
      add(element);
      i += 1;
    }
  }
  
  public void add(int index, MsgfilterMsgRecord element)
  {
    modCount += 1;
    doAdd(index, element);
  }
  
  public ArrayOfMsgfilterMsgRecord(Iterable<MsgfilterMsgRecord> iterable)
  {
    this();
    Iterator<MsgfilterMsgRecord> iterator = iterable.iterator();
    while (iterator.hasNext())
    {
      MsgfilterMsgRecord element = iterator.next();
      add(element);
    }
  }
  
  public ArrayOfMsgfilterMsgRecord()
  {
    this(sessionJNI.new_ArrayOfMsgfilterMsgRecord__SWIG_0(), true);
  }
  
  public ArrayOfMsgfilterMsgRecord(ArrayOfMsgfilterMsgRecord other)
  {
    // Produces a separately owned vector from other's address; a null other yields address zero
    // via getCPtr.
    this(sessionJNI.new_ArrayOfMsgfilterMsgRecord__SWIG_1(getCPtr(other), other), true);
  }
  
  public ArrayOfMsgfilterMsgRecord(int count, MsgfilterMsgRecord value)
  {
    this(sessionJNI.new_ArrayOfMsgfilterMsgRecord__SWIG_2(count, MsgfilterMsgRecord.getCPtr(value), value), true);
  }
  
  // Frees the native vector if this wrapper owns it.
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        // Cleared before the native free so that a second delete, or finalize after an explicit
        // delete, cannot free again.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsgfilterMsgRecord(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void finalize()
  {
    delete();
  }
}
