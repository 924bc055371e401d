/*
 * Exposes a native map from String keys to SearchHistoryRecord values through the java.util.Map
 * interface, reaching it by the handle in swigCPtr. get, put and remove each locate the key with
 * find and test the result against a newly made end() Iterator using isNot. entrySet walks from
 * begin() to end() through getNextUnchecked and wraps each position in an entry. Each Iterator and
 * each returned value wrapper owns a native handle of its own, released by delete or finalize.
 * swigCMemOwn controls whether delete frees the native map.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringSearchHistoryRecord extends AbstractMap<String, SearchHistoryRecord> {
   /**
    * Native map handle; it is zeroed by delete, after which calls hand 0 to sessionJNI.
    */
   private transient long swigCPtr;
   /**
    * Whether delete must free the native map; it is reset before the free, so a second delete
    * cannot free the map twice.
    */
   protected transient boolean swigCMemOwn;

   /**
    * Adopts a native handle; passing cMemoryOwn false leaves freeing to whoever else owns it.
    */
   public MapOfStringSearchHistoryRecord(long cPtr, boolean cMemoryOwn) {
      this.swigCMemOwn = cMemoryOwn;
      this.swigCPtr = cPtr;
   }

   private MapOfStringSearchHistoryRecord.Iterator begin() {
      return new MapOfStringSearchHistoryRecord.Iterator(sessionJNI.MapOfStringSearchHistoryRecord_begin(this.swigCPtr, this), true);
   }

   private boolean containsImpl(String key) {
      return sessionJNI.MapOfStringSearchHistoryRecord_containsImpl(this.swigCPtr, this, key);
   }

   private MapOfStringSearchHistoryRecord.Iterator end() {
      return new MapOfStringSearchHistoryRecord.Iterator(sessionJNI.MapOfStringSearchHistoryRecord_end(this.swigCPtr, this), true);
   }

   private MapOfStringSearchHistoryRecord.Iterator find(String key) {
      return new MapOfStringSearchHistoryRecord.Iterator(sessionJNI.MapOfStringSearchHistoryRecord_find(this.swigCPtr, this, key), true);
   }

   /**
    * Returns 0 for a null map, otherwise the raw handle that sessionJNI expects.
    */
   public static long getCPtr(MapOfStringSearchHistoryRecord obj) {
      return obj == null?0L:obj.swigCPtr;
   }

   /**
    * Inserts with no existence check; put calls it only after find has returned end().
    */
   private void putUnchecked(String key, SearchHistoryRecord value) {
      sessionJNI.MapOfStringSearchHistoryRecord_putUnchecked(this.swigCPtr, this, key, SearchHistoryRecord.getCPtr(value), value);
   }

   private void removeUnchecked(MapOfStringSearchHistoryRecord.Iterator p) {
      sessionJNI.MapOfStringSearchHistoryRecord_removeUnchecked(this.swigCPtr, this, MapOfStringSearchHistoryRecord.Iterator.getCPtr(p), p);
   }

   private int sizeImpl() {
      return sessionJNI.MapOfStringSearchHistoryRecord_sizeImpl(this.swigCPtr, this);
   }

   public void clear() {
      sessionJNI.MapOfStringSearchHistoryRecord_clear(this.swigCPtr, this);
   }

   /**
    * Non-String keys, including null, yield false with no native call.
    */
   public boolean containsKey(Object key) {
      return !(key instanceof String)?false:this.containsImpl((String)key);
   }

   /**
    * The first call frees the native map when owned and zeroes the handle, so repeats and the
    * finalize call are no-ops; synchronized keeps two threads from both passing the checks.
    */
   public synchronized void delete() {
      if(this.swigCPtr != 0L) {
         if(this.swigCMemOwn) {
            this.swigCMemOwn = false;
            sessionJNI.delete_MapOfStringSearchHistoryRecord(this.swigCPtr);
         }

         this.swigCPtr = 0L;
      }

   }

   /**
    * Returns a new HashSet filled once from begin() to end(); it does not grow or shrink with the
    * map. Each entry holds its own Iterator, so getKey, getValue and setValue go to the native map
    * at the time of the call. The entries inherit identity equals and hashCode, so every position
    * gets its own element.
    */
   public Set<Map.Entry<String, SearchHistoryRecord>> entrySet() {
      HashSet result = new HashSet();
      MapOfStringSearchHistoryRecord.Iterator it = this.begin();

      for(MapOfStringSearchHistoryRecord.Iterator end = this.end(); it.isNot(end); it = it.getNextUnchecked()) {
         result.add(new Map.Entry<String, SearchHistoryRecord>() {
            private MapOfStringSearchHistoryRecord.Iterator iterator;

            // Stores the Iterator for the current loop pass inside the anonymous entry;
            // getNextUnchecked then yields a new object, so stored Iterators are never advanced.
            private Map.Entry<String, SearchHistoryRecord> init(MapOfStringSearchHistoryRecord.Iterator it) {
               this.iterator = it;
               return this;
            }

            public String getKey() {
               return this.iterator.getKey();
            }

            public SearchHistoryRecord getValue() {
               return this.iterator.getValue();
            }

            // Reads the current value first so it can be returned after the new one is written.
            public SearchHistoryRecord setValue(SearchHistoryRecord newValue) {
               SearchHistoryRecord oldValue = this.iterator.getValue();
               this.iterator.setValue(newValue);
               return oldValue;
            }
         }.init(it));
      }

      return result;
   }

   public void finalize() {
      this.delete();
   }

   public boolean isEmpty() {
      return sessionJNI.MapOfStringSearchHistoryRecord_isEmpty(this.swigCPtr, this);
   }

   public int size() {
      return this.sizeImpl();
   }

   /**
    * Non-String keys return null directly. Otherwise, a find result equal to end() means absent
    * and gives null; for example, get("q") on an empty map returns null.
    */
   public SearchHistoryRecord get(Object key) {
      if(!(key instanceof String)) {
         return null;
      } else {
         MapOfStringSearchHistoryRecord.Iterator it = this.find((String)key);
         return it.isNot(this.end())?it.getValue():null;
      }
   }

   /**
    * When find locates the key, the value is replaced in place and the earlier one returned;
    * otherwise putUnchecked adds the pair and null is returned. For example, a first put("k", r1)
    * returns null, and a second put("k", r2) returns the value read before r2 was set.
    */
   public SearchHistoryRecord put(String key, SearchHistoryRecord value) {
      MapOfStringSearchHistoryRecord.Iterator it = this.find(key);
      if(it.isNot(this.end())) {
         SearchHistoryRecord oldValue = it.getValue();
         it.setValue(value);
         return oldValue;
      } else {
         this.putUnchecked(key, value);
         return null;
      }
   }

   /**
    * The value is captured before removeUnchecked so it can be returned; an absent or non-String
    * key returns null.
    */
   public SearchHistoryRecord remove(Object key) {
      if(!(key instanceof String)) {
         return null;
      } else {
         MapOfStringSearchHistoryRecord.Iterator it = this.find((String)key);
         if(it.isNot(this.end())) {
            SearchHistoryRecord oldValue = it.getValue();
            this.removeUnchecked(it);
            return oldValue;
         } else {
            return null;
         }
      }
   }

   /**
    * Creates a native map and takes ownership of it.
    */
   public MapOfStringSearchHistoryRecord() {
      this(sessionJNI.new_MapOfStringSearchHistoryRecord__SWIG_0(), true);
   }

   /**
    * A null other is passed as handle 0; this wrapper owns the native map that results.
    */
   public MapOfStringSearchHistoryRecord(MapOfStringSearchHistoryRecord other) {
      this(sessionJNI.new_MapOfStringSearchHistoryRecord__SWIG_1(getCPtr(other), other), true);
   }

   /**
    * Wraps one native map position; the enclosing class always constructs it as owner of its
    * handle.
    */
   public static class Iterator {
      private transient long swigCPtr;
      protected transient boolean swigCMemOwn;

      public Iterator(long cPtr, boolean cMemoryOwn) {
         this.swigCMemOwn = cMemoryOwn;
         this.swigCPtr = cPtr;
      }

      public static long getCPtr(MapOfStringSearchHistoryRecord.Iterator obj) {
         return obj == null?0L:obj.swigCPtr;
      }

      private String getKey() {
         return sessionJNI.MapOfStringSearchHistoryRecord_Iterator_getKey(this.swigCPtr, this);
      }

      /**
       * Produces a separate Iterator for the next position rather than moving this one, which is
       * what keeps each entrySet entry fixed.
       */
      private MapOfStringSearchHistoryRecord.Iterator getNextUnchecked() {
         return new MapOfStringSearchHistoryRecord.Iterator(sessionJNI.MapOfStringSearchHistoryRecord_Iterator_getNextUnchecked(this.swigCPtr, this), true);
      }

      /**
       * Builds a new owning SearchHistoryRecord wrapper on every call, so repeated calls return
       * distinct Java objects.
       */
      private SearchHistoryRecord getValue() {
         return new SearchHistoryRecord(sessionJNI.MapOfStringSearchHistoryRecord_Iterator_getValue(this.swigCPtr, this), true);
      }

      /**
       * Equality of positions is decided natively; Java identity would fail because end() creates
       * a new Iterator each time.
       */
      private boolean isNot(MapOfStringSearchHistoryRecord.Iterator i) {
         return sessionJNI.MapOfStringSearchHistoryRecord_Iterator_isNot(this.swigCPtr, this, MapOfStringSearchHistoryRecord.Iterator.getCPtr(i), i);
      }

      private void setValue(SearchHistoryRecord newValue) {
         sessionJNI.MapOfStringSearchHistoryRecord_Iterator_setValue(this.swigCPtr, this, SearchHistoryRecord.getCPtr(newValue), newValue);
      }

      public synchronized void delete() {
         if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
               this.swigCMemOwn = false;
               sessionJNI.delete_MapOfStringSearchHistoryRecord_Iterator(this.swigCPtr);
            }

            this.swigCPtr = 0L;
         }

      }

      public void finalize() {
         this.delete();
      }
   }
}
