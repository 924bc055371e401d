/*
 * Presents a native vector of MsgfilterGetMsg elements as a java.util.List. Each operation calls a
 * static sessionJNI method with the stored native address and this wrapper, so reads come straight
 * from native code. add, remove and removeRange bump the inherited modCount for AbstractList
 * iterators. delete frees an owned vector at most once and zeroes the address, and finalize
 * funnels into it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfMsgfilterGetMsg
  extends AbstractList<MsgfilterGetMsg>
  implements RandomAccess
{
  /**
   * True when delete must free the vector; delete clears it before freeing, so a repeat call
   * cannot free twice.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;
  
  public ArrayOfMsgfilterGetMsg(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(MsgfilterGetMsg element)
  {
    // Passing this keeps the wrapper reachable during the native call, so finalize cannot free the
    // vector mid-call.
    sessionJNI.ArrayOfMsgfilterGetMsg_doAdd__SWIG_0(swigCPtr, this, MsgfilterGetMsg.getCPtr(element), element);
  }
  
  private MsgfilterGetMsg doGet(int index)
  {
    // Wraps the element with ownership false, whereas doRemove and doSet pass true for the element
    // they return.
    return new MsgfilterGetMsg(sessionJNI.ArrayOfMsgfilterGetMsg_doGet(swigCPtr, this, index), false);
  }
  
  private MsgfilterGetMsg doRemove(int index)
  {
    return new MsgfilterGetMsg(sessionJNI.ArrayOfMsgfilterGetMsg_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfMsgfilterGetMsg_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private MsgfilterGetMsg doSet(int index, MsgfilterGetMsg element)
  {
    return new MsgfilterGetMsg(sessionJNI.ArrayOfMsgfilterGetMsg_doSet(swigCPtr, this, index, MsgfilterGetMsg.getCPtr(element), element), true);
  }
  
  private int doSize()
  {
    return sessionJNI.ArrayOfMsgfilterGetMsg_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfMsgfilterGetMsg array)
  {
    // A null wrapper maps to address zero, which the copy constructor forwards when given null.
    if (array == null) {
      return 0L;
    }
    return array.swigCPtr;
  }
  
  public long capacity()
  {
    return sessionJNI.ArrayOfMsgfilterGetMsg_capacity(swigCPtr, this);
  }
  
  public void clear()
  {
    sessionJNI.ArrayOfMsgfilterGetMsg_clear(swigCPtr, this);
  }
  
  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfMsgfilterGetMsg_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex)
  {
    modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long count)
  {
    sessionJNI.ArrayOfMsgfilterGetMsg_reserve(swigCPtr, this, count);
  }
  
  public int size()
  {
    return doSize();
  }
  
  private void doAdd(int index, MsgfilterGetMsg element)
  {
    sessionJNI.ArrayOfMsgfilterGetMsg_doAdd__SWIG_1(swigCPtr, this, index, MsgfilterGetMsg.getCPtr(element), element);
  }
  
  public MsgfilterGetMsg get(int index)
  {
    return doGet(index);
  }
  
  public MsgfilterGetMsg remove(int index)
  {
    modCount += 1;
    return doRemove(index);
  }
  
  public MsgfilterGetMsg set(int index, MsgfilterGetMsg element)
  {
    // Leaves modCount alone, since replacing an element does not change the size.
    return doSet(index, element);
  }
  
  public boolean add(MsgfilterGetMsg element)
  {
    modCount += 1;
    doAdd(element);
    return true;
  }
  
  public ArrayOfMsgfilterGetMsg(MsgfilterGetMsg[] elements)
  {
    this();
    // Reserves once, then appends; three elements mean one reserve and three add calls, raising
    // modCount by three. A null array throws NullPointerException here, after the empty native
    // vector already exists.
    reserve(elements.length);
    int length = elements.length;
    int i = 0;
    while (i < length)
    {
      MsgfilterGetMsg element = elements[i];
      add(element);
      i += 1;
    }
  }
  
  public void add(int index, MsgfilterGetMsg element)
  {
    modCount += 1;
    doAdd(index, element);
  }
  
  public ArrayOfMsgfilterGetMsg(Iterable<MsgfilterGetMsg> iterable)
  {
    this();
    // No reserve here, since an Iterable gives no count before it is walked.
    Iterator<MsgfilterGetMsg> iterator = iterable.iterator();
    while (iterator.hasNext())
    {
      MsgfilterGetMsg element = iterator.next();
      add(element);
    }
  }
  
  public ArrayOfMsgfilterGetMsg()
  {
    this(sessionJNI.new_ArrayOfMsgfilterGetMsg__SWIG_0(), true);
  }
  
  public ArrayOfMsgfilterGetMsg(ArrayOfMsgfilterGetMsg other)
  {
    this(sessionJNI.new_ArrayOfMsgfilterGetMsg__SWIG_1(getCPtr(other), other), true);
  }
  
  public ArrayOfMsgfilterGetMsg(int count, MsgfilterGetMsg value)
  {
    this(sessionJNI.new_ArrayOfMsgfilterGetMsg__SWIG_2(count, MsgfilterGetMsg.getCPtr(value), value), true);
  }
  
  // Frees the native vector if this wrapper owns it.
  public synchronized void delete()
  {
    // A zero address means already freed, so later delete or finalize calls do nothing.
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsgfilterGetMsg(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void finalize()
  {
    delete();
  }
}
