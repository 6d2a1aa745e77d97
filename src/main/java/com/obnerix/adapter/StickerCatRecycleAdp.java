package com.obnerix.adapter;

import android.content.Context;

import com.obnerix.valentinedayphotocollage.R;

import java.util.List;

/**
 * The sticker category icons, from the sticker category folder; position i is category i.
 * The selected category is drawn over the drawable named by selName when the app has one,
 * otherwise over the colour selColor.
 */
public class StickerCatRecycleAdp extends ThumbRecycleAdp {

    public interface MyOnClickListener {
        void onClick(int pos);
    }

    private MyOnClickListener listener;

    public StickerCatRecycleAdp(Context context, List<String> list, String selName, int selColor) {
        super(context);
        this.path = context.getString(R.string.stickercatimgpath);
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
