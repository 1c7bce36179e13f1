/*
 * Registers and unregisters a media session's remote control client with AudioManager through
 * reflection, so this class still loads where those AudioManager methods are missing.
 */
package com.calvoria.music.media;

import android.media.AudioManager;

import java.lang.reflect.Method;

public class RemoteControlHelper {
    private static Method registerMethod;
    private static Method unregisterMethod;
    private static boolean available = false;

    public static void registerClient(AudioManager audioManager, MediaSessionHelper helper) {
        if (available) {
            try {
                // Any exception from the reflective call is ignored, and the method just returns.
                registerMethod.invoke(audioManager, new Object[]{helper.getRemoteControlClient()});
            } catch (Exception e) {
            }
        }

    }

    public static void unregisterClient(AudioManager audioManager, MediaSessionHelper helper) {
        if (available) {
            try {
                unregisterMethod.invoke(audioManager, new Object[]{helper.getRemoteControlClient()});
            } catch (Exception e) {
            }
        }

    }

    static {
        // Runs once when the class loads. If the client class or either method can't be found,
        // available stays false and both public methods do nothing.
        try {
            Class audioManagerClass = AudioManager.class;
            Class clientClass = MediaSessionHelper.loadRemoteControlClientClass(RemoteControlHelper.class.getClassLoader());
            registerMethod = audioManagerClass.getMethod("registerRemoteControlClient", new Class[]{clientClass});
            unregisterMethod = AudioManager.class.getMethod("unregisterRemoteControlClient", new Class[]{clientClass});
            available = true;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        }

    }
}
