package com.obnerix.adapter;

import android.content.Context;

import com.obnerix.valentinedayphotocollage.R;

import java.util.List;

/**
 * The filter tool icons, from the filter folder; position i is tool i of the filter screen.
 * The selected tool is drawn over the drawable named by selName when the app has one,
 * otherwise over the colour selColor.
 */
public class FilterRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int position);
    }

    private MyOnClickListener listener;

    public FilterRecycleAdp(Context context, List<String> list, String selName, int selColor) {
        super(context);
        this.path = context.getString(R.string.filterimgpath);
        this.list = list;
        int id = context.getResources().getIdentifier(selName, "drawable", context.getPackageName());
        this.selBackground = id != 0 ? id : selColor;
    }

    /** Marks the item at pos as selected; -1 marks none. */
    public void setSel(int pos) {
        select(pos);
    }

    public void setOnMyClickListner(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onTap(int pos) {
        if (listener != null)
            listener.onClick(pos);
    }
}
