/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** Keeps the exposure that the caller or the FilterAdjuster gives it. */
public class GPUImageExposureFilter extends GPUImageFilter {

    private float mExposure;

    public GPUImageExposureFilter() {
        mExposure = 0.0f;
    }

    public void setExposure(float exposure) {
        mExposure = exposure;
    }

    public float getExposure() {
        return mExposure;
    }
}
