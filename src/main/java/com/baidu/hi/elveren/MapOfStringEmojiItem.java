/*
 * Adapts a native map from String to EmojiItem to the java.util.Map interface, sending the long
 * handle with every sessionJNI call. get, put and remove first call find and compare the resulting
 * Iterator with end() to decide between a hit and a miss. entrySet copies every position from
 * begin to end into a HashSet of entries that read and write through their own Iterator. delete
 * frees native memory only when the wrapper owns it, and finalize calls delete so collection frees
 * an owned handle as well.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringEmojiItem extends AbstractMap<String, EmojiItem> {
    /**
     * Set when this wrapper owns the native map; cleared inside delete before the native free, so
     * a second call cannot free it again.
     */
    public transient boolean swigCMemOwn;
    /**
     * Native handle given to every call; 0 after delete, meaning no native object is attached.
     */
    private transient long swigCPtr;

    /**
     * Adopts a handle from elsewhere; cMemOwn false means delete will zero the handle without
     * freeing it.
     */
    public MapOfStringEmojiItem(long cPtr, boolean cMemOwn) {
        this.swigCMemOwn = cMemOwn;
        this.swigCPtr = cPtr;
    }

    public MapOfStringEmojiItem() {
        this(sessionJNI.new_MapOfStringEmojiItem__SWIG_0(), true);
    }

    /**
     * Creates a new owned native map from the source map's handle, which is 0 if the source is
     * null.
     */
    public MapOfStringEmojiItem(MapOfStringEmojiItem mapOfStringEmojiItem) {
        this(sessionJNI.new_MapOfStringEmojiItem__SWIG_1(getCPtr(mapOfStringEmojiItem), mapOfStringEmojiItem), true);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringEmojiItem_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String str) {
        return sessionJNI.MapOfStringEmojiItem_containsImpl(this.swigCPtr, this, str);
    }

    /**
     * A new owned Iterator on each call, used as the stop marker for loops and the miss marker for
     * find.
     */
    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringEmojiItem_end(this.swigCPtr, this), true);
    }

    private Iterator find(String str) {
        return new Iterator(sessionJNI.MapOfStringEmojiItem_find(this.swigCPtr, this, str), true);
    }

    /**
     * Null maps to handle 0, letting native calls receive an absent map without a separate check.
     */
    public static long getCPtr(MapOfStringEmojiItem mapOfStringEmojiItem) {
        if (mapOfStringEmojiItem == null) {
            return 0;
        }
        return mapOfStringEmojiItem.swigCPtr;
    }

    /**
     * Adds an entry with no duplicate check, so it is only reached from put after find misses.
     */
    private void putUnchecked(String str, EmojiItem emojiItem) {
        sessionJNI.MapOfStringEmojiItem_putUnchecked(this.swigCPtr, this, str, EmojiItem.getCPtr(emojiItem), emojiItem);
    }

    /**
     * Erases the entry the iterator points at; remove captures the value beforehand.
     */
    private void removeUnchecked(Iterator iterator) {
        sessionJNI.MapOfStringEmojiItem_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringEmojiItem_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringEmojiItem_clear(this.swigCPtr, this);
    }

    /**
     * Safe to call repeatedly: the handle is zeroed after the first call, and the native delete
     * runs only if this wrapper owned the map; the lock keeps the finalizer and an explicit call
     * from racing.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringEmojiItem(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean containsKey(Object obj) {
        // Keys of other types can never match a String-keyed map, so no native call is made.
        if (!(obj instanceof String)) {
            return false;
        }
        return containsImpl((String) obj);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public Set<Map.Entry<String, EmojiItem>> entrySet() {
        // Returns a detached HashSet, so changing the set itself does not touch the map, while
        // setValue on an entry changes the stored value. Entries compare by identity because
        // equals and hashCode are not overridden.
        HashSet hashSet = new HashSet();
        Iterator begin = begin();
        Iterator end = end();
        while (begin.isNot(end)) {
            // The entry owns the Iterator passed to init; begin is then replaced with a new
            // Iterator, so this entry's position stays fixed.
            hashSet.add(new Map.Entry<String, EmojiItem>() {
                private Iterator iterator;

                @Override // java.util.Map.Entry
                public String getKey() {
                    return this.iterator.getKey();
                }

                @Override // java.util.Map.Entry
                public EmojiItem getValue() {
                    return this.iterator.getValue();
                }

                // Fetches the current value, stores the new one natively, then returns the fetched
                // one.
                @Override // java.util.Map.Entry
                public EmojiItem setValue(EmojiItem emojiItem) {
                    EmojiItem value = this.iterator.getValue();
                    this.iterator.setValue(emojiItem);
                    return value;
                }

                private Map.Entry<String, EmojiItem> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }
            }.init(begin));
            // No bounds check happens here; the loop condition compares with end before each step
            // is used.
            begin = begin.getNextUnchecked();
        }
        return hashSet;
    }

    @Override // java.lang.Object
    public void finalize() {
        delete();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public EmojiItem get(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        Iterator find = find((String) obj);
        // Returns null on a miss; on a hit each call builds a new EmojiItem wrapper from the
        // native value.
        if (find.isNot(end())) {
            return find.getValue();
        }
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean isEmpty() {
        return sessionJNI.MapOfStringEmojiItem_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public EmojiItem put(String str, EmojiItem emojiItem) {
        Iterator find = find(str);
        if (find.isNot(end())) {
            EmojiItem value = find.getValue();
            find.setValue(emojiItem);
            return value;
        }
        putUnchecked(str, emojiItem);
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public EmojiItem remove(Object obj) {
        // A non-String key or an absent key returns null and leaves the map untouched.
        if (!(obj instanceof String)) {
            return null;
        }
        Iterator find = find((String) obj);
        if (find.isNot(end())) {
            // Capture the value first, because removeUnchecked erases the entry that find points
            // at.
            EmojiItem value = find.getValue();
            removeUnchecked(find);
            return value;
        }
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public int size() {
        return sizeImpl();
    }

    /**
     * A wrapper for one position in the native map; every begin, end, find or step makes a new
     * owned instance that frees its own handle.
     */
    public static class Iterator {
        public transient boolean swigCMemOwn;
        private transient long swigCPtr;

        public Iterator(long cPtr, boolean cMemOwn) {
            this.swigCMemOwn = cMemOwn;
            this.swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator iterator) {
            if (iterator == null) {
                return 0;
            }
            return iterator.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringEmojiItem_Iterator_getKey(this.swigCPtr, this);
        }

        /**
         * Gives back a new owned Iterator one step on, leaving this one in place; it must not be
         * called on the end position.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringEmojiItem_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Puts the native value handle in a new EmojiItem, passing true as this file does for
         * wrappers that own their handle.
         */
        private EmojiItem getValue() {
            return new EmojiItem(sessionJNI.MapOfStringEmojiItem_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * False once both sides name the same position, which ends loops and marks a miss after
         * find.
         */
        private boolean isNot(Iterator iterator) {
            return sessionJNI.MapOfStringEmojiItem_Iterator_isNot(this.swigCPtr, this, getCPtr(iterator), iterator);
        }

        private void setValue(EmojiItem emojiItem) {
            sessionJNI.MapOfStringEmojiItem_Iterator_setValue(this.swigCPtr, this, EmojiItem.getCPtr(emojiItem), emojiItem);
        }

        /**
         * Releases the native iterator at most once and only if this wrapper owns it.
         */
        public synchronized void delete() {
            if (this.swigCPtr != 0) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringEmojiItem_Iterator(this.swigCPtr);
                }
                this.swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }
    }
}
