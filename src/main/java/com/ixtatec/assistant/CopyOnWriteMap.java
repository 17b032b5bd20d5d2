package com.ixtatec.assistant;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The backing HashMap is replaced, not mutated, while it may be shared.
 */
public class CopyOnWriteMap<K, V> extends AbstractMap<K, V>
{
	// True while delegate may be shared; it is copied before the next write.
	boolean copyOnWrite;
	Map<K, V> delegate = new HashMap<K, V>();

	public Set<Map.Entry<K, V>> entrySet()
	{
		return new EntrySet(this);
	}

	public V put(K k, V v)
	{
		if (copyOnWrite)
		{
			// Copy first so holders of the old map see no change.
			delegate = new HashMap<K, V>(delegate);
			copyOnWrite = false;
		}
		return delegate.put(k, v);
	}
}
