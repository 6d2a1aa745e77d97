package com.obnerix.adapter;

import android.content.Context;

import java.util.Arrays;

/**
 * Thumbnails of the collage layouts of one folder ("Collage/b" for two photos ...).
 */
public class CollageRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int pos);
    }

    private MyOnClickListener listener;

    public CollageRecycleAdp(Context context, String path, String[] names) {
        super(context);
        this.path = path;
        this.list = Arrays.asList(names);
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
