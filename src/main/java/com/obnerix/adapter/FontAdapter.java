package com.obnerix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnerix.valentinedayphotocollage.R;

/**
 * A sample text in each font, for a HorizontalListView; position i is fonts[i], a bare file name
 * in the fonts folder of the assets.
 */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fonts;
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
        this.typefaces = new Typeface[fonts.length];
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setTextColor(Color.BLACK);
            tv.setText("Abc");
        }
        if (typefaces[position] == null)
            typefaces[position] = Typeface.createFromAsset(context.getAssets(),
                    context.getString(R.string.fontfilepath) + "/" + fonts[position]);
        tv.setTypeface(typefaces[position]);
        return tv;
    }
}
