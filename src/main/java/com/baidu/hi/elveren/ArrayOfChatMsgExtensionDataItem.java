/*
 * Wraps a native vector of ChatMsgExtensionDataItem so Java code can use it as a RandomAccess
 * List. Each public method forwards to sessionJNI, using the stored address and passing this
 * wrapper. The native side holds the elements; Java keeps only the address, an ownership flag and
 * AbstractList's modCount. Removal and replacement return owned element wrappers, while get
 * returns non-owning ones. Owned native memory is released through delete(), either called
 * directly or from finalize().
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfChatMsgExtensionDataItem extends AbstractList<ChatMsgExtensionDataItem> implements RandomAccess {
    /**
     * Address of the wrapped native vector, or zero once delete() has run.
     */
    private transient long swigCPtr;
    /**
     * Decides whether this wrapper frees the native vector; it is cleared before the free so the
     * free cannot repeat.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Stores the address and ownership flag as given; constructors that allocate pass true.
     */
    public ArrayOfChatMsgExtensionDataItem(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(ChatMsgExtensionDataItem x) {
        // Appends by handing native code the element's address from getCPtr(x) along with the
        // element wrapper.
        sessionJNI.ArrayOfChatMsgExtensionDataItem_doAdd__SWIG_0(this.swigCPtr, this, ChatMsgExtensionDataItem.getCPtr(x), x);
    }

    private ChatMsgExtensionDataItem doGet(int index) {
        // Wraps the native element with ownership false, so this wrapper is not marked as owning
        // it.
        return new ChatMsgExtensionDataItem(sessionJNI.ArrayOfChatMsgExtensionDataItem_doGet(this.swigCPtr, this, index), false);
    }

    private ChatMsgExtensionDataItem doRemove(int index) {
        // Wraps the removed element with ownership true.
        return new ChatMsgExtensionDataItem(sessionJNI.ArrayOfChatMsgExtensionDataItem_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        // Forwards the half-open range [fromIndex, toIndex) to native code.
        sessionJNI.ArrayOfChatMsgExtensionDataItem_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private ChatMsgExtensionDataItem doSet(int index, ChatMsgExtensionDataItem val) {
        // Passes the new value's address and wraps the returned element as owned.
        return new ChatMsgExtensionDataItem(sessionJNI.ArrayOfChatMsgExtensionDataItem_doSet(this.swigCPtr, this, index, ChatMsgExtensionDataItem.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfChatMsgExtensionDataItem_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfChatMsgExtensionDataItem obj) {
        // Returns 0L for null, which lets the copy constructor accept a missing source.
        return obj == null ? 0L : obj.swigCPtr;
    }

    public long capacity() {
        // Native slot count, grown in advance by reserve().
        return sessionJNI.ArrayOfChatMsgExtensionDataItem_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfChatMsgExtensionDataItem_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        // A zero address means the wrapper was already deleted, so nothing is done. Otherwise the
        // vector is freed only when owned, and the address is always reset.
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfChatMsgExtensionDataItem(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    /**
     * Runs delete() during garbage collection, so owned native memory is freed even if delete()
     * was never called.
     */
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfChatMsgExtensionDataItem_isEmpty(this.swigCPtr, this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // Bumped before the native removal so AbstractList iterators notice the change.
        ++this.modCount;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfChatMsgExtensionDataItem_reserve(this.swigCPtr, this, n);
    }

    public int size() {
        // Delegates to native code; the AbstractList iterator reads it to decide when iteration
        // ends.
        return this.doSize();
    }

    private void doAdd(int index, ChatMsgExtensionDataItem x) {
        sessionJNI.ArrayOfChatMsgExtensionDataItem_doAdd__SWIG_1(this.swigCPtr, this, index, ChatMsgExtensionDataItem.getCPtr(x), x);
    }

    public ChatMsgExtensionDataItem get(int index) {
        // Because of RandomAccess, callers may index directly; each call makes a new wrapper.
        return this.doGet(index);
    }

    public ChatMsgExtensionDataItem remove(int index) {
        // Structural change, so modCount is incremented first.
        ++this.modCount;
        return this.doRemove(index);
    }

    public ChatMsgExtensionDataItem set(int index, ChatMsgExtensionDataItem val) {
        // Replaces the element in place without touching modCount.
        return this.doSet(index, val);
    }

    public boolean add(ChatMsgExtensionDataItem val) {
        // Increments modCount, appends, and returns true unconditionally.
        ++this.modCount;
        this.doAdd(val);
        return true;
    }

    public ArrayOfChatMsgExtensionDataItem(ChatMsgExtensionDataItem[] initialElements) {
        this();
        // Reserves exactly the array length before adding, so two items reserve 2 and then add
        // twice.
        this.reserve((long)initialElements.length);
        ChatMsgExtensionDataItem[] elements = initialElements;
        int count = initialElements.length;

        for (int i = 0; i < count; ++i) {
            ChatMsgExtensionDataItem e = elements[i];
            this.add(e);
        }

    }

    public void add(int index, ChatMsgExtensionDataItem val) {
        ++this.modCount;
        // Inserts before index after recording the structural change.
        this.doAdd(index, val);
    }

    public ArrayOfChatMsgExtensionDataItem(Iterable<ChatMsgExtensionDataItem> initialElements) {
        this();
        // Appends each element in iteration order; there is no reserve, because the Iterable has
        // no known size.
        Iterator iterator = initialElements.iterator();

        while (iterator.hasNext()) {
            ChatMsgExtensionDataItem e = (ChatMsgExtensionDataItem)iterator.next();
            this.add(e);
        }

    }

    public ArrayOfChatMsgExtensionDataItem() {
        // Creates an empty native vector that this wrapper owns.
        this(sessionJNI.new_ArrayOfChatMsgExtensionDataItem__SWIG_0(), true);
    }

    public ArrayOfChatMsgExtensionDataItem(ArrayOfChatMsgExtensionDataItem other) {
        // Native copy of other, owned by the new wrapper; a null other is passed as address 0L.
        this(sessionJNI.new_ArrayOfChatMsgExtensionDataItem__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfChatMsgExtensionDataItem(int n, ChatMsgExtensionDataItem value) {
        // Owned vector filled with n entries derived from value.
        this(sessionJNI.new_ArrayOfChatMsgExtensionDataItem__SWIG_2(n, ChatMsgExtensionDataItem.getCPtr(value), value), true);
    }
}
