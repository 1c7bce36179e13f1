/*
 * Holds six independent string properties of a music detail through plain getters and setters.
 * Every field stays null until its setter is called, no setter checks or transforms its value, and
 * setting one property never touches another.
 */
package com.calvoria.music.entity;

public final class MusicDetail {
    private String name;
    private String value;
    private String label;
    private String description;
    private String link;
    private String extra;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

}
