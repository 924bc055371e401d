/*
 * Presents a map from String keys to ReceiptMsgInfo values as a java.util.Map, with the data held
 * on the native side behind the handle in swigCPtr. Lookups, inserts and removals each call find
 * and then compare the result with a fresh end() Iterator through isNot. entrySet walks from
 * begin() to end() with getNextUnchecked. Each Iterator and each value wrapper owns its own native
 * handle, which delete or finalize releases. swigCMemOwn decides whether delete frees the native
 * map or only drops the handle.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringReceiptMsgInfo extends AbstractMap<String, ReceiptMsgInfo> {
   /**
    * Native handle of the map; it becomes 0 after delete, and every later call passes that 0 to
    * sessionJNI.
    */
   private transient long swigCPtr;
   /**
    * True when this wrapper must free the native map; delete clears it first, so the free happens
    * at most once.
    */
   protected transient boolean swigCMemOwn;

   /**
    * Wraps an existing native handle; with cMemoryOwn false, delete only forgets the handle and
    * leaves freeing to another owner.
    */
   public MapOfStringReceiptMsgInfo(long cPtr, boolean cMemoryOwn) {
      this.swigCMemOwn = cMemoryOwn;
      this.swigCPtr = cPtr;
   }

   private MapOfStringReceiptMsgInfo.Iterator begin() {
      return new MapOfStringReceiptMsgInfo.Iterator(sessionJNI.MapOfStringReceiptMsgInfo_begin(this.swigCPtr, this), true);
   }

   private boolean containsImpl(String key) {
      return sessionJNI.MapOfStringReceiptMsgInfo_containsImpl(this.swigCPtr, this, key);
   }

   private MapOfStringReceiptMsgInfo.Iterator end() {
      return new MapOfStringReceiptMsgInfo.Iterator(sessionJNI.MapOfStringReceiptMsgInfo_end(this.swigCPtr, this), true);
   }

   private MapOfStringReceiptMsgInfo.Iterator find(String key) {
      return new MapOfStringReceiptMsgInfo.Iterator(sessionJNI.MapOfStringReceiptMsgInfo_find(this.swigCPtr, this, key), true);
   }

   /**
    * Gives the raw handle for sessionJNI calls, with 0 standing for a null map; the copy
    * constructor relies on this.
    */
   public static long getCPtr(MapOfStringReceiptMsgInfo obj) {
      return obj == null?0L:obj.swigCPtr;
   }

   /**
    * Skips the lookup; only put calls it, and only after find returned end(), so the key is
    * absent.
    */
   private void putUnchecked(String key, ReceiptMsgInfo value) {
      sessionJNI.MapOfStringReceiptMsgInfo_putUnchecked(this.swigCPtr, this, key, ReceiptMsgInfo.getCPtr(value), value);
   }

   private void removeUnchecked(MapOfStringReceiptMsgInfo.Iterator p) {
      sessionJNI.MapOfStringReceiptMsgInfo_removeUnchecked(this.swigCPtr, this, MapOfStringReceiptMsgInfo.Iterator.getCPtr(p), p);
   }

   private int sizeImpl() {
      return sessionJNI.MapOfStringReceiptMsgInfo_sizeImpl(this.swigCPtr, this);
   }

   public void clear() {
      sessionJNI.MapOfStringReceiptMsgInfo_clear(this.swigCPtr, this);
   }

   /**
    * A non-String key, null included, answers false without reaching native code.
    */
   public boolean containsKey(Object key) {
      return !(key instanceof String)?false:this.containsImpl((String)key);
   }

   /**
    * Synchronized and repeatable: the first call frees the native map if owned, then zeroes the
    * handle, so later calls and finalize do nothing.
    */
   public synchronized void delete() {
      if(this.swigCPtr != 0L) {
         if(this.swigCMemOwn) {
            this.swigCMemOwn = false;
            sessionJNI.delete_MapOfStringReceiptMsgInfo(this.swigCPtr);
         }

         this.swigCPtr = 0L;
      }

   }

   /**
    * Builds a snapshot HashSet with one entry per position from begin() up to end(). The set does
    * not follow later inserts or removals, but each entry reads and writes through its stored
    * Iterator and so acts on the live native map. The anonymous entries keep Object identity for
    * equals and hashCode, so none collapse in the set.
    */
   public Set<Map.Entry<String, ReceiptMsgInfo>> entrySet() {
      HashSet result = new HashSet();
      MapOfStringReceiptMsgInfo.Iterator it = this.begin();

      for(MapOfStringReceiptMsgInfo.Iterator end = this.end(); it.isNot(end); it = it.getNextUnchecked()) {
         result.add(new Map.Entry<String, ReceiptMsgInfo>() {
            private MapOfStringReceiptMsgInfo.Iterator iterator;

            // Lets the anonymous entry capture the loop's current Iterator inside one expression;
            // the loop then rebinds it to a new Iterator, so each entry keeps its own.
            private Map.Entry<String, ReceiptMsgInfo> init(MapOfStringReceiptMsgInfo.Iterator it) {
               this.iterator = it;
               return this;
            }

            public String getKey() {
               return this.iterator.getKey();
            }

            public ReceiptMsgInfo getValue() {
               return this.iterator.getValue();
            }

            // The old value is fetched before the write so it can be returned, as
            // Map.Entry.setValue requires.
            public ReceiptMsgInfo setValue(ReceiptMsgInfo newValue) {
               ReceiptMsgInfo oldValue = this.iterator.getValue();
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
      return sessionJNI.MapOfStringReceiptMsgInfo_isEmpty(this.swigCPtr, this);
   }

   public int size() {
      return this.sizeImpl();
   }

   /**
    * Non-String keys give null at once. For a String key, find plus isNot(end()) pick between the
    * stored value and null; for example, get("x") on a map without "x" returns null because find
    * yields end().
    */
   public ReceiptMsgInfo get(Object key) {
      if(!(key instanceof String)) {
         return null;
      } else {
         MapOfStringReceiptMsgInfo.Iterator it = this.find((String)key);
         return it.isNot(this.end())?it.getValue():null;
      }
   }

   /**
    * An existing key is overwritten in place and its previous value is returned; otherwise the
    * pair is inserted and null is returned. For example, put("k", a) returns null, and then
    * put("k", b) returns the value read before b was written.
    */
   public ReceiptMsgInfo put(String key, ReceiptMsgInfo value) {
      MapOfStringReceiptMsgInfo.Iterator it = this.find(key);
      if(it.isNot(this.end())) {
         ReceiptMsgInfo oldValue = it.getValue();
         it.setValue(value);
         return oldValue;
      } else {
         this.putUnchecked(key, value);
         return null;
      }
   }

   /**
    * The value is read before removeUnchecked runs so that it can be returned; absent and
    * non-String keys give null.
    */
   public ReceiptMsgInfo remove(Object key) {
      if(!(key instanceof String)) {
         return null;
      } else {
         MapOfStringReceiptMsgInfo.Iterator it = this.find((String)key);
         if(it.isNot(this.end())) {
            ReceiptMsgInfo oldValue = it.getValue();
            this.removeUnchecked(it);
            return oldValue;
         } else {
            return null;
         }
      }
   }

   /**
    * Allocates a new native map that this wrapper owns and frees in delete.
    */
   public MapOfStringReceiptMsgInfo() {
      this(sessionJNI.new_MapOfStringReceiptMsgInfo__SWIG_0(), true);
   }

   /**
    * A null other reaches native code as handle 0 through getCPtr; the resulting native map is
    * owned by this wrapper.
    */
   public MapOfStringReceiptMsgInfo(MapOfStringReceiptMsgInfo other) {
      this(sessionJNI.new_MapOfStringReceiptMsgInfo__SWIG_1(getCPtr(other), other), true);
   }

   /**
    * Java handle to one native position in the map; every instance the enclosing class creates
    * owns its handle.
    */
   public static class Iterator {
      private transient long swigCPtr;
      protected transient boolean swigCMemOwn;

      public Iterator(long cPtr, boolean cMemoryOwn) {
         this.swigCMemOwn = cMemoryOwn;
         this.swigCPtr = cPtr;
      }

      public static long getCPtr(MapOfStringReceiptMsgInfo.Iterator obj) {
         return obj == null?0L:obj.swigCPtr;
      }

      private String getKey() {
         return sessionJNI.MapOfStringReceiptMsgInfo_Iterator_getKey(this.swigCPtr, this);
      }

      /**
       * Returns a new Iterator for the following position and leaves this one unchanged, which
       * lets earlier entrySet entries keep their positions.
       */
      private MapOfStringReceiptMsgInfo.Iterator getNextUnchecked() {
         return new MapOfStringReceiptMsgInfo.Iterator(sessionJNI.MapOfStringReceiptMsgInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
      }

      /**
       * Each call wraps the native result in a fresh, owning ReceiptMsgInfo, so two calls give two
       * distinct Java objects.
       */
      private ReceiptMsgInfo getValue() {
         return new ReceiptMsgInfo(sessionJNI.MapOfStringReceiptMsgInfo_Iterator_getValue(this.swigCPtr, this), true);
      }

      /**
       * Positions are compared natively rather than by Java identity, because end() returns a new
       * object on each call.
       */
      private boolean isNot(MapOfStringReceiptMsgInfo.Iterator i) {
         return sessionJNI.MapOfStringReceiptMsgInfo_Iterator_isNot(this.swigCPtr, this, MapOfStringReceiptMsgInfo.Iterator.getCPtr(i), i);
      }

      private void setValue(ReceiptMsgInfo newValue) {
         sessionJNI.MapOfStringReceiptMsgInfo_Iterator_setValue(this.swigCPtr, this, ReceiptMsgInfo.getCPtr(newValue), newValue);
      }

      public synchronized void delete() {
         if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
               this.swigCMemOwn = false;
               sessionJNI.delete_MapOfStringReceiptMsgInfo_Iterator(this.swigCPtr);
            }

            this.swigCPtr = 0L;
         }

      }

      public void finalize() {
         this.delete();
      }
   }
}
