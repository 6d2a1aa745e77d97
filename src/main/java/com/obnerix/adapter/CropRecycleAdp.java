package com.obnerix.adapter;

import android.content.Context;

import com.obnerix.valentinedayphotocollage.R;

import java.util.List;

/**
 * The crop ratio icons, named in the order of the ratios, from the crop folder.
 */
public class CropRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int pos);
    }

    private MyOnClickListener listener;

    public CropRecycleAdp(Context context, List<String> list) {
        super(context);
        this.path = context.getString(R.string.cropimgpath);
        this.list = list;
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
