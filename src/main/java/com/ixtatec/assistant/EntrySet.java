/*
 * Entry view of a CopyOnWriteMap that reads the owner's current delegate on every call.
 */
package com.ixtatec.assistant;

import java.util.AbstractSet;
import java.util.Iterator;

class EntrySet extends AbstractSet
{
	final CopyOnWriteMap owner;

	EntrySet(CopyOnWriteMap owner)
	{
		this.owner = owner;
	}

	public Iterator iterator()
	{
		return new EntryIterator(this);
	}

	public int size()
	{
		return owner.delegate.size();
	}
}
