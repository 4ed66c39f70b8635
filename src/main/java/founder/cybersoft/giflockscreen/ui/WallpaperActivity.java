/*
 * Shows the available wallpapers as a two-column grid of thumbnails. Tapping one saves its
 * full-size drawable id under CHK_THEME, sets CHK_Back to 1 in the default SharedPreferences, and
 * redraws the grid so the selected overlay moves to that item. thumbIds and wallpaperIds are
 * parallel arrays indexed by adapter position. A banner ad is loaded at startup, and the
 * interstitial is offered only after taps at even positions.
 */
package founder.cybersoft.giflockscreen.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import founder.cybersoft.giflockscreen.R;

import unnamed.GridSpacingItemDecoration;

public class WallpaperActivity extends AppCompatActivity {
    RecyclerView imageGrid;
    SharedPreferences prefs;
    AdView bannerAd;
    InterstitialAd interstitialAd;

    private Toolbar toolbar;
    /**
     * Set in onCreate according to the device's API level.
     */
    private ImageStrategy strategy = null;

    /**
     * Does nothing unless the interstitial has finished loading.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    //FB Fullscreen Ad
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.loadAd();
    }


    /**
     * Releases the banner and interstitial ads before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    //FB Banner Ad
    private void loadBannerAd() {

        // The banner uses a 50dp-high size and is added to its container before loading, so it
        // appears in place once the ad arrives. Errors are only logged.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_ad_container);
        adContainer.addView(bannerAd);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Error::", adError.getErrorMessage()+adError.getErrorCode());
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
        bannerAd.loadAd();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper);
        // prefs must be set before the adapter is attached, because bindHolder reads CHK_THEME
        // from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Picks ModernStrategy on API level FROYO and above and LegacyStrategy below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            strategy = new ModernStrategy();
        } else {
            strategy = new LegacyStrategy();
        }
        setupToolbar();
        loadBannerAd();
        loadInterstitialAd();

        imageGrid = findViewById(R.id.img_gridview);
        // Two columns, so positions 0, 2, 4 and so on fill the left column.
        imageGrid.setLayoutManager(new GridLayoutManager(this, 2));

        imageGrid.addItemDecoration(new GridSpacingItemDecoration(2, 1));
        imageGrid.setAdapter(new WallpaperAdapter(this));


    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * An inner, non-static class, so it reads the activity's prefs and arrays and calls
     * showInterstitialAd directly.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a WallpaperViewHolder.
            bindHolder((WallpaperViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        private Activity activity;

        public WallpaperAdapter(Activity context) {
            activity = context;
        }

        public WallpaperViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new WallpaperViewHolder(inflater.inflate(R.layout.adapter_wallpaper, parent, false));
        }

        public void bindHolder(final WallpaperViewHolder holder, final int position) {
            holder.thumbView.setImageResource(thumbIds[position]);

            // Shows the overlay when this position's wallpaper id matches the stored theme.
            // Because the default is bg_1, position 0 appears selected before the user has chosen
            // anything.
            if (prefs.getInt("CHK_THEME", R.drawable.bg_1) == wallpaperIds[position]) {
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.selectedOverlay.setVisibility(View.GONE);
            }

            // position is captured at bind time. notifyDataSetChanged rebinds every row after a
            // change, so the captured value matches the row being clicked.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    // Both branches save the same values; only even positions also try the
                    // interstitial. For example, tapping position 4 (bg_5) may show an ad, while
                    // tapping position 3 (bg_4) only saves.
                    if (position % 2 == 0) {
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putInt("CHK_THEME", wallpaperIds[position]);
                        prefsEditor.putInt("CHK_Back", 1);
                        // commit writes synchronously, so the rebind triggered next already reads
                        // the new CHK_THEME.
                        prefsEditor.commit();
                        Toast.makeText(getApplicationContext(), "Wallpaper set sucessfully", Toast.LENGTH_LONG).show();
                        // Rebinds all rows so the overlay leaves the old selection and appears on
                        // the new one.
                        notifyDataSetChanged();
                        showInterstitialAd();

                    } else {
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putInt("CHK_THEME", wallpaperIds[position]);
                        prefsEditor.putInt("CHK_Back", 1);
                        prefsEditor.commit();
                        Toast.makeText(getApplicationContext(), "Wallpaper set sucessfully", Toast.LENGTH_LONG).show();
                        notifyDataSetChanged();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from wallpaperIds, while bindHolder also indexes thumbIds, so
            // thumbIds must be at least as long.
            return wallpaperIds.length;
        }

        /**
         * Holds the thumbnail image and the overlay that marks the saved selection.
         */
        class WallpaperViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView;
            RelativeLayout selectedOverlay;

            WallpaperViewHolder(View view) {
                super(view);

                thumbView = view.findViewById(R.id.iv_image);
                selectedOverlay = view.findViewById(R.id.laySelect);
            }

        }
    }

    /**
     * Full-size wallpapers in display order; entry i pairs with thumbIds[i]. The trailing comma
     * adds no element, so there are 30 items.
     */
    int[] wallpaperIds = new int[]
            {
                    R.drawable.bg_1,
                    R.drawable.bg_2,
                    R.drawable.bg_3,
                    R.drawable.bg_4,
                    R.drawable.bg_5,
                    R.drawable.bg_6, R.drawable.bg_7,
                    R.drawable.bg_8,
                    R.drawable.bg_9,
                    R.drawable.bg_10,
                    R.drawable.bg_11,
                    R.drawable.bg_12,
                    R.drawable.bg_13,
                    R.drawable.bg_14, R.drawable.bg_15,
                    R.drawable.bg_16,
                    R.drawable.bg_17,
                    R.drawable.bg_18,
                    R.drawable.bg_19,
                    R.drawable.bg_20,
                    R.drawable.bg_21,
                    R.drawable.bg_22, R.drawable.bg_23,
                    R.drawable.bg_24,
                    R.drawable.bg_25,
                    R.drawable.bg_26,
                    R.drawable.bg_27,
                    R.drawable.bg_28,
                    R.drawable.bg_29,
                    R.drawable.bg_30,

            };

    /**
     * Thumbnails shown in the grid, in the same order as wallpaperIds.
     */
    int[] thumbIds = new int[]
            {
                    R.drawable.thum1, R.drawable.thum2,
                    R.drawable.thum3, R.drawable.thum4, R.drawable.thum5, R.drawable.thum6,
                    R.drawable.thum7, R.drawable.thum8, R.drawable.thum9, R.drawable.thum10,
                    R.drawable.thum11, R.drawable.thum12, R.drawable.thum13,
                    R.drawable.thum14, R.drawable.thum15, R.drawable.thum16, R.drawable.thum17,
                    R.drawable.thum18, R.drawable.thum19, R.drawable.thum20, R.drawable.thum21,
                    R.drawable.thum22, R.drawable.thum23, R.drawable.thum24,
                    R.drawable.thum25, R.drawable.thum26, R.drawable.thum27,
                    R.drawable.thum28, R.drawable.thum29, R.drawable.thum30,

            };

    /**
     * The strategy types have no members; the only difference between them is which one onCreate
     * picks.
     */
    abstract class ImageStrategy {
    }

    public final class LegacyStrategy extends ImageStrategy {
    }

    public final class ModernStrategy extends ImageStrategy {
    }


}
