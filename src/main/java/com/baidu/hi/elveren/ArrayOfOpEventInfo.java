/*
 * Maps a native sequence of OpEventInfo records onto the java.util List interface, delegating each
 * operation to sessionJNI with the handle held in swigCPtr. Insertions and removals bump modCount
 * so that AbstractList iterators fail fast, and set does not. get hands back non-owning element
 * wrappers, while remove and set hand back owning ones. Native memory is freed by delete, which
 * finalize also calls.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

/**
 * RandomAccess tells generic algorithms to prefer index access, which fits since each get is a
 * single native call.
 */
public class ArrayOfOpEventInfo extends AbstractList<OpEventInfo> implements RandomAccess {
    public ArrayOfOpEventInfo(long cPtr, boolean cMemOwn) {
        swigCMemOwn = cMemOwn;
        swigCPtr = cPtr;
    }

    private void doAdd(OpEventInfo opeventinfo) {
        sessionJNI.ArrayOfOpEventInfo_doAdd__SWIG_0(swigCPtr, this, OpEventInfo.getCPtr(opeventinfo), opeventinfo);
    }

    /**
     * Ownership is cleared before the native free, and the handle is zeroed afterwards, so
     * repeated or concurrent calls release the list at most once.
     */
    public synchronized void delete() {
        if(swigCPtr != 0L) {
            if(swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ArrayOfOpEventInfo(swigCPtr);
            }
            swigCPtr = 0L;
        }
    }

    public void removeRange(int fromIndex, int toIndex) {
        modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int i, OpEventInfo opeventinfo) {
        sessionJNI.ArrayOfOpEventInfo_doAdd__SWIG_1(swigCPtr, this, i, OpEventInfo.getCPtr(opeventinfo), opeventinfo);
    }

    public OpEventInfo get(int i) {
        return doGet(i);
    }

    public OpEventInfo remove(int i) {
        modCount++;
        return doRemove(i);
    }

    /**
     * Replacing an element is not structural, so modCount stays the same here.
     */
    public OpEventInfo set(int i, OpEventInfo opeventinfo) {
        return doSet(i, opeventinfo);
    }

    public boolean add(OpEventInfo opeventinfo) {
        modCount++;
        doAdd(opeventinfo);
        return true;
    }

    /**
     * Reserves eventInfos.length first so the native storage grows once; three events mean
     * reserve(3) followed by three appends in array order.
     */
    public ArrayOfOpEventInfo(OpEventInfo eventInfos[]) {
        this();
        reserve(eventInfos.length);
        OpEventInfo array[] = eventInfos;
        int length = array.length;
        int index = 0;
        while(index < length) {
            OpEventInfo opeventinfo = array[index];
            add(opeventinfo);
            index++;
        }
    }

    public void add(int i, OpEventInfo opeventinfo) {
        modCount++;
        doAdd(i, opeventinfo);
    }

    /**
     * Because an Iterable has no size up front, nothing is reserved and each event is appended as
     * it is iterated.
     */
    public ArrayOfOpEventInfo(Iterable<OpEventInfo> iterable) {
        this();
        Iterator iterator = iterable.iterator();
        while(iterator.hasNext()) {
            OpEventInfo opeventinfo = (OpEventInfo)iterator.next();
            add(opeventinfo);
        }
    }

    public ArrayOfOpEventInfo(){
        this(sessionJNI.new_ArrayOfOpEventInfo__SWIG_0(), true);
    }

    public ArrayOfOpEventInfo(ArrayOfOpEventInfo arrayofopeventinfo) {
        this(sessionJNI.new_ArrayOfOpEventInfo__SWIG_1(getCPtr(arrayofopeventinfo), arrayofopeventinfo), true);
    }


    public ArrayOfOpEventInfo(int i, OpEventInfo opeventinfo) {
        this(sessionJNI.new_ArrayOfOpEventInfo__SWIG_2(i, OpEventInfo.getCPtr(opeventinfo), opeventinfo), true);
    }


    private OpEventInfo doGet(int i) {
        // The false ownership flag marks the wrapper as not owning the element, unlike doRemove
        // and doSet.
        return new OpEventInfo(sessionJNI.ArrayOfOpEventInfo_doGet(swigCPtr, this, i), false);
    }

    private OpEventInfo doRemove(int i) {
        return new OpEventInfo(sessionJNI.ArrayOfOpEventInfo_doRemove(swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfOpEventInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
    }

    private OpEventInfo doSet(int i, OpEventInfo opeventinfo) {
        return new OpEventInfo(sessionJNI.ArrayOfOpEventInfo_doSet(swigCPtr, this, i, OpEventInfo.getCPtr(opeventinfo), opeventinfo), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfOpEventInfo_doSize(swigCPtr, this);
    }

    public static long getCPtr(ArrayOfOpEventInfo arrayofopeventinfo) {
        return arrayofopeventinfo != null ? arrayofopeventinfo.swigCPtr : 0L;
    }

    public long capacity() {
        return sessionJNI.ArrayOfOpEventInfo_capacity(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfOpEventInfo_clear(swigCPtr, this);
    }

    public void finalize() {
        delete();
    }

    /**
     * Asks the native side directly instead of comparing size to zero.
     */
    public boolean isEmpty() {
        return sessionJNI.ArrayOfOpEventInfo_isEmpty(swigCPtr, this);
    }

    public void reserve(long l) {
        sessionJNI.ArrayOfOpEventInfo_reserve(swigCPtr, this, l);
    }

    public int size() {
        return doSize();
    }

    public transient boolean swigCMemOwn;
    /**
     * Transient since a native pointer is meaningless once serialized.
     */
    private transient long swigCPtr;
}
