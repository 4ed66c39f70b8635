/*
 * Tests for the wallpaper picker, a two-column RecyclerView of 30 thumbnails. The drawable id
 * stored in CHK_THEME marks one item as selected, and tapping a thumbnail stores its wallpaper and
 * moves the mark. item() measures and lays out the grid before every lookup, so view holders exist
 * and reflect the latest binding. The tests rely on positions following resource order: position 2
 * shows thum3 for bg_3, and taps on 3 and 4 store bg_4 and bg_5.
 */
package founder.cybersoft.giflockscreen;

import static founder.cybersoft.giflockscreen.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import founder.cybersoft.giflockscreen.ui.WallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    private static Activity start() {
        return Robolectric.buildActivity(WallpaperActivity.class).setup().get();
    }

    /**
     * Measuring exactly at 480x800 and laying out makes RecyclerView apply pending adapter changes
     * and bind holders on screen. An off-screen position gives a null holder and throws.
     */
    private static View item(RecyclerView grid, int position, int id) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void gridShowsThirtyThumbnailsWithTheStoredWallpaperMarked() {
        // Storing bg_3 should mark position 2.
        prefs().edit().putInt("CHK_THEME", R.drawable.bg_3).commit();
        RecyclerView grid = start().findViewById(R.id.img_gridview);
        assertTrue(grid.getHeight() > 0);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(30, grid.getAdapter().getItemCount());
        // getCreatedFromResId tells which resource the drawable was loaded from, here thum3 at
        // position 2.
        assertEquals(R.drawable.thum3,
                shadowOf(((ImageView) item(grid, 2, R.id.iv_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, item(grid, 2, R.id.laySelect).getVisibility());
        // Only the stored wallpaper's item shows the mark.
        assertEquals(View.GONE, item(grid, 0, R.id.laySelect).getVisibility());
    }

    @Test
    public void tappingAThumbnailStoresItsWallpaperAndMovesTheMark() {
        RecyclerView grid = start().findViewById(R.id.img_gridview);
        // With nothing stored, position 0 is marked, so the first wallpaper is the default.
        assertEquals(View.VISIBLE, item(grid, 0, R.id.laySelect).getVisibility());
        item(grid, 3, R.id.iv_image).performClick();
        assertEquals(R.drawable.bg_4, prefs().getInt("CHK_THEME", 0));
        // Besides the theme, a tap writes 1 to CHK_Back and shows a toast whose text is matched
        // exactly.
        assertEquals(1, prefs().getInt("CHK_Back", 0));
        assertEquals("Wallpaper set sucessfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, item(grid, 3, R.id.laySelect).getVisibility());
        // The mark leaves the previously selected item.
        assertEquals(View.GONE, item(grid, 0, R.id.laySelect).getVisibility());
        // A second tap from the new state moves the mark again.
        item(grid, 4, R.id.iv_image).performClick();
        assertEquals(R.drawable.bg_5, prefs().getInt("CHK_THEME", 0));
        assertEquals(View.VISIBLE, item(grid, 4, R.id.laySelect).getVisibility());
    }

    @Test
    public void upArrowClosesTheScreen() {
        Activity activity = start();
        tapUpArrow(activity);
        assertTrue(activity.isFinishing());
    }
}
