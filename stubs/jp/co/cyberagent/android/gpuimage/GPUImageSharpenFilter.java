/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** Keeps the sharpness that the caller or the FilterAdjuster gives it. */
public class GPUImageSharpenFilter extends GPUImageFilter {

    private float mSharpness;

    public GPUImageSharpenFilter() {
        mSharpness = 0.0f;
    }

    public void setSharpness(float sharpness) {
        mSharpness = sharpness;
    }

    public float getSharpness() {
        return mSharpness;
    }
}
