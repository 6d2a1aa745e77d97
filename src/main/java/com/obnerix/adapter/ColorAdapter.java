package com.obnerix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * One colour swatch per entry of colors, for a HorizontalListView; position i is colors[i].
 * The selected swatch ({@link #setSel(int)}, -1 for none) has a white ring.
 */
public class ColorAdapter extends BaseAdapter {

    private final Context context;
    private final int[] colors;
    private int sel = -1;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    /** Marks the swatch at pos as selected; -1 marks none. */
    public void setSel(int pos) {
        sel = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout ring = (FrameLayout) convertView;
        if (ring == null) {
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (40 * density);
            int pad = (int) (3 * density);
            ring = new FrameLayout(context);
            ring.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            ring.setPadding(pad, pad, pad, pad);
            ring.addView(new View(context), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ring.setBackgroundColor(position == sel ? Color.WHITE : Color.TRANSPARENT);
        ring.getChildAt(0).setBackgroundColor(colors[position]);
        return ring;
    }
}
