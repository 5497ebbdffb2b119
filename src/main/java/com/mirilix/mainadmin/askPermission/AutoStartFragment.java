/*
 * Shows a one-button alert about auto-start. The button opens the system app-details screen for
 * this package, where the user changes the setting, and nothing reports back to the caller.
 */
package com.mirilix.mainadmin.askPermission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.mirilix.mainadmin.R;

/** Asks to allow auto-start; its button opens this app's page in the system settings. */
public class AutoStartFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.auto_start_title)
                .setMessage(R.string.auto_start_message)
                .setPositiveButton(R.string.open_settings, (dialog, which) -> startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().getPackageName(), null))))
                .create();
    }
}
