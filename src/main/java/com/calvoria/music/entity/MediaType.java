/*
 * Lists the kinds of media file; parcels store their ordinal positions.
 */
package com.calvoria.music.entity;

import java.io.Serializable;

public enum MediaType implements Serializable {
    Music, Video, Picture, Doc, Apk, Other, Albums, PicBack
}
