/*
 * Shows nothing itself: onCreate starts LockscreenViewService and then finishes right away, so
 * this activity only serves as a way to reach that service.
 */
package founder.cybersoft.giflockscreen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import founder.cybersoft.giflockscreen.service.LockscreenViewService;

/**
 * Started by LockscreenService when the screen comes on; shows the lock view and closes.
 */
public class LockscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, LockscreenViewService.class));
        finish();
    }
}
