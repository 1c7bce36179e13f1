/*
 * Groups music entries under a category id and name, starting from the list that
 * MusicPlayer.createList supplies.
 */
package com.calvoria.music.entity;

import com.calvoria.music.player.MusicPlayer;

import java.util.ArrayList;

public final class MusicCategory {

    private String categoryId;
    private String categoryName;
    private ArrayList<MusicEntity> musicList;

    public MusicCategory() {
        super();
        musicList = MusicPlayer.createList();
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Returns the list itself, not a copy, so a caller that changes it changes this category;
     * addMusic appends to the same list.
     */
    public final ArrayList<MusicEntity> getMusicList() {
        return musicList;
    }

    public final void addMusic(MusicEntity music) {
        musicList.add(music);
    }

    public final String getCategoryId() {
        return categoryId;
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

}
