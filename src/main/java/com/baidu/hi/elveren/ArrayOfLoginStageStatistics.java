/*
 * Exposes a native sequence of LoginStageStatistics as a java.util.List, forwarding every
 * operation through sessionJNI to the native container addressed by swigCPtr. The public List
 * methods bump modCount for structural changes and delegate to private do* helpers, which convert
 * element wrappers to and from native pointers. Lifetime depends on swigCMemOwn: only an owning
 * instance frees the native container, either through an explicit delete() or from finalize().
 * After delete() the pointer is zero, so any later call passes a zero handle to the native side.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfLoginStageStatistics extends AbstractList<LoginStageStatistics> implements RandomAccess {
    /**
     * True when this instance must free the native container; delete() clears it before freeing,
     * so the release happens at most once.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * Wraps an existing native container without copying it; cMemoryOwn decides whether delete()
     * will free it, so pass false for memory owned elsewhere.
     */
    public ArrayOfLoginStageStatistics(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(LoginStageStatistics loginStageStatistics) {
        // The element's raw pointer travels with its wrapper, and this travels with swigCPtr,
        // keeping both Java objects reachable so a finalizer cannot free their memory during the
        // native call.
        sessionJNI.ArrayOfLoginStageStatistics_doAdd__SWIG_0(this.swigCPtr, this, LoginStageStatistics.getCPtr(loginStageStatistics), loginStageStatistics);
    }

    private void doAdd(int i, LoginStageStatistics loginStageStatistics) {
        sessionJNI.ArrayOfLoginStageStatistics_doAdd__SWIG_1(this.swigCPtr, this, i, LoginStageStatistics.getCPtr(loginStageStatistics), loginStageStatistics);
    }

    private LoginStageStatistics doGet(int i) {
        // Wraps the returned pointer with ownership false, unlike doRemove and doSet, so this
        // wrapper is not marked as owning the element it points at.
        return new LoginStageStatistics(sessionJNI.ArrayOfLoginStageStatistics_doGet(this.swigCPtr, this, i), false);
    }

    private LoginStageStatistics doRemove(int i) {
        // The removed element comes back with ownership true, so the caller's wrapper becomes
        // responsible for releasing it.
        return new LoginStageStatistics(sessionJNI.ArrayOfLoginStageStatistics_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfLoginStageStatistics_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private LoginStageStatistics doSet(int i, LoginStageStatistics loginStageStatistics) {
        // Hands back the replaced element as an owning wrapper, as List.set returns the previous
        // value.
        return new LoginStageStatistics(sessionJNI.ArrayOfLoginStageStatistics_doSet(this.swigCPtr, this, i, LoginStageStatistics.getCPtr(loginStageStatistics), loginStageStatistics), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfLoginStageStatistics_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfLoginStageStatistics arrayOfLoginStageStatistics) {
        // A null list maps to pointer zero, which is how the copy constructor passes an absent
        // source.
        return arrayOfLoginStageStatistics == null ? 0 : arrayOfLoginStageStatistics.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfLoginStageStatistics_capacity(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.AbstractCollection, java.util.Collection
    public boolean add(LoginStageStatistics loginStageStatistics) {
        // Bumping modCount before the native change lets AbstractList iterators detect
        // modification and fail fast; add always reports true.
        this.modCount++;
        doAdd(loginStageStatistics);
        return true;
    }

    @Override // java.util.AbstractList, java.util.List
    public void add(int i, LoginStageStatistics loginStageStatistics) {
        this.modCount++;
        doAdd(i, loginStageStatistics);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public void clear() {
        sessionJNI.ArrayOfLoginStageStatistics_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        // The pointer check makes delete() idempotent: a second call, or one after finalize(),
        // does nothing, and a non-owning wrapper only drops its pointer.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfLoginStageStatistics(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        // Frees the native container when the garbage collector finalizes an owning wrapper that
        // was never deleted explicitly.
        delete();
    }

    @Override // java.util.AbstractList, java.util.List
    public LoginStageStatistics get(int i) {
        return doGet(i);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean isEmpty() {
        return sessionJNI.ArrayOfLoginStageStatistics_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List
    public LoginStageStatistics remove(int i) {
        this.modCount++;
        return doRemove(i);
    }

    @Override // java.util.AbstractList
    public void removeRange(int fromIndex, int toIndex) {
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long capacity) {
        sessionJNI.ArrayOfLoginStageStatistics_reserve(this.swigCPtr, this, capacity);
    }

    @Override // java.util.AbstractList, java.util.List
    public LoginStageStatistics set(int i, LoginStageStatistics loginStageStatistics) {
        // No modCount bump here, since replacing an element is not a structural change under the
        // AbstractList contract.
        return doSet(i, loginStageStatistics);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public int size() {
        return doSize();
    }

    public ArrayOfLoginStageStatistics() {
        this(sessionJNI.new_ArrayOfLoginStageStatistics__SWIG_0(), true);
    }

    public ArrayOfLoginStageStatistics(Iterable<LoginStageStatistics> iterable) {
        this();
        // Each element goes through add(), so every insertion is one native call and one modCount
        // increment.
        for (LoginStageStatistics loginStageStatistics : iterable) {
            add(loginStageStatistics);
        }
    }

    public ArrayOfLoginStageStatistics(LoginStageStatistics[] loginStageStatisticsArr) {
        this();
        // Capacity for the whole array is requested before the adds, since its length is known
        // here, unlike with an Iterable.
        reserve(loginStageStatisticsArr.length);
        for (LoginStageStatistics loginStageStatistics : loginStageStatisticsArr) {
            add(loginStageStatistics);
        }
    }

    public ArrayOfLoginStageStatistics(ArrayOfLoginStageStatistics arrayOfLoginStageStatistics) {
        // Builds a new native container from the source and owns it.
        this(sessionJNI.new_ArrayOfLoginStageStatistics__SWIG_1(getCPtr(arrayOfLoginStageStatistics), arrayOfLoginStageStatistics), true);
    }

    public ArrayOfLoginStageStatistics(int i, LoginStageStatistics loginStageStatistics) {
        // Passes i and the element's pointer to the third native constructor and owns the
        // container it returns.
        this(sessionJNI.new_ArrayOfLoginStageStatistics__SWIG_2(i, LoginStageStatistics.getCPtr(loginStageStatistics), loginStageStatistics), true);
    }
}
