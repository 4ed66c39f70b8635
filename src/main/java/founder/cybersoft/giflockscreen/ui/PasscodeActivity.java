/*
 * Lets the user choose the ten animated emoji that make up a picture passcode. The layout_default
 * keypad is inflated into the page, and each of its ten keys opens a grid dialog of emoji. The
 * chosen asset name is saved under PASS_KEY0 to PASS_KEY9. On start, each key image is restored
 * from its saved name or, when none is saved, from the emoji at the same position in the loaded
 * list. The picker stores its target view and preference key in fields that the dialog's click
 * handler reads later.
 */
package founder.cybersoft.giflockscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import founder.cybersoft.giflockscreen.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

import unnamed.AssetGifDrawable;
import unnamed.EmojiLoader;

public class PasscodeActivity extends Activity {

    SharedPreferences prefs;
    View passcodeView;
    /**
     * Set by showEmojiPicker and read later by the picker's click handler. Together with
     * currentPrefKey, it ties one dialog to one key.
     */
    GifImageView selectedEmojiView;
    String currentPrefKey;
    AdView adView;
    LinearLayout pwdLayout;
    LayoutInflater inflater;
    LinearLayout container;
    /**
     * The index in this array is the key's digit: entry i maps to preference PASS_KEYi.
     */
    int[] emojiViewIds = {R.id.img0, R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9};
    ArrayList<String> emojiNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_passcode_activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        container = findViewById(R.id.libSetPass);
        pwdLayout = findViewById(R.id.linPwdMain);
        // The stored value is a drawable resource id, with bg_1 used when no theme has been saved.
        container.setBackgroundResource(prefs.getInt("CHK_THEME", R.drawable.bg_1));

        inflater = LayoutInflater.from(getApplicationContext());
        // removeAllViews leaves the freshly inflated keypad as the only child of pwdLayout.
        passcodeView = inflater.inflate(R.layout.layout_default, null);
        pwdLayout.removeAllViews();
        pwdLayout.addView(passcodeView);

        final SharedPreferences.Editor editor = prefs.edit();
        // CHK_SHAPE is set to 1 every time this screen opens.
        editor.putInt("CHK_SHAPE", 1);
        editor.commit();

        // The names must be loaded before loadSavedEmojis, which falls back on them for keys with
        // no saved choice.
        emojiNames = EmojiLoader.loadEmojiNames(getApplicationContext());
        loadSavedEmojis(emojiViewIds);

