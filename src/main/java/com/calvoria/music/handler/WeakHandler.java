/*
 * A Handler that keeps its target only through a WeakReference. Once the target is
 * garbage-collected, incoming messages are dropped; otherwise subclasses receive each message
 * together with a strong reference to the target in onMessage.
 */
package com.calvoria.music.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler extends Handler {

	private WeakReference targetRef;

	public WeakHandler(Object target) {
		targetRef = new WeakReference(target);
	}
	
	public WeakHandler(Looper looper, Object target) {
		super(looper);
		targetRef = new WeakReference(target);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (targetRef == null) {
			return;
		}
		final Object target = targetRef.get();
		if (target == null) {
			return;
		}
		onMessage(msg,target);
	}
	
	public abstract void onMessage(Message msg, Object target);

}
