/*
 * Checks write access to external storage and asks for it with an explanation first.
 * needPermissionCheck is true only from Android 6.0 (API 23) on, and only while write is not
 * granted; below that, install-time grants apply and it returns false. The dialog cannot be
 * cancelled, so OK is the only way on. OK requests read and write together with code 100, whose
 * result goes to the activity's onRequestPermissionsResult.
 */
package lorranor.safegallerylock.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Storage permission: checks it and, when missing, explains why it is needed before the system
 * asks for it.
 */
public class PermissionModelUtil {
    private static final int REQUEST_STORAGE = 100;
    private final Context context;

    public PermissionModelUtil(Context context) {
        this.context = context;
    }

    public boolean needPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    public void showPermissionExplanationThenAuthorization() {
        new AlertDialog.Builder(context)
                .setTitle("Storage permission")
                .setMessage("The app needs access to your storage to show, lock and restore your photos and videos.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast means this helper must be built with an Activity, not another
                        // kind of context.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                    }
                }).show();
    }
}