        setupBannerAd();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Runs after passcodeView is inflated, since the keys are looked up inside it.
        setupKeypad();


    }

    private void setupBannerAd() {
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_ad_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Set an ad listener to get notified on different ad events
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The error code is appended directly after the message text.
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
        // Releases the banner created in setupBannerAd.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    private void setupKeypad() {
        // Key txtN opens the picker for image imgN, so the digit on the key and the saved
        // PASS_KEYN stay aligned.
        passcodeView.findViewById(R.id.txt0).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img0);
                    }
                });

        passcodeView.findViewById(R.id.txt1).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img1);
                    }
                });

        passcodeView.findViewById(R.id.txt2).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img2);
                    }
                });

        passcodeView.findViewById(R.id.txt3).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img3);
                    }
                });

        passcodeView.findViewById(R.id.txt4).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img4);
                    }
                });

        passcodeView.findViewById(R.id.txt5).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img5);
                    }
                });

        passcodeView.findViewById(R.id.txt6).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img6);
                    }
                });

        passcodeView.findViewById(R.id.txt7).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img7);
                    }
                });

        passcodeView.findViewById(R.id.txt8).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img8);
                    }
                });

        passcodeView.findViewById(R.id.txt9).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showEmojiPicker(R.id.img9);
                    }
                });

        // The erase key is hidden but keeps its place in the layout.
        passcodeView.findViewById(R.id.numErase).setVisibility(View.INVISIBLE);
    }

    /**
     * The lookup goes through the activity, which finds the image because passcodeView is attached
     * to pwdLayout.
     */
    public void showEmojiPicker(int id) {
        selectedEmojiView = findViewById(id);
        final Dialog emojiPicker = new Dialog(PasscodeActivity.this);
        emojiPicker.setContentView(R.layout.dialog_emoji);

        GridView gridViewDialog = emojiPicker.findViewById(R.id.grid);
        gridViewDialog.setAdapter(new EmojiAdapter(getApplicationContext(), emojiNames));
        gridViewDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the asset cannot be decoded, the drawable stays null and the key image is
                // cleared, but the name is still saved.
                AssetGifDrawable gifFromAssets = null;
                try {
                    gifFromAssets = new AssetGifDrawable(getAssets(), "emoji" + File.separator + emojiNames.get(position));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                selectedEmojiView.setImageDrawable(gifFromAssets);
                SharedPreferences.Editor editor = prefs.edit();
                // currentPrefKey is the value set by the switch below, when this dialog was
                // opened.
                editor.putString(currentPrefKey, emojiNames.get(position));
                editor.commit();
                emojiPicker.dismiss();
            }
        });
        emojiPicker.show();
        // show() does not block, so this switch runs before any grid tap can be handled, and the
        // key is set in time. An id outside the ten leaves the previous key in place.
        switch (id) {
            case R.id.img0:
                currentPrefKey = "PASS_KEY0";
                break;
            case R.id.img1:
                currentPrefKey = "PASS_KEY1";
                break;
            case R.id.img2:
                currentPrefKey = "PASS_KEY2";
                break;
            case R.id.img3:
                currentPrefKey = "PASS_KEY3";
                break;
            case R.id.img4:
                currentPrefKey = "PASS_KEY4";
                break;
            case R.id.img5:
                currentPrefKey = "PASS_KEY5";
                break;
            case R.id.img6:
                currentPrefKey = "PASS_KEY6";
                break;
            case R.id.img7:
                currentPrefKey = "PASS_KEY7";
                break;
            case R.id.img8:
                currentPrefKey = "PASS_KEY8";
                break;
            case R.id.img9:
                currentPrefKey = "PASS_KEY9";
                break;
        }

    }

    /**
     * Index i serves both as the position in keyIds and as the suffix of PASS_KEYi. When a key has
     * no saved name, emojiNames.get(i) is used, so the list needs at least ten names. Example: if
     * PASS_KEY4 is unset, image 4 shows the fifth loaded emoji.
     */
    public void loadSavedEmojis(int[] keyIds) {
        for (int i = 0; i < keyIds.length; i++) {
            GifImageView emojiView = passcodeView.findViewById(keyIds[i]);
            if (prefs.getString("PASS_KEY" + i, null) != null) {
                AssetGifDrawable gifFromAssets = null;
                try {
                    gifFromAssets = new AssetGifDrawable(getAssets(), "emoji" + File.separator + prefs.getString("PASS_KEY" + i, null));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                emojiView.setImageDrawable(gifFromAssets);
            } else {
                AssetGifDrawable gifFromAssets = null;
                try {
                    gifFromAssets = new AssetGifDrawable(getAssets(), "emoji" + File.separator + emojiNames.get(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                emojiView.setImageDrawable(gifFromAssets);
            }
        }
    }

    /**
     * Builds the picker grid from asset names. getItem and getItemId carry no data, so the click
     * handler resolves a tap by position in the activity's own list.
     */
    public class EmojiAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> emojiNames;
        Context context;

        public EmojiAdapter(Context context, ArrayList<String> emojiNames) {
            this.context = context;
            this.emojiNames = emojiNames;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return emojiNames.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call, ignoring the recycled view, and the gif is
            // decoded each time a cell is shown.
            View v = inflater.inflate(R.layout.dialog_image, null);
            GifImageView img = v.findViewById(R.id.icon);
            AssetGifDrawable gifFromAssets = null;
            try {
                // getAssets comes from the enclosing activity; the path is the emoji folder plus
                // the name at this position.
                gifFromAssets = new AssetGifDrawable(getAssets(), "emoji" + File.separator + emojiNames.get(i));
            } catch (IOException e) {
                e.printStackTrace();
            }

            img.setImageDrawable(gifFromAssets);
            return v;
        }
    }
}
