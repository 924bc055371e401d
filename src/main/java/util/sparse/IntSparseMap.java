package util.sparse;

import java.util.Collection;

/**
 * This interface models a key-value map data-type, where the key must be
 * an integer, useful when avoiding auto-boxing.
 */
public interface IntSparseMap<V>
{
	boolean containsKey(int key);
	/**
	 * Takes the element class because Java erasure prevents building a V[] from the type parameter
	 * alone.
	 */
	V[] createArray(Class<V> cls);
	void clear();

	boolean containsValue(V value);

	void putAll(IntSparseMap<V> seq);

	V put(int id, V value);

	Iterable<Entry<V>> entries();

	V get(int key);

	boolean isEmpty();

	/**
	 * Keys come back as a primitive array, so iterating them needs no boxing.
	 */
	int[] keys();

	V remove(int key);

	int size();

	Collection<V> values();

	interface Entry<V>
	{
		int key();

		void setValue(V value);

		V value();
	}
}
