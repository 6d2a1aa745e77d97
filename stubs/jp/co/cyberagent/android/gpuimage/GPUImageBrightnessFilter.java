/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** Keeps the brightness that the caller or the FilterAdjuster gives it. */
public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float mBrightness;

    public GPUImageBrightnessFilter(float brightness) {
        mBrightness = brightness;
    }

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    public float getBrightness() {
        return mBrightness;
    }
}
