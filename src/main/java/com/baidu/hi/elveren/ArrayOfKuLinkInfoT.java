/*
 * Gives Java code a List view over a native sequence of KuLinkInfoT values, delegating size,
 * lookup, insertion, replacement and removal to sessionJNI with the handle in swigCPtr. Structural
 * edits increment modCount so AbstractList iterators stay fail-fast. Elements from get come back
 * in non-owning wrappers, and elements from remove and set in owning ones. Native memory is
 * released by delete, with finalize as a fallback.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfKuLinkInfoT extends AbstractList<KuLinkInfoT> implements RandomAccess {
    public ArrayOfKuLinkInfoT(long cPtr, boolean cMemOwn) {
        swigCMemOwn = cMemOwn;
        swigCPtr = cPtr;
    }

    private void doAdd(KuLinkInfoT kulinkinfot) {
        // The element's handle comes from getCPtr, and the Java object itself is also passed,
        // which keeps it reachable for the duration of the native call.
        sessionJNI.ArrayOfKuLinkInfoT_doAdd__SWIG_0(swigCPtr, this, KuLinkInfoT.getCPtr(kulinkinfot), kulinkinfot);
    }

    /**
     * Frees native memory only for an owning wrapper, and clears ownership before the call; the
     * zero check and the lock make a second call a no-op.
     */
    public synchronized void delete() {
        if(swigCPtr != 0L) {
            if(swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ArrayOfKuLinkInfoT(swigCPtr);
            }
            swigCPtr = 0L;
        }
    }

    public void removeRange(int fromIndex, int toIndex) {
        modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int i, KuLinkInfoT kulinkinfot) {
        sessionJNI.ArrayOfKuLinkInfoT_doAdd__SWIG_1(swigCPtr, this, i, KuLinkInfoT.getCPtr(kulinkinfot), kulinkinfot);
    }

    public KuLinkInfoT get(int i) {
        return doGet(i);
    }

    public KuLinkInfoT remove(int i) {
        // Removal is structural, so modCount rises; set further down leaves it alone because it
        // replaces in place.
        modCount++;
        return doRemove(i);
    }

    public KuLinkInfoT set(int i, KuLinkInfoT kulinkinfot) {
        return doSet(i, kulinkinfot);
    }

    public boolean add(KuLinkInfoT kulinkinfot) {
        modCount++;
        doAdd(kulinkinfot);
        return true;
    }

    /**
     * Calls reserve with the array length before appending, so an array of four links reserves 4
     * and then adds each in order; an empty array reserves 0 and adds nothing.
     */
    public ArrayOfKuLinkInfoT(KuLinkInfoT linkInfos[]) {
        this();
        reserve(linkInfos.length);
        KuLinkInfoT array[] = linkInfos;
        int length = array.length;
        int index = 0;
        while(index < length) {
            KuLinkInfoT kulinkinfot = array[index];
            add(kulinkinfot);
            index++;
        }
    }

    public void add(int i, KuLinkInfoT kulinkinfot) {
        modCount++;
        doAdd(i, kulinkinfot);
    }

    public ArrayOfKuLinkInfoT(Iterable<KuLinkInfoT> iterable) {
        this();
        Iterator iterator = iterable.iterator();
        while(iterator.hasNext()) {
            KuLinkInfoT kulinkinfot = (KuLinkInfoT)iterator.next();
            add(kulinkinfot);
        }
    }

    public ArrayOfKuLinkInfoT(){
        this(sessionJNI.new_ArrayOfKuLinkInfoT__SWIG_0(), true);
    }

    public ArrayOfKuLinkInfoT(ArrayOfKuLinkInfoT arrayofkulinkinfot) {
        // A null source reaches the native copy call as handle zero through getCPtr.
        this(sessionJNI.new_ArrayOfKuLinkInfoT__SWIG_1(getCPtr(arrayofkulinkinfot), arrayofkulinkinfot), true);
    }


    public ArrayOfKuLinkInfoT(int i, KuLinkInfoT kulinkinfot) {
        this(sessionJNI.new_ArrayOfKuLinkInfoT__SWIG_2(i, KuLinkInfoT.getCPtr(kulinkinfot), kulinkinfot), true);
    }


    private KuLinkInfoT doGet(int i) {
        return new KuLinkInfoT(sessionJNI.ArrayOfKuLinkInfoT_doGet(swigCPtr, this, i), false);
    }

    private KuLinkInfoT doRemove(int i) {
        return new KuLinkInfoT(sessionJNI.ArrayOfKuLinkInfoT_doRemove(swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfKuLinkInfoT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
    }

    private KuLinkInfoT doSet(int i, KuLinkInfoT kulinkinfot) {
        // The value returned from the native replace is wrapped with ownership set to true.
        return new KuLinkInfoT(sessionJNI.ArrayOfKuLinkInfoT_doSet(swigCPtr, this, i, KuLinkInfoT.getCPtr(kulinkinfot), kulinkinfot), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfKuLinkInfoT_doSize(swigCPtr, this);
    }

    public static long getCPtr(ArrayOfKuLinkInfoT arrayofkulinkinfot) {
        return arrayofkulinkinfot != null ? arrayofkulinkinfot.swigCPtr : 0L;
    }

    public long capacity() {
        return sessionJNI.ArrayOfKuLinkInfoT_capacity(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfKuLinkInfoT_clear(swigCPtr, this);
    }

    /**
     * Gives the garbage collector a path to free native memory when delete was never called.
     */
    public void finalize() {
        delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfKuLinkInfoT_isEmpty(swigCPtr, this);
    }

    public void reserve(long l) {
        sessionJNI.ArrayOfKuLinkInfoT_reserve(swigCPtr, this, l);
    }

    public int size() {
        return doSize();
    }

    public transient boolean swigCMemOwn;
    private transient long swigCPtr;
}
