/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** Keeps the opacity that the caller or the FilterAdjuster gives it. */
public class GPUImageOpacityFilter extends GPUImageFilter {

    private float mOpacity;

    public GPUImageOpacityFilter() {
        mOpacity = 1.0f;
    }

    public void setOpacity(float opacity) {
        mOpacity = opacity;
    }

    public float getOpacity() {
        return mOpacity;
    }
}
