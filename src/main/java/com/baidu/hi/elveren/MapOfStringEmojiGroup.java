/*
 * Presents a native map from String to EmojiGroup as a java.util.Map, and every operation passes
 * the long handle to a sessionJNI call. Lookups, updates and removals all go through find, whose
 * returned Iterator is compared against end() to tell a hit from a miss. entrySet walks from begin
 * to end and wraps each position in an entry that reads and writes through its own Iterator. The
 * map and its Iterator release native memory in delete, which finalize also calls, and only when
 * they own the handle.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringEmojiGroup extends AbstractMap<String, EmojiGroup> {
    /**
     * True when this wrapper must free the native map; delete clears it before freeing, so the
     * native delete runs at most once.
     */
    public transient boolean swigCMemOwn;
    /**
     * Handle passed to every sessionJNI call; delete sets it to 0, after which the wrapper holds
     * no native object.
     */
    private transient long swigCPtr;

    /**
     * Wraps an existing handle; pass cMemOwn false when another owner frees it, so delete and
     * finalize leave it alone.
     */
    public MapOfStringEmojiGroup(long cPtr, boolean cMemOwn) {
        this.swigCMemOwn = cMemOwn;
        this.swigCPtr = cPtr;
    }

    public MapOfStringEmojiGroup() {
        this(sessionJNI.new_MapOfStringEmojiGroup__SWIG_0(), true);
    }

    /**
     * Builds a new owned native map from the given map's handle; a null argument sends handle 0 to
     * the native call.
     */
    public MapOfStringEmojiGroup(MapOfStringEmojiGroup mapOfStringEmojiGroup) {
        this(sessionJNI.new_MapOfStringEmojiGroup__SWIG_1(getCPtr(mapOfStringEmojiGroup), mapOfStringEmojiGroup), true);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringEmojiGroup_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String str) {
        return sessionJNI.MapOfStringEmojiGroup_containsImpl(this.swigCPtr, this, str);
    }

    /**
     * Each call makes a new owned Iterator, so get, put and remove compare find's result against a
     * freshly made end position.
     */
    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringEmojiGroup_end(this.swigCPtr, this), true);
    }

    private Iterator find(String str) {
        return new Iterator(sessionJNI.MapOfStringEmojiGroup_find(this.swigCPtr, this, str), true);
    }

    /**
     * Returns 0 for null so callers can hand an absent map to native code without their own null
     * check.
     */
    public static long getCPtr(MapOfStringEmojiGroup mapOfStringEmojiGroup) {
        if (mapOfStringEmojiGroup == null) {
            return 0;
        }
        return mapOfStringEmojiGroup.swigCPtr;
    }

    /**
     * Inserts without looking for an existing key; put calls it only after find has reported a
     * miss.
     */
    private void putUnchecked(String str, EmojiGroup emojiGroup) {
        sessionJNI.MapOfStringEmojiGroup_putUnchecked(this.swigCPtr, this, str, EmojiGroup.getCPtr(emojiGroup), emojiGroup);
    }

    private void removeUnchecked(Iterator iterator) {
        sessionJNI.MapOfStringEmojiGroup_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringEmojiGroup_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringEmojiGroup_clear(this.swigCPtr, this);
    }

    /**
     * Idempotent: the first call frees an owned map and zeroes the handle, and later calls see 0
     * and do nothing; synchronized so an explicit call and the finalizer cannot both reach the
     * native delete.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringEmojiGroup(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean containsKey(Object obj) {
        // A non-String key can never be stored, so it is answered false without a native call.
        if (!(obj instanceof String)) {
            return false;
        }
        return containsImpl((String) obj);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public Set<Map.Entry<String, EmojiGroup>> entrySet() {
        // Builds a snapshot HashSet: adding to or removing from the returned set leaves the map
        // unchanged, but setValue on an entry writes through to the native map. Entries use
        // identity equality, since the anonymous class overrides neither equals nor hashCode.
        HashSet hashSet = new HashSet();
        Iterator begin = begin();
        Iterator end = end();
        while (begin.isNot(end)) {
            // Each entry keeps the Iterator it receives; the loop then moves begin to a new
            // Iterator instead of advancing this one, so the entry stays on its own position.
            hashSet.add(new Map.Entry<String, EmojiGroup>() {
                private Iterator iterator;

                @Override // java.util.Map.Entry
                public String getKey() {
                    return this.iterator.getKey();
                }

                @Override // java.util.Map.Entry
                public EmojiGroup getValue() {
                    return this.iterator.getValue();
                }

                // Reads the old value before overwriting it in the native map, so the previous
                // value can be returned as Map.Entry requires.
                @Override // java.util.Map.Entry
                public EmojiGroup setValue(EmojiGroup emojiGroup) {
                    EmojiGroup value = this.iterator.getValue();
                    this.iterator.setValue(emojiGroup);
                    return value;
                }

                private Map.Entry<String, EmojiGroup> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }
            }.init(begin));
            // Steps without a bounds check; the isNot test against end at the top of the loop
            // keeps it from going past the last element.
            begin = begin.getNextUnchecked();
        }
        return hashSet;
    }

    @Override // java.lang.Object
    public void finalize() {
        delete();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public EmojiGroup get(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        Iterator find = find((String) obj);
        // find yields the end position when the key is absent, so a miss returns null; a hit
        // returns a new wrapper on every call.
        if (find.isNot(end())) {
            return find.getValue();
        }
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean isEmpty() {
        return sessionJNI.MapOfStringEmojiGroup_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public EmojiGroup put(String str, EmojiGroup emojiGroup) {
        Iterator find = find(str);
        if (find.isNot(end())) {
            EmojiGroup value = find.getValue();
            find.setValue(emojiGroup);
            return value;
        }
        putUnchecked(str, emojiGroup);
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public EmojiGroup remove(Object obj) {
        // Like get, a non-String key or a miss returns null and changes nothing.
        if (!(obj instanceof String)) {
            return null;
        }
        Iterator find = find((String) obj);
        if (find.isNot(end())) {
            // The value is read first so it can still be returned after removeUnchecked erases the
            // entry at that position.
            EmojiGroup value = find.getValue();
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
     * Wraps one native position in the map; begin, end, find and each step create their own owned
     * Iterator, which frees its handle in delete or finalize.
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
            return sessionJNI.MapOfStringEmojiGroup_Iterator_getKey(this.swigCPtr, this);
        }

        /**
         * Returns a new owned Iterator for the following position and leaves this one unchanged;
         * callers must first check it is not end.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringEmojiGroup_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Wraps the returned handle in a new EmojiGroup with true as the second argument, the flag
         * this file uses for wrappers that own their handle.
         */
        private EmojiGroup getValue() {
            return new EmojiGroup(sessionJNI.MapOfStringEmojiGroup_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * True while the two positions differ; lookups report a miss and loops stop once it is
         * false.
         */
        private boolean isNot(Iterator iterator) {
            return sessionJNI.MapOfStringEmojiGroup_Iterator_isNot(this.swigCPtr, this, getCPtr(iterator), iterator);
        }

        private void setValue(EmojiGroup emojiGroup) {
            sessionJNI.MapOfStringEmojiGroup_Iterator_setValue(this.swigCPtr, this, EmojiGroup.getCPtr(emojiGroup), emojiGroup);
        }

        /**
         * Same once-only release as the map's delete, gated by this iterator's ownership flag.
         */
        public synchronized void delete() {
            if (this.swigCPtr != 0) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringEmojiGroup_Iterator(this.swigCPtr);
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
