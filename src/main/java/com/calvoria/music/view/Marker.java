/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.calvoria.music.view;

public interface Marker {
}
