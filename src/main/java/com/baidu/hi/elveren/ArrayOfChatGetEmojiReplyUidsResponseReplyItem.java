/*
 * Presents a native vector of ChatGetEmojiReplyUidsResponseReplyItem values as a java.util.List by
 * forwarding every list operation through sessionJNI with the stored native address. The only Java
 * state is that address and an ownership flag. The elements live on the native side, so size, get
 * and the iterators AbstractList builds from them always read native storage. Structural changes
 * bump modCount so those iterators fail fast. delete(), called directly or from finalize(),
 * releases the native vector when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfChatGetEmojiReplyUidsResponseReplyItem extends AbstractList<ChatGetEmojiReplyUidsResponseReplyItem> implements RandomAccess {
    /**
     * Address of the native vector; it becomes zero after delete(), which is also what getCPtr()
     * reports for a null wrapper.
     */
    private transient long swigCPtr;
    /**
     * True when this wrapper must free the native vector; delete() checks and clears it, so the
     * free happens at most once.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Wraps an existing native address without allocating anything; cMemoryOwn decides whether
     * delete() will free it.
     */
    public ArrayOfChatGetEmojiReplyUidsResponseReplyItem(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(ChatGetEmojiReplyUidsResponseReplyItem x) {
        // Passes both this wrapper's address and the element's address from getCPtr(x), together
        // with the Java objects themselves.
        sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_doAdd__SWIG_0(this.swigCPtr, this, ChatGetEmojiReplyUidsResponseReplyItem.getCPtr(x), x);
    }

    private ChatGetEmojiReplyUidsResponseReplyItem doGet(int index) {
        // Any index check happens in native code; the element is wrapped with ownership false, so
        // the wrapper returned by get is not treated as owning it.
        return new ChatGetEmojiReplyUidsResponseReplyItem(sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_doGet(this.swigCPtr, this, index), false);
    }

    private ChatGetEmojiReplyUidsResponseReplyItem doRemove(int index) {
        // Unlike doGet, the removed element is wrapped with ownership true, so the returned
        // wrapper owns it.
        return new ChatGetEmojiReplyUidsResponseReplyItem(sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private ChatGetEmojiReplyUidsResponseReplyItem doSet(int index, ChatGetEmojiReplyUidsResponseReplyItem val) {
        // The value returned from native code is wrapped with ownership true, the same as in
        // doRemove.
        return new ChatGetEmojiReplyUidsResponseReplyItem(sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_doSet(this.swigCPtr, this, index, ChatGetEmojiReplyUidsResponseReplyItem.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfChatGetEmojiReplyUidsResponseReplyItem obj) {
        // Null maps to 0L, so an absent list reaches native code as a zero address.
        return obj == null ? 0L : obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_clear(this.swigCPtr, this);
    }

    /**
     * Synchronized so two threads cannot both see the owned flag set and free the vector twice. A
     * non-owning wrapper only drops its address. Afterwards every forwarding call passes a zero
     * address.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfChatGetEmojiReplyUidsResponseReplyItem(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    /**
     * Lets garbage collection release owned native memory if delete() was never called; an earlier
     * delete() makes this call do nothing.
     */
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_isEmpty(this.swigCPtr, this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // Counted as a structural change, so an open AbstractList iterator throws
        // ConcurrentModificationException instead of reading shifted indexes.
        ++this.modCount;
        this.doRemoveRange(fromIndex, toIndex);
    }

    /**
     * Preallocates room for n elements in the native vector; the array constructor calls it before
     * its bulk adds.
     */
    public void reserve(long n) {
        sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_reserve(this.swigCPtr, this, n);
    }

    public int size() {
        return this.doSize();
    }

    private void doAdd(int index, ChatGetEmojiReplyUidsResponseReplyItem x) {
        sessionJNI.ArrayOfChatGetEmojiReplyUidsResponseReplyItem_doAdd__SWIG_1(this.swigCPtr, this, index, ChatGetEmojiReplyUidsResponseReplyItem.getCPtr(x), x);
    }

    public ChatGetEmojiReplyUidsResponseReplyItem get(int index) {
        return this.doGet(index);
    }

    public ChatGetEmojiReplyUidsResponseReplyItem remove(int index) {
        ++this.modCount;
        return this.doRemove(index);
    }

    /**
     * Leaves modCount unchanged because replacing an element keeps the size, so open iterators
     * stay valid under AbstractList rules.
     */
    public ChatGetEmojiReplyUidsResponseReplyItem set(int index, ChatGetEmojiReplyUidsResponseReplyItem val) {
        return this.doSet(index, val);
    }

    /**
     * Appends at the end and always returns true, as List.add requires of a list that accepts
     * every element.
     */
    public boolean add(ChatGetEmojiReplyUidsResponseReplyItem val) {
        ++this.modCount;
        this.doAdd(val);
        return true;
    }

    /**
     * Starts from an empty owned vector, reserves initialElements.length slots, then appends in
     * array order. For three items, reserve(3) is followed by three add calls. A null array throws
     * NullPointerException when its length is read.
     */
    public ArrayOfChatGetEmojiReplyUidsResponseReplyItem(ChatGetEmojiReplyUidsResponseReplyItem[] initialElements) {
        this();
        this.reserve((long)initialElements.length);
        ChatGetEmojiReplyUidsResponseReplyItem[] elements = initialElements;
        int count = initialElements.length;

        for (int i = 0; i < count; ++i) {
            ChatGetEmojiReplyUidsResponseReplyItem e = elements[i];
            this.add(e);
        }

    }

    /**
     * Inserts before index, shifting later elements up by one, and is counted as structural.
     */
    public void add(int index, ChatGetEmojiReplyUidsResponseReplyItem val) {
        ++this.modCount;
        this.doAdd(index, val);
    }

    /**
     * Copies the elements in iteration order without a reserve call, since an Iterable gives no
     * count up front.
     */
    public ArrayOfChatGetEmojiReplyUidsResponseReplyItem(Iterable<ChatGetEmojiReplyUidsResponseReplyItem> initialElements) {
        this();
        Iterator iterator = initialElements.iterator();

        while (iterator.hasNext()) {
            ChatGetEmojiReplyUidsResponseReplyItem e = (ChatGetEmojiReplyUidsResponseReplyItem)iterator.next();
            this.add(e);
        }

    }

    public ArrayOfChatGetEmojiReplyUidsResponseReplyItem() {
        // Allocates a fresh empty native vector and takes ownership of it.
        this(sessionJNI.new_ArrayOfChatGetEmojiReplyUidsResponseReplyItem__SWIG_0(), true);
    }

    public ArrayOfChatGetEmojiReplyUidsResponseReplyItem(ArrayOfChatGetEmojiReplyUidsResponseReplyItem other) {
        // Builds a separate, owned native vector from other; a null other passes address 0L
        // through getCPtr.
        this(sessionJNI.new_ArrayOfChatGetEmojiReplyUidsResponseReplyItem__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfChatGetEmojiReplyUidsResponseReplyItem(int n, ChatGetEmojiReplyUidsResponseReplyItem value) {
        // Creates an owned vector of n entries, each built from value.
        this(sessionJNI.new_ArrayOfChatGetEmojiReplyUidsResponseReplyItem__SWIG_2(n, ChatGetEmojiReplyUidsResponseReplyItem.getCPtr(value), value), true);
    }
}
