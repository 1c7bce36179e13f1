/*
 * Interface with a single no-argument refresh method that returns nothing.
 */
package com.calvoria.music.adapter;

public interface Refreshable  
{

	void refresh();
}
