package com.aispermission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the storage permission and tells the listener whether it was granted. The activity
 * passes the system's answer to {@link #onRequestPermissionsResult}.
 */
public class PermissionUtils {

    public interface OnRequestedPermissionListener {
        void onPermissionResult(int requestCode, boolean isGranted);
    }

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Listeners waiting for an answer, by request code. */
    private static final Map<Integer, OnRequestedPermissionListener> waiting = new HashMap<>();

    /** Answers at once when the permission is already granted; otherwise asks the user. */
    public static void requestPermission(Activity activity, int requestCode, OnRequestedPermissionListener listener) {
        boolean granted = true;
        for (String p : STORAGE) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionResult(requestCode, true);
        } else {
            waiting.put(requestCode, listener);
            ActivityCompat.requestPermissions(activity, STORAGE, requestCode);
        }
    }

    /** The system's answer: granted when every permission asked for was granted. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnRequestedPermissionListener listener = waiting.remove(requestCode);
        if (listener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        listener.onPermissionResult(requestCode, granted);
    }
}
