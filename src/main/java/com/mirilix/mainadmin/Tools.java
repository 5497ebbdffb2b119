/*
 * Pairs a per-instance progress dialog with static helpers for toasts, Glide image loading and the
 * device's ANDROID_ID.
 */
package com.mirilix.mainadmin;

import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

/** Small UI helpers shared by the screens. */
public class Tools {
    private final Context context;
    /**
     * Created on the first showLoading and then reused, so repeated show and stop calls share one
     * dialog that Back cannot cancel.
     */
    private ProgressDialog progressDialog;

    public Tools(Context context) {
        this.context = context;
    }

    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void stopLoading() {
        // Does nothing if showLoading was never called or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** type 1 is an error, shown longer; 2 a success. */
    public static void toast(Context context, String message, int type) {
        Toast.makeText(context, message, type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void displayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Reads the Settings.Secure ANDROID_ID string through the content resolver.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
