package com.obnerix.adapter;

import android.content.Context;

import java.util.List;

/**
 * Thumbnails of the images of one asset folder (backgrounds, mirrors). The item at position i is
 * list[i]; the selected one is drawn over the drawable given to {@link #setDrawableId(int)}.
 */
public class BackgroundRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int pos);
    }

    private MyOnClickListener listener;

    public BackgroundRecycleAdp(Context context) {
        super(context);
    }

    public void setPath(String path) {
        this.path = path;
        notifyDataSetChanged();
    }

    public String getPath() {
        return path;
    }

    /** Replaces the file names shown. */
    public void addList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** Sets the drawable (or colour) resource behind the selected item. */
    public void setDrawableId(int drawableId) {
        selBackground = drawableId;
        notifyDataSetChanged();
    }

    /** Marks the item at pos as selected; -1 marks none. */
    public void setSel(int pos) {
        select(pos);
    }

    public int getSel() {
        return sel;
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
