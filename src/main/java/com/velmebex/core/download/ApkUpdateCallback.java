/*
 * Shows a progress dialog while an APK downloads and, on success, launches the system package
 * installer for the downloaded file. onDownloadPrepare must run first, because it builds the
 * dialog and assigns the progress views that onChangeProgress writes to. onCompleted closes the
 * dialog and reports a failed download or unmounted external storage with a toast. Otherwise it
 * opens the APK from the external cache directory. The permission helpers check the right to
 * install packages on API 26 and later, and send the user to settings to grant it.
 */
package com.velmebex.core.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.File;

import com.velmebex.express.amazon.R;


public class ApkUpdateCallback implements ApkDownloadListener {
    /**
     * onCompleted spells out the same file name as a literal rather than using this constant, so
     * the two must be changed together.
     */
    public static final String APK_NAME = "flash_express.apk";
    public AlertDialog dialog;
    public String message;
    public Context context = null;
    public LayoutInflater inflater = null;
    public ProgressBar progressBar = null;
    public TextView progressText = null;

    public ApkUpdateCallback(Context context, String message) {
        this.message = message;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ApkUpdateCallback(Context context) {
        // Without a message argument, the dialog text comes from the appversion_update string
        // resource.
        this.message = context.getResources().getString(R.string.appversion_update);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @RequiresApi(api = 26)
    public final boolean hasInstallPermission() {
        return this.context.getPackageManager().canRequestPackageInstalls();
    }

    @RequiresApi(api = 26)
    public final void openUnknownSourcesSettings() {
        // Opens the settings screen for allowing installs from unknown sources, aimed at this app
        // through a package: URI built from its package name.
        this.context.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.context.getPackageName())));
    }

    @RequiresApi(api = 26)
    public final void showPermissionDialog() {
        // Yes dismisses the prompt and opens the unknown-sources settings. No only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(this.context.getResources().getString(R.string.needInstallPermission));
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                ApkUpdateCallback.this.openUnknownSourcesSettings();
            }
        });
        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onCancel() {
        return false;
    }

    @Override
    public void onChangeProgress(int progress) {
        // Writes to views assigned in onDownloadPrepare, so a progress update before that call
        // would reach null fields.
        this.progressBar.setProgress(progress);
        this.progressText.setText(progress + "%");
    }

    @Override
    public void onCompleted(boolean success, String str) {
        AlertDialog alertDialog = this.dialog;
        // Dismissing here fires the dismiss listener set in onDownloadPrepare, which clears the
        // downloading flag on both success and failure.
        if (alertDialog != null && alertDialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (!success) {
            Toast.makeText(this.context, this.context.getString(R.string.app_download_fail), 1).show();
            return;
        }
        // The APK is read from the external cache directory, so installation is skipped with a
        // toast unless the external storage state is mounted.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Toast.makeText(this.context, "please check the status of your SD card", 1).show();
            return;
        }
        String apkPath = this.context.getExternalCacheDir().getAbsolutePath() + File.separator + "flash_express.apk";
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(268435456);
        // On API 24 and later the file is shared through a FileProvider whose authority must equal
        // the package name. Older versions use a plain file URI.
        Uri uriForFile = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this.context, this.context.getPackageName(), new File(apkPath)) : Uri.fromFile(new File(apkPath));
        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        intent.addFlags(1);
        this.context.startActivity(intent);
    }

    @Override
    public void onDownloadPrepare() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View viewInflate = this.inflater.inflate(R.layout.app_update_dialog, null);
        this.progressBar = (ProgressBar) viewInflate.findViewById(R.id.progressbar);
        this.progressText = (TextView) viewInflate.findViewById(R.id.updateProgress);
        ((TextView) viewInflate.findViewById(R.id.message)).setText(this.message);
        builder.setView(viewInflate);
        AlertDialog alertDialogCreate = builder.create();
        this.dialog = alertDialogCreate;
        // Closing the progress dialog clears the downloading flag
        alertDialogCreate.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ApkDownloadTask.downloading = false;
            }
        });
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ApkDownloadTask.downloading = false;
            }
        });
        this.dialog.show();
        // Set after show(), this stops the back button and outside taps from cancelling the
        // dialog, so within this class only onCompleted closes it.
        this.dialog.setCancelable(false);
    }
}
