/*
 * Wraps a native map from String keys to LastContactRecord values so that it can be used through
 * the java.util Map interface. Each method hands the stored long handle to a matching sessionJNI
 * call. get, put and remove first call find, then compare the result with end to choose between
 * the present and absent case. Iterator objects returned by begin, end, find and getNextUnchecked
 * own their handles and free them in delete or finalize, just as the map frees its own when it
 * owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringLastContactRecord extends AbstractMap<String, LastContactRecord > {
	/**
	 * Whether delete must free the native map or only forget the handle.
	 */
	protected transient boolean swigCMemOwn ;

	/**
	 * Native handle; 0 once delete has run.
	 */
	private transient long swigCPtr ;

	public MapOfStringLastContactRecord( long swigCPtr , boolean swigCMemOwn) {
		this . swigCMemOwn = swigCMemOwn ;
		this . swigCPtr = swigCPtr ;
	}

	/**
	 * Iterators built here are marked as owning, so each frees its own native position.
	 */
	private Iterator begin () {
		return new Iterator ( sessionJNI . MapOfStringLastContactRecord_begin ( swigCPtr , this ), true );
	}

	private boolean containsImpl (String x ) {
		return sessionJNI . MapOfStringLastContactRecord_containsImpl ( swigCPtr , this , x );
	}

	private Iterator end () {
		return new Iterator ( sessionJNI . MapOfStringLastContactRecord_end ( swigCPtr , this ), true );
	}

	private Iterator find (String x ) {
		return new Iterator ( sessionJNI . MapOfStringLastContactRecord_find ( swigCPtr , this , x ), true );
	}

	public static long getCPtr (MapOfStringLastContactRecord obj ) {
		return ( obj == null ) ? 0 : obj . swigCPtr ;
	}

	private void putUnchecked (String key , LastContactRecord val ) {
		sessionJNI . MapOfStringLastContactRecord_putUnchecked ( swigCPtr , this , key , LastContactRecord . getCPtr (val), val );
	}

	private void removeUnchecked ( Iterator it ) {
		sessionJNI . MapOfStringLastContactRecord_removeUnchecked ( swigCPtr , this , Iterator . getCPtr ( it ), it );
	}

	private int sizeImpl () {
		return sessionJNI . MapOfStringLastContactRecord_sizeImpl ( swigCPtr , this );
	}

	public void clear () {
		sessionJNI . MapOfStringLastContactRecord_clear ( swigCPtr , this );
	}

	public boolean containsKey ( Object key ) {
		// Non-String keys, null among them, give false with no native call.
		if (! ( key instanceof String ) ) return false;
		return containsImpl ((String) key );
	}

	public synchronized void delete () {
		// Ownership is dropped before the native delete, so repeated calls free the native map at
		// most once; the handle is reset to 0 either way.
		if ( swigCPtr != 0) {
			if ( swigCMemOwn ) {
				swigCMemOwn = false ;
				sessionJNI . delete_MapOfStringLastContactRecord ( swigCPtr );
			}
			swigCPtr = 0;
		}
	}

	public Set <Map .Entry <String , LastContactRecord >> entrySet () {
		// The set is a fresh snapshot of entries, filled by walking from begin until the position
		// equals end; an empty map gives an empty set.
		Set < Map .Entry <String , LastContactRecord >> set = new HashSet < Map .Entry <String ,LastContactRecord >> () ;
		Iterator it = begin ();
		Iterator it2 = end ();
		while (it .isNot ( it2 )) {
			set .add (new Map .Entry <String , LastContactRecord >() {
				// Key and value are fetched through the stored iterator on each call, and setValue
				// writes through it to the native map.
				private Iterator iterator ;
				private Entry <String , LastContactRecord > init (Iterator it )
				{iterator = it ;return this ;}
				public String getKey () {return iterator .getKey ();}
				public LastContactRecord getValue () {return iterator .getValue ();}
				public LastContactRecord setValue ( LastContactRecord val) {LastContactRecord r =iterator.getValue ();iterator .setValue ( val );return r ;}
			}. init ( it ));
			// A new Iterator is taken for the next step, leaving the one held by the added entry
			// unchanged.
			it = it . getNextUnchecked ();
		}
		return set ;
	}

	public void finalize () {
		delete ();
	}

	public boolean isEmpty () {
		return sessionJNI . MapOfStringLastContactRecord_isEmpty ( swigCPtr , this );
	}

   public int size ()
   {
    // Size is asked of the native map directly rather than derived from entrySet.
    return sizeImpl ();
   }

	public LastContactRecord get (Object key ) {
		// Both a non-String key and a missing key return null.
		if (! ( key instanceof String ) ) return null ;
		Iterator it = find ((String) key );
		// A found position differs from end; equality means the key is absent.
		if ( it . isNot ( end ())) return it.getValue ();
		else return null ;
	}

	public LastContactRecord put (String key , LastContactRecord val ) {
		// For a present key the old value is fetched first, then replaced through the iterator;
		// for an absent key putUnchecked inserts and null is returned.
		Iterator it = find ( key);
		if ( it . isNot ( end ()))
		{
			LastContactRecord r = it.getValue ();
			it . setValue ( val );
			return r ;
		}
		else
		{
			putUnchecked ( key , val);
			return null ;
		}
	}

	public LastContactRecord remove ( Object key ) {
		if (! ( key instanceof String ) ) return null ;
		Iterator it = find ((String) key );
		if ( it . isNot ( end ())) {
			// Fetched before removeUnchecked, which receives this same iterator.
			LastContactRecord r = it.getValue ();
			removeUnchecked ( it );
			return r ;
		}
		else return null ;
	}

	public MapOfStringLastContactRecord () {
		// New empty native map, owned by this wrapper.
		this ( sessionJNI . new_MapOfStringLastContactRecord__SWIG_0 (), true);
	}

	public MapOfStringLastContactRecord (MapOfStringLastContactRecord other ) {
		// Copy constructor; a null other is passed as handle 0, and the copy is owned.
		this ( sessionJNI . new_MapOfStringLastContactRecord__SWIG_1 ( MapOfStringLastContactRecord . getCPtr ( other ), other ), true);
	}

	/**
	 * Native map position sharing the map's ownership and delete pattern.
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
			return sessionJNI . MapOfStringLastContactRecord_Iterator_getKey ( swigCPtr , this );
		}

		private Iterator getNextUnchecked () {
			return new Iterator ( sessionJNI . MapOfStringLastContactRecord_Iterator_getNextUnchecked ( swigCPtr , this ), true );
		}

		private LastContactRecord getValue () {
			// Wraps the value handle in a new LastContactRecord that owns it.
			return new LastContactRecord ( sessionJNI . MapOfStringLastContactRecord_Iterator_getValue ( swigCPtr , this ), true );
		}

		private boolean isNot ( Iterator other ) {
			// Compares this position with other; the result is false once they match.
			return sessionJNI . MapOfStringLastContactRecord_Iterator_isNot ( swigCPtr , this , Iterator . getCPtr ( other ), other );
		}

		private void setValue ( LastContactRecord val ) {
			sessionJNI . MapOfStringLastContactRecord_Iterator_setValue ( swigCPtr , this , LastContactRecord . getCPtr ( val ), val );
		}

		public synchronized void delete () {
			if ( swigCPtr != 0) {
				if ( swigCMemOwn ) {
					swigCMemOwn = false ;
					sessionJNI . delete_MapOfStringLastContactRecord_Iterator ( swigCPtr );
				}
				swigCPtr = 0;
			}
		}

		public void finalize () {
			delete ();
		}

   }
}
