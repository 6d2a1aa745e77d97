/*
 * Stand-in for the class of the same name in gpuimage-library (1.x API). The real library cannot
 * run under Robolectric: it needs OpenGL ES 2.0. This filter keeps its settings and is not rendered.
 */
package jp.co.cyberagent.android.gpuimage;

/** Keeps the shadows (0 = neutral) and highlights (1 = neutral) amounts. */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {

    private float mShadows, mHighlights;

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        mShadows = shadows;
        mHighlights = highlights;
    }

    public void setShadows(float shadows) {
        mShadows = shadows;
    }

    public void setHighlights(float highlights) {
        mHighlights = highlights;
    }

    public float getShadows() {
        return mShadows;
    }

    public float getHighlights() {
        return mHighlights;
    }
}
