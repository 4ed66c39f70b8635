/*
 * Robolectric tests for LockscreenViewService. They check which wallpaper, clock, date and name
 * the overlay shows from stored settings, how swiping and the PIN pad unlock it, that its clock
 * thread stops, and how it waits for overlay permission. Overlays are counted through the window
 * manager's shadow, so an empty list means the lock was removed or never added.
 */
package founder.cybersoft.giflockscreen;

import static founder.cybersoft.giflockscreen.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import founder.cybersoft.giflockscreen.service.LockscreenViewService;
import founder.cybersoft.giflockscreen.ui.PermissionActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class LockscreenViewServiceTest {

    @Before
    public void lockOnWithOverlayPermission() {
        PrefsHelper.init(app());
        PrefsHelper.putBoolean("ISLOCK", true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private static ServiceController<LockscreenViewService> startService() {
        return Robolectric.buildService(LockscreenViewService.class).create().startCommand(0, 1);
    }

    /**
     * Returns the most recently added overlay, or null when the service added none.
     */
    private static View startLock() {
        startService();
        return overlays().isEmpty() ? null : overlays().get(overlays().size() - 1);
    }

    /** The clock thread that was started after {@code before} was taken, once it runs. */
    private static Thread newClockThread(Set<Thread> before) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (!before.contains(thread.getKey()) && Arrays.toString(thread.getValue()).contains("ClockTicker.run")) {
                    return thread.getKey();
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static int shown(View overlay, int id) {
        return overlay.findViewById(id).getVisibility();
    }

    /**
     * Returns the resource id the background drawable was created from, which identifies the
     * chosen wallpaper.
     */
    private static int background(View overlay) {
        return shadowOf(overlay.findViewById(R.id.relativeLayout).getBackground()).getCreatedFromResId();
    }

    private static void press(View overlay, int... ids) {
        for (int id : ids) {
            overlay.findViewById(id).performClick();
        }
    }

    /** A quick swipe from left to right across the lock view. */
    private static void swipeRight(View overlay) {
        // Down at x 50, a move to 200 and up at 350, all at y 300 and within 20 ms. That is 300 px
        // of horizontal travel in a short time, sent to the root so its gesture handling sees the
        // whole stroke.
        View root = overlay.findViewById(R.id.relativeLayout);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 350, 300, 0));
    }

    @Test
    public void defaultLockShowsClockOnFirstWallpaper() throws InterruptedException {
        View overlay = startLock();
        // With nothing stored: wallpaper bg_1, time, AM/PM and date visible, name and PIN pad
        // hidden, and the flipper showing child 1.
        assertEquals(R.drawable.bg_1, background(overlay));
        assertEquals(View.VISIBLE, shown(overlay, R.id.txtScTime));
        assertEquals(View.VISIBLE, shown(overlay, R.id.txtScTimeAm));
        assertEquals(View.VISIBLE, shown(overlay, R.id.txtScDate));
        assertEquals(View.GONE, shown(overlay, R.id.txtScName));
        assertEquals(View.GONE, shown(overlay, R.id.linPwdMain));
        assertEquals(1, ((ViewFlipper) overlay.findViewById(R.id.flipper)).getDisplayedChild());
        // The window must not take focus, and must both show over and dismiss the system keyguard;
        // masking with the same flags ignores any others that are set.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        assertEquals(flags, ((WindowManager.LayoutParams) overlay.getLayoutParams()).flags & flags);
        TextView time = overlay.findViewById(R.id.txtScTime);
        assertEquals(Color.WHITE, time.getCurrentTextColor());
        // Another thread fills in the clock text, so the loop waits up to about two seconds,
        // running idle between checks, until the text is non-empty.
        for (int i = 0; i < 200 && time.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // Expected shapes: a two-digit hour and minute such as 09:05, a space then AM or PM, and a
        // date made of a three-letter day, a day of month, a three-letter month and a four-digit
        // year.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) overlay.findViewById(R.id.txtScTimeAm)).getText().toString().matches(" (AM|PM)"));
        assertTrue(((TextView) overlay.findViewById(R.id.txtScDate)).getText().toString()
                .matches("\\w{3}, \\d{1,2} \\w{3}, \\d{4}"));
    }

    @Test
    public void storedSettingsChooseWallpaperFieldsAndColours() {
        // The stored ints act as flags (1 on, 0 off); CHK_THEME holds the wallpaper's drawable id
        // and SET_NAME_COLOR an ARGB colour.
        prefs().edit().putInt("CHK_THEME", R.drawable.bg_7).putInt("CHK_ENABLE_TIME", 0)
                .putInt("CHK_ENABLE_DATE", 0).putInt("CHK_ENABLE_NAME", 1).putString("SET_NAME", "Maya")
                .putInt("SET_NAME_COLOR", Color.RED).commit();
        View overlay = startLock();
        assertEquals(R.drawable.bg_7, background(overlay));
        assertEquals(View.GONE, shown(overlay, R.id.txtScTime));
        assertEquals(View.GONE, shown(overlay, R.id.txtScTimeAm));
        assertEquals(View.GONE, shown(overlay, R.id.txtScDate));
        TextView name = overlay.findViewById(R.id.txtScName);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Maya", name.getText().toString());
        assertEquals(Color.RED, name.getCurrentTextColor());
    }

    @Test
    public void nameShowsOnlyWhenEnabledAndNotTheDefault() {
        prefs().edit().putInt("CHK_ENABLE_NAME", 1).commit();
        assertEquals(View.GONE, shown(startLock(), R.id.txtScName));
        prefs().edit().putInt("CHK_ENABLE_NAME", 0).putString("SET_NAME", "Maya").commit();
        assertEquals(View.GONE, shown(startLock(), R.id.txtScName));
    }

    @Test
    public void lockOffShowsNothing() {
        PrefsHelper.putBoolean("ISLOCK", false);
        // With ISLOCK false the service adds no overlay at all.
        assertNull(startLock());
    }

    @Test
    public void swipeUnlocksWhenNoPasswordIsSetAndStopsTheClock() throws InterruptedException {
        // Threads alive before the service starts, taken so the clock thread can be told apart
        // from them.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        View overlay = startLock();
        Thread clock = newClockThread(before);
        swipeRight(overlay);
        assertTrue(overlays().isEmpty());
        // Unlocking must also end the clock thread, which is given two seconds to finish.
        clock.join(2000);
        assertFalse(clock.isAlive());
    }

    @Test
    public void passwordPadShowsEmojiKeysAndRightPinUnlocks() {
        // The password is on with no SET_PASSWORD stored. Only key 3 has a chosen emoji and is
        // expected magenta; key 5 shows blue, as emojiColor reads it.
        prefs().edit().putInt("CHK_ENABLE_PWD", 1).putString("PASS_KEY3", "e07.gif").commit();
        View overlay = startLock();
        assertEquals(View.VISIBLE, shown(overlay, R.id.linPwdMain));
        assertEquals(MAGENTA, emojiColor(overlay.findViewById(R.id.num3)));
        assertEquals(BLUE, emojiColor(overlay.findViewById(R.id.num5)));
        // With a password set, the swipe flips to child 0, the PIN pad, instead of removing the
        // overlay. With no password stored, 1234 is then accepted.
        swipeRight(overlay);
        assertEquals(0, ((ViewFlipper) overlay.findViewById(R.id.flipper)).getDisplayedChild());
        assertEquals(1, overlays().size());
        press(overlay, R.id.num1, R.id.num2, R.id.num3, R.id.num4);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void rightPinUnlocksAgainWhenTheSameServiceLocksAgain() {
        prefs().edit().putInt("CHK_ENABLE_PWD", 1).commit();
        ServiceController<LockscreenViewService> service = startService();
        press(overlays().get(0), R.id.num1, R.id.num2, R.id.num3, R.id.num4);
        assertTrue(overlays().isEmpty());
        // A second start command on the same service shows the lock again with fresh input, so the
        // same four digits unlock it a second time.
        service.startCommand(0, 2);
        press(overlays().get(0), R.id.num1, R.id.num2, R.id.num3, R.id.num4);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void wrongPinClearsDotsAndEraseTakesBackADigit() {
        prefs().edit().putInt("CHK_ENABLE_PWD", 1).putString("SET_PASSWORD", "2580").commit();
        View overlay = startLock();
        // One digit leaves key 0 red. Three more make a wrong four-digit entry, which shows the
        // toast, resets the first dot to password_dot2 and keeps the lock.
        press(overlay, R.id.num1);
        assertEquals(RED, emojiColor(overlay.findViewById(R.id.num0)));
        press(overlay, R.id.num1, R.id.num1, R.id.num1);
        assertEquals("Please enter correct password", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.password_dot2, shadowOf(overlay.findViewById(R.id.dot1).getBackground()).getCreatedFromResId());
        assertEquals(1, overlays().size());
        // The presses 2, 5, 9, erase, 8 leave 258 entered, still short of four digits, so the
        // final 0 completes 2580 and unlocks.
        press(overlay, R.id.num2, R.id.num5, R.id.num9, R.id.numErase, R.id.num8);
        assertEquals(1, overlays().size());
        press(overlay, R.id.num0);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void withoutOverlayPermissionTheLockWaitsForTheGrant() {
        // Without permission no overlay is added. Instead PermissionActivity is started with
        // FLAG_ACTIVITY_NEW_TASK, as a service has no task of its own, and each further start
        // command asks again.
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<LockscreenViewService> service = startService();
        assertTrue(overlays().isEmpty());
        Intent asked = shadowOf(app()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue((asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        service.startCommand(0, 2);
        assertEquals(PermissionActivity.class.getName(), startedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // RESULT_OK is delivered to the activity's own request. The overlay appears only after
        // idle, so the grant reaches the service through the main looper, not inside the result
        // call.
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, asked).create().get();
        shadowOf(permission).receiveResult(shadowOf(permission).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(overlays().isEmpty());
        idle();
        assertEquals(1, overlays().size());
    }
}
