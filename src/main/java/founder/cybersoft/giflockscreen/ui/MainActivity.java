/*
 * Runs the main settings screen of a lock-screen app. onCreate finds the views, sizes the rows and
 * restores the four switches from saved preferences. It then loads a banner and an interstitial
 * ad, wires the click and switch handlers, and sends the user to vendor auto-start and
 * overlay-permission screens. Switch changes are written straight to the default SharedPreferences
 * or through PrefsHelper, and the lock switch also drives LockController. Each of the three
 * navigation rows starts another activity and then shows the interstitial if it has loaded.
 * findViews must run before initState and setListeners, because both read the view fields it
 * fills.
 */
package founder.cybersoft.giflockscreen.ui;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import founder.cybersoft.giflockscreen.R;
import founder.cybersoft.giflockscreen.widget.RMSwitch;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorAdapter;
import unnamed.LockController;
import unnamed.PrefsHelper;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainActivity extends AppCompatActivity {
    /**
     * Filled by findViews; the observers on these switches are attached in setListeners, after
     * initState has set their starting state.
     */
    RMSwitch lockSwitch, nameSwitch, passwordSwitch, dateSwitch;
    /**
     * Row views whose heights initState rewrites; photoView, backView and settingView also act as
     * navigation buttons.
     */
    TextView photoView, backView, settingView, passView, nameView, dateView, enabledView;
    Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * Set by the first back press and cleared by a runnable posted for 2000 ms later; a second
     * press while it is true exits.
     */
    boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: initState and setListeners dereference the view fields, so they would
        // throw if findViews had not run first.
        findViews();
        initState();
        loadBanner();
        loadInterstitial();
        setListeners();
        // The auto-start screen is always tried. Then, only when Build.MANUFACTURER equals the
        // vendor string exactly (case-sensitive, unlike the checks in openAutoStartSettings), the
        // vendor float-window screen is opened instead of the platform overlay request.
        openAutoStartSettings();
        if (Build.MANUFACTURER.equals("OPPO"))
            openOppoFloatWindowSettings();
        else
            requestOverlayPermission();

    }

    /**
     * Both ads are created in onCreate and released in onDestroy.
     */
    AdView adView;
    InterstitialAd interstitialAd;

    private void showInterstitial() {
        // Shows the ad only if it exists and has finished loading; otherwise a row tap just
        // navigates with no ad.
        if (interstitialAd != null)
            if (interstitialAd.isAdLoaded())
                interstitialAd.show();

    }

    private void loadInterstitial() {
        // The ad unit id comes from string resources, and loading starts at once so the ad can be
        // ready by the first row tap.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.loadAd();
    }

    private void loadBanner() {
        // The banner uses the fixed 50-pixel-high size and is added to the layout container before
        // it starts loading.
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_ad_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Set an ad listener to get notified on different ad events
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The error code is appended directly after the message text, with no separator.
                Log.e("Error::", adError.getErrorMessage() + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }


    @Override
    protected void onDestroy() {
        // The null checks keep teardown from throwing if onCreate stopped before the ads were
        // created.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast, and a press at 1.5 s exits; a press at 2.5 s
        // only shows the toast again, because the flag was reset at 2 s.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    // Tries the known OPPO / ColorOS floating window permission screens in turn
    private void openOppoFloatWindowSettings() {
        // Each failed startActivity, for example when that component is not installed, falls
        // through to the next candidate screen. A failure on the last one is only printed.
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.floatwindow.FloatWindowListActivity"));
            startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Intent intent2 = new Intent("action.coloros.safecenter.FloatWindowListActivity");
                intent2.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"));
                startActivity(intent2);
            } catch (Exception e2) {
                try {
                    e2.printStackTrace();
                    Intent intent3 = new Intent("com.coloros.safecenter");
                    intent3.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
                    startActivity(intent3);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public void requestOverlayPermission() {

        // Settings.canDrawOverlays exists only from API 23, so nothing is requested on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                // Request code 159 marks this request; the result comes back through
                // onActivityResult.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), 159);
            }
        }

    }

    private void setListeners() {
        // Each navigation row starts its activity first and then shows the interstitial on top, if
        // it has loaded.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PasscodeActivity.class);
                startActivity(intent);
                showInterstitial();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WallpaperActivity.class);
                startActivity(intent);
                showInterstitial();
            }
        });
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                showInterstitial();
            }
        });
        // The stored ISLOCK flag and LockController are kept in step on every toggle; initState
        // reads the same flag back on the next start.
        lockSwitch.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putBoolean("ISLOCK", true);
                    LockController.getInstance(getApplicationContext()).enable();
                } else {
                    PrefsHelper.putBoolean("ISLOCK", false);
                    LockController.getInstance(getApplicationContext()).disable();
                }
            }
        });

        nameSwitch.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked) {
                // The name flag is stored as an int 1 or 0, not a boolean. When the flag is turned
                // on while SET_NAME still holds its default text "Lover Name" (compared ignoring
                // case), the name dialog opens.
                final SharedPreferences.Editor editor = prefs.edit();
                if (isChecked) {
                    editor.putInt("CHK_ENABLE_NAME", 1);
                    editor.commit();
                    if (prefs.getString("SET_NAME", "Lover Name").equalsIgnoreCase("Lover Name")) {
                        showNameDialog();
                    }
                } else {
                    editor.putInt("CHK_ENABLE_NAME", 0);
                    editor.commit();
                }
            }
        });

        passwordSwitch.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked) {
                final SharedPreferences.Editor editor = prefs.edit();
                if (isChecked) {
                    // The default of -1 marks a key that was never written, so only the very first
                    // enable opens ChnagePassActivity. Once the switch has been turned off, the
                    // key holds 0, and turning it back on does not reopen that screen. In every
                    // case 1 is written and committed after the branch.
                    if (prefs.getInt("CHK_ENABLE_PWD", -1) == -1) {
                        Intent in = new Intent(getApplicationContext(), ChnagePassActivity.class);
                        startActivity(in);
                    }
                    editor.putInt("CHK_ENABLE_PWD", 1);


                } else {
                    editor.putInt("CHK_ENABLE_PWD", 0);
                }
                editor.commit();
            }
        });
        dateSwitch.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
            @Override
            public void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked) {
                // Date and time share one switch, so both keys are always written together.
                SharedPreferences.Editor editor = prefs.edit();
                if (isChecked) {
                    editor.putInt("CHK_ENABLE_DATE", 1);
                    editor.putInt("CHK_ENABLE_TIME", 1);
                } else {
                    editor.putInt("CHK_ENABLE_DATE", 0);
                    editor.putInt("CHK_ENABLE_TIME", 0);
                }
                editor.commit();
            }
        });
    }


    private void initState() {
        // PrefsHelper must be initialised before the ISLOCK reads and writes below.
        PrefsHelper.init(getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On large and xlarge screens each row grows by a third of its layout height, using
        // integer division: 100 becomes 100 + 33 = 133. settingView is not resized in either
        // branch.
        if (isLargeScreen(this)) {
            enabledView.getLayoutParams().height = enabledView.getLayoutParams().height + (enabledView.getLayoutParams().height / 3);
            photoView.getLayoutParams().height = photoView.getLayoutParams().height + (photoView.getLayoutParams().height / 3);
            backView.getLayoutParams().height = backView.getLayoutParams().height + (backView.getLayoutParams().height / 3);
            passView.getLayoutParams().height = passView.getLayoutParams().height + (passView.getLayoutParams().height / 3);
            nameView.getLayoutParams().height = nameView.getLayoutParams().height + (nameView.getLayoutParams().height / 3);
            dateView.getLayoutParams().height = dateView.getLayoutParams().height + (dateView.getLayoutParams().height / 3);
        } else {
            // On other screens each row height is the screen width in pixels divided by 6.5, then
            // truncated: 1080 gives 166.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int deviceWidth = displayMetrics.widthPixels;
            enabledView.getLayoutParams().height = (int) (deviceWidth / 6.5);
            photoView.getLayoutParams().height = (int) (deviceWidth / 6.5);
            backView.getLayoutParams().height = (int) (deviceWidth / 6.5);
            passView.getLayoutParams().height = (int) (deviceWidth / 6.5);
            nameView.getLayoutParams().height = (int) (deviceWidth / 6.5);
            dateView.getLayoutParams().height = (int) (deviceWidth / 6.5);
        }

        // The stored flag is written back unchanged and applied to LockController again, so the
        // controller matches the switch each time the screen is created.
        if (PrefsHelper.getBoolean("ISLOCK")) {
            lockSwitch.setChecked(true);
            PrefsHelper.putBoolean("ISLOCK", true);
            LockController.getInstance(getApplicationContext()).enable();
        } else {
            lockSwitch.setChecked(false);
            PrefsHelper.putBoolean("ISLOCK", false);
            LockController.getInstance(getApplicationContext()).disable();
        }

        // The default here is 0, so a key that was never written shows the switch off. The switch
        // listener uses a -1 default to detect that same case.
        if (prefs.getInt("CHK_ENABLE_PWD", 0) == 1)
            passwordSwitch.setChecked(true);
        else
            passwordSwitch.setChecked(false);


        if (prefs.getInt("CHK_ENABLE_NAME", 0) == 0)
            nameSwitch.setChecked(false);
        else
            nameSwitch.setChecked(true);


        // The default of 1 shows the date switch on for a user who has never changed it.
        if (prefs.getInt("CHK_ENABLE_DATE", 1) == 1)
            dateSwitch.setChecked(true);
        else
            dateSwitch.setChecked(false);

    }

    private void findViews() {
        enabledView = findViewById(R.id.relEnabled);
        photoView = findViewById(R.id.imgSetPhoto);
        backView = findViewById(R.id.imgSetBack);
        settingView = findViewById(R.id.relSetting);
        passView = findViewById(R.id.imgSetPass);
        nameView = findViewById(R.id.imgSetName);
        dateView = findViewById(R.id.imgSetDate);
        lockSwitch = findViewById(R.id.switch_lock);
        nameSwitch = findViewById(R.id.switch_name);
        passwordSwitch = findViewById(R.id.switch_password);
        dateSwitch = findViewById(R.id.switch_date);
        toolbar = findViewById(R.id.toolbar);
        // Sets the toolbar as the action bar; this must happen after the toolbar is found.
        setSupportActionBar(toolbar);
    }

    /**
     * Masks out the size bits of screenLayout and returns true only for the large and xlarge size
     * classes.
     */
    public boolean isLargeScreen(Context context) {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) ||
                ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * Builds the dialog with a name field and a colour grid. Saving happens only through the
     * positive button.
     */
    public void showNameDialog() {
        // A one-element array lets the anonymous listeners change the chosen colour. It stays -1
        // if no swatch is tapped before saving.
        final int[] selectedColor = {-1};
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.title)
                .customView(R.layout.layout_text, true)
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .build();
        dialog.show();
        // The custom view's children are looked up after the dialog has been built and shown.
        final EditText nameInput = dialog.getCustomView().findViewById(R.id.edittext);
        GridView gridView = dialog.getCustomView().findViewById(R.id.grid_color);

        // Replacing the positive button's listener means the name and colour are saved here, and
        // the dialog must then be closed explicitly.
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SET_NAME", nameInput.getText().toString());
                editor.putInt("SET_NAME_COLOR", selectedColor[0]);
                editor.commit();
                dialog.cancel();
            }
        });

        final ArrayList<Integer> list = getColorList();
        // The adapter and the click handler share the same list, so a grid position indexes the
        // colour shown at that cell.
        gridView.setAdapter(new ColorAdapter(this.getApplicationContext(), list));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedColor[0] = list.get(position);
                // Tinting the input previews the chosen colour before it is saved.
                nameInput.setTextColor(selectedColor[0]);
            }
        });
        dialog.show();
    }

    /**
     * Hues run from 0 to 360 in steps of 20, which is 19 hues, with both 0 and 360 included. That
     * gives 19 full colours, then 57 tints at saturation 0.25, 0.5 and 0.75, then 38 darker shades
     * at value 0.5 and 0.75: 114 entries before the greys.
     */
    public static ArrayList<Integer> getColorList() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int hue = 0; hue <= 360; hue += 20) {
            colors.add(hsvToColor(hue, 1.0f, 1.0f));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colors.add(hsvToColor(hue, 0.25f, 1.0f));
            colors.add(hsvToColor(hue, 0.5f, 1.0f));
            colors.add(hsvToColor(hue, 0.75f, 1.0f));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colors.add(hsvToColor(hue, 1.0f, 0.5f));
            colors.add(hsvToColor(hue, 1.0f, 0.75f));
        }
        // Zero saturation gives greys from black upward. value accumulates 0.1f as a float, so
        // rounding decides whether the final step at 1.0 is reached.
        for (float value = 0.0f; value <= 1.0f; value += 0.1f) {
            colors.add(hsvToColor(0.0f, 0.0f, value));
        }
        return colors;
    }

    public static int hsvToColor(float hue, float saturation, float value) {
        // Alpha is fixed at 255, so every colour is fully opaque.
        return Color.HSVToColor(255, new float[]{hue, saturation, value});
    }

    // Opens the vendor's auto-start settings screen where one exists
    private void openAutoStartSettings() {
        // When the manufacturer matches none of the three names, the intent is left without a
        // component.
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            }

            // Querying first means startActivity runs only when a matching activity exists. Any
            // exception from the lookup or the launch is swallowed, so this step never stops
            // onCreate.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }
}
