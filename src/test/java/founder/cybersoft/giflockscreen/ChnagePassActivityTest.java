/*
 * Robolectric tests for the password setup screen. They press its digit keys in order and check
 * the prompt text, the stored SET_PASSWORD value, the toast and whether the screen closes.
 */
package founder.cybersoft.giflockscreen;

import static founder.cybersoft.giflockscreen.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import founder.cybersoft.giflockscreen.ui.ChnagePassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChnagePassActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so its click listeners are in
     * place before any key is pressed.
     */
    private static Activity start() {
        return Robolectric.buildActivity(ChnagePassActivity.class).setup().get();
    }

    private static void press(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.editPwdMain)).getText().toString();
    }

    @Test
    public void sameDigitsTwiceSetThePassword() {
        Activity activity = start();
        // Erase removes the 9, so the first entry is 5678 and the screen switches to asking for
        // confirmation.
        press(activity, R.id.txt5, R.id.txt6, R.id.txt9, R.id.numErase, R.id.txt7, R.id.txt8);
        assertEquals("Confirm Password", hint(activity));
        press(activity, R.id.txt5, R.id.txt6, R.id.txt7, R.id.txt8);
        assertEquals("5678", prefs().getString("SET_PASSWORD", null));
        assertEquals("Password Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void differentConfirmationStartsOver() {
        Activity activity = start();
        // The entry 1234 is followed by 4321. The mismatch sends the screen back to the first
        // prompt, shows the toast and stores nothing.
        press(activity, R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt4, R.id.txt3, R.id.txt2, R.id.txt1);
        assertEquals("Enter Password", hint(activity));
        assertEquals("Please enter correct password", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("SET_PASSWORD", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void keysShowTheEmojiOfThePasscodeScreen() {
        // Only key 2 gets a stored emoji, and the test expects it green; key 0 has none stored and
        // shows red, as emojiColor reads it.
        prefs().edit().putString("PASS_KEY2", "e03.gif").commit();
        Activity activity = start();
        assertEquals(GREEN, emojiColor(activity.findViewById(R.id.num2)));
        assertEquals(RED, emojiColor(activity.findViewById(R.id.num0)));
    }
}
