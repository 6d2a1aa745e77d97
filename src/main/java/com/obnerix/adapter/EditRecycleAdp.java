package com.obnerix.adapter;

import android.content.Context;

import com.obnerix.valentinedayphotocollage.R;

import java.util.List;

/**
 * The icons of the collage edit section (swap, filter, crop, frame, fx, flips), from its folder.
 */
public class EditRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int pos);
    }

    private MyOnClickListener listener;

    public EditRecycleAdp(Context context, List<String> list) {
        super(context);
        this.path = context.getString(R.string.editsectionimgpath);
        this.list = list;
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
