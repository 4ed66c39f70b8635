/*
 * Robolectric tests for the passcode screen, which shows one emoji image per digit key. Each test
 * starts the activity with setup() over the default preferences from TestSupport, so values
 * written before start() are what the activity reads when it is created. An emoji is identified by
 * the centre pixel of its decoded GIF, compared with the colour constants in TestSupport. The
 * tests check which image each key shows, what opening the screen writes, and what the picker
 * dialog stores.
 */
package founder.cybersoft.giflockscreen;

import static founder.cybersoft.giflockscreen.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ImageView;

import founder.cybersoft.giflockscreen.ui.PasscodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    /**
     * setup() runs the lifecycle through resume and makes the activity visible, so the layout has
     * real sizes by the time the tests read views.
     */
    private static Activity start() {
        return Robolectric.buildActivity(PasscodeActivity.class).setup().get();
    }

    @Test
    public void keysShowSavedOrDefaultEmojiAndOpeningStoresTheShape() {
        // Key 4 names an existing emoji asset and key 1 names a file with no asset; CHK_SHAPE
        // starts at 2 so the last assert can show that opening the screen rewrote it.
        prefs().edit().putString("PASS_KEY4", "e07.gif").putString("PASS_KEY1", "missing.gif").putInt("CHK_SHAPE", 2).commit();
        Activity activity = start();
        // Confirms that layout ran before the drawables are inspected.
        assertTrue(activity.findViewById(R.id.linPwdMain).getHeight() > 0);
        assertEquals(MAGENTA, emojiColor(activity.findViewById(R.id.img4)));
        // Digits with nothing stored get a default emoji: 0 shows red e00 and 5 shows blue e05.
        assertEquals(RED, emojiColor(activity.findViewById(R.id.img0)));
        assertEquals(BLUE, emojiColor(activity.findViewById(R.id.img5)));
        // A stored name with no matching asset leaves key 1 empty instead of falling back to the
        // default.
        assertNull(((ImageView) activity.findViewById(R.id.img1)).getDrawable());
        // Opening the screen sets CHK_SHAPE to 1, whatever it held before.
        assertEquals(1, prefs().getInt("CHK_SHAPE", 0));
    }

    @Test
    public void pickingAnEmojiStoresItForThatDigit() {
        Activity activity = start();
        activity.findViewById(R.id.txt6).performClick();
        // Tapping digit 6's label opens the picker, and getLatestDialog returns the dialog shown
        // most recently.
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.grid);
        assertEquals(12, grid.getAdapter().getCount());
        // Position 3 is clicked with a null view; the asserts expect it to be stored as e03.gif,
        // shown at once, and the dialog dismissed.
        grid.performItemClick(null, 3, 0);
        assertEquals("e03.gif", prefs().getString("PASS_KEY6", null));
        assertEquals(GREEN, emojiColor(activity.findViewById(R.id.img6)));
        assertFalse(picker.isShowing());
    }
}
