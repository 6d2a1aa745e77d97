/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** Keeps the intensity that the caller or the FilterAdjuster gives it. */
public class GPUImageSepiaFilter extends GPUImageFilter {

    private float mIntensity;

    public GPUImageSepiaFilter() {
        mIntensity = 1.0f;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    public float getIntensity() {
        return mIntensity;
    }
}
