/*
 * Carries a bare, argument-free signal from DownloadController.notifyChanged to each registered
 * listener.
 */
package com.calvoria.music.controller;

public abstract interface ChangeListener {

    public abstract void onDownloadChanged();
}
