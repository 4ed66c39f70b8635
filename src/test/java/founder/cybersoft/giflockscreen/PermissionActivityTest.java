/*
 * Tests for the overlay-permission screen. create() alone must make the activity ask, for a
 * result, for the system overlay-permission settings page of this package. Each test then sets the
 * canDrawOverlays answer on ShadowSettings and delivers a result. The outcome is read from the
 * grant flag kept by AppSettings and from whether the activity is finishing.
 */
package founder.cybersoft.giflockscreen;

import static founder.cybersoft.giflockscreen.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import founder.cybersoft.giflockscreen.ui.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Reads the value held by the object that overlayPermissionGranted() returns, that is, the
     * grant the activity recorded in AppSettings.
     */
    private static boolean grantRecorded() {
        return AppSettings.getInstance(app()).overlayPermissionGranted().get();
    }

    @Test
    public void grantIsRecordedAndClosesTheScreen() {
        Activity activity = Robolectric.buildActivity(PermissionActivity.class).create().get();
        // Taking the pending request also proves that create() launched it with
        // startActivityForResult rather than a plain start.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + app().getPackageName(), request.intent.getDataString());
        assertEquals(123, request.requestCode);
        // canDrawOverlays is set before the result arrives, so whatever the activity checks while
        // handling it already sees the grant.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(grantRecorded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalKeepsTheScreenOpen() {
        Activity activity = Robolectric.buildActivity(PermissionActivity.class).create().get();
        ShadowSettings.setCanDrawOverlays(false);
        // getNextStartedActivity yields the same request intent, and receiveResult matches it to
        // the pending request to deliver a cancel.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(grantRecorded());
        assertFalse(activity.isFinishing());
    }
}
