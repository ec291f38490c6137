/*
 * Immutable key and value pair; element rows show both as text.
 */
package com.lanrera.avee.Common;

public class KeyValue<K, V>
{
	public final K key;
	public final V value;

	public KeyValue(K key, V value)
	{
		this.key = key;
		this.value = value;
	}
}
