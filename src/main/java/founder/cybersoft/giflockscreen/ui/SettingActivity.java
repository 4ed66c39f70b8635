/*
 * Shows a settings screen where the user sets a name and three colours, stores them in the default
 * SharedPreferences, and shows each colour as a tinted circle. The keys are SET_NAME,
 * SET_NAME_COLOR, SET_DATE_COLOR and SET_TIME_COLOR. onCreate runs bindViews first because
 * applySavedColors and setClickListeners use the view fields it fills, and applySavedColors
 * assigns prefs, which every later dialog callback writes through. Each settings row runs its own
 * action (a colour picker, the name dialog or the password screen) and then shows the interstitial
 * ad if it has finished loading. A native ad is built into the layout only after its load
 * succeeds.
 */
package founder.cybersoft.giflockscreen.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import founder.cybersoft.giflockscreen.R;

import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingActivity extends AppCompatActivity {
    private LinearLayout adContainer;
    private LinearLayout nativeAdView;
    /**
     * The ad currently being loaded or shown; onAdLoaded compares against it to ignore callbacks
     * from any other ad, and onDestroy releases it.
     */
    private NativeAd nativeAd;

    /**
     * Creates the ad from a placement id held in a string resource and attaches the listener
     * before calling loadAd, so no callback can be missed. Views are built only in onAdLoaded, so
     * a failed load leaves the container empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failure is only logged with its message and code; the screen keeps working
                // without the ad.
                Log.e("Native Error:: ", adError.getErrorMessage()+" "+adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();

                // Inflate the ad layout and add the AdChoices icon
                adContainer = findViewById(R.id.native_ad_container);
                // The layout is inflated against the container so its layout params resolve, but
                // with attachToRoot false, which is why the next line adds it explicitly.
                nativeAdView = (LinearLayout) LayoutInflater.from(SettingActivity.this).inflate(R.layout.native_ad_layout, adContainer, false);
                adContainer.addView(nativeAdView);
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SettingActivity.this, nativeAd, true);
                // Index 0 places the AdChoices icon first in its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when there is no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd();

    }


    /**
     * Does nothing if the ad is still loading or failed to load, so early clicks simply show no
     * ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    //FB Fullscreen Ad
    private void loadInterstitialAd() {
        // The ad is loaded once per activity, in onCreate, and shown later from the click
        // handlers.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.loadAd();
    }



    /**
     * Releases both ads before the activity is torn down; either may still be null if onCreate did
     * not reach them.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        bindViews();
        applySavedColors();
        loadNativeAd();
        loadInterstitialAd();
        setClickListeners();
    }

    /**
     * Reads each stored colour and applies it with a MULTIPLY filter to a newly fetched circle
     * drawable, so the result is the circle's own pixels multiplied by the stored colour. The
     * fallback value is the same one the pickers use when they re-read a key.
     */
    private void applySavedColors() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Drawable d = getResources().getDrawable(R.drawable.drawable_circle);
        d.setColorFilter(new PorterDuffColorFilter(prefs.getInt("SET_NAME_COLOR", 16777215), PorterDuff.Mode.MULTIPLY));
        loverColorImage.setImageDrawable(d);


        Drawable d2 = getResources().getDrawable(R.drawable.drawable_circle);
        d2.setColorFilter(new PorterDuffColorFilter(prefs.getInt("SET_DATE_COLOR", 16777215), PorterDuff.Mode.MULTIPLY));
        dateColorImage.setImageDrawable(d2);

        Drawable d3 = getResources().getDrawable(R.drawable.drawable_circle);
        d3.setColorFilter(new PorterDuffColorFilter(prefs.getInt("SET_TIME_COLOR", 16777215), PorterDuff.Mode.MULTIPLY));
        timeColorImage.setImageDrawable(d3);


        // "Lover Name" acts as the unset marker, compared ignoring case. For example, a stored
        // value of "lover name" hides the text exactly as if no name had been saved, while "Sam"
        // is shown.
        if (prefs.getString("SET_NAME", "Lover Name").equalsIgnoreCase("Lover Name")) {
            loverNameText.setVisibility(View.GONE);
        } else {

            loverNameText.setText(prefs.getString("SET_NAME", "Lover Name"));
        }
    }

    /**
     * Every row calls showInterstitialAd right after starting its action, so an ad can appear over
     * the dialog or screen that was just opened.
     */
    private void setClickListeners() {
        changePassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ChnagePassActivity.class));
                showInterstitialAd();
            }
        });

        dateColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDateColor();
                showInterstitialAd();
            }
        });

        loverColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickLoveColor();
                showInterstitialAd();
            }
        });

        timeColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickTimeColor();
                showInterstitialAd();
            }
        });

        loverNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showNameDialog();
                showInterstitialAd();
            }
        });
    }

    /**
     * The picker always opens at Color.BLUE, not at the saved colour. Cancel changes nothing. OK
     * saves the colour and then re-tints the circle by reading the key back from prefs.
     */
    private void pickLoveColor() {
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putInt("SET_NAME_COLOR", color);
                // commit writes synchronously, so the read on the next lines already returns the
                // new colour.
                prefsEditor.commit();
                Drawable d = getResources().getDrawable(R.drawable.drawable_circle);
                d.setColorFilter(new PorterDuffColorFilter(prefs.getInt("SET_NAME_COLOR", 16777215), PorterDuff.Mode.MULTIPLY));
                loverColorImage.setImageDrawable(d);

            }
        });

        colorPickerDialog.show();
    }


    /**
     * Same flow as pickLoveColor, but uses SET_TIME_COLOR and timeColorImage.
     */
    private void pickTimeColor() {
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putInt("SET_TIME_COLOR", color);
                prefsEditor.commit();
                Drawable d = getResources().getDrawable(R.drawable.drawable_circle);
                d.setColorFilter(new PorterDuffColorFilter(prefs.getInt("SET_TIME_COLOR", 16777215), PorterDuff.Mode.MULTIPLY));
                timeColorImage.setImageDrawable(d);
            }
        });

        colorPickerDialog.show();
    }

    /**
     * Same flow as pickLoveColor, but uses SET_DATE_COLOR and dateColorImage.
     */
    private void pickDateColor() {

        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putInt("SET_DATE_COLOR", color);
                prefsEditor.commit();

                Drawable d = getResources().getDrawable(R.drawable.drawable_circle);
                d.setColorFilter(new PorterDuffColorFilter(prefs.getInt("SET_DATE_COLOR", 16777215), PorterDuff.Mode.MULTIPLY));
                dateColorImage.setImageDrawable(d);
            }
        });

        colorPickerDialog.show();
    }


    /**
     * Fills the view fields used by applySavedColors and setClickListeners, so it must run before
     * both. It also installs the toolbar as the action bar.
     */
    private void bindViews() {
        loverNameLayout = findViewById(R.id.txt_lover_name);
        loverColorLayout = findViewById(R.id.txt_lover_color);
        dateColorLayout = findViewById(R.id.txt_date_color);
        timeColorLayout = findViewById(R.id.txt_time_color);
        changePassLayout = findViewById(R.id.txt_cng_pass);
        loverNameText = findViewById(R.id.txt_name);
        loverColorImage = findViewById(R.id.img_love_color);
        dateColorImage = findViewById(R.id.img_date_color);
        timeColorImage = findViewById(R.id.img_time_color);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow simply closes this screen.
                finish();
            }
        });
    }


    LinearLayout loverNameLayout, loverColorLayout, dateColorLayout, timeColorLayout, changePassLayout;
    TextView loverNameText;
    ImageView loverColorImage, dateColorImage, timeColorImage;
    InterstitialAd interstitialAd;
    Toolbar toolbar;

    /**
     * Assigned in applySavedColors; the picker and name-dialog callbacks rely on it being set
     * before any row can be clicked.
     */
    SharedPreferences prefs;

    /**
     * Opens an input dialog. Passing false for empty input means blank text cannot be confirmed.
     * On OK, the text is saved under SET_NAME and shown; Cancel only dismisses. A name saved here
     * is shown again on the next launch unless it equals the unset marker checked in
     * applySavedColors.
     */
    public void showNameDialog() {
        new MaterialDialog.Builder(SettingActivity.this)
                .title(R.string.title)
                .backgroundColor(getResources().getColor(R.color.white))
                .titleColor(getResources().getColor(R.color.colorPrimary))
                .contentColorRes(R.color.black)
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .negativeColorRes(R.color.colorAccent)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .input(R.string.new_comment_hint, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putString("SET_NAME", String.valueOf(input));
                        // Saved synchronously before the label is updated, so prefs and the screen
                        // agree at once.
                        prefsEditor.commit();

                        loverNameText.setText(input);
                        // Makes the label visible again in case applySavedColors hid it.
                        loverNameText.setVisibility(View.VISIBLE);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .build()
                .show();
    }
}
