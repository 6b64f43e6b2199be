/*
 * Runtime-permission helpers for an Activity on Android 6.0 and above. Each check method asks for
 * one permission if it is missing, decides first whether to show a toast or the app's
 * PermissionDialog, and reports whether the permission is held right now; the user's answer
 * arrives later in the Activity's onRequestPermissionsResult. Preference flags for each permission
 * record whether it was ever requested, which lets the code tell a first request apart from a
 * permanent denial. requestPermissions handles several permissions at once with one combined
 * explanation dialog.
 */
package com.zenvelix.chinese.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.widget.dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Returns true below API 23, where permissions are granted at install. Otherwise it returns
     * true only when WRITE_EXTERNAL_STORAGE is already granted, and a null activity gives false.
     */
    public static boolean checkStoragePermission(@NonNull final Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isEnable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // No rationale means either the permission was never asked for or the user chose
                // not to be asked again. The first time through, only the flag is set; on later
                // calls the same answer means a permanent denial, so PermissionDialog type 2 is
                // shown, while the system request below is still made.
                if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!PandaApplication.getPrefs().getBoolean("p_not_first_storage", false)) {
                        PandaApplication.getPrefs().putBoolean("p_not_first_storage", true);
                    } else {
                        PermissionDialog sDialog = new PermissionDialog(activity, 2);
                        sDialog.show();
                    }
                }
                // Both read and write storage are requested with request code 2, but only the
                // write permission decides the result.
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
            // requestPermissions is asynchronous, so this check still sees the state from before
            // the prompt. The method returns false until it is called again after the user has
            // granted the permission.
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                isEnable = false;
            }
        }
        return isEnable;
    }

    /**
     * Same flow as checkStoragePermission for CAMERA, with request code 1 and PermissionDialog
     * type 1, plus a toast when a rationale should be shown; the activity must not be null.
     */
    public static boolean checkCameraPermission(@NonNull final Activity activity) {
        boolean isEnable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    me.drakeet.support.toast.ToastCompat.makeText(activity, "Taking pictures requires camera permission.", 1).show();
                } else {
                    if (!PandaApplication.getPrefs().getBoolean("p_not_first_camera", false)) {
                        PandaApplication.getPrefs().putBoolean("p_not_first_camera", true);
                    } else {
                        PermissionDialog sDialog = new PermissionDialog(activity, 1);
                        sDialog.show();
                    }
                }
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                isEnable = false;
            }
        }
        return isEnable;
    }

    /**
     * Same flow for RECORD_AUDIO with PermissionDialog type 0 and request code 1. It shares the
     * p_not_first_record flag with requestRecordAudioPermission, so a first request through either
     * method counts for both.
     */
    public static boolean checkRecordAudioPermission(@NonNull final Activity activity) {
        boolean isEnable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    me.drakeet.support.toast.ToastCompat.makeText(activity, "Chinese recording requires microphone permission.", 1).show();
                } else {
                    if (!PandaApplication.getPrefs().getBoolean("p_not_first_record", false)) {
                        PandaApplication.getPrefs().putBoolean("p_not_first_record", true);
                    } else {
                        PermissionDialog sDialog = new PermissionDialog(activity, 0);
                        sDialog.show();
                    }
                }
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                isEnable = false;
            }
        }
        return isEnable;
    }

    /**
     * Works like checkRecordAudioPermission without the toast, and lets the caller pick the
     * request code that comes back in the result callback.
     */
    public static boolean requestRecordAudioPermission(@NonNull final Activity activity, int requestCode) {
        boolean isEnable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    if (!PandaApplication.getPrefs().getBoolean("p_not_first_record", false)) {
                        PandaApplication.getPrefs().putBoolean("p_not_first_record", true);
                    } else {
                        PermissionDialog sDialog = new PermissionDialog(activity, 0);
                        sDialog.show();
                    }
                }
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            }
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                isEnable = false;
            }
        }
        return isEnable;
    }

    /**
     * permisNames must hold a display name at each index used in permissions. Every denied
     * permission is requested with code 2. If any of them should show a rationale, their names are
     * first joined into one message and the request waits for the dialog's button. For example,
     * with CAMERA and RECORD_AUDIO both denied but a rationale only for CAMERA, the message names
     * only the camera entry while the button requests both.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(@NonNull final Activity activity, String[] permissions, String[] permisNames) {
        final List<String> deniedPermissions = new ArrayList<>();
        int i = 0;
        StringBuilder messageSb = new StringBuilder();
        List<String> deniedPermissionsName = new ArrayList<>();
        for (int i1 = 0; i1 < permissions.length; i1++) {
            if (!collectDeniedPermission(activity, deniedPermissions, permissions[i1])) {
                deniedPermissionsName.add(permisNames[i1]);
            }
        }
        if (deniedPermissions.size() > 0) {
            if (deniedPermissionsName.size() > 0) {
                messageSb.append("Panda application need ").append(deniedPermissionsName.get(0));
                for (i = 1; i < deniedPermissionsName.size(); i++) {
                    messageSb.append(", ").append(deniedPermissionsName.get(i));
                }
                messageSb.append(" permission for work. Please grant it.");
                new AlertDialog.Builder(activity).setMessage(messageSb.toString()).setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button triggers the request; closing the dialog any
                        // other way requests nothing.
                        activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 2);
                    }
                }).create().show();
            } else {
                activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 2);
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted; returns false if a rationale should be shown for it.
     */
    private static boolean collectDeniedPermission(Activity activity, List<String> deniedPermissions, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission);
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }
}
