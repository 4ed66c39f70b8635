/*
 * Puts two Android sources behind one instance per application. The first is a live
 * KeyguardManager query. The second is a boolean in the default shared preferences, exposed as an
 * Rx preference whose later changes can be observed.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;

import rx.Observable;

/**
 * The phone's keyguard state and the recorded overlay permission grant.
 */
public class AppSettings {
    private static AppSettings instance;
    private final Context context;
    private final Preference<Boolean> overlayPermissionGranted;

    private AppSettings(Context context) {
        this.context = context.getApplicationContext();
        // The key defaults to false, so nothing counts as granted until true has been stored.
        overlayPermissionGranted = RxSharedPreferences
                .create(PreferenceManager.getDefaultSharedPreferences(this.context))
                .getBoolean("OVERLAY_PERMISSION_GRANTED", false);
    }

    /** One instance for each application. */
    public static synchronized AppSettings getInstance(Context context) {
        // A new instance replaces the cached one whenever the caller's application context
        // differs, so the cached preference is never tied to an application other than the
        // caller's.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /** Whether the phone's own keyguard asks for a PIN, pattern or password. */
    public boolean isKeyguardSecure() {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    public Preference<Boolean> overlayPermissionGranted() {
        return overlayPermissionGranted;
    }

    /** Each later grant; the value stored now is not emitted. */
    public Observable<Boolean> overlayPermissionGrants() {
        // asObservable emits the current value on subscribe; skip(1) drops it and leaves only the
        // values written afterwards.
        return overlayPermissionGranted.asObservable().skip(1);
    }
}
