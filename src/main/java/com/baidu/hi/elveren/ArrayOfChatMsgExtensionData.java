/*
 * Exposes a native vector of ChatMsgExtensionData as a mutable java.util.List, with every read and
 * write going through sessionJNI calls keyed by swigCPtr. get hands out non-owning element
 * wrappers. remove and set return wrappers marked as owned. Adds, inserts and removals increment
 * modCount so that AbstractList's iterators detect concurrent changes. Native memory is freed by
 * delete() or finalize(), only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfChatMsgExtensionData extends AbstractList<ChatMsgExtensionData> implements RandomAccess {
    /**
     * Native vector address used by every forwarding call; it is reset to zero by delete().
     */
    private transient long swigCPtr;
    /**
     * Marks whether delete() frees the native vector. A wrapper built with false never frees it.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Adopts a native address as is; no allocation or copy happens here.
     */
    public ArrayOfChatMsgExtensionData(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(ChatMsgExtensionData x) {
        sessionJNI.ArrayOfChatMsgExtensionData_doAdd__SWIG_0(this.swigCPtr, this, ChatMsgExtensionData.getCPtr(x), x);
    }

    private ChatMsgExtensionData doGet(int index) {
        // The element wrapper gets ownership false, so deleting this list's view of it does not go
        // through that wrapper.
        return new ChatMsgExtensionData(sessionJNI.ArrayOfChatMsgExtensionData_doGet(this.swigCPtr, this, index), false);
    }

    private ChatMsgExtensionData doRemove(int index) {
        // Returns the removed element wrapped as owned (true), in contrast to doGet.
        return new ChatMsgExtensionData(sessionJNI.ArrayOfChatMsgExtensionData_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfChatMsgExtensionData_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private ChatMsgExtensionData doSet(int index, ChatMsgExtensionData val) {
        // Sends the replacement's native address and wraps the returned value as owned.
        return new ChatMsgExtensionData(sessionJNI.ArrayOfChatMsgExtensionData_doSet(this.swigCPtr, this, index, ChatMsgExtensionData.getCPtr(val), val), true);
    }

    private int doSize() {
        // The count comes back from native code as an int, which is what List.size() returns.
        return sessionJNI.ArrayOfChatMsgExtensionData_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfChatMsgExtensionData obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public long capacity() {
        // Reports the native vector's allocated slots, which can exceed size() after reserve.
        return sessionJNI.ArrayOfChatMsgExtensionData_capacity(this.swigCPtr, this);
    }

    public void clear() {
        // Empties the native vector directly rather than through removeRange, so modCount is not
        // touched here.
        sessionJNI.ArrayOfChatMsgExtensionData_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        // Clears swigCMemOwn before the native free and zeroes the address afterwards, so a second
        // call, or finalize() after an explicit delete, finds nothing to do.
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfChatMsgExtensionData(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        // Asked of native code directly instead of comparing size() with zero.
        return sessionJNI.ArrayOfChatMsgExtensionData_isEmpty(this.swigCPtr, this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // Removes the indexes from fromIndex up to but excluding toIndex; for example, (1, 3)
        // drops two elements.
        ++this.modCount;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfChatMsgExtensionData_reserve(this.swigCPtr, this, n);
    }

    public int size() {
        return this.doSize();
    }

    private void doAdd(int index, ChatMsgExtensionData x) {
        sessionJNI.ArrayOfChatMsgExtensionData_doAdd__SWIG_1(this.swigCPtr, this, index, ChatMsgExtensionData.getCPtr(x), x);
    }

    public ChatMsgExtensionData get(int index) {
        return this.doGet(index);
    }

    public ChatMsgExtensionData remove(int index) {
        ++this.modCount;
        return this.doRemove(index);
    }

    public ChatMsgExtensionData set(int index, ChatMsgExtensionData val) {
        // No modCount increment, because a replacement is not a structural change.
        return this.doSet(index, val);
    }

    public boolean add(ChatMsgExtensionData val) {
        // Records a structural change before appending; the result is always true.
        ++this.modCount;
        this.doAdd(val);
        return true;
    }

    public ArrayOfChatMsgExtensionData(ChatMsgExtensionData[] initialElements) {
        this();
        // Reserving the array's length first lets the loop of add calls fill the vector without
        // repeated growth; an empty array reserves 0 and adds nothing.
        this.reserve((long)initialElements.length);
        ChatMsgExtensionData[] elements = initialElements;
        int count = initialElements.length;

        for (int i = 0; i < count; ++i) {
            ChatMsgExtensionData e = elements[i];
            this.add(e);
        }

    }

    public void add(int index, ChatMsgExtensionData val) {
        // Inserts at index and shifts the elements after it, so it is counted in modCount.
        ++this.modCount;
        this.doAdd(index, val);
    }

    public ArrayOfChatMsgExtensionData(Iterable<ChatMsgExtensionData> initialElements) {
        this();
        // Walks the Iterable once and appends each element; there is no reserve because the count
        // is not known in advance.
        Iterator iterator = initialElements.iterator();

        while (iterator.hasNext()) {
            ChatMsgExtensionData e = (ChatMsgExtensionData)iterator.next();
            this.add(e);
        }

    }

    public ArrayOfChatMsgExtensionData() {
        // New empty native vector, owned by this wrapper.
        this(sessionJNI.new_ArrayOfChatMsgExtensionData__SWIG_0(), true);
    }

    public ArrayOfChatMsgExtensionData(ArrayOfChatMsgExtensionData other) {
        // Copies other into a new owned native vector; a null other turns into a zero address.
        this(sessionJNI.new_ArrayOfChatMsgExtensionData__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfChatMsgExtensionData(int n, ChatMsgExtensionData value) {
        // Owned vector of n copies of value, built in native code.
        this(sessionJNI.new_ArrayOfChatMsgExtensionData__SWIG_2(n, ChatMsgExtensionData.getCPtr(value), value), true);
    }
}
