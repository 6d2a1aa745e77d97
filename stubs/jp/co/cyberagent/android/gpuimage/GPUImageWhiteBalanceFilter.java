/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** Keeps the colour temperature (kelvin, 5000 = neutral) that the FilterAdjuster gives it. */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private float mTemperature = 5000.0f;

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    public float getTemperature() {
        return mTemperature;
    }
}
