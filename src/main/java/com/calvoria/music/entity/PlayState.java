package com.calvoria.music.entity;

/**
 * Each state's ordinal follows declaration order, so INIT_STATE is 0.
 */
public enum PlayState {
    /**
     * Play states of a song; new entities start at INIT_STATE.
     */
    INIT_STATE, PLAY_STATE, PAUSE_STATE, LOADING_STATE
}
