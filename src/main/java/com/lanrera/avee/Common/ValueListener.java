/*
 * Callback taking one value; bars are refreshed through it, even with null.
 */
package com.lanrera.avee.Common;

public interface ValueListener<T>
{
	void onValue(T caller);
}
