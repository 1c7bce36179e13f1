package com.calvoria.music.view;

/**
 * Marks that CustomeListView should pass its touches to the gesture detector.
 */
public interface TouchGate {
}
