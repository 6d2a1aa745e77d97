package com.obnerix.adapter;

import android.content.Context;

import java.util.List;

/**
 * Thumbnails of the frames (from the frame thumbnail folder, under the full frames' names);
 * item 0 is "none".
 * The selected item is drawn over the resource given to {@link #setDrawableId(int)}.
 */
public class FrameRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int pos);
    }

    private MyOnClickListener listener;

    public FrameRecycleAdp(Context context) {
        super(context);
    }

    public void setPath(String path) {
        this.path = path;
        notifyDataSetChanged();
    }

    /** Replaces the file names shown. */
    public void addList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** Sets the drawable or colour resource behind the selected item. */
    public void setDrawableId(int drawableId) {
        selBackground = drawableId;
        notifyDataSetChanged();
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
