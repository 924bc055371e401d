/*
 * Makes a native String-to-SearchMsgParam map usable as a java.util.Map through the handle kept in
 * swigCPtr. Keyed operations run find and compare its Iterator with a fresh end() via isNot to
 * tell whether the key is present. entrySet walks begin() to end() with getNextUnchecked, and each
 * entry keeps the Iterator for its position. Every Iterator and value wrapper owns a native
 * handle, which delete or finalize releases. Whether delete frees the map itself depends on
 * swigCMemOwn.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringSearchMsgParam extends AbstractMap<String, SearchMsgParam> {
   /**
    * Handle passed to every sessionJNI call; it is 0 once delete has run.
    */
   private transient long swigCPtr;
   /**
    * Set when this wrapper owns the native map; delete clears it before freeing, so the free runs
    * at most once.
    */
   protected transient boolean swigCMemOwn;

   /**
    * Wraps a given handle; ownership decides whether delete frees it.
    */
   public MapOfStringSearchMsgParam(long cPtr, boolean cMemoryOwn) {
      this.swigCMemOwn = cMemoryOwn;
      this.swigCPtr = cPtr;
   }

   private MapOfStringSearchMsgParam.Iterator begin() {
      return new MapOfStringSearchMsgParam.Iterator(sessionJNI.MapOfStringSearchMsgParam_begin(this.swigCPtr, this), true);
   }

   private boolean containsImpl(String key) {
      return sessionJNI.MapOfStringSearchMsgParam_containsImpl(this.swigCPtr, this, key);
   }

   private MapOfStringSearchMsgParam.Iterator end() {
      return new MapOfStringSearchMsgParam.Iterator(sessionJNI.MapOfStringSearchMsgParam_end(this.swigCPtr, this), true);
   }

   private MapOfStringSearchMsgParam.Iterator find(String key) {
      return new MapOfStringSearchMsgParam.Iterator(sessionJNI.MapOfStringSearchMsgParam_find(this.swigCPtr, this, key), true);
   }

   /**
    * Maps a null wrapper to handle 0, otherwise returns its handle.
    */
   public static long getCPtr(MapOfStringSearchMsgParam obj) {
      return obj == null?0L:obj.swigCPtr;
   }

   /**
    * Inserts with no lookup; it is reached only from put after find returned end().
    */
   private void putUnchecked(String key, SearchMsgParam value) {
      sessionJNI.MapOfStringSearchMsgParam_putUnchecked(this.swigCPtr, this, key, SearchMsgParam.getCPtr(value), value);
   }

   private void removeUnchecked(MapOfStringSearchMsgParam.Iterator p) {
      sessionJNI.MapOfStringSearchMsgParam_removeUnchecked(this.swigCPtr, this, MapOfStringSearchMsgParam.Iterator.getCPtr(p), p);
   }

   private int sizeImpl() {
      return sessionJNI.MapOfStringSearchMsgParam_sizeImpl(this.swigCPtr, this);
   }

   public void clear() {
      sessionJNI.MapOfStringSearchMsgParam_clear(this.swigCPtr, this);
   }

   /**
    * Any non-String key gives false without a native call.
    */
   public boolean containsKey(Object key) {
      return !(key instanceof String)?false:this.containsImpl((String)key);
   }

   /**
    * Frees the native map once if owned, then zeroes the handle so repeat calls and finalize do
    * nothing.
    */
   public synchronized void delete() {
      if(this.swigCPtr != 0L) {
         if(this.swigCMemOwn) {
            this.swigCMemOwn = false;
            sessionJNI.delete_MapOfStringSearchMsgParam(this.swigCPtr);
         }

         this.swigCPtr = 0L;
      }

   }

   /**
    * Snapshot HashSet of entries, one per position from begin() up to end(); later inserts and
    * removals do not change the set. Each entry reaches the native map through its own Iterator.
    * Identity equals and hashCode keep every entry distinct in the set.
    */
   public Set<Map.Entry<String, SearchMsgParam>> entrySet() {
      HashSet result = new HashSet();
      MapOfStringSearchMsgParam.Iterator it = this.begin();

      for(MapOfStringSearchMsgParam.Iterator end = this.end(); it.isNot(end); it = it.getNextUnchecked()) {
         result.add(new Map.Entry<String, SearchMsgParam>() {
            private MapOfStringSearchMsgParam.Iterator iterator;

            // Hands the current Iterator to the new entry within the add expression; the loop's
            // next step builds a new Iterator, so each entry keeps its own.
            private Map.Entry<String, SearchMsgParam> init(MapOfStringSearchMsgParam.Iterator it) {
               this.iterator = it;
               return this;
            }

            public String getKey() {
               return this.iterator.getKey();
            }

            public SearchMsgParam getValue() {
               return this.iterator.getValue();
            }

            // Fetches the prior value before the write so it can be returned.
            public SearchMsgParam setValue(SearchMsgParam newValue) {
               SearchMsgParam oldValue = this.iterator.getValue();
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
      return sessionJNI.MapOfStringSearchMsgParam_isEmpty(this.swigCPtr, this);
   }

   public int size() {
      return this.sizeImpl();
   }

   /**
    * Non-String keys give null. Otherwise find and isNot(end()) decide; for example, a missing "z"
    * makes find equal end(), so null is returned.
    */
   public SearchMsgParam get(Object key) {
      if(!(key instanceof String)) {
         return null;
      } else {
         MapOfStringSearchMsgParam.Iterator it = this.find((String)key);
         return it.isNot(this.end())?it.getValue():null;
      }
   }

   /**
    * A found key is updated in place and its former value returned; otherwise the pair is inserted
    * and null returned. For example, put("k", p1) gives null, then put("k", p2) gives the value
    * read before p2 was set.
    */
   public SearchMsgParam put(String key, SearchMsgParam value) {
      MapOfStringSearchMsgParam.Iterator it = this.find(key);
      if(it.isNot(this.end())) {
         SearchMsgParam oldValue = it.getValue();
         it.setValue(value);
         return oldValue;
      } else {
         this.putUnchecked(key, value);
         return null;
      }
   }

   /**
    * The value is read before removeUnchecked runs so it can be returned; an absent key returns
    * null.
    */
   public SearchMsgParam remove(Object key) {
      if(!(key instanceof String)) {
         return null;
      } else {
         MapOfStringSearchMsgParam.Iterator it = this.find((String)key);
         if(it.isNot(this.end())) {
            SearchMsgParam oldValue = it.getValue();
            this.removeUnchecked(it);
            return oldValue;
         } else {
            return null;
         }
      }
   }

   /**
    * New native map owned by this wrapper.
    */
   public MapOfStringSearchMsgParam() {
      this(sessionJNI.new_MapOfStringSearchMsgParam__SWIG_0(), true);
   }

   /**
    * A null other is sent as handle 0; the new map is owned here.
    */
   public MapOfStringSearchMsgParam(MapOfStringSearchMsgParam other) {
      this(sessionJNI.new_MapOfStringSearchMsgParam__SWIG_1(getCPtr(other), other), true);
   }

   /**
    * Owning Java handle to a native map position.
    */
   public static class Iterator {
      private transient long swigCPtr;
      protected transient boolean swigCMemOwn;

      public Iterator(long cPtr, boolean cMemoryOwn) {
         this.swigCMemOwn = cMemoryOwn;
         this.swigCPtr = cPtr;
      }

      public static long getCPtr(MapOfStringSearchMsgParam.Iterator obj) {
         return obj == null?0L:obj.swigCPtr;
      }

      private String getKey() {
         return sessionJNI.MapOfStringSearchMsgParam_Iterator_getKey(this.swigCPtr, this);
      }

      /**
       * Returns a new Iterator and leaves this one where it is, which entrySet's stored entries
       * rely on.
       */
      private MapOfStringSearchMsgParam.Iterator getNextUnchecked() {
         return new MapOfStringSearchMsgParam.Iterator(sessionJNI.MapOfStringSearchMsgParam_Iterator_getNextUnchecked(this.swigCPtr, this), true);
      }

      /**
       * Each call returns a new owning SearchMsgParam wrapper.
       */
      private SearchMsgParam getValue() {
         return new SearchMsgParam(sessionJNI.MapOfStringSearchMsgParam_Iterator_getValue(this.swigCPtr, this), true);
      }

      /**
       * Compares positions natively, since end() objects differ on each call.
       */
      private boolean isNot(MapOfStringSearchMsgParam.Iterator i) {
         return sessionJNI.MapOfStringSearchMsgParam_Iterator_isNot(this.swigCPtr, this, MapOfStringSearchMsgParam.Iterator.getCPtr(i), i);
      }

      private void setValue(SearchMsgParam newValue) {
         sessionJNI.MapOfStringSearchMsgParam_Iterator_setValue(this.swigCPtr, this, SearchMsgParam.getCPtr(newValue), newValue);
      }

      public synchronized void delete() {
         if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
               this.swigCMemOwn = false;
               sessionJNI.delete_MapOfStringSearchMsgParam_Iterator(this.swigCPtr);
            }

            this.swigCPtr = 0L;
         }

      }

      public void finalize() {
         this.delete();
      }
   }
}
