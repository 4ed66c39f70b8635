/*
 * Keeps the application context in one shared instance and turns LockscreenService on or off with
 * explicit intents. Calling enable on a running service delivers another start command; it does
 * not create a second instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import founder.cybersoft.giflockscreen.service.LockscreenService;

/**
 * Starts and stops the service that watches the screen for the lock.
 */
public class LockController {
    private static LockController instance;
    private final Context context;

    private LockController(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One instance for each application. */
    public static synchronized LockController getInstance(Context context) {
        // The cache is rebuilt when the call comes from a different application, so the stored
        // context always belongs to the caller's application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LockController(context);
        }
        return instance;
    }

    public void enable() {
        context.startService(new Intent(context, LockscreenService.class));
    }

    public void disable() {
        context.stopService(new Intent(context, LockscreenService.class));
    }
}
