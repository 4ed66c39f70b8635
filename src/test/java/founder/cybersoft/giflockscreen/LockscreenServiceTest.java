/*
 * Robolectric tests for LockscreenService and LockscreenActivity. They cover screen broadcasts,
 * the phone's call state, the system keyguard, task removal and the restart alarm. Each is driven
 * through shadows and checked by which services or activities were started or stopped.
 */
package founder.cybersoft.giflockscreen;

import static founder.cybersoft.giflockscreen.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import founder.cybersoft.giflockscreen.service.LockscreenService;
import founder.cybersoft.giflockscreen.service.LockscreenViewService;
import founder.cybersoft.giflockscreen.ui.LockscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LockscreenServiceTest {

    private static ServiceController<LockscreenService> startService() {
        // Creates the service and delivers one start command with no flags and start id 1.
        return Robolectric.buildService(LockscreenService.class).create().startCommand(0, 1);
    }

    /**
     * Sends the broadcast, then runs idle so the service's receiver has handled it before the next
     * assertion.
     */
    private static void screen(String action) {
        app().sendBroadcast(new Intent(action));
        idle();
    }

    private static boolean systemKeyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        return shadowOf(keyguard.newKeyguardLock("test")).isEnabled();
    }

    @Test
    public void screenOnStopsTheLockViewAndAnIdleCallStateLocksOnceUntilDestroy() {
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // The call is already active when the service starts, so the test can show that screen
        // events alone never launch the lock activity while the phone is busy.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ServiceController<LockscreenService> service = startService();
        // Screen-off must stop nothing; only screen-on stops LockscreenViewService.
        screen(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app()).getNextStoppedService());
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(LockscreenViewService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // A second screen-on during the call starts no LockscreenActivity. The lock is launched
        // only when the call state turns idle, and only once.
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(startedActivity());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(LockscreenActivity.class.getName(), startedActivity());
        assertNull(startedActivity());
        // After destroy the call-state listener no longer reacts, so a whole offhook-to-idle cycle
        // starts nothing.
        service.destroy();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(startedActivity());
    }

    @Test
    public void systemKeyguardIsDisabledUnlessItIsSecure() {
        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        // A secure keyguard is left enabled. Once it reports insecure, the next start command
        // disables it, so the check is repeated on every start command.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        ServiceController<LockscreenService> service = startService();
        assertTrue(systemKeyguardEnabled());
        shadowOf(keyguard).setIsKeyguardSecure(false);
        service.startCommand(0, 2);
        assertFalse(systemKeyguardEnabled());
    }

    @Test
    public void destroyUnregistersTheReceiverAndGivesTheKeyguardBack() {
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(false);
        // Destroy re-enables the system keyguard and unregisters the screen receiver, so a later
        // screen-on stops nothing.
        startService().destroy();
        assertTrue(systemKeyguardEnabled());
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app()).getNextStoppedService());
    }

    @Test
    public void removingTheTaskSchedulesARestart() {
        // onTaskRemoved must set an ELAPSED_REALTIME alarm whose PendingIntent starts
        // LockscreenService again.
        startService().get().onTaskRemoved(new Intent());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(LockscreenService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void lockscreenActivityStartsTheLockViewAndCloses() {
        // create() alone is enough, because onCreate both starts LockscreenViewService and calls
        // finish.
        LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class).create().get();
        assertEquals(LockscreenViewService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
