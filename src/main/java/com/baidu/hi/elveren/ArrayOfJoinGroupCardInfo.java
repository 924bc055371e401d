/*
 * Exposes a native sequence of JoinGroupCardInfo entries through the java.util List interface,
 * with every read and write turned into a sessionJNI call on the handle in swigCPtr. Inserting and
 * removing raise modCount so the fail-fast iterators from AbstractList can spot concurrent
 * structural edits, and set leaves it unchanged. Wrappers handed out by get are flagged as
 * non-owning, and those from remove and set as owning. The native storage lives until delete runs,
 * either explicitly or through finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfJoinGroupCardInfo extends AbstractList<JoinGroupCardInfo> implements RandomAccess {
    /**
     * Wraps a handle created elsewhere; only when cMemOwn is true will delete free the native
     * list.
     */
    public ArrayOfJoinGroupCardInfo(long cPtr, boolean cMemOwn) {
        swigCMemOwn = cMemOwn;
        swigCPtr = cPtr;
    }

    private void doAdd(JoinGroupCardInfo joingroupcardinfo) {
        sessionJNI.ArrayOfJoinGroupCardInfo_doAdd__SWIG_0(swigCPtr, this, JoinGroupCardInfo.getCPtr(joingroupcardinfo), joingroupcardinfo);
    }

    /**
     * The zero check plus synchronization make repeated or concurrent calls harmless: the owned
     * native list is freed once and the handle is then cleared, so later calls do nothing.
     */
    public synchronized void delete() {
        if(swigCPtr != 0L) {
            if(swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ArrayOfJoinGroupCardInfo(swigCPtr);
            }
            swigCPtr = 0L;
        }
    }

    public void removeRange(int fromIndex, int toIndex) {
        // Raised before the native call so iterators see the range removal as a structural change.
        modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int i, JoinGroupCardInfo joingroupcardinfo) {
        sessionJNI.ArrayOfJoinGroupCardInfo_doAdd__SWIG_1(swigCPtr, this, i, JoinGroupCardInfo.getCPtr(joingroupcardinfo), joingroupcardinfo);
    }

    public JoinGroupCardInfo get(int i) {
        return doGet(i);
    }

    public JoinGroupCardInfo remove(int i) {
        modCount++;
        return doRemove(i);
    }

    public JoinGroupCardInfo set(int i, JoinGroupCardInfo joingroupcardinfo) {
        return doSet(i, joingroupcardinfo);
    }

    public boolean add(JoinGroupCardInfo joingroupcardinfo) {
        modCount++;
        doAdd(joingroupcardinfo);
        return true;
    }

    /**
     * Reserving the array length up front lets the native storage be sized once; for two cards
     * that is reserve(2), then two add calls in array order.
     */
    public ArrayOfJoinGroupCardInfo(JoinGroupCardInfo cardInfos[]) {
        this();
        reserve(cardInfos.length);
        JoinGroupCardInfo array[] = cardInfos;
        int length = array.length;
        int index = 0;
        while(index < length) {
            JoinGroupCardInfo joingroupcardinfo = array[index];
            add(joingroupcardinfo);
            index++;
        }
    }

    public void add(int i, JoinGroupCardInfo joingroupcardinfo) {
        modCount++;
        doAdd(i, joingroupcardinfo);
    }

    /**
     * No reserve here, since an Iterable gives no size in advance; elements are appended one at a
     * time in iteration order.
     */
    public ArrayOfJoinGroupCardInfo(Iterable<JoinGroupCardInfo> iterable) {
        this();
        Iterator iterator = iterable.iterator();
        while(iterator.hasNext()) {
            JoinGroupCardInfo joingroupcardinfo = (JoinGroupCardInfo)iterator.next();
            add(joingroupcardinfo);
        }
    }

    public ArrayOfJoinGroupCardInfo(){
        this(sessionJNI.new_ArrayOfJoinGroupCardInfo__SWIG_0(), true);
    }

    public ArrayOfJoinGroupCardInfo(ArrayOfJoinGroupCardInfo arrayofjoingroupcardinfo) {
        this(sessionJNI.new_ArrayOfJoinGroupCardInfo__SWIG_1(getCPtr(arrayofjoingroupcardinfo), arrayofjoingroupcardinfo), true);
    }


    public ArrayOfJoinGroupCardInfo(int i, JoinGroupCardInfo joingroupcardinfo) {
        this(sessionJNI.new_ArrayOfJoinGroupCardInfo__SWIG_2(i, JoinGroupCardInfo.getCPtr(joingroupcardinfo), joingroupcardinfo), true);
    }


    private JoinGroupCardInfo doGet(int i) {
        // Passes false as the ownership flag, so the returned wrapper is not marked as owning this
        // element.
        return new JoinGroupCardInfo(sessionJNI.ArrayOfJoinGroupCardInfo_doGet(swigCPtr, this, i), false);
    }

    private JoinGroupCardInfo doRemove(int i) {
        return new JoinGroupCardInfo(sessionJNI.ArrayOfJoinGroupCardInfo_doRemove(swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfJoinGroupCardInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
    }

    private JoinGroupCardInfo doSet(int i, JoinGroupCardInfo joingroupcardinfo) {
        return new JoinGroupCardInfo(sessionJNI.ArrayOfJoinGroupCardInfo_doSet(swigCPtr, this, i, JoinGroupCardInfo.getCPtr(joingroupcardinfo), joingroupcardinfo), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfJoinGroupCardInfo_doSize(swigCPtr, this);
    }

    public static long getCPtr(ArrayOfJoinGroupCardInfo arrayofjoingroupcardinfo) {
        // Yields the zero handle when given null instead of throwing.
        return arrayofjoingroupcardinfo != null ? arrayofjoingroupcardinfo.swigCPtr : 0L;
    }

    public long capacity() {
        return sessionJNI.ArrayOfJoinGroupCardInfo_capacity(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfJoinGroupCardInfo_clear(swigCPtr, this);
    }

    public void finalize() {
        delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfJoinGroupCardInfo_isEmpty(swigCPtr, this);
    }

    public void reserve(long l) {
        sessionJNI.ArrayOfJoinGroupCardInfo_reserve(swigCPtr, this, l);
    }

    public int size() {
        return doSize();
    }

    public transient boolean swigCMemOwn;
    /**
     * Transient because a raw native address cannot be meaningfully serialized.
     */
    private transient long swigCPtr;
}
