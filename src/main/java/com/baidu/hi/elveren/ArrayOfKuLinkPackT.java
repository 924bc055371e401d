/*
 * Backs a java.util List of KuLinkPackT values with native storage, sending each list operation to
 * sessionJNI along with the handle in swigCPtr. Additions and removals increment modCount so that
 * iterators inherited from AbstractList fail fast after structural changes. get returns non-owning
 * element wrappers, while remove and set return owning ones. The native storage lives until delete
 * runs, directly or from finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfKuLinkPackT extends AbstractList<KuLinkPackT> implements RandomAccess {
    /**
     * Stores a handle obtained elsewhere; cMemOwn says whether this wrapper is responsible for
     * freeing it.
     */
    public ArrayOfKuLinkPackT(long cPtr, boolean cMemOwn) {
        swigCMemOwn = cMemOwn;
        swigCPtr = cPtr;
    }

    private void doAdd(KuLinkPackT kulinkpackt) {
        sessionJNI.ArrayOfKuLinkPackT_doAdd__SWIG_0(swigCPtr, this, KuLinkPackT.getCPtr(kulinkpackt), kulinkpackt);
    }

    /**
     * The synchronized zero check makes a manual delete and a later finalizer safe to combine: the
     * owned list is freed once, and afterwards the handle reads zero.
     */
    public synchronized void delete() {
        if(swigCPtr != 0L) {
            if(swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_ArrayOfKuLinkPackT(swigCPtr);
            }
            swigCPtr = 0L;
        }
    }

    /**
     * Protected in AbstractList but made public here; it bumps modCount before the native range
     * removal.
     */
    public void removeRange(int fromIndex, int toIndex) {
        modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int i, KuLinkPackT kulinkpackt) {
        sessionJNI.ArrayOfKuLinkPackT_doAdd__SWIG_1(swigCPtr, this, i, KuLinkPackT.getCPtr(kulinkpackt), kulinkpackt);
    }

    public KuLinkPackT get(int i) {
        return doGet(i);
    }

    public KuLinkPackT remove(int i) {
        modCount++;
        return doRemove(i);
    }

    public KuLinkPackT set(int i, KuLinkPackT kulinkpackt) {
        return doSet(i, kulinkpackt);
    }

    /**
     * Always returns true, as the List contract requires of a list that accepted the element.
     */
    public boolean add(KuLinkPackT kulinkpackt) {
        modCount++;
        doAdd(kulinkpackt);
        return true;
    }

    /**
     * Sizes native storage once with reserve, then appends each pack in order; for a length-5
     * array that is reserve(5) followed by five add calls.
     */
    public ArrayOfKuLinkPackT(KuLinkPackT linkPacks[]) {
        this();
        reserve(linkPacks.length);
        KuLinkPackT array[] = linkPacks;
        int length = array.length;
        int index = 0;
        while(index < length) {
            KuLinkPackT kulinkpackt = array[index];
            add(kulinkpackt);
            index++;
        }
    }

    public void add(int i, KuLinkPackT kulinkpackt) {
        modCount++;
        doAdd(i, kulinkpackt);
    }

    /**
     * Without a known size no reserve is made, and elements are appended one by one as the
     * iterator yields them.
     */
    public ArrayOfKuLinkPackT(Iterable<KuLinkPackT> iterable) {
        this();
        Iterator iterator = iterable.iterator();
        while(iterator.hasNext()) {
            KuLinkPackT kulinkpackt = (KuLinkPackT)iterator.next();
            add(kulinkpackt);
        }
    }

    public ArrayOfKuLinkPackT(){
        this(sessionJNI.new_ArrayOfKuLinkPackT__SWIG_0(), true);
    }

    public ArrayOfKuLinkPackT(ArrayOfKuLinkPackT arrayofkulinkpackt) {
        this(sessionJNI.new_ArrayOfKuLinkPackT__SWIG_1(getCPtr(arrayofkulinkpackt), arrayofkulinkpackt), true);
    }

    public ArrayOfKuLinkPackT(int i, KuLinkPackT kulinkpackt) {
        this(sessionJNI.new_ArrayOfKuLinkPackT__SWIG_2(i, KuLinkPackT.getCPtr(kulinkpackt), kulinkpackt), true);
    }


    private KuLinkPackT doGet(int i) {
        return new KuLinkPackT(sessionJNI.ArrayOfKuLinkPackT_doGet(swigCPtr, this, i), false);
    }

    private KuLinkPackT doRemove(int i) {
        // The removed element is wrapped with ownership true, marking the wrapper as its owner.
        return new KuLinkPackT(sessionJNI.ArrayOfKuLinkPackT_doRemove(swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfKuLinkPackT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
    }

    private KuLinkPackT doSet(int i, KuLinkPackT kulinkpackt) {
        return new KuLinkPackT(sessionJNI.ArrayOfKuLinkPackT_doSet(swigCPtr, this, i, KuLinkPackT.getCPtr(kulinkpackt), kulinkpackt), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfKuLinkPackT_doSize(swigCPtr, this);
    }

    /**
     * A null argument gives handle zero.
     */
    public static long getCPtr(ArrayOfKuLinkPackT arrayofkulinkpackt) {
        return arrayofkulinkpackt != null ? arrayofkulinkpackt.swigCPtr : 0L;
    }

    public long capacity() {
        return sessionJNI.ArrayOfKuLinkPackT_capacity(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfKuLinkPackT_clear(swigCPtr, this);
    }

    public void finalize() {
        delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfKuLinkPackT_isEmpty(swigCPtr, this);
    }

    public void reserve(long l) {
        sessionJNI.ArrayOfKuLinkPackT_reserve(swigCPtr, this, l);
    }

    public int size() {
        return doSize();
    }

    public transient boolean swigCMemOwn;
    private transient long swigCPtr;
}
