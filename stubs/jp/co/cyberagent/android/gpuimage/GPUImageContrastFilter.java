/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** Keeps the contrast that the caller or the FilterAdjuster gives it. */
public class GPUImageContrastFilter extends GPUImageFilter {

    private float mContrast;

    public GPUImageContrastFilter(float contrast) {
        mContrast = contrast;
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    public float getContrast() {
        return mContrast;
    }
}
