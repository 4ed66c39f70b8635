/*
 * Runs a sticky background service that turns the system keyguard off or back on and brings up the
 * lock activity whenever the screen turns on. Each start command registers a screen on/off
 * receiver and then calls updateKeyguard, which reads AppSettings' isKeyguardSecure flag and
 * either disables or re-enables the keyguard through one shared KeyguardLock. On screen-on the
 * receiver stops LockscreenViewService and subscribes the call-state listener; an idle call state
 * starts LockscreenActivity. Removing the task schedules a restart three seconds later, and
 * onDestroy unregisters both listeners and re-enables the keyguard.
 */
package founder.cybersoft.giflockscreen.service;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import founder.cybersoft.giflockscreen.ui.LockscreenActivity;

import unnamed.AppSettings;

public class LockscreenService extends Service
{
    private final String tag = "LockscreenService";
    private int startId = 0;
    private Context context = null;
    private final IBinder binder;
    /**
     * Only ACTION_SCREEN_ON does any work; ACTION_SCREEN_OFF is matched but its branch is empty.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = null;
            if (context != null) {
                action = intent.getAction();
                if(action.equals(Intent.ACTION_SCREEN_OFF)) {
                }

                action = intent.getAction();
                if(action.equals(Intent.ACTION_SCREEN_ON)) {
                    Log.e("screen", "off");
                    // Stopping LockscreenViewService runs its onDestroy, which removes any overlay
                    // it still has attached before the activity is launched.
                    Intent in = new Intent(LockscreenService.this.context, LockscreenViewService.class);
                    stopService(in);

                    try
                    {
                        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
                        // The platform reports the current call state as soon as a listener
                        // registers, so when no call is active this leads straight to
                        // launchLockscreenActivity. Any failure here, such as a missing phone
                        // permission, is only logged.
                        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                    catch(Exception e)
                    {
                        Log.e("Phone Receive Error", " " + e);
                    }
                }
            }
        }
    };
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    private static int sessionCounter = 0;
    private final PhoneCallListener phoneCallListener = new PhoneCallListener();

    class PhoneCallListener extends PhoneStateListener
    {
        /**
         * Only CALL_STATE_IDLE launches the activity, so ringing and off-hook states leave the
         * screen alone.
         */
        public void onCallStateChanged(int state,String incomingNumber) {
            Log.d("MyPhoneListener",state+"   incoming no:"+incomingNumber);
            if(state == TelephonyManager.CALL_STATE_IDLE){
                launchLockscreenActivity();
            }
        }
    }

    public LockscreenService()
    {
        // LocalBinder declares no members, so a bound client gets a connection and nothing else.
        binder = new LocalBinder();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    /**
     * Pass true to register for both screen actions and false to unregister. The same receiver
     * instance is used in both directions.
     */
    private void toggleScreenReceiver(final boolean register) {
        if (register) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);

            registerReceiver(screenReceiver, filter);

        } else {
            if (screenReceiver != null)
                unregisterReceiver(screenReceiver);
        }
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartIntent = new Intent(getApplicationContext(), this.getClass());
        restartIntent.setPackage(getPackageName());
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The one-shot PendingIntent (request code 1) restarts this service 3000 ms after the task
        // is removed. ELAPSED_REALTIME does not wake the device, so while it sleeps the restart
        // waits until it wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 3000,
                PendingIntent.getService(getApplicationContext(), 1, restartIntent,
                        PendingIntent.FLAG_ONE_SHOT));
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for the receiver and launchLockscreenActivity, which need it after onCreate.
        context = this;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        this.startId = startId;
        toggleScreenReceiver(true);
        if (intent == null)
        {
            Log.d(tag, "LockscreenService onStartCommand intent NOT existed");
        }
        updateKeyguard();
        // START_STICKY makes the system recreate the service after it is killed, possibly with a
        // null intent, which is the case logged above.
        return START_STICKY;
    }

    private void updateKeyguard() {

        refreshKeyguardManager();
        if (!AppSettings.getInstance(context).isKeyguardSecure())
        {
            setKeyguardEnabled(false);
        }
        else
        {
            setKeyguardEnabled(true);
        }
    }

    /**
     * The manager is fetched again on every call, but the KeyguardLock is created only once.
     * disable and reenable therefore act on the same lock object, and reenableKeyguard only undoes
     * a disable made through that object.
     */
    private void refreshKeyguardManager() {
        if (this.keyguardManager != null)
        {
            this.keyguardManager = null;
        }
        this.keyguardManager = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);

        if (this.keyguardManager != null)
        {
            if (this.keyguardLock == null)
            {
                this.keyguardLock = this.keyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
            }
        }
    }

    /**
     * true re-enables through the existing lock, if there is one; false disables.
     */
    private void setKeyguardEnabled(boolean enable) {
        if (enable)
        {
            if (this.keyguardLock != null)
            {
                this.keyguardLock.reenableKeyguard();
            }
        }
        else if (this.keyguardManager != null)
        {
            this.keyguardLock.disableKeyguard();
        }
    }

    @Override
    public void onDestroy() {
        toggleScreenReceiver(false);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        // Re-enabling last gives the system keyguard back once this service stops.
        this.setKeyguardEnabled(true);
    }
    private void launchLockscreenActivity() {
        Intent in = new Intent(context, LockscreenActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context rather than from an activity.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(in);
    }

    public class LocalBinder extends Binder {
    }
}
