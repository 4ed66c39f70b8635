/*
 * Robolectric tests for MainActivity's settings screen. The four switches restore the stored flags
 * and write them back, and the lock switch starts or stops LockscreenService. The name and
 * password switches open their dialog or screen, the rows open other activities, and back has to
 * be pressed twice to exit.
 */
package founder.cybersoft.giflockscreen;

import static founder.cybersoft.giflockscreen.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import founder.cybersoft.giflockscreen.service.LockscreenService;
import founder.cybersoft.giflockscreen.ui.ChnagePassActivity;
import founder.cybersoft.giflockscreen.ui.MainActivity;
import founder.cybersoft.giflockscreen.ui.PasscodeActivity;
import founder.cybersoft.giflockscreen.ui.SettingActivity;
import founder.cybersoft.giflockscreen.ui.WallpaperActivity;
import founder.cybersoft.giflockscreen.widget.RMSwitch;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void overlayAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * toggle() flips the checked state, which fires the switch's listener just as a tap would.
     */
    private static RMSwitch toggle(MainActivity activity, int id) {
        RMSwitch view = activity.findViewById(id);
        view.toggle();
        return view;
    }

    private static String lockService() {
        return LockscreenService.class.getName();
    }

    /** The four switches, in the order lock, password, name, date. */
    private static void assertSwitches(MainActivity activity, boolean... checked) {
        int[] ids = {R.id.switch_lock, R.id.switch_password, R.id.switch_name, R.id.switch_date};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(checked[i], ((RMSwitch) activity.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void startShowsTheStoredStateAndStartsTheLock() {
        // PrefsHelper needs init before the lock flag can be written; the int flags are written
        // through prefs().
        PrefsHelper.init(app());
        PrefsHelper.putBoolean("ISLOCK", true);
        prefs().edit().putInt("CHK_ENABLE_PWD", 1).putInt("CHK_ENABLE_NAME", 1).putInt("CHK_ENABLE_DATE", 0).commit();
        MainActivity activity = start();
        assertSwitches(activity, true, true, true, false);
        // The scroll view three levels above relEnabled must have been laid out with a non-zero
        // height.
        assertTrue(((ScrollView) activity.findViewById(R.id.relEnabled).getParent().getParent().getParent()).getHeight() > 0);
        assertEquals(lockService(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unsetStateShowsOnlyTheDateOnAndStopsTheLock() {
        // With nothing stored only the date switch is on, and the lock service receives a stop
        // request.
        assertSwitches(start(), false, false, false, true);
        assertEquals(lockService(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void lockSwitchStoresTheFlagAndStartsOrStopsTheService() {
        MainActivity activity = start();
        // Clears the start and stop records left by onCreate, so the assertions below see only
        // what the toggles caused.
        shadowOf(app()).clearStartedServices();
        shadowOf(app()).getNextStoppedService();
        toggle(activity, R.id.switch_lock);
        assertTrue(PrefsHelper.getBoolean("ISLOCK"));
        assertEquals(lockService(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        toggle(activity, R.id.switch_lock);
        assertFalse(PrefsHelper.getBoolean("ISLOCK"));
        assertEquals(lockService(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void nameSwitchAsksForTheNameAndItsColour() {
        MainActivity activity = start();
        toggle(activity, R.id.switch_name);
        assertEquals(1, prefs().getInt("CHK_ENABLE_NAME", 0));
        // Switching the name on stores 1 at once and shows a MaterialDialog holding a text field
        // and a colour grid.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.edittext)).setText("Maya");
        GridView colours = dialog.getCustomView().findViewById(R.id.grid_color);
        // Clicking grid position 3 picks MainActivity.getColorList().get(3) as the colour; the
        // positive button then saves the name and colour and closes the dialog.
        colours.performItemClick(null, 3, 3);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Maya", prefs().getString("SET_NAME", null));
        assertEquals((int) MainActivity.getColorList().get(3), prefs().getInt("SET_NAME_COLOR", 0));
        assertFalse(dialog.isShowing());

        // Switching off stores 0. Switching on again builds no new dialog, because the latest
        // dialog is still the same object.
        toggle(activity, R.id.switch_name);
        assertEquals(0, prefs().getInt("CHK_ENABLE_NAME", 1));
        toggle(activity, R.id.switch_name);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void passwordSwitchOpensTheSetupOnlyTheFirstTime() {
        MainActivity activity = start();
        // Drains any activity start recorded during setup, so the next check sees only what the
        // switch started.
        startedActivity();
        toggle(activity, R.id.switch_password);
        assertEquals(1, prefs().getInt("CHK_ENABLE_PWD", 0));
        assertEquals(ChnagePassActivity.class.getName(), startedActivity());
        toggle(activity, R.id.switch_password);
        assertEquals(0, prefs().getInt("CHK_ENABLE_PWD", 1));
        // The second switch-on starts no activity, so the setup screen opens only the first time.
        toggle(activity, R.id.switch_password);
        assertNull(startedActivity());
    }

    @Test
    public void dateSwitchStoresDateAndTimeTogether() {
        MainActivity activity = start();
        // The date switch defaults to on, so the first toggle writes 0 to both CHK_ENABLE_DATE and
        // CHK_ENABLE_TIME and the second writes 1 to both.
        toggle(activity, R.id.switch_date);
        assertEquals(0, prefs().getInt("CHK_ENABLE_DATE", 1));
        assertEquals(0, prefs().getInt("CHK_ENABLE_TIME", 1));
        toggle(activity, R.id.switch_date);
        assertEquals(1, prefs().getInt("CHK_ENABLE_DATE", 0));
        assertEquals(1, prefs().getInt("CHK_ENABLE_TIME", 0));
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity activity = start();
        startedActivity();
        activity.findViewById(R.id.imgSetPhoto).performClick();
        assertEquals(PasscodeActivity.class.getName(), startedActivity());
        activity.findViewById(R.id.imgSetBack).performClick();
        assertEquals(WallpaperActivity.class.getName(), startedActivity());
        activity.findViewById(R.id.relSetting).performClick();
        assertEquals(SettingActivity.class.getName(), startedActivity());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = start();
        // The first press only shows the toast. After the main looper idles for two seconds the
        // window has passed, so the next press again only arms it, and the quick press after that
        // finishes the activity.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
