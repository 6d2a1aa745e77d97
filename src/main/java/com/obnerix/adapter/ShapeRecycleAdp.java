package com.obnerix.adapter;

import android.content.Context;

import java.util.List;

/**
 * Thumbnails of the stickers of the current category: {@link #setPath(String)} and
 * {@link #addList(List)} are called again for each category and replace what is shown.
 */
public class ShapeRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int pos);
    }

    private MyOnClickListener listener;

    public ShapeRecycleAdp(Context context) {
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

    /** The file names shown, in the order of the positions given to the listener. */
    public List<String> getList() {
        return list;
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
