package com.obnerix.adapter;

import android.content.Context;

import java.util.List;

/**
 * Thumbnails of the masks (shape layouts, 3D mirror shapes) in the folder given.
 */
public class LayoutRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int pos);
    }

    private MyOnClickListener listener;

    public LayoutRecycleAdp(Context context, List<String> list, String path) {
        super(context);
        this.path = path;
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
