/*
 * Turns a list of ARGB colour ints into plain views filled with each colour, one full-width row
 * per entry, and reuses the views the list hands back.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A solid swatch for each colour of the list.
 */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> colors;

    public ColorAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView;
        // A recycled view already has its layout params, so only a fresh view is sized; the colour
        // is set on every call because a recycled view may have shown another entry.
        if (swatch == null) {
            swatch = new View(context);
            // Forty density-independent pixels, converted to pixels and truncated: density 2.75
            // gives 110 and density 1.5 gives 60.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
        swatch.setBackgroundColor(colors.get(position));
        return swatch;
    }
}
