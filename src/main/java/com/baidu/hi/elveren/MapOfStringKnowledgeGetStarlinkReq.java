/*
 * Gives Java code a java.util.Map view over a native map from String keys to
 * KnowledgeGetStarlinkReq values, with each method forwarding to sessionJNI using the handle in
 * swigCPtr. Key-based access goes through find, and the returned Iterator is compared with end()
 * via isNot to tell a hit from a miss before reading, replacing or removing. entrySet steps from
 * begin() to end(), wrapping each position in an Entry that reads and writes through its own
 * Iterator, and AbstractMap derives its other views from that. delete releases the native map only
 * when swigCMemOwn is set, and finalize calls it as a fallback.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringKnowledgeGetStarlinkReq extends AbstractMap<String, KnowledgeGetStarlinkReq> {
    /**
     * Native handle of the map; set to 0 by delete, and getCPtr returns 0 for a null wrapper too.
     */
    private transient long swigCPtr;
    /**
     * True when this wrapper is responsible for freeing the native map in delete.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Takes over cPtr without copying; cMemoryOwn says whether this wrapper will free it.
     */
    public MapOfStringKnowledgeGetStarlinkReq(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * begin, end and find each return a new owning Iterator, so two positions are only compared
     * through isNot.
     */
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringKnowledgeGetStarlinkReq_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringKnowledgeGetStarlinkReq_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringKnowledgeGetStarlinkReq_end(this.swigCPtr, this), true);
    }

    /**
     * A miss yields an iterator equal to end(); getValue or setValue on it is never called by the
     * methods here.
     */
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringKnowledgeGetStarlinkReq_find(this.swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringKnowledgeGetStarlinkReq obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Used only by put after find reported the key absent, so it inserts without checking first.
     */
    private void putUnchecked(String key, KnowledgeGetStarlinkReq val) {
        sessionJNI.MapOfStringKnowledgeGetStarlinkReq_putUnchecked(this.swigCPtr, this, key, KnowledgeGetStarlinkReq.getCPtr(val), val);
    }

    /**
     * pos must point at an entry, not at end; remove makes sure of that first.
     */
    private void removeUnchecked(Iterator pos) {
        sessionJNI.MapOfStringKnowledgeGetStarlinkReq_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(pos), pos);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringKnowledgeGetStarlinkReq_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringKnowledgeGetStarlinkReq_clear(this.swigCPtr, this);
    }

    public boolean containsKey(Object key) {
        // Returns false for a non-String key without calling the native side, whose lookup accepts
        // only a String.
        return !(key instanceof String)?false:this.containsImpl((String)key);
    }

    /**
     * Ownership is turned off before the native free, so a second delete or a later finalize frees
     * nothing; the handle is zeroed in both the owned and borrowed cases.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringKnowledgeGetStarlinkReq(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public Set<Entry<String, KnowledgeGetStarlinkReq>> entrySet() {
        // Built anew on each call; changes to the set do not reach the map, but setValue on an
        // entry does.
        HashSet entries = new HashSet();
        Iterator iterator = this.begin();
        Iterator endIterator = this.end();

        // Example: with two keys the loop adds two entries and stops when the third iterator
        // equals end; an empty map yields an empty set.
        while(iterator.isNot(endIterator)) {
            // The Entry class leaves equals and hashCode as inherited, so the HashSet holds
            // entries by identity and none are merged.
            entries.add((new Entry<String, KnowledgeGetStarlinkReq>() {
                private Iterator it;

                private Entry<String, KnowledgeGetStarlinkReq> init(Iterator iterator) {
                    this.it = iterator;
                    return this;
                }

                public String getKey() {
                    return this.it.getKey();
                }

                public KnowledgeGetStarlinkReq getValue() {
                    return this.it.getValue();
                }

                // Reads the current value first so it can return it after writing the new one.
                public KnowledgeGetStarlinkReq setValue(KnowledgeGetStarlinkReq val) {
                    KnowledgeGetStarlinkReq old = this.it.getValue();
                    this.it.setValue(val);
                    return old;
                }
            }).init(iterator));
            // Returns a new Iterator for the next position; the one just stored in the entry stays
            // where it was.
            iterator = iterator.getNextUnchecked();
        }

        return entries;
    }

    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringKnowledgeGetStarlinkReq_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return this.sizeImpl();
    }

    /**
     * Gives null for a non-String key and for an absent one; a hit returns a newly built owning
     * wrapper.
     */
    public KnowledgeGetStarlinkReq get(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            Iterator entryIterator = this.find((String)key);
            return entryIterator.isNot(this.end())?entryIterator.getValue():null;
        }
    }

    /**
     * Example: on an empty map put("s", r1) reaches end, inserts and returns null; put("s", r2)
     * then replaces in place and returns a wrapper for r1.
     */
    public KnowledgeGetStarlinkReq put(String key, KnowledgeGetStarlinkReq val) {
        Iterator entryIterator = this.find(key);
        if(entryIterator.isNot(this.end())) {
            KnowledgeGetStarlinkReq oldValue = entryIterator.getValue();
            entryIterator.setValue(val);
            return oldValue;
        } else {
            this.putUnchecked(key, val);
            return null;
        }
    }

    public KnowledgeGetStarlinkReq remove(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            Iterator entryIterator = this.find((String)key);
            if(entryIterator.isNot(this.end())) {
                // Taken before removeUnchecked, since the entry at the iterator no longer exists
                // after it.
                KnowledgeGetStarlinkReq val = entryIterator.getValue();
                this.removeUnchecked(entryIterator);
                return val;
            } else {
                return null;
            }
        }
    }

    /**
     * Creates an empty native map owned by this wrapper.
     */
    public MapOfStringKnowledgeGetStarlinkReq() {
        this(sessionJNI.new_MapOfStringKnowledgeGetStarlinkReq__SWIG_0(), true);
    }

    /**
     * Copies other's native map into a new one owned here; a null other is sent as handle 0.
     */
    public MapOfStringKnowledgeGetStarlinkReq(MapOfStringKnowledgeGetStarlinkReq other) {
        this(sessionJNI.new_MapOfStringKnowledgeGetStarlinkReq__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * Position within the native map; each instance owns its native cursor and frees it in delete
     * if it owns it.
     */
    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            this.swigCMemOwn = cMemoryOwn;
            this.swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
            return obj == null ? 0L : obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringKnowledgeGetStarlinkReq_Iterator_getKey(this.swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringKnowledgeGetStarlinkReq_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Wraps the returned handle in a new owning KnowledgeGetStarlinkReq on each call.
         */
        private KnowledgeGetStarlinkReq getValue() {
            return new KnowledgeGetStarlinkReq(sessionJNI.MapOfStringKnowledgeGetStarlinkReq_Iterator_getValue(this.swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringKnowledgeGetStarlinkReq_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(KnowledgeGetStarlinkReq val) {
            sessionJNI.MapOfStringKnowledgeGetStarlinkReq_Iterator_setValue(this.swigCPtr, this, KnowledgeGetStarlinkReq.getCPtr(val), val);
        }

        /**
         * Same pattern as the map: drop ownership, free once, then zero the handle so repeated
         * calls are harmless.
         */
        public synchronized void delete() {
            if(this.swigCPtr != 0L) {
                if(this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringKnowledgeGetStarlinkReq_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }

        }

        public void finalize() {
            this.delete();
        }
    }
}
