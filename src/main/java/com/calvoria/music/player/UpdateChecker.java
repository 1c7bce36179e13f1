/*
 * Asks the server for update information off the UI thread. checkUpdate sends the app id, channel
 * id and version code to the update path through an HttpTask run on a new thread.
 * UpdateCheckCallback then receives the response together with the progress dialog, the activity
 * and the autoCheck flag.
 */
package com.calvoria.music.player;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calvoria.music.R;
import com.calvoria.music.network.HttpTask;
import com.calvoria.music.storage.AppUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class UpdateChecker {

    public final void checkUpdate(Activity activity, boolean autoCheck) {
   
       ProgressDialog progressDialog = new ProgressDialog(activity);
        // The dialog is always created and passed on, but it is shown, as cancelable, only when
        // autoCheck is true.
        if (autoCheck) {
            progressDialog.setMessage(activity.getString(R.string.listview_loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
            ArrayList arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("phone_app_id", "YOUR_APP_ID"));
            arrayList.add(new BasicNameValuePair("channel_id", AppUtils.getChannelId(activity)));
            arrayList.add(new BasicNameValuePair("versionCode", String.valueOf(AppUtils.getVersionCode(activity))));
            // The server base comes from the music.server.url system property, with a built-in
            // default when that property is unset.
            HttpTask httpTask = new HttpTask(activity.getApplicationContext(), System.getProperty("music.server.url", "http://server.example"), "/android/requestForUpdate.htm", arrayList, new UpdateCheckCallback(this,progressDialog, activity, autoCheck));
        	new Thread(httpTask).start();

    }
}
