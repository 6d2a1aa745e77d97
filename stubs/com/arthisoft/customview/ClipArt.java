package com.arthisoft.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.arthisoft.utils.JSONResponse;
import com.arthisoft.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * A sticker on the editing canvas. It starts selected, at the centre of the canvas, its longer side
 * 40 % of the canvas's shorter side. Drag to move; the bottom-right handle or two fingers scale and
 * rotate; the top-left handle calls {@link ClipArtListner#onClosed(View)} and then takes the
 * sticker off its parent if the listener has not done so.
 */
public class ClipArt extends MovableView {

    public interface ClipArtListner {
        void onEditClicked(String url, View v);

        void onClosed(View v);

        void onDoubleTapped(View v);

        void onSingleTaped(View v);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private Bitmap bitmap;
    private float width, height;
    private ClipArtListner listener;

    public ClipArt(Context context, Utils utils) {
        super(context, utils);
    }

    /** Loads the sticker image from the entity's URI ("assets://…", file:// or content://). */
    public void setClipArtEntity(JSONResponse.ClipArtEntity entity) {
        String uri = entity.imageUri;
        try (InputStream in = uri.startsWith("assets://")
                ? getContext().getAssets().open(uri.substring("assets://".length()))
                : getContext().getContentResolver().openInputStream(Uri.parse(uri))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        requestLayout();
        invalidate();
    }

    public void setOnClipArtListner(ClipArtListner listener) {
        this.listener = listener;
    }

    @Override
    protected void onPlaced(float base) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
            return;
        float side = base * 0.4f;
        float ratio = side / Math.max(bitmap.getWidth(), bitmap.getHeight());
        width = bitmap.getWidth() * ratio;
        height = bitmap.getHeight() * ratio;
    }

    @Override
    protected float contentWidth() {
        return width;
    }

    @Override
    protected float contentHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bitmap == null)
            return;
        dst.set(-width / 2, -height / 2, width / 2, height / 2);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }

    @Override
    protected void onTapped(boolean doubleTap) {
        if (listener == null)
            return;
        if (doubleTap)
            listener.onDoubleTapped(this);
        else
            listener.onSingleTaped(this);
    }

    @Override
    protected void onCloseTapped() {
        if (listener != null)
            listener.onClosed(this);
    }
}
