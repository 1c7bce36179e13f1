/*
 * An action with no arguments, run through execute.
 */
package com.calvoria.music.view;

public interface Callback {
	void execute();
}
