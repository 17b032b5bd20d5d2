/*
 * Walks a CopyOnWriteMap's entries and throws ConcurrentModificationException once the map's
 * delegate reference has been swapped. remove while copyOnWrite is set first copies the delegate
 * into a new HashMap, moves a fresh iterator forward to the last returned entry, clears the flag
 * and removes through that iterator, so the shared map is left unchanged.
 */
package com.ixtatec.assistant;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class EntryIterator implements Iterator
{
	private Iterator delegateIterator;
	private Map.Entry lastEntry;
	private Map snapshot;
	private EntrySet outerSet;

	EntryIterator(EntrySet outerSet)
	{
		this.outerSet = outerSet;
		delegateIterator = outerSet.owner.delegate.entrySet().iterator();
		snapshot = outerSet.owner.delegate;
		lastEntry = null;
	}

	private void checkModification()
	{
		// Identity comparison: only replacing the delegate counts, not writes into the same map.
		if (outerSet.owner.delegate != snapshot) throw new ConcurrentModificationException();
	}

	public Map.Entry nextEntry()
	{
		checkModification();
		lastEntry = (Map.Entry) delegateIterator.next();
		return lastEntry;
	}

	public boolean hasNext()
	{
		checkModification();
		return delegateIterator.hasNext();
	}

	public Object next()
	{
		return nextEntry();
	}

	public void remove()
	{
		checkModification();
		if (lastEntry == null)
			throw new IllegalStateException();
		if (outerSet.owner.copyOnWrite)
		{
			outerSet.owner.delegate = new HashMap(outerSet.owner.delegate);
			snapshot = outerSet.owner.delegate;
			delegateIterator = outerSet.owner.delegate.entrySet().iterator();
			// re-synchronize the iterator
			while (!lastEntry.equals(delegateIterator.next()))
			{
				continue;
			}
			outerSet.owner.copyOnWrite = false;
		}
		delegateIterator.remove();
		lastEntry = null;
	}
}
