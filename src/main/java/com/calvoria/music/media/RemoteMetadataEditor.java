/*
 * Wraps a remote control metadata editor object behind reflection. The constructor looks up its
 * putString, putBitmap, putLong, clear and apply methods, and the put methods return this so
 * values can be chained before apply. When MediaSessionHelper.apiAvailable is false, the wrapper
 * keeps the given object but every call does nothing.
 */
package com.calvoria.music.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.lang.reflect.Method;

public final class RemoteMetadataEditor {
    /**
     * Held as Object because its class is reached only through reflection.
     */
    private Object editor;
    private Method putStringMethod;
    private Method putBitmapMethod;
    private Method putLongMethod;
    private Method clearMethod;
    private Method applyMethod;
    final MediaSessionHelper owner;

    RemoteMetadataEditor(MediaSessionHelper owner, Object metadataEditor) {
        this.owner = owner;
        // With the API present, a null editor is rejected at once, since every later invoke would
        // have no target.
        if (MediaSessionHelper.apiAvailable && metadataEditor == null) {
            throw new IllegalArgumentException("Remote Control API\'s exist, should not be given a null MetadataEditor");
        } else {
            if (MediaSessionHelper.apiAvailable) {
                Class editorClass = metadataEditor.getClass();

                try {
                    this.putStringMethod = editorClass.getMethod("putString", new Class[]{Integer.TYPE, String.class});
                    this.putBitmapMethod = editorClass.getMethod("putBitmap", new Class[]{Integer.TYPE, Bitmap.class});
                    this.putLongMethod = editorClass.getMethod("putLong", new Class[]{Integer.TYPE, Long.TYPE});
                    this.clearMethod = editorClass.getMethod("clear", new Class[0]);
                    this.applyMethod = editorClass.getMethod("apply", new Class[0]);
                } catch (Exception e) {
                    // A missing method is rethrown unchecked, so a half-built wrapper is never
                    // returned.
                    throw new RuntimeException(e.getMessage(), e);
                }
            }

            this.editor = metadataEditor;
        }
    }

    /**
     * The int key is boxed for the reflective call. Any failure surfaces as a RuntimeException.
     */
    public final RemoteMetadataEditor putString(int key, String value) {
        if (MediaSessionHelper.apiAvailable) {
            try {
                this.putStringMethod.invoke(this.editor, new Object[]{Integer.valueOf(key), value});
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return this;
    }

    public final RemoteMetadataEditor putDuration(long duration) {
        if (MediaSessionHelper.apiAvailable) {
            try {
                // Always stored under MediaMetadataRetriever's duration key, so this is the only
                // long value the wrapper sets.
                this.putLongMethod.invoke(this.editor, new Object[]{Integer.valueOf(MediaMetadataRetriever.METADATA_KEY_DURATION), Long.valueOf(duration)});
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return this;
    }

    /**
     * Invokes the editor's apply with no arguments. Like the put methods, it does nothing without
     * the API.
     */
    public final void apply() {
        if (MediaSessionHelper.apiAvailable) {
            try {
                this.applyMethod.invoke(this.editor, new Object[0]);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

    }
}
