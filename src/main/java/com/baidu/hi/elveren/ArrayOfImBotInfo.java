/*
 * Presents a natively held sequence of ImBotInfo values as a java.util List, forwarding each
 * operation to a sessionJNI native call keyed by the handle kept in swigCPtr. Adds and removals
 * bump modCount so iterators inherited from AbstractList fail fast when the list changes under
 * them. Element wrappers returned by get carry a false ownership flag, while those from remove and
 * set carry a true one. Native memory is released by delete, called either directly or from
 * finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfImBotInfo extends AbstractList<ImBotInfo> implements RandomAccess {
    /**
     * Adopts an existing native handle as is; cMemOwn decides whether delete will later free it.
     */
    public ArrayOfImBotInfo(long cPtr, boolean cMemOwn) {
        swigCMemOwn = cMemOwn;
        swigCPtr = cPtr;
    }

    private void doAdd(ImBotInfo imbotinfo) {
        sessionJNI.ArrayOfImBotInfo_doAdd__SWIG_0(swigCPtr, this, ImBotInfo.getCPtr(imbotinfo), imbotinfo);
    }

    /**
     * Synchronized and guarded by the zero check, so a manual call followed by the finalizer frees
     * the native list at most once; a non-owning wrapper only drops its handle.
     */
    public synchronized void delete() {
        if(swigCPtr != 0L) {
            if(swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ArrayOfImBotInfo(swigCPtr);
            }
            swigCPtr = 0L;
        }
    }

    public void removeRange(int fromIndex, int toIndex) {
        // Counts as a structural change, like add and remove, so an iterator that is already open
        // notices it.
        modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int i, ImBotInfo imbotinfo) {
        sessionJNI.ArrayOfImBotInfo_doAdd__SWIG_1(swigCPtr, this, i, ImBotInfo.getCPtr(imbotinfo), imbotinfo);
    }

    public ImBotInfo get(int i) {
        return doGet(i);
    }

    public ImBotInfo remove(int i) {
        modCount++;
        return doRemove(i);
    }

    public ImBotInfo set(int i, ImBotInfo imbotinfo) {
        return doSet(i, imbotinfo);
    }

    public boolean add(ImBotInfo imbotinfo) {
        modCount++;
        doAdd(imbotinfo);
        return true;
    }

    /**
     * For three elements this first reserves room for 3, then appends each in order through add,
     * leaving modCount raised by 3; a null array throws at length before any add.
     */
    public ArrayOfImBotInfo(ImBotInfo botInfos[]) {
        this();
        reserve(botInfos.length);
        ImBotInfo array[] = botInfos;
        int length = array.length;
        int index = 0;
        while(index < length) {
            ImBotInfo imbotinfo = array[index];
            add(imbotinfo);
            index++;
        }
    }

    public void add(int i, ImBotInfo imbotinfo) {
        modCount++;
        doAdd(i, imbotinfo);
    }

    public ArrayOfImBotInfo(Iterable<ImBotInfo> iterable) {
        this();
        Iterator iterator = iterable.iterator();
        while(iterator.hasNext()) {
            ImBotInfo imbotinfo = (ImBotInfo)iterator.next();
            add(imbotinfo);
        }
    }


    public ArrayOfImBotInfo(){
        this(sessionJNI.new_ArrayOfImBotInfo__SWIG_0(), true);
    }

    public ArrayOfImBotInfo(ArrayOfImBotInfo arrayofimbotinfo) {
        this(sessionJNI.new_ArrayOfImBotInfo__SWIG_1(getCPtr(arrayofimbotinfo), arrayofimbotinfo), true);
    }


    public ArrayOfImBotInfo(int i, ImBotInfo imbotinfo) {
        this(sessionJNI.new_ArrayOfImBotInfo__SWIG_2(i, ImBotInfo.getCPtr(imbotinfo), imbotinfo), true);
    }

    private ImBotInfo doGet(int i) {
        // The false flag marks the returned wrapper as not owning the element, unlike doRemove and
        // doSet, which pass true.
        return new ImBotInfo(sessionJNI.ArrayOfImBotInfo_doGet(swigCPtr, this, i), false);
    }

    private ImBotInfo doRemove(int i) {
        return new ImBotInfo(sessionJNI.ArrayOfImBotInfo_doRemove(swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfImBotInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
    }

    private ImBotInfo doSet(int i, ImBotInfo imbotinfo) {
        return new ImBotInfo(sessionJNI.ArrayOfImBotInfo_doSet(swigCPtr, this, i, ImBotInfo.getCPtr(imbotinfo), imbotinfo), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfImBotInfo_doSize(swigCPtr, this);
    }

    public static long getCPtr(ArrayOfImBotInfo arrayofimbotinfo) {
        // A null list maps to the zero handle.
        return arrayofimbotinfo != null ? arrayofimbotinfo.swigCPtr : 0L;
    }

    public long capacity() {
        return sessionJNI.ArrayOfImBotInfo_capacity(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfImBotInfo_clear(swigCPtr, this);
    }

    public void finalize() {
        delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfImBotInfo_isEmpty(swigCPtr, this);
    }

    public void reserve(long l) {
        sessionJNI.ArrayOfImBotInfo_reserve(swigCPtr, this, l);
    }

    public int size() {
        return doSize();
    }

    /**
     * Transient because a native address has no meaning outside this process.
     */
    public transient boolean swigCMemOwn;
    private transient long swigCPtr;
}
