/*
 * Presents a native string-keyed map of KnowledgeSaveToRlwikiInfo values as a java.util Map,
 * forwarding every operation to sessionJNI together with a long handle. Lookups, overwrites and
 * removals go through the nested Iterator: find returns a position, isNot against end tells
 * whether the key is present, and getValue, setValue or removeUnchecked then act on that position.
 * The map and each Iterator carry an ownership flag that decides whether delete frees the native
 * object. delete also runs from finalize, and it leaves the handle at 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringKnowledgeSaveToRlwikiInfo extends AbstractMap<String, KnowledgeSaveToRlwikiInfo > {
	/**
	 * When true, delete frees the native map; a wrapper built with false only drops its handle.
	 */
	protected transient boolean swigCMemOwn ;

	/**
	 * Handle passed to every sessionJNI call; delete sets it to 0.
	 */
	private transient long swigCPtr ;

	public MapOfStringKnowledgeSaveToRlwikiInfo( long swigCPtr , boolean swigCMemOwn) {
		this . swigCMemOwn = swigCMemOwn ;
		this . swigCPtr = swigCPtr ;
	}

	/**
	 * begin, end and find each wrap a fresh position handle with ownership true, so every Iterator
	 * they return frees its own handle on delete or finalize.
	 */
	private Iterator begin () {
		return new Iterator ( sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_begin ( swigCPtr , this ), true );
	}

	private boolean containsImpl (String x ) {
		return sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_containsImpl ( swigCPtr , this , x );
	}

	private Iterator end () {
		return new Iterator ( sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_end ( swigCPtr , this ), true );
	}

	private Iterator find (String x ) {
		return new Iterator ( sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_find ( swigCPtr , this , x ), true );
	}

	public static long getCPtr (MapOfStringKnowledgeSaveToRlwikiInfo obj ) {
		return ( obj == null ) ? 0 : obj . swigCPtr ;
	}

	private void putUnchecked (String key , KnowledgeSaveToRlwikiInfo val ) {
		sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_putUnchecked ( swigCPtr , this , key , KnowledgeSaveToRlwikiInfo . getCPtr (val), val );
	}

	private void removeUnchecked ( Iterator it ) {
		sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_removeUnchecked ( swigCPtr , this , Iterator . getCPtr ( it ), it );
	}

	private int sizeImpl () {
		return sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_sizeImpl ( swigCPtr , this );
	}

	public void clear () {
		sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_clear ( swigCPtr , this );
	}

	public boolean containsKey ( Object key ) {
		// A non-String key, null included, answers false without reaching the native map.
		if (! ( key instanceof String ) ) return false;
		return containsImpl ((String) key );
	}

	public synchronized void delete () {
		// The flag is cleared before the native delete, so a second call, such as finalize after
		// an explicit delete, skips the free; the handle is zeroed even when this wrapper does not
		// own it.
		if ( swigCPtr != 0) {
			if ( swigCMemOwn ) {
				swigCMemOwn = false ;
				sessionJNI . delete_MapOfStringKnowledgeSaveToRlwikiInfo ( swigCPtr );
			}
			swigCPtr = 0;
		}
	}

	public Set <Map .Entry <String , KnowledgeSaveToRlwikiInfo >> entrySet () {
		// A new set is built on every call: the loop walks from begin, stepping with
		// getNextUnchecked until the position equals end, so an empty map yields an empty set.
		Set < Map .Entry <String , KnowledgeSaveToRlwikiInfo >> set = new HashSet < Map .Entry <String ,KnowledgeSaveToRlwikiInfo >> () ;
		Iterator it = begin ();
		Iterator it2 = end ();
		while (it .isNot ( it2 )) {
			set .add (new Map .Entry <String , KnowledgeSaveToRlwikiInfo >() {
				// Each entry keeps the iterator it was given and reads key and value through it at
				// call time, so its setValue writes into the native map.
				private Iterator iterator ;
				private Entry <String , KnowledgeSaveToRlwikiInfo > init (Iterator it )
				{iterator = it ;return this ;}
				public String getKey () {return iterator .getKey ();}
				public KnowledgeSaveToRlwikiInfo getValue () {return iterator .getValue ();}
				public KnowledgeSaveToRlwikiInfo setValue ( KnowledgeSaveToRlwikiInfo val) {KnowledgeSaveToRlwikiInfo r =iterator.getValue ();iterator .setValue ( val );return r ;}
			}. init ( it ));
			// getNextUnchecked returns a new Iterator rather than moving this one, so the entry
			// just added keeps its own position.
			it = it . getNextUnchecked ();
		}
		return set ;
	}

	public void finalize () {
		delete ();
	}

	public boolean isEmpty () {
		return sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_isEmpty ( swigCPtr , this );
	}

   public int size ()
   {
    // The count comes from the native map, so size does not walk entrySet.
    return sizeImpl ();
   }

	public KnowledgeSaveToRlwikiInfo get (Object key ) {
		// null comes back both for non-String keys and for absent keys; containsKey is needed to
		// tell them apart.
		if (! ( key instanceof String ) ) return null ;
		Iterator it = find ((String) key );
		if ( it . isNot ( end ())) return it.getValue ();
		else return null ;
	}

	public KnowledgeSaveToRlwikiInfo put (String key , KnowledgeSaveToRlwikiInfo val ) {
		// An existing key is overwritten in place through the iterator and its previous value
		// returned; otherwise putUnchecked inserts it and null is returned.
		Iterator it = find ( key);
		if ( it . isNot ( end ()))
		{
			KnowledgeSaveToRlwikiInfo r = it.getValue ();
			it . setValue ( val );
			return r ;
		}
		else
		{
			putUnchecked ( key , val);
			return null ;
		}
	}

	public KnowledgeSaveToRlwikiInfo remove ( Object key ) {
		if (! ( key instanceof String ) ) return null ;
		Iterator it = find ((String) key );
		if ( it . isNot ( end ())) {
			// The value is read before removeUnchecked so the removed value can still be returned.
			KnowledgeSaveToRlwikiInfo r = it.getValue ();
			removeUnchecked ( it );
			return r ;
		}
		else return null ;
	}

	public MapOfStringKnowledgeSaveToRlwikiInfo () {
		// Creates an empty native map that this wrapper owns.
		this ( sessionJNI . new_MapOfStringKnowledgeSaveToRlwikiInfo__SWIG_0 (), true);
	}

	public MapOfStringKnowledgeSaveToRlwikiInfo (MapOfStringKnowledgeSaveToRlwikiInfo other ) {
		// Copies from other's handle, which is 0 when other is null; the new copy is owned by this
		// wrapper.
		this ( sessionJNI . new_MapOfStringKnowledgeSaveToRlwikiInfo__SWIG_1 ( MapOfStringKnowledgeSaveToRlwikiInfo . getCPtr ( other ), other ), true);
	}

	/**
	 * Position inside the native map, with the same ownership flag, handle and delete rules as the
	 * map itself.
	 */
	public static class Iterator {
		protected transient boolean swigCMemOwn ;

		private transient long swigCPtr ;

		public Iterator ( long swigCPtr , boolean swigCMemOwn) {
			this . swigCMemOwn = swigCMemOwn ;
			this . swigCPtr = swigCPtr ;
		}

		public static long getCPtr (Iterator obj ) {
			return ( obj == null ) ? 0 : obj.swigCPtr ;
		}

		private String getKey () {
			return sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_Iterator_getKey ( swigCPtr , this );
		}

		private Iterator getNextUnchecked () {
			return new Iterator ( sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_Iterator_getNextUnchecked ( swigCPtr , this ), true );
		}

		private KnowledgeSaveToRlwikiInfo getValue () {
			// Each call wraps the value handle in a new owning KnowledgeSaveToRlwikiInfo.
			return new KnowledgeSaveToRlwikiInfo ( sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_Iterator_getValue ( swigCPtr , this ), true );
		}

		private boolean isNot ( Iterator other ) {
			// True while the two positions differ; lookup and iteration both test against end this
			// way.
			return sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_Iterator_isNot ( swigCPtr , this , Iterator . getCPtr ( other ), other );
		}

		private void setValue ( KnowledgeSaveToRlwikiInfo val ) {
			sessionJNI . MapOfStringKnowledgeSaveToRlwikiInfo_Iterator_setValue ( swigCPtr , this , KnowledgeSaveToRlwikiInfo . getCPtr ( val ), val );
		}

		public synchronized void delete () {
			if ( swigCPtr != 0) {
				if ( swigCMemOwn ) {
					swigCMemOwn = false ;
					sessionJNI . delete_MapOfStringKnowledgeSaveToRlwikiInfo_Iterator ( swigCPtr );
				}
				swigCPtr = 0;
			}
		}

		public void finalize () {
			delete ();
		}

   }
}
