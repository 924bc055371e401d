/*
 * Exposes a LinkItem sequence, addressed by a long handle, as a java.util.List whose methods each
 * forward to sessionJNI. LinkItem arguments are passed as their handles; results come back as
 * LinkItem wrappers that own the item after remove or set but not after get. delete and finalize
 * free the list's handle only when swigCMemOwn is true, then zero it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfLinkItem extends AbstractList<LinkItem>
        implements RandomAccess {
    /**
     * Ownership flag checked by delete before freeing.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Handle to the list; 0 after delete.
     */
    private transient long swigCPtr;

    public ArrayOfLinkItem(long swigCPtr, boolean swigCMemOwn) {
        this.swigCMemOwn = swigCMemOwn;
        this.swigCPtr = swigCPtr;
    }

    private void doAdd(LinkItem linkItem) {
        sessionJNI.ArrayOfLinkItem_doAdd__SWIG_0(this.swigCPtr, this, LinkItem.getCPtr(linkItem), linkItem);
    }

    private LinkItem doGet(int i) {
        // Not owning: the list keeps responsibility for the item.
        return new LinkItem(sessionJNI.ArrayOfLinkItem_doGet(this.swigCPtr, this, i), false);
    }

    private LinkItem doRemove(int i) {
        // Owning: the returned LinkItem frees the removed item when deleted.
        return new LinkItem(sessionJNI.ArrayOfLinkItem_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfLinkItem_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private LinkItem doSet(int i, LinkItem linkItem) {
        return new LinkItem(sessionJNI.ArrayOfLinkItem_doSet(this.swigCPtr, this, i, LinkItem.getCPtr(linkItem), linkItem), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfLinkItem_doSize(this.swigCPtr, this);
    }

    /**
     * Null list gives 0.
     */
    public static long getCPtr(ArrayOfLinkItem arrayOfLinkItem) {
        if (arrayOfLinkItem == null) {
            return 0;
        }
        return arrayOfLinkItem.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfLinkItem_capacity(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.ArrayOfLinkItem_clear(this.swigCPtr, this);
    }

    /**
     * The first call on an owning list frees and zeroes the handle; later calls find 0 and return.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfLinkItem(this.swigCPtr);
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
        return sessionJNI.ArrayOfLinkItem_isEmpty(this.swigCPtr, this);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Bumps modCount so that iterators taken before the removal fail fast.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfLinkItem_reserve(this.swigCPtr, this, n);
    }

    @Override
    public int size() {
        return doSize();
    }

    public ArrayOfLinkItem() {
        // New owned list; delete will free it.
        this(sessionJNI.new_ArrayOfLinkItem__SWIG_0(), true);
    }

    public ArrayOfLinkItem(ArrayOfLinkItem arrayOfLinkItem) {
        // Copy built from the source's handle; a null source passes 0.
        this(sessionJNI.new_ArrayOfLinkItem__SWIG_1(getCPtr(arrayOfLinkItem), arrayOfLinkItem), true);
    }

    public ArrayOfLinkItem(int i, LinkItem linkItem) {
        this(sessionJNI.new_ArrayOfLinkItem__SWIG_2(i, LinkItem.getCPtr(linkItem), linkItem), true);
    }

    private void doAdd(int i, LinkItem linkItem) {
        sessionJNI.ArrayOfLinkItem_doAdd__SWIG_1(this.swigCPtr, this, i, LinkItem.getCPtr(linkItem), linkItem);
    }

    @Override
    public LinkItem get(int i) {
        return doGet(i);
    }

    @Override
    public LinkItem remove(int i) {
        this.modCount++;
        return doRemove(i);
    }

    @Override
    public LinkItem set(int i, LinkItem linkItem) {
        // Not structural, so modCount is unchanged.
        return doSet(i, linkItem);
    }

    @Override
    public boolean add(LinkItem linkItem) {
        this.modCount++;
        doAdd(linkItem);
        return true;
    }

    public ArrayOfLinkItem(LinkItem[] linkItemArr) {
        this();
        // For 4 items, reserve(4) then four adds.
        reserve(linkItemArr.length);
        for (LinkItem linkItem : linkItemArr) {
            add(linkItem);
        }
    }

    @Override
    public void add(int i, LinkItem linkItem) {
        this.modCount++;
        doAdd(i, linkItem);
    }

    public ArrayOfLinkItem(Iterable<LinkItem> iterable) {
        // No length is known, so elements are added one by one without a reserve.
        this();
        for (LinkItem linkItem : iterable) {
            add(linkItem);
        }
    }
}
