package com.obnerix.adapter;

import android.content.Context;

import java.util.List;

/**
 * Thumbnails of the texture overlays; item 0 is "none". The thumbnail is the overlay image itself.
 */
public class TextureRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int position);
    }

    private MyOnClickListener listener;

    public TextureRecycleAdp(Context context) {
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
