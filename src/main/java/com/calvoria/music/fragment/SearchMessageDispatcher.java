/*
 * Routes a network reply to the fragment: a what code that HttpTask.isSuccess accepts sends the
 * message object to onDataLoaded, and any other code goes to showError, always through the
 * fragment stored at construction.
 */
package com.calvoria.music.fragment;

import android.os.Message;

import com.calvoria.music.handler.WeakHandler;
import com.calvoria.music.network.HttpTask;

final class SearchMessageDispatcher extends WeakHandler {
    SingerSongFragment owner;

    public SearchMessageDispatcher(SingerSongFragment s) {
        super(s);
        owner = s;
    }

    @Override
    public final void onMessage(Message msg, Object temp) {

        int what = msg.what;
        Object object = msg.obj;
        if (HttpTask.isSuccess(what)) {
            owner.onDataLoaded(object);
        } else {
            owner.showError(what);
        }
    }
}
