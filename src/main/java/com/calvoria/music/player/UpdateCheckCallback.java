package com.calvoria.music.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.calvoria.music.entity.AppVersionInfo;
import com.calvoria.music.network.HttpCallback;

import org.json.JSONObject;

final class UpdateCheckCallback implements HttpCallback {

    /**
     * Attempts to parse the response of an http request to an update response.
     * If the response cannot be parsed correctly, null will be returned.
     */
    @Override
    public Object parseResponse(final String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                // optJSONObject returns null when "data" is missing; the resulting
                // NullPointerException is caught below and also yields null.
                JSONObject data = new JSONObject(response).optJSONObject("data");
                // Only code 100 counts as an available update.
                if (100 == data.optInt("code")) {
                    return new AppVersionInfo(data);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Called when the http request for updates has been completed.
     * The progress dialog will be dismissed.
     */
    @Override
    public void onResult(final int resultCode, final Object arg) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        // Result code 0 with parsed info shows the dialog; otherwise a toast appears only when
        // notifyIfLatest was requested. Both are posted with runOnUiThread because they show
        // views.
        if (resultCode == 0 && arg != null) {
            this.activity.runOnUiThread(new ShowUpdateDialog(this, this.activity, arg, this.notifyIfLatest));
        } else {
            if (this.notifyIfLatest) {
                this.activity.runOnUiThread(new NoUpdateToast(this, this.activity));
            }
        }
    }

    UpdateCheckCallback(final UpdateChecker updateChecker, final ProgressDialog progressDialog, final Activity activity, final boolean notifyIfLatest) {
        this.owner = updateChecker;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.notifyIfLatest = notifyIfLatest;
    }

    private final Activity activity;
    private final ProgressDialog progressDialog;
    private final boolean notifyIfLatest;
    final UpdateChecker owner;
}
