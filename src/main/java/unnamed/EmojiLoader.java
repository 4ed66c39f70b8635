/*
 * Reads the names in the emoji asset folder into a new list. When the asset manager throws, it
 * logs the error and returns the list as it stands.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the emoji GIFs shipped under assets/emoji.
 */
public class EmojiLoader {

    /** The file names under assets/emoji, or none when the folder cannot be read. */
    public static ArrayList<String> loadEmojiNames(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        try {
            names.addAll(Arrays.asList(context.getAssets().list("emoji")));
        } catch (IOException e) {
            // On failure the list stays empty, so callers always get a list and never null.
            Log.e("EmojiLoader", "emoji assets not readable", e);
        }
        return names;
    }
}
