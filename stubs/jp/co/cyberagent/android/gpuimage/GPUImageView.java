/*
 * Stand-in for gpuimage-library's GPUImageView (1.x API). The real view renders through OpenGL ES
 * 2.0, which Robolectric does not have: its capture() waits for a GL thread that never draws. This
 * view shows the image it was given, keeps the filter it was given without rendering it, and
 * capture() returns a copy of the shown image.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    private final ImageView mImageView;
    private Bitmap mImage;
    private GPUImageFilter mFilter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the image, fitted into the view with its aspect ratio kept. */
    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
        mImageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    /** Redraws the view; the filter itself is not rendered. */
    public void requestRender() {
        mImageView.invalidate();
    }

    /** Returns a new bitmap holding the shown image, or null when no image was set. */
    public Bitmap capture() throws InterruptedException {
        return mImage == null ? null : mImage.copy(Bitmap.Config.ARGB_8888, true);
    }
}
