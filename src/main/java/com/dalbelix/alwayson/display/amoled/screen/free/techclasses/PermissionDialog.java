package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

/**
 * Asks for the two permissions the always-on display needs: phone state (request code 234) and
 * drawing over other apps (request code 549). The host handles both results and dismisses the
 * dialog itself, so it stays open until then.
 */
public class PermissionDialog extends Dialog {

    public PermissionDialog(final Activity activity) {
        super(activity);
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);
        findViewById(R.id.phonePermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result reaches the host's onRequestPermissionsResult with code 234. The
                // dialog stays open.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 234);
            }
        });
        findViewById(R.id.overlayPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the overlay setting for this package only. The host gets code 549 on
                // return and must read the permission state itself.
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), 549);
            }
        });
    }
}
