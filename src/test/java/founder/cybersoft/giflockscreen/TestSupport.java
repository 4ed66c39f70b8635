/*
 * Helpers shared by the activity tests. They give the Robolectric application and its default
 * SharedPreferences, the store the tests seed and read back. They also drain the main looper, tell
 * which emoji an image view shows by its centre pixel, tap a toolbar's navigation button and
 * report the last started activity.
 */
package founder.cybersoft.giflockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests. */
final class TestSupport {
    /**
     * Each constant is the opaque ARGB value that emojiColor reads from the named asset.
     */
    static final int RED = 0xFFFF0000;      // emoji/e00.gif
    static final int GREEN = 0xFF008000;    // emoji/e03.gif
    static final int BLUE = 0xFF0000FF;     // emoji/e05.gif
    static final int MAGENTA = 0xFFFF00FF;  // emoji/e07.gif

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Runs every task queued on the main looper, so work the app posted is done before assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the centre of the emoji GIF that an image view shows. */
    static int emojiColor(ImageView view) {
        // The view's drawable must be a DrawableWrapper around a BitmapDrawable; anything else
        // throws ClassCastException, and no drawable gives a NullPointerException. Pixel (8, 8) is
        // read as the centre.
        DrawableWrapper gif = (DrawableWrapper) view.getDrawable();
        return ((BitmapDrawable) gif.getDrawable()).getBitmap().getPixel(8, 8);
    }

    /** Taps the navigation button of the screen's toolbar. */
    static void tapUpArrow(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child, which is the navigation button; a toolbar with several
        // would have all of them clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** The class of the activity started last, or null when none was started since the last call. */
    static String startedActivity() {
        // getNextStartedActivity consumes the intent, so a repeat call moves on to the next one or
        // null. An intent without a component would throw here.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
