package com.arthisoftlib;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.aispermission.PermissionUtils;

/**
 * Base activity of the screens: an AppCompat activity that hands permission answers to
 * {@link PermissionUtils}, which asked for them.
 */
public class ArthisoftActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
