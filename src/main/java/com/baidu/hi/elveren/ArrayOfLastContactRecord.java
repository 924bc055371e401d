/*
 * Lets Java code use a LastContactRecord sequence, reached through a long handle, as a
 * random-access List. Each override calls sessionJNI with swigCPtr and, for element arguments, the
 * element's handle from LastContactRecord.getCPtr. Returned elements are new wrappers: borrowed
 * from get, owning from remove and set. The list frees its handle once, through delete or
 * finalize, and only if it owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfLastContactRecord extends AbstractList<LastContactRecord>
        implements RandomAccess {
    /**
     * Set by the constructor; delete frees the handle only while this is true.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * The flag states whether this object is responsible for freeing swigCPtr.
     */
    public ArrayOfLastContactRecord(long swigCPtr, boolean swigCMemOwn) {
        this.swigCMemOwn = swigCMemOwn;
        this.swigCPtr = swigCPtr;
    }

    private void doAdd(LastContactRecord lastContactRecord) {
        sessionJNI.ArrayOfLastContactRecord_doAdd__SWIG_0(this.swigCPtr, this, LastContactRecord.getCPtr(lastContactRecord), lastContactRecord);
    }

    private LastContactRecord doGet(int i) {
        // false means this wrapper does not free the record when it is deleted.
        return new LastContactRecord(sessionJNI.ArrayOfLastContactRecord_doGet(this.swigCPtr, this, i), false);
    }

    private LastContactRecord doRemove(int i) {
        // true gives the caller ownership of the removed record.
        return new LastContactRecord(sessionJNI.ArrayOfLastContactRecord_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfLastContactRecord_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private LastContactRecord doSet(int i, LastContactRecord lastContactRecord) {
        return new LastContactRecord(sessionJNI.ArrayOfLastContactRecord_doSet(this.swigCPtr, this, i, LastContactRecord.getCPtr(lastContactRecord), lastContactRecord), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfLastContactRecord_doSize(this.swigCPtr, this);
    }

    /**
     * Returns 0 for null, so callers can pass an absent list as handle 0.
     */
    public static long getCPtr(ArrayOfLastContactRecord arrayOfLastContactRecord) {
        if (arrayOfLastContactRecord == null) {
            return 0;
        }
        return arrayOfLastContactRecord.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfLastContactRecord_capacity(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.ArrayOfLastContactRecord_clear(this.swigCPtr, this);
    }

    /**
     * Clearing swigCMemOwn before the free and zeroing swigCPtr afterwards makes a second call a
     * no-op.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfLastContactRecord(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.ArrayOfLastContactRecord_isEmpty(this.swigCPtr, this);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Counted as a structural change so that iterators inherited from AbstractList detect it.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfLastContactRecord_reserve(this.swigCPtr, this, n);
    }

    @Override
    public int size() {
        return doSize();
    }

    public ArrayOfLastContactRecord() {
        // Owning: this wrapper frees the new list in delete.
        this(sessionJNI.new_ArrayOfLastContactRecord__SWIG_0(), true);
    }

    public ArrayOfLastContactRecord(ArrayOfLastContactRecord arrayOfLastContactRecord) {
        this(sessionJNI.new_ArrayOfLastContactRecord__SWIG_1(getCPtr(arrayOfLastContactRecord), arrayOfLastContactRecord), true);
    }

    public ArrayOfLastContactRecord(int i, LastContactRecord lastContactRecord) {
        // Builds an owned list from i and the record's handle.
        this(sessionJNI.new_ArrayOfLastContactRecord__SWIG_2(i, LastContactRecord.getCPtr(lastContactRecord), lastContactRecord), true);
    }

    private void doAdd(int i, LastContactRecord lastContactRecord) {
        sessionJNI.ArrayOfLastContactRecord_doAdd__SWIG_1(this.swigCPtr, this, i, LastContactRecord.getCPtr(lastContactRecord), lastContactRecord);
    }

    @Override
    public LastContactRecord get(int i) {
        return doGet(i);
    }

    @Override
    public LastContactRecord remove(int i) {
        // Increments modCount, since a removal shifts later indices down by one.
        this.modCount++;
        return doRemove(i);
    }

    @Override
    public LastContactRecord set(int i, LastContactRecord lastContactRecord) {
        return doSet(i, lastContactRecord);
    }

    @Override
    public boolean add(LastContactRecord lastContactRecord) {
        // Structural change, so modCount goes up by one for each add.
        this.modCount++;
        doAdd(lastContactRecord);
        return true;
    }

    public ArrayOfLastContactRecord(LastContactRecord[] lastContactRecordArr) {
        this();
        // Reserving space first lets the loop of adds fill a list sized for the array; a null
        // array throws NullPointerException here.
        reserve(lastContactRecordArr.length);
        for (LastContactRecord lastContactRecord : lastContactRecordArr) {
            add(lastContactRecord);
        }
    }

    @Override
    public void add(int i, LastContactRecord lastContactRecord) {
        this.modCount++;
        doAdd(i, lastContactRecord);
    }

    public ArrayOfLastContactRecord(Iterable<LastContactRecord> iterable) {
        this();
        for (LastContactRecord lastContactRecord : iterable) {
            add(lastContactRecord);
        }
    }
}
