/*
 * Supplies a value on demand, read afresh at each get.
 */
package com.lanrera.avee.Common.events;

public interface ValueProvider<T>
{
	T get();
}
