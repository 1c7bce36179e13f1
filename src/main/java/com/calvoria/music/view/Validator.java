/*
 * A single check that reports through isValid whether something is valid.
 */
package com.calvoria.music.view;

public interface Validator {
	public boolean isValid();
}
