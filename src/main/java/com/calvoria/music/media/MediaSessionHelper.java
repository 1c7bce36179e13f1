/*
 * Resolves RemoteControlClient, six of its transport flag constants and three of its methods once,
 * in the static initializer; each instance then builds one client from a media-button
 * PendingIntent and forwards calls to it by reflection. apiAvailable is set only after every
 * lookup has succeeded, so a single missing class, field or method leaves the whole helper inert:
 * the constructor and setters do nothing and editMetadata wraps a null editor. Once the API has
 * been found, any reflective failure inside an instance is rethrown as a RuntimeException that
 * keeps the original cause.
 */
package com.calvoria.music.media;

import android.app.PendingIntent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Wraps android.media.RemoteControlClient through reflection (lock-screen transport state and
 * metadata); where the API is absent every call is a no-op.
 */
public class MediaSessionHelper {
    static boolean apiAvailable = false;
    private static Class clientClass;
    private static Method setPlaybackStateMethod;
    private static Method setTransportControlFlagsMethod;
    private static Method editMetadataMethod;
    /**
     * OR of the six FLAG_KEY_MEDIA_* values gathered below; it is fixed once the class is loaded.
     */
    private static int transportFlags;
    private Object remoteControlClient;

    static {
        try {
            ClassLoader classLoader = MediaSessionHelper.class.getClassLoader();
            clientClass = loadRemoteControlClientClass(classLoader);
            // previous, play, play/pause, pause, stop and next
            String[] flagNames = {"FLAG_KEY_MEDIA_PREVIOUS", "FLAG_KEY_MEDIA_PLAY", "FLAG_KEY_MEDIA_PLAY_PAUSE", "FLAG_KEY_MEDIA_PAUSE", "FLAG_KEY_MEDIA_STOP", "FLAG_KEY_MEDIA_NEXT"};
            for (String name : flagNames) {
                Field field = clientClass.getField(name);
                // getInt(null) reads a static field. OR-ing the values lets all six keys be
                // announced in one setTransportControlFlags call.
                transportFlags |= field.getInt(null);
            }
            setPlaybackStateMethod = clientClass.getMethod("setPlaybackState", new Class[]{Integer.TYPE});
            setTransportControlFlagsMethod = clientClass.getMethod("setTransportControlFlags", new Class[]{Integer.TYPE});
            editMetadataMethod = clientClass.getMethod("editMetadata", new Class[]{Boolean.TYPE});
            apiAvailable = true;
        } catch (Exception e) {
        }
    }

    public MediaSessionHelper(PendingIntent mediaButtonIntent) {
        if (apiAvailable) {
            try {
                this.remoteControlClient = clientClass.getConstructor(new Class[]{PendingIntent.class}).newInstance(new Object[]{mediaButtonIntent});
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * A ClassNotFoundException here ends the static block early, so apiAvailable stays false.
     */
    static Class loadRemoteControlClientClass(ClassLoader classLoader) throws ClassNotFoundException {
        return classLoader.loadClass("android.media.RemoteControlClient");
    }

    /**
     * Null when the API is absent, because the constructor then creates nothing.
     */
    public final Object getRemoteControlClient() {
        return this.remoteControlClient;
    }

    /**
     * 3 is playing, 2 is paused.
     */
    public final void setPlaybackState(int state) {
        if (apiAvailable) {
            try {
                setPlaybackStateMethod.invoke(this.remoteControlClient, new Object[]{Integer.valueOf(state)});
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    public final void updateTransportControls() {
        if (apiAvailable) {
            try {
                setTransportControlFlagsMethod.invoke(this.remoteControlClient, new Object[]{Integer.valueOf(transportFlags)});
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * Starts a metadata edit that replaces the previous metadata; apply() commits it.
     */
    public final RemoteMetadataEditor editMetadata() {
        Object editor = null;
        if (apiAvailable) {
            try {
                editor = editMetadataMethod.invoke(this.remoteControlClient, new Object[]{Boolean.TRUE});
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        // Returned even without the API, holding a null editor, so callers need not check
        // apiAvailable themselves.
        return new RemoteMetadataEditor(this, editor);
    }
}
