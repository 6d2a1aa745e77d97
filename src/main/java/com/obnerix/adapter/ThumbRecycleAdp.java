package com.obnerix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnerix.valentinedayphotocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The common body of the thumbnail lists: item i shows "assets://" + path + "/" + list[i] in a
 * square, the selected item (sel, -1 for none) gets the selection background behind its
 * thumbnail, and a tap on an item calls {@link #onTap(int)} with its adapter position.
 */
abstract class ThumbRecycleAdp extends RecyclerView.Adapter<ThumbRecycleAdp.Holder> {

    final Context context;
    String path;
    List<String> list = new ArrayList<>();
    int sel = -1;
    /** Drawable or colour resource drawn behind the selected item. */
    int selBackground = R.color.indigoSelected;

    ThumbRecycleAdp(Context context) {
        this.context = context;
    }

    /** Called with the adapter position of a tapped item. */
    abstract void onTap(int pos);

    void select(int pos) {
        sel = pos;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView iv;

        Holder(ImageView iv) {
            super(iv);
            this.iv = iv;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (64 * density);
        int pad = (int) (4 * density);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        iv.setPadding(pad, pad, pad, pad);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final Holder holder = new Holder(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    onTap(pos);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.iv.setBackgroundResource(position == sel ? selBackground : 0);
        ImageLoader.getInstance().displayImage("assets://" + path + "/" + list.get(position), holder.iv);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
