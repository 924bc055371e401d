/*
 * Adapts a native map of String keys to LinkItem values to the java.util Map interface by passing
 * the long handle to sessionJNI for each operation. The nested Iterator marks map positions: find
 * locates a key, isNot against end decides presence, and the iterator then reads, overwrites or
 * removes that element. entrySet walks the positions from begin to end, and each entry keeps its
 * own Iterator. Ownership flags on the map and on each iterator control whether delete, also run
 * by finalize, frees native memory.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringLinkItem extends AbstractMap<String, LinkItem > {
	/**
	 * Controls whether delete frees the native map.
	 */
	protected transient boolean swigCMemOwn ;

	/**
	 * Handle passed to every native call; cleared to 0 by delete.
	 */
	private transient long swigCPtr ;

	public MapOfStringLinkItem( long swigCPtr , boolean swigCMemOwn) {
		this . swigCMemOwn = swigCMemOwn ;
		this . swigCPtr = swigCPtr ;
	}

	/**
	 * Returned iterators own their handles (flag true).
	 */
	private Iterator begin () {
		return new Iterator ( sessionJNI . MapOfStringLinkItem_begin ( swigCPtr , this ), true );
	}

	private boolean containsImpl (String x ) {
		return sessionJNI . MapOfStringLinkItem_containsImpl ( swigCPtr , this , x );
	}

	private Iterator end () {
		return new Iterator ( sessionJNI . MapOfStringLinkItem_end ( swigCPtr , this ), true );
	}

	private Iterator find (String x ) {
		return new Iterator ( sessionJNI . MapOfStringLinkItem_find ( swigCPtr , this , x ), true );
	}

	public static long getCPtr (MapOfStringLinkItem obj ) {
		return ( obj == null ) ? 0 : obj . swigCPtr ;
	}

	private void putUnchecked (String key , LinkItem val ) {
		sessionJNI . MapOfStringLinkItem_putUnchecked ( swigCPtr , this , key , LinkItem . getCPtr (val), val );
	}

	private void removeUnchecked ( Iterator it ) {
		sessionJNI . MapOfStringLinkItem_removeUnchecked ( swigCPtr , this , Iterator . getCPtr ( it ), it );
	}

	private int sizeImpl () {
		return sessionJNI . MapOfStringLinkItem_sizeImpl ( swigCPtr , this );
	}

	public void clear () {
		sessionJNI . MapOfStringLinkItem_clear ( swigCPtr , this );
	}

	public boolean containsKey ( Object key ) {
		// A non-String or null key yields false without a native call.
		if (! ( key instanceof String ) ) return false;
		return containsImpl ((String) key );
	}

	public synchronized void delete () {
		// The ownership flag is cleared first, so a later delete or finalize does not free the
		// native map again.
		if ( swigCPtr != 0) {
			if ( swigCMemOwn ) {
				swigCMemOwn = false ;
				sessionJNI . delete_MapOfStringLinkItem ( swigCPtr );
			}
			swigCPtr = 0;
		}
	}

	public Set <Map .Entry <String , LinkItem >> entrySet () {
		// Builds a new set each call, looping from begin until the position equals end; an empty
		// map gives an empty set.
		Set < Map .Entry <String , LinkItem >> set = new HashSet < Map .Entry <String ,LinkItem >> () ;
		Iterator it = begin ();
		Iterator it2 = end ();
		while (it .isNot ( it2 )) {
			set .add (new Map .Entry <String , LinkItem >() {
				// The entry reads key and value through its iterator when asked; setValue writes
				// into the native map.
				private Iterator iterator ;
				private Entry <String , LinkItem > init (Iterator it )
				{iterator = it ;return this ;}
				public String getKey () {return iterator .getKey ();}
				public LinkItem getValue () {return iterator .getValue ();}
				public LinkItem setValue ( LinkItem val) {LinkItem r =iterator.getValue ();iterator .setValue ( val );return r ;}
			}. init ( it ));
			// Advancing yields a new Iterator, so the entry just added keeps its position.
			it = it . getNextUnchecked ();
		}
		return set ;
	}

	public void finalize () {
		delete ();
	}

	public boolean isEmpty () {
		return sessionJNI . MapOfStringLinkItem_isEmpty ( swigCPtr , this );
	}

   public int size ()
   {
    // Native count, not a walk over entrySet.
    return sizeImpl ();
   }

	public LinkItem get (Object key ) {
		// null means either a non-String key or an absent key.
		if (! ( key instanceof String ) ) return null ;
		Iterator it = find ((String) key );
		if ( it . isNot ( end ())) return it.getValue ();
		else return null ;
	}

	public LinkItem put (String key , LinkItem val ) {
		// Present key: old value read, then overwritten through the iterator and returned; absent
		// key: putUnchecked inserts and null is returned.
		Iterator it = find ( key);
		if ( it . isNot ( end ()))
		{
			LinkItem r = it.getValue ();
			it . setValue ( val );
			return r ;
		}
		else
		{
			putUnchecked ( key , val);
			return null ;
		}
	}

	public LinkItem remove ( Object key ) {
		if (! ( key instanceof String ) ) return null ;
		Iterator it = find ((String) key );
		if ( it . isNot ( end ())) {
			// Read before removeUnchecked so the old value can be returned.
			LinkItem r = it.getValue ();
			removeUnchecked ( it );
			return r ;
		}
		else return null ;
	}

	public MapOfStringLinkItem () {
		// Empty native map owned by this wrapper.
		this ( sessionJNI . new_MapOfStringLinkItem__SWIG_0 (), true);
	}

	public MapOfStringLinkItem (MapOfStringLinkItem other ) {
		// Copy of other, which is passed as handle 0 when null; the copy is owned.
		this ( sessionJNI . new_MapOfStringLinkItem__SWIG_1 ( MapOfStringLinkItem . getCPtr ( other ), other ), true);
	}

	/**
	 * Map position with the same ownership and delete rules as the map.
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
			return sessionJNI . MapOfStringLinkItem_Iterator_getKey ( swigCPtr , this );
		}

		private Iterator getNextUnchecked () {
			return new Iterator ( sessionJNI . MapOfStringLinkItem_Iterator_getNextUnchecked ( swigCPtr , this ), true );
		}

		private LinkItem getValue () {
			// Each call wraps the value handle in a new owning LinkItem.
			return new LinkItem ( sessionJNI . MapOfStringLinkItem_Iterator_getValue ( swigCPtr , this ), true );
		}

		private boolean isNot ( Iterator other ) {
			// False once both positions match, which is how end is detected.
			return sessionJNI . MapOfStringLinkItem_Iterator_isNot ( swigCPtr , this , Iterator . getCPtr ( other ), other );
		}

		private void setValue ( LinkItem val ) {
			sessionJNI . MapOfStringLinkItem_Iterator_setValue ( swigCPtr , this , LinkItem . getCPtr ( val ), val );
		}

		public synchronized void delete () {
			if ( swigCPtr != 0) {
				if ( swigCMemOwn ) {
					swigCMemOwn = false ;
					sessionJNI . delete_MapOfStringLinkItem_Iterator ( swigCPtr );
				}
				swigCPtr = 0;
			}
		}

		public void finalize () {
			delete ();
		}

   }
}
