/*
 * Tests for the settings screen, each starting the activity with setup() over preferences the test
 * prepares. The checks cover the name, date and time colour swatches, the lover-name label, the
 * native ad container, and the rows that open dialogs or another screen. A swatch is compared as a
 * PorterDuffColorFilter built by tint, so the activity must tint each swatch drawable in MULTIPLY
 * mode. Colours are confirmed through the alert dialog's positive button and the main looper is
 * drained before checking. The name is entered through a MaterialDialog input field.
 */
package founder.cybersoft.giflockscreen;

import static founder.cybersoft.giflockscreen.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import founder.cybersoft.giflockscreen.ui.ChnagePassActivity;
import founder.cybersoft.giflockscreen.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static Activity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Casts the image view drawable's colour filter, so a swatch with no drawable, or with a
     * filter of another kind, fails with an exception instead of a mismatch.
     */
    private static PorterDuffColorFilter swatch(Activity activity, int id) {
        return (PorterDuffColorFilter) ((ImageView) activity.findViewById(id)).getDrawable().getColorFilter();
    }

    /**
     * assertEquals depends on PorterDuffColorFilter comparing colour and mode, so the mode here
     * must be the one the activity applies.
     */
    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    @Test
    public void storedColoursAndNameAreShown() {
        // Name and date colours are stored, and the time colour is left unset to expose its
        // default.
        prefs().edit().putInt("SET_NAME_COLOR", Color.RED).putInt("SET_DATE_COLOR", Color.GREEN)
                .putString("SET_NAME", "Maya").commit();
        Activity activity = start();
        assertEquals(tint(Color.RED), swatch(activity, R.id.img_love_color));
        assertEquals(tint(Color.GREEN), swatch(activity, R.id.img_date_color));
        // The unset time colour is expected as exactly 0xFFFFFF, an int with a zero alpha byte, so
        // Color.WHITE (0xFFFFFFFF) would not match.
        assertEquals(tint(0xFFFFFF), swatch(activity, R.id.img_time_color));
        TextView name = activity.findViewById(R.id.txt_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Maya", name.getText().toString());
        // The ad container must stay empty; the ad SDK classes in this build never deliver a
        // native ad.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void eachColourRowStoresThePickedColour() {
        Activity activity = start();
        // Each row pairs a clickable label with its swatch, indexed in step with keys.
        int[][] rows = {
                {R.id.txt_lover_color, R.id.img_love_color},
                {R.id.txt_date_color, R.id.img_date_color},
                {R.id.txt_time_color, R.id.img_time_color}};
        String[] keys = {"SET_NAME_COLOR", "SET_DATE_COLOR", "SET_TIME_COLOR"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i][0]).performClick();
            // Confirms each colour dialog without choosing anything, and all three rows must then
            // store Color.BLUE, so the dialog's initial choice is what gets saved.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Drains the main looper so the click's effects are applied before the preferences and
            // swatch are read.
            idle();
            assertEquals(Color.BLUE, prefs().getInt(keys[i], 0));
            assertEquals(tint(Color.BLUE), swatch(activity, rows[i][1]));
        }
    }

    @Test
    public void nameRowStoresTheTypedNameAndCancelKeepsIt() {
        Activity activity = start();
        TextView name = activity.findViewById(R.id.txt_name);
        // With no stored name, the label is hidden.
        assertEquals(View.GONE, name.getVisibility());
        activity.findViewById(R.id.txt_lover_name).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Setting the input field's text stands in for typing.
        dialog.getInputEditText().setText("Maya");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Maya", prefs().getString("SET_NAME", null));
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Maya", name.getText().toString());

        activity.findViewById(R.id.txt_lover_name).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Other");
        // Cancel must close the dialog and leave the stored name unchanged even though other text
        // was typed.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Maya", prefs().getString("SET_NAME", null));
    }

    @Test
    public void passwordRowAndUpArrow() {
        Activity activity = start();
        activity.findViewById(R.id.txt_cng_pass).performClick();
        // startedActivity consumes the next intent recorded on the application, which must name
        // ChnagePassActivity.
        assertEquals(ChnagePassActivity.class.getName(), startedActivity());
        tapUpArrow(activity);
        assertTrue(activity.isFinishing());
    }
}
