/*
 * Asks for the draw-over-other-apps permission and, once the settings screen reports it granted,
 * records that in AppSettings and closes.
 */
package founder.cybersoft.giflockscreen.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;

import unnamed.AppSettings;

/**
 * Opens the overlay permission screen at once, with request code 123, unless it is being recreated.
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check stops the settings screen from being launched again when the activity is
        // recreated, for example on rotation.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 123);
        }
    }

    @TargetApi(23)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // canDrawOverlays needs API 23. The activity finishes only when the permission is granted,
        // so after a refusal it stays open.
        if (requestCode == 123) {
            if (Settings.canDrawOverlays(this)) {
                AppSettings.getInstance(PermissionActivity.this).overlayPermissionGranted().set(true);
                finish();
            }
        }
    }
}
