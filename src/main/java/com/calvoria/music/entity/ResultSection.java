/*
 * Holds one titled, typed section of results with its item list; the no-argument constructor
 * leaves the title null, the type 0 and the items null.
 */
package com.calvoria.music.entity;

import java.util.ArrayList;

public final class ResultSection {
    private String sectionTitle;
    private int sectionType;
    private ArrayList items;

    public ResultSection() {
    }

    public ResultSection(int type, String title) {
        sectionType = type;
        sectionTitle = title;
    }

    public final String getSectionTitle() {
        return sectionTitle;
    }

    public final void setSectionTitle(String title) {
        this.sectionTitle = title;
    }

    public final int getSectionType() {
        return sectionType;
    }

    public final void setSectionType(int type) {
        this.sectionType = type;
    }

    /**
     * Returns the list passed to setItems itself, or null if none was set.
     */
    public final ArrayList getItems() {
        return items;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

}
