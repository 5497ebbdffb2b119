/*
 * Shows an alert with OK and Cancel and reports the choice through PermissionListener; the
 * fragment itself grants or changes nothing.
 */
package com.mirilix.mainadmin.askPermission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.mirilix.mainadmin.R;

/** Asks to allow windows over other apps; the answer goes to the listener (OK true, Cancel false). */
public class WindowPopUpFragment extends DialogFragment {
    public interface PermissionListener {
        void onAnswer(boolean isOk);
    }

    /**
     * Set through setUpInterface; both buttons call it directly, so it must be set before the
     * dialog is shown.
     */
    private PermissionListener listener;

    public void setUpInterface(PermissionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dismissing with Back or an outside touch triggers neither button, so the listener hears
        // nothing in that case.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.window_popup_title)
                .setMessage(R.string.window_popup_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onAnswer(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onAnswer(false))
                .create();
    }
}
