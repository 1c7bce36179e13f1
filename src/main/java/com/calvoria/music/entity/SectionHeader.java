/*
 * Holds the count and title shown for the songs section header; both are fixed at construction.
 */
package com.calvoria.music.entity;

public final class SectionHeader {
    private int count;
    private String title;

    public SectionHeader(int count, String title) {
        this.count = count;
        this.title = title;

    }

    public final int getCount() {
        return count;
    }

    public final String getTitle() {
        return title;
    }

}
