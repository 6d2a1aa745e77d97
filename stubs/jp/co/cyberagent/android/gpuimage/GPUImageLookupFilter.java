/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Keeps its lookup table (a 512x512 LUT image) and the strength it is applied with. */
public class GPUImageLookupFilter extends GPUImageFilter {

    private Bitmap mBitmap;
    private float mIntensity = 1.0f;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    public float getIntensity() {
        return mIntensity;
    }
}
