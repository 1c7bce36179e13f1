package com.calvoria.music.entity;

public enum PlayerState {
    /**
     * Play states of a local file; new entities start at INIT_STATE.
     */
    INIT_STATE, PLAY_STATE, PAUSE_STATE, LOADING_STATE
}
